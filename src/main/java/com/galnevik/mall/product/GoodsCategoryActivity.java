/*
 * Shows the category page for one tag, taken from the "id" extra. checkCategory requests the tag's
 * details, and the reply sets the title, loads the header image and fills the coupon grid. When
 * the tag has campaigns, the reply also asks the presenter for the product grid. LoadDataView
 * carries START, SUCCESS or FAILURE through this chain, and its retry button runs checkCategory
 * again. Tapping a product opens GoodsDetailsActivity. Tapping an unclaimed coupon posts a claim,
 * and a reply with reason 2000 marks that coupon as taken. Exchange, Category and ExchangeResult
 * are the Gson shapes for the claim body, the tag reply and the claim reply.
 */
package com.galnevik.mall.product;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galnevik.mall.BaseActivity;
import com.galnevik.mall.R;
import com.galnevik.mall.adapter.CategoryCouponAdapter;
import com.galnevik.mall.adapter.GoodsAdapter;
import com.galnevik.mall.entity.ViewStatus;
import com.galnevik.mall.presenter.ProductListByTagPresenter;
import com.galnevik.mall.presenter.view.ProductListByTagView;
import com.galnevik.mall.protocol.response.HomePageProtocol;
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

public class GoodsCategoryActivity extends BaseActivity implements ProductListByTagView {
    private NestedScrollView scrollView;
    private RecyclerView recyclerView, couponRecyclerView;
    /**
     * Shared with goodsAdapter. Entries are only added, in getProductListSuccess, and the product
     * click handler reads them by adapter position.
     */
    private List<HomePageProtocol.CampaignsBean> list = new ArrayList<>();
    private GoodsAdapter goodsAdapter;
    private LinearLayout emptyLayout;
    private CategoryCouponAdapter categoryCouponAdapter;
    private ImageView imageView;
    private ProductListByTagPresenter productListByTagPresenter;
    private LoadDataView loadDataView;
    /**
     * Put into both the tag URL and the product URL by plain string concatenation.
     */
    private String relevantId;
    /**
     * Owned here and rendered by CategoryCouponAdapter. checkCategory replaces its contents, and a
     * successful claim sets hasGot on one entry.
     */
    private List<RelevantCouponsProtocol> couponList;
    /**
     * Set by the coupon tap handler before the claim request goes out. The claim success handler
     * reads it to choose which entry to mark.
     */
    private int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_category);
        relevantId = getIntent().getStringExtra("id");
        initViews();
        // Retry starts the whole chain again from the tag request, not only the step that failed,
        // and first puts the status view back to START.
        loadDataView = MallUtils.initLoadDataView(this, findViewById(R.id.content_layout), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDataView.changeStatusView(ViewStatus.START);
                checkCategory();
            }
        });
        // Initial load: show the loading state and request the tag. Every later status change
        // comes from the request callbacks.
        loadDataView.changeStatusView(ViewStatus.START);
        checkCategory();
    }

    /**
     * 初始化UI相关
     */
    private void initViews() {
        imageView = (ImageView) findViewById(R.id.imageview);
        scrollView = (NestedScrollView) findViewById(R.id.layout);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        recyclerView = (RecyclerView) findViewById(R.id.product_recyclerview);
        couponRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        int margin = getResources().getDimensionPixelOffset(R.dimen.default_margin_10);
        // 初始化商品列表
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new GridItemDecoration(2, margin, true));
        goodsAdapter = new GoodsAdapter(this, list);
        // Nested scrolling is turned off so the grid moves with the enclosing NestedScrollView
        // instead of scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);
        goodsAdapter.setHasStableIds(true);
        // With no item animator, each notifyDataSetChanged redraws the grid without change
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(goodsAdapter);
        // 初始化优惠券列表
        couponRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        couponRecyclerView.addItemDecoration(new GridItemDecoration(2, margin, true));
        couponList = new ArrayList<RelevantCouponsProtocol>();
        categoryCouponAdapter = new CategoryCouponAdapter(this, couponList);
        categoryCouponAdapter.setHasStableIds(true);
        couponRecyclerView.setItemAnimator(null);
        couponRecyclerView.setNestedScrollingEnabled(false);
        couponRecyclerView.setAdapter(categoryCouponAdapter);
        // 商品列表点击效果
        goodsAdapter.setOnItemClickListener(new RecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes list directly, so the adapter must keep the same item order
                // as list.
                HomePageProtocol.CampaignsBean campaignsBean = list.get(position);
                if (campaignsBean != null) {
                    Intent intent = new Intent(GoodsCategoryActivity.this, GoodsDetailsActivity.class);
                    // The campaign id goes under the extra key compaignId, and the receiving
                    // screen has to read the same key.
                    intent.putExtra("compaignId", campaignsBean._id);
                    GoodsCategoryActivity.this.startActivity(intent);
                }
            }
        });
        // 优惠券点击效果
        categoryCouponAdapter.setOnItemClickListener(new RecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                currentPosition = position;
                RelevantCouponsProtocol relevantCouponsProtocol = couponList.get(position);
                if (relevantCouponsProtocol != null) {
                    // An already claimed coupon only shows a toast and no request is sent.
                    if (relevantCouponsProtocol.hasGot) {
                        ToastUtils.showLongToast(getApplicationContext(), "您已经领过了哦!");
                    } else {
                        exchangeCoupon(relevantCouponsProtocol.couponId);
                    }
                }
            }
        });
    }

    /**
     * 领取优惠券
     *
     * @param code 优惠券ID
     */
    private void exchangeCoupon(String code) {
        // Gson writes the coupon id as the only field, so the body is {"key":"c7"} for coupon id
        // c7.
        Exchange exchange = new Exchange();
        exchange.key = code;
        StringEntity stringEntity = null;
        // 将对象转化为字符串
        String s = TempData.getGson().toJson(exchange);
        try {
            // If the entity cannot be built, the exception is only logged and stringEntity stays
            // null, so no dialog is shown and no request is sent.
            stringEntity = new StringEntity(s, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (stringEntity != null) {
            // Each of the three callbacks below dismisses this progress dialog first.
            dialogShow();
            AsyncHttpUtils.postData(this, "https://api.shop.example:8443/api/v1/client/coupon/activity/get_coupon", stringEntity, new BaseRequestCallback() {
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
                        // A malformed reply is logged and leaves exchangeResult null, so the user
                        // sees no toast after the dialog closes.
                        exchangeResult = TempData.getGson().fromJson(content, ExchangeResult.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (exchangeResult != null) {
                        // Only reason 2000 counts as a successful claim. Any other reason shows
                        // the message from the reply.
                        if (exchangeResult.reason == 2000) {
                            ToastUtils.showLongToast(getApplicationContext(), "领取成功!");
                            // Marks the entry that was tapped, using the index stored by the tap
                            // handler, and redraws the grid so the coupon shows as taken.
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
     * 获取指定分类下的商品
     */
    private void getProductList() {
        // The presenter is created on first use and reused by later retries.
        if (productListByTagPresenter == null) {
            productListByTagPresenter = new ProductListByTagPresenter(this);
        }
        // This activity is passed as the ProductListByTagView, and its success and failure methods
        // below set the final status for the product request.
        productListByTagPresenter.getProductList(
                this,
                "https://api.shop.example:8443/api/v1/client/campaign/tag?tag_id=" + relevantId + "&page_index=-1&status=200&category=100");
    }

    /**
     * 获取分类标签下的信息
     * 例如:顶部图片、页面标题、是否有优惠券、商品等
     */
    private void checkCategory() {
        // The status view stays at START until a branch below sets SUCCESS or FAILURE. When
        // products are needed, the product callbacks set it instead.
        AsyncHttpUtils.getData(this, "https://api.shop.example:8443/api/v1/client/tag/" + relevantId, null,
                new BaseRequestCallback() {
                    @Override
                    public void failure(String message) {
                        loadDataView.changeStatusView(ViewStatus.FAILURE);
                    }

                    @Override
                    public void success(String content) {
                        Category category = null;
                        try {
                            // A parse failure leaves category null, which the else branch turns
                            // into FAILURE.
                            category = TempData.getGson().fromJson(content, Category.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        if (category != null) {
                            // Content is made visible and the empty layout hidden first, so a
                            // retry after an earlier empty result shows content again.
                            scrollView.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            // Reason 8001 swaps in the empty layout and still ends loading as
                            // SUCCESS.
                            if (category.reason == 8001) {
                                scrollView.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                                loadDataView.changeStatusView(ViewStatus.SUCCESS);
                            } else {
                                setTopTitle(category.name);
                                // The header is loaded at its original size. The banner
                                // icon shows while loading and on error.
                                Glide.with(GoodsCategoryActivity.this)
                                        .load(category.innerImageUrl)
                                        .asBitmap()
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
                                // A missing or empty coupon list leaves the coupon grid unchanged;
                                // a retry replaces the coupons rather than adding them again.
                                if (category.relevantCouponsWithCheck != null && category.relevantCouponsWithCheck.size() > 0) {
                                    couponList.clear();
                                    couponList.addAll(category.relevantCouponsWithCheck);
                                    categoryCouponAdapter.notifyDataSetChanged();
                                }
                                // With campaigns, the status stays at START until the product
                                // request answers. Without campaigns, loading ends here.
                                if (category.hasCampaign) {
                                    getProductList();
                                } else {
                                    loadDataView.changeStatusView(ViewStatus.SUCCESS);
                                }
                            }
                        } else {
                            loadDataView.changeStatusView(ViewStatus.FAILURE);
                        }
                    }

                    @Override
                    public void loginInvalid(String message) {
                        loadDataView.changeStatusView(ViewStatus.FAILURE);
                        showLoginOther();
                    }
                }, true);
    }

    @Override
    public void loginInvalid(String message) {
        // A login failure reported through the presenter is handled like one from the tag request:
        // FAILURE state, then the base activity's login prompt.
        loadDataView.changeStatusView(ViewStatus.FAILURE);
        showLoginOther();
    }

    @Override
    public void getProductListSuccess(String content) {
        // SUCCESS is set before parsing, so a reply that is empty or cannot be parsed still ends
        // loading, with an empty grid.
        loadDataView.changeStatusView(ViewStatus.SUCCESS);
        List<HomePageProtocol.CampaignsBean> datas = null;
        try {
            datas = TempData.getGson().fromJson(content, new TypeToken<ArrayList<HomePageProtocol.CampaignsBean>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (datas != null && datas.size() > 0) {
            // New products are added to the end of the existing list, and the whole grid is
            // redrawn.
            list.addAll(datas);
            goodsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getProductListFailure(String msg) {
        // Only the status view changes. The message is not shown.
        loadDataView.changeStatusView(ViewStatus.FAILURE);
    }

    @Override
    protected void onDestroy() {
        // Drops the header view reference before the base class teardown runs.
        imageView = null;
        super.onDestroy();
    }

    /**
     * 领取优惠券标识
     */
    class Exchange {
        /**
         * Gson writes this as the only member of the claim body.
         */
        public String key;
    }

    /**
     * 类别信息
     */
    class Category {
        /**
         * checkCategory compares this with 8001 to choose between the empty layout and the full
         * page.
         */
        public int reason;
        public String name;//名称
        public String innerImageUrl;//顶部图片
        public boolean hasCampaign;//查询是否有相关拍品
        /**
         * Coupons that each carry a hasGot flag. They are copied into couponList only when the
         * list is present and not empty.
         */
        public List<RelevantCouponsProtocol> relevantCouponsWithCheck;
    }

    /**
     * 领取优惠券结果
     */
    class ExchangeResult {
        /**
         * 2000 marks a successful claim. For any other value, message is shown as a toast.
         */
        public int reason;
        public String message;
        public String couponImage; // 优惠券图片
    }
}
