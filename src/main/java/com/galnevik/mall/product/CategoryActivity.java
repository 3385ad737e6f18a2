/*
 * Shows one product category, chosen by the "id" intent extra, with a banner image, a two-column
 * grid of claimable coupons and, when the category has a campaign, two tabs that each host a
 * product-list fragment. onCreate wires the views and calls checkCategory. Its response sets the
 * title, banner and coupons, and decides whether the tabs appear; if they do, initViews selects
 * the first one. Tapping an unclaimed coupon records its position in currentPosition and posts a
 * claim, and a successful reply marks that entry as got. The load view shows START while the
 * category request runs and FAILURE on error, and its retry click runs checkCategory again.
 */
package com.galnevik.mall.product;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonSyntaxException;
import com.galnevik.mall.BaseActivity;
import com.galnevik.mall.MallMainActivity;
import com.galnevik.mall.R;
import com.galnevik.mall.adapter.CategoryCouponAdapter;
import com.galnevik.mall.entity.ViewStatus;
import com.galnevik.mall.product.fragment.ProductListByTagIdFragment;
import com.galnevik.mall.protocol.response.RelevantCouponsProtocol;
import com.galnevik.mall.utils.MallUtils;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.utils.ToastUtils;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;
import com.galnevik.mall.view.GridItemDecoration;
import com.galnevik.mall.view.LoadDataView;
import com.galnevik.mall.view.listener.RecyclerItemClickListener;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class CategoryActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imageView;
    private LinearLayout goingLayout, hotLayout, emptyLayout;
    private View contentLayout;
    private LoadDataView loadDataView;
    private ImageView goImg, hotImg;
    private TextView goingTv, hotTv;
    /**
     * Index of the selected tab, or -1 before any tab is chosen; changeCheck compares against it
     * so that clicking the active tab again does nothing.
     */
    private int checkItem = -1;
    private TextView goBtn;
    private RecyclerView recyclerView;
    private CategoryCouponAdapter categoryCouponAdapter;
    private List<RelevantCouponsProtocol> couponList;
    /**
     * Category id from the launching intent, used both in the category URL and in each tab
     * fragment's arguments.
     */
    private String relevantId = "";
    /**
     * The two tab fragments are created on first selection and then reused; currentFragment is the
     * one on screen, and switchFragment receives it as the fragment being replaced.
     */
    private Fragment goingFragment, hotFragment, currentFragment;
    /**
     * Adapter position of the last tapped coupon; the claim callback reads it to mark that coupon
     * as got, so it is set before exchangeCoupon runs.
     */
    private int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_category);
        relevantId = getIntent().getStringExtra("id");
        setTopBackListener();
        imageView = (ImageView) findViewById(R.id.imageview);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Two columns here, and the decoration below is given the same span count of 2.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        int margin = getResources().getDimensionPixelOffset(R.dimen.default_margin_10);
        recyclerView.addItemDecoration(new GridItemDecoration(2, margin, true));
        couponList = new ArrayList<>();
        categoryCouponAdapter = new CategoryCouponAdapter(this, couponList);
        categoryCouponAdapter.setHasStableIds(true);
        // With no item animator, the notifyDataSetChanged after a claim redraws the cards without
        // change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(categoryCouponAdapter);
        categoryCouponAdapter.setOnItemClickListener(new RecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                currentPosition = position;
                RelevantCouponsProtocol relevantCouponsProtocol = couponList.get(position);
                if (relevantCouponsProtocol != null) {
                    // An already claimed coupon only gets a toast and sends no request.
                    if (relevantCouponsProtocol.hasGot) {
                        ToastUtils.showLongToast(getApplicationContext(), "您已经领过了哦!");
                    } else {
                        exchangeCoupon(relevantCouponsProtocol.couponId);
                    }
                }
            }
        });
        goingLayout = (LinearLayout) findViewById(R.id.going_layout);
        goImg = (ImageView) findViewById(R.id.going_imageview);
        goingTv = (TextView) findViewById(R.id.going_textview);
        hotImg = (ImageView) findViewById(R.id.hot_imageview);
        hotLayout = (LinearLayout) findViewById(R.id.hot_layout);
        hotTv = (TextView) findViewById(R.id.hot_textview);
        contentLayout = findViewById(R.id.layout);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        goBtn = (TextView) findViewById(R.id.skip_btn);
        goBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts an event with the tag "com.mall.activity.exit" on the default EventBus
                // before this screen finishes and the main activity starts; subscribers registered
                // for that tag receive it.
                EventBus.getDefault().post("", "com.mall.activity.exit");
                CategoryActivity.this.finish();
                startActivity(new Intent(CategoryActivity.this, MallMainActivity.class));
            }
        });
        // The listener passed here is the retry action, which resets the view to START and fetches
        // the category again.
        loadDataView = MallUtils.initLoadDataView(this, contentLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDataView.changeStatusView(ViewStatus.START);
                checkCategory();
            }
        });
        loadDataView.changeStatusView(ViewStatus.START);
        checkCategory();
    }

    /**
     * 检测分类
     */
    private void checkCategory() {
        // GET request with relevantId appended to the tag endpoint.
        String url = "https://api.shop.example:8443/api/v1/client/tag/" + relevantId;
        AsyncHttpUtils.getData(this, url, null, new BaseRequestCallback() {
            @Override
            public void failure(String message) {
                loadDataView.changeStatusView(ViewStatus.FAILURE);
            }

            @Override
            public void success(String content) {
                // The status turns SUCCESS before parsing. A body that fails to parse leaves
                // category null, nothing below is filled in, and the failure view offers a retry.
                loadDataView.changeStatusView(ViewStatus.SUCCESS);
                Category category = null;
                try {
                    category = TempData.getGson().fromJson(content, Category.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    loadDataView.changeStatusView(ViewStatus.FAILURE);
                }
                if (category != null) {
                    // Reason 8001 swaps the whole content for the empty layout, so the title,
                    // banner, coupons and tabs are all skipped.
                    if (category.reason == 8001) {
                        contentLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (category.relevantCouponsWithCheck != null) {
                            if (category.relevantCouponsWithCheck.size() > 0) {
                                // couponList is the same list instance the adapter holds, so
                                // addAll followed by notifyDataSetChanged is how the grid gets its
                                // items; a null or empty list leaves the grid empty.
                                couponList.addAll(category.relevantCouponsWithCheck);
                                categoryCouponAdapter.notifyDataSetChanged();
                            }
                        }
                        setTopTitle(category.name);

                        // The bitmap is loaded at its original size into a SimpleTarget rather
                        // than fitted to the view, and onResourceReady sets it on imageView
                        // directly; the placeholder and the error image both use icon_banner.
                        Glide.with(CategoryActivity.this).load(category.innerImageUrl).asBitmap()
                                .error(R.mipmap.icon_banner)
                                .placeholder(R.mipmap.icon_banner)
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .priority(Priority.HIGH)
                                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                        imageView.setImageBitmap(resource);
                                    }
                                });

                        // Without a campaign, both tabs are hidden and initViews never runs, so no
                        // listener or fragment is set up.
                        if (!category.hasCampaign) {
                            goingLayout.setVisibility(View.GONE);
                            hotLayout.setVisibility(View.GONE);
                        } else {
                            initViews();
                        }
                    }
                }
            }

            @Override
            public void loginInvalid(String message) {
                // An invalid login also marks the load as failed, then showLoginOther from the
                // base activity handles the login prompt.
                loadDataView.changeStatusView(ViewStatus.FAILURE);
                showLoginOther();
            }
        }, true);
    }

    /**
     * Serializes the coupon id as the key field of an Exchange object and posts it. A progress
     * dialog shows from just before the request until any of the three callbacks dismisses it.
     */
    private void exchangeCoupon(String code) {
        Exchange exchange = new Exchange();
        exchange.key = code;
        String json = TempData.getGson().toJson(exchange);
        StringEntity entity = null;
        try {
            // If the entity can't be built, it stays null, and neither the dialog nor the request
            // happens.
            entity = new StringEntity(json, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (entity != null) {
            dialogShow();
            AsyncHttpUtils.postData(this, "https://api.shop.example:8443/api/v1/client/coupon/activity/get_coupon", entity, new BaseRequestCallback() {
                @Override
                public void failure(String message) {
                    dialogDismiss();
                    ToastUtils.showLongToast(getApplicationContext(), message);
                }

                @Override
                public void success(String content) {
                    dialogDismiss();
                    ExchangeResult exchangeResult = null;
                    try {
                        exchangeResult = TempData.getGson().fromJson(content, ExchangeResult.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // A body Gson can't parse leaves exchangeResult null, so after the dialog
                    // closes nothing is shown.
                    if (exchangeResult != null) {
                        if (exchangeResult.reason == 2000) {
                            ToastUtils.showLongToast(getApplicationContext(), "领取成功!");
                            // Setting hasGot makes the next tap on this card show the
                            // already-claimed toast instead of sending another request; any reason
                            // other than 2000 shows the server's message instead.
                            couponList.get(currentPosition).hasGot = true;
                            categoryCouponAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showLongToast(getApplicationContext(), exchangeResult.message);
                        }
                    }
                }

                @Override
                public void loginInvalid(String message) {
                    dialogDismiss();
                    showLoginOther();
                }
            }, true);
        }
    }

    /**
     * 初始化tab点击
     */
    private void initViews() {
        goingLayout.setOnClickListener(this);
        hotLayout.setOnClickListener(this);
        // performClick goes through onClick to changeCheck(0), so the first tab is highlighted and
        // its fragment shown as soon as the tabs are set up.
        goingLayout.performClick();
    }

    /**
     * 清除选择
     */
    private void clearCheck() {
        // Resets both tabs to the normal color and hides both indicator images; changeCheck calls
        // this before highlighting the chosen tab.
        int normalColor = getResources().getColor(R.color.color_6b707c);
        goingTv.setTextColor(normalColor);
        goImg.setVisibility(View.INVISIBLE);
        hotTv.setTextColor(normalColor);
        hotImg.setVisibility(View.INVISIBLE);
    }

    /**
     * 改变选择
     *
     * @param checkId 选择ID
     */
    private void changeCheck(int checkId) {
        // Runs only when the requested tab differs from the current one: with checkItem 0,
        // changeCheck(0) does nothing, while the first call, with checkItem -1, always goes ahead.
        if (checkItem == -1 || checkItem != checkId) {
            checkItem = checkId;
            clearCheck();
            int checkedColor = getResources().getColor(R.color.color_4f6be2);
            switch (checkId) {
                case 0:
                    goingTv.setTextColor(checkedColor);
                    goImg.setVisibility(View.VISIBLE);
                    if (goingFragment == null) {
                        goingFragment = new ProductListByTagIdFragment();
                        Bundle bundle = new Bundle();
                        // The first tab's fragment gets tag 200 and the second tab's gets tag 100,
                        // each along with relevantId.
                        bundle.putInt("tag", 200);
                        bundle.putString("relevantId", relevantId);
                        goingFragment.setArguments(bundle);
                    }
                    // switchFragment places goingFragment in new_sale_container in place of the
                    // previous fragment, and its return value becomes the new currentFragment.
                    currentFragment = MallUtils.switchFragment(this, R.id.new_sale_container, currentFragment, goingFragment);
                    break;
                case 1:
                    hotTv.setTextColor(checkedColor);
                    hotImg.setVisibility(View.VISIBLE);
                    if (hotFragment == null) {
                        hotFragment = new ProductListByTagIdFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("tag", 100);
                        bundle.putString("relevantId", relevantId);
                        hotFragment.setArguments(bundle);
                    }
                    currentFragment = MallUtils.switchFragment(this, R.id.new_sale_container, currentFragment, hotFragment);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Maps the two tab layouts to indices 0 and 1; clicks on any other view fall through and
        // are ignored.
        switch (v.getId()) {
            case R.id.going_layout:
                changeCheck(0);
                break;
            case R.id.hot_layout:
                changeCheck(1);
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        // Drops the reference to the banner view before the base class finishes tearing down.
        imageView = null;
        super.onDestroy();
    }

    /**
     * Gson target for the category response; the field names must match the JSON keys.
     */
    class Category {
        /**
         * reason 为 8001 时没有结果
         * hasCampaign 为 false 时隐藏两个选项
         */

        public String name;
        public int reason;
        public String innerImageUrl;
        public boolean hasCampaign;
        public List<RelevantCouponsProtocol> relevantCouponsWithCheck;
    }

    /**
     * Request body for a coupon claim, serialized with the single key field.
     */
    class Exchange {
        public String key;
    }

    /**
     * Gson target for the claim response; message supplies the toast text whenever reason is not
     * 2000.
     */
    class ExchangeResult {
        /**
         * reason 为 2000 时领取成功
         */

        public int reason;
        public String couponImage;
        public String message;
    }
}
