/*
 * Shows one campaign's product page. After a login check it builds the views, asks the presenter
 * for the product details and renders images, prices and tabs from the parsed response. A
 * scrolling comment layer (danmaku) is prepared first; only when it reports ready are the stored
 * comments fetched and queued, and comments the user types are shown locally and posted to the
 * server. The shared danmuProtocolList links each on-screen comment to its entry, which supplies
 * the nickname and the avatar that MyImageWare loads in the background and MyViewHolder displays.
 * Network results arrive through the ProductDetailsView callbacks, and all delayed work runs on
 * one Handler that onDestroy clears.
 */
package com.galnevik.mall.product;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.tencent.stat.StatService;
import com.galnevik.mall.BaseActivity;
import com.galnevik.mall.R;
import com.galnevik.mall.adapter.ProductViewAdapter;
import com.galnevik.mall.entity.ViewStatus;
import com.galnevik.mall.presenter.CheckPayPrensenter;
import com.galnevik.mall.presenter.ProductDetailsPresenter;
import com.galnevik.mall.presenter.view.ProductDetailsView;
import com.galnevik.mall.product.fragment.ProductIntroFragment;
import com.galnevik.mall.product.fragment.ProductRuleFragment;
import com.galnevik.mall.protocol.request.ShareDataProtocol;
import com.galnevik.mall.protocol.response.DanmuProtocol;
import com.galnevik.mall.protocol.response.ProductDetailsProtocol;
import com.galnevik.mall.signin.LoginActivity;
import com.galnevik.mall.utils.DisplayUtil;
import com.galnevik.mall.utils.MallUtils;
import com.galnevik.mall.utils.NumberUtils;
import com.galnevik.mall.utils.PreferenceUtils;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.view.LoadDataView;
import com.galnevik.mall.view.ProductLevelPopupWindow;
import com.galnevik.mall.view.listener.RecyclerItemClickListener;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.ViewCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.util.SystemClock;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Implements the presenter callback interface; only the details, comments and login callbacks act,
 * while the bidding and send-result callbacks are left empty.
 */
public class GoodsDetailsActivity extends BaseActivity implements ProductDetailsView {

    private ImageView backImg;
    private ViewPager viewPager;
    private LinearLayout pointLayout;
    /**
     * Index of the dot currently drawn wide and enabled; onPageSelected moves that state from this
     * dot to the newly selected one.
     */
    private int currntPoint = 0;
    /**
     * params1 is the narrow layout for unselected dots and params2 the wide layout for the
     * selected one; initPoint builds both and onPageSelected reuses them, so initPoint must run
     * before any page change.
     */
    private LinearLayout.LayoutParams params1;
    private LinearLayout.LayoutParams params2;
    private EditText commentEdit;
    private ImageView productLevelImg;
    private ProductLevelPopupWindow productLevelPopupWindow;
    private TextView productNameTv;
    private TextView basePriceTv;
    private TextView discountTv;
    private TextView fixedPriceTv;
    private LinearLayout introTagLayout;
    private ImageView introTagImg;
    private TextView introTagTv;
    /**
     * Tab currently shown: -1 before any tab is chosen, 0 for the intro tab, 1 for the rule tab.
     */
    private int checkItem = -1;
    private Fragment introFragment;
    private Fragment ruleFragment;
    private LinearLayout ruleTagLayout;
    private ImageView ruleTagImg;
    private TextView ruleTagTv;
    private Fragment currentFragment;
    private ImageView danmuImg;
    private TextView danmuTv;
    private TextView payBtn;
    private TextView endBtn;
    private ArrayList<String> imgList;
    private ProductViewAdapter productViewAdapter;
    private TextView sendBtn;
    private String introUrl;
    /**
     * Product info list handed to the rule fragment; refreshUI sets it before the tab click that
     * may create that fragment.
     */
    private ArrayList<ProductDetailsProtocol.ProductInfo> product;
    private ProductDetailsPresenter productDetailsPresenter;
    private CheckPayPrensenter checkPayPrensenter;
    private static final int SDK_PAY_FLAG = 1;
    private String compaignId;
    private ImageView identityImg;
    private IDanmakuView mDanmakuView;
    private DanmakuContext mContext;
    private BaseDanmakuParser mParser;
    /**
     * Set once the danmaku view reports prepared; until then the delayed send runnables drop the
     * typed comment.
     */
    private boolean isReady;
    /**
     * Avatar edge in pixels, used as the requested image size for every comment avatar.
     */
    private int mIconWidth;
    private Handler handler = new Handler();
    private int screenWidth;
    /**
     * Comment entries matched by index to on-screen comments; the cache stuffer reads them,
     * possibly from a worker thread, while the main thread appends and replaces them.
     */
    private List<DanmuProtocol> danmuProtocolList = new ArrayList<>();
    private boolean isGuest;

    /**
     * Last parsed details, passed on to the order screen by the buy button.
     */
    private ProductDetailsProtocol productDetailsProtocol;

    private LoadDataView loadDataView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_details);
        // Guests may browse without a token. A non-guest without a token is logged out, the exit
        // event is posted and the login screen opens; views are not built in that branch, which is
        // why onResume, onPause and onDestroy check for null.
        isGuest = PreferenceUtils.getPrefBoolean(getApplicationContext(), "is_guest_accunt", false);
        compaignId = getIntent().getStringExtra("compaignId");
        String token = PreferenceUtils.getUserToken(getApplicationContext());
        if ((!isGuest) && (TextUtils.isEmpty(token))) {
            PreferenceUtils.removeUser(getApplicationContext());
            EventBus.getDefault().post("", "com.mall.activity.exit");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            // 30 dp converted to pixels for the current density, for example 90 px at density 3.0.
            mIconWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
            initViews();
            // Memory and disk caching are both turned off, so this image is fetched from the
            // network on every start.
            Glide.with(this).load("http://cdn.shop.example/app/detail%402x.png").dontAnimate().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).priority(Priority.HIGH).into(identityImg);
            initListener();

            //错误提示view
            loadDataView = MallUtils.initLoadDataView(this, findViewById(R.id.content_layout), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getProductDetails();
                }
            });

            getProductDetails();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-read here because a guest may have logged in on a login screen opened from this page.
        isGuest = PreferenceUtils.getPrefBoolean(getApplicationContext(), "is_guest_accunt", false);
        // Only a view that onPause paused is resumed; an unprepared view starts itself later from
        // the prepared callback.
        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
        }
    }

    private void initViews() {
        backImg = (ImageView) findViewById(R.id.back_imageview);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pointLayout = (LinearLayout) findViewById(R.id.point_layout);
        commentEdit = (EditText) findViewById(R.id.comment_edittext);
        productLevelImg = (ImageView) findViewById(R.id.product_level_imageview);
        productNameTv = (TextView) findViewById(R.id.product_name_tv);
        basePriceTv = (TextView) findViewById(R.id.base_price_textview);
        discountTv = (TextView) findViewById(R.id.discount_textview);
        fixedPriceTv = (TextView) findViewById(R.id.fixed_price_textview);
        introTagLayout = (LinearLayout) findViewById(R.id.intro_tag_layout);
        introTagImg = (ImageView) findViewById(R.id.intro_tag_imageview);
        introTagTv = (TextView) findViewById(R.id.intro_tag_textview);
        ruleTagImg = (ImageView) findViewById(R.id.rule_tag_imageview);
        ruleTagLayout = (LinearLayout) findViewById(R.id.rule_tag_layout);
        ruleTagTv = (TextView) findViewById(R.id.rule_tag_textview);
        danmuImg = (ImageView) findViewById(R.id.ic_danmu);
        danmuTv = (TextView) findViewById(R.id.danmu_textview);
        payBtn = (TextView) findViewById(R.id.pay_at_once);
        endBtn = (TextView) findViewById(R.id.end_textview);
        imgList = new ArrayList<>();
        // The adapter keeps this same list object, so refreshViewPager fills it in place instead
        // of replacing it.
        productViewAdapter = new ProductViewAdapter(this, imgList, screenWidth);
        viewPager.setAdapter(productViewAdapter);
        sendBtn = (TextView) findViewById(R.id.send_btn);
        identityImg = (ImageView) findViewById(R.id.identity_imageview);
        mDanmakuView = (IDanmakuView) findViewById(R.id.sv_danmaku);
        mContext = DanmakuContext.create();
        // initDanmaku uses mDanmakuView and mContext, so it must run after both are set.
        initDanmaku();

    }

    /**
     * 开始载入弹幕
     */
    private void initDanmaku() {
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        // Right-to-left scrolling comments are limited to three lines.
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 3); // 滚动弹幕最大显示3行
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        // True turns on overlap prevention for scrolling and top-fixed comments; both maps are
        // applied together below.
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
        mContext.setDanmakuBold(true);
        // At most five comments on screen at once.
        mContext.setMaximumVisibleSizeInScreen(5);
        // Stroke style of width 3, 1.2 times scroll speed and text size, and no merging of
        // identical texts. Each comment is drawn from an inflated item_danmaku view rather than
        // plain text, so it can carry a nickname and an avatar.
        mContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3).setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.2f).setScaleTextSize(1.2f)
                .setCacheStuffer(new ViewCacheStuffer<MyViewHolder>() {

                    // Inflates one item_danmaku view per holder; the holder looks up its child
                    // views once.
                    @Override
                    public MyViewHolder onCreateViewHolder(int viewType) {
                        View convertView = View.inflate(GoodsDetailsActivity.this, R.layout.item_danmaku, null);
                        return new MyViewHolder(convertView);
                    }

                    @Override
                    public void onBindViewHolder(int viewType, MyViewHolder viewHolder, BaseDanmaku danmaku, AndroidDisplayer.DisplayerConfig displayerConfig, TextPaint textPaint) {
                        // Nothing is bound while the list is empty, since the modulo lookups would
                        // otherwise divide by zero.
                        if (danmuProtocolList.size() > 0) {
                            // 填充内容
                            viewHolder.textView.setText(danmaku.text);
                            // Cleared first so a holder never keeps a previous nickname when the
                            // matching entry has no user.
                            viewHolder.nameTv.setText("");
                            if (danmuProtocolList.get(danmaku.index % danmuProtocolList.size()) != null && danmuProtocolList.get(danmaku.index % danmuProtocolList.size()).userId != null) {
                                viewHolder.nameTv.setText(danmuProtocolList.get(danmaku.index % danmuProtocolList.size()).userId.nickname);
                            }
                            Bitmap bitmap = null;
                            // The tag holds the MyImageWare created in prepare; until its bitmap
                            // arrives the launcher icon is shown, and the bitmap callback makes
                            // the view redraw this comment.
                            MyImageWare tempImageWare = (MyImageWare) danmaku.tag;
                            if (tempImageWare != null)
                                bitmap = tempImageWare.bitmap;
                            if (bitmap != null) {
                                viewHolder.imageView.setImageBitmap(bitmap);
                            } else {
                                viewHolder.imageView.setImageResource(R.mipmap.ic_launcher);
                            }
                        }
                    }

                    // Starts the avatar load for a comment before it is drawn; a comment that has
                    // already timed out is skipped, since it will not be shown.
                    @Override
                    public void prepare(BaseDanmaku danmaku, boolean fromWorkerThread) {
                        if (!danmaku.isTimeOut()) {
                            MyImageWare imageWare = (MyImageWare) danmaku.tag;
                            // Each danmaku is matched to a comment entry by its index modulo the
                            // list size, so indices past the end wrap around; the size check above
                            // keeps the modulo away from zero. The list is held meanwhile, since
                            // getCommentsSuccess empties and refills it on the main thread.
                            synchronized (danmuProtocolList) {
                                // A non-null tag means the load was already started, so each
                                // comment requests its avatar at most once while it stays tagged.
                                if (imageWare == null && danmuProtocolList != null && danmuProtocolList.size() > 0 && danmuProtocolList.get(danmaku.index % danmuProtocolList.size()) != null && danmuProtocolList.get(danmaku.index % danmuProtocolList.size()).userId != null) {
                                    String url = danmuProtocolList.get(danmaku.index % danmuProtocolList.size()).userId.avatarImageUrl + "?imageView2/0/w/100/h/100";
                                    imageWare = new MyImageWare(url, danmaku, mIconWidth, mIconWidth, mDanmakuView);
                                    danmaku.setTag(imageWare);
                                    // The load runs asynchronously; MyImageWare.setImageBitmap
                                    // later stores the result and invalidates this comment.
                                    ImageLoader.getInstance().displayImage(imageWare.getImageUri(), imageWare);
                                }
                            }
                        }
                    }

                    // Cancels a pending avatar load and drops the tag, so prepare starts a fresh
                    // load if the comment is prepared again.
                    @Override
                    public void releaseResource(BaseDanmaku danmaku) {
                        MyImageWare tempImageWare = (MyImageWare) danmaku.tag;
                        if (tempImageWare != null)
                            ImageLoader.getInstance().cancelDisplayTask(tempImageWare);
                        danmaku.setTag(null);
                    }
                }, null);
        mContext.setMaximumLines(maxLinesPair).preventOverlapping(overlappingEnablePair);
        // The parser yields an empty set, so the view starts with no comments; every comment is
        // added later through addDanmaku.
        mParser = new BaseDanmakuParser() {
            @Override
            protected IDanmakus parse() {
                return new Danmakus();
            }
        };
        mDanmakuView.prepare(mParser, mContext);
        // Drawing cache on, so rendered comment views can be reused between frames.
        mDanmakuView.enableDanmakuDrawingCache(true);
        mDanmakuView.setCallback(new DrawHandler.Callback() {

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }

            @Override
            public void drawingFinished() {
            }

            // Starting the view, marking it ready and requesting the comments happen only here, so
            // comments are never queued against an unprepared view.
            @Override
            public void prepared() {
                mDanmakuView.start();
                isReady = true;
                getComment();
            }

            @Override
            public void updateTimer(DanmakuTimer timer) {
            }
        });
    }

    /**
     * Rebuilds one dot per carousel image, matching page 0: the first dot enabled and wide, every
     * other dot disabled and narrow.
     */
    private void initPoint() {
        if (pointLayout != null) {
            pointLayout.removeAllViews();
        }
        // A narrow dot is 4 dp square with 2.5 dp margins on each side, 9 dp in all; the wide dot
        // is 8 by 4 dp with 1.5 dp margins, 11 dp in all.
        int size = DisplayUtil.dip2px(this, 4.0f);
        params1 = new LinearLayout.LayoutParams(size, size);
        params2 = new LinearLayout.LayoutParams(size * 2, size);
        int padding = DisplayUtil.dip2px(this, 2.5f);
        params1.rightMargin = padding;
        params1.leftMargin = padding;
        int padding1 = DisplayUtil.dip2px(this, 1.5f);
        params2.rightMargin = padding1;
        params2.leftMargin = padding1;

        for (int i = 0; i < imgList.size(); i++) {
            View pointView = new View(this);
            pointView.setBackgroundResource(R.drawable.home_point_selector);
            if (i != 0) {
                pointView.setEnabled(false);
                pointView.setLayoutParams(params1);
            } else {
                pointView.setLayoutParams(params2);
            }
            pointLayout.addView(pointView);
        }
    }

    /**
     * 清除选中布局
     */
    private void clearCheck() {
        // Resets both tabs to the unselected colour and hides their marker images; changeCheck
        // then highlights one.
        int normal = getResources().getColor(R.color.color_6b707c);
        introTagTv.setTextColor(normal);
        introTagImg.setVisibility(View.INVISIBLE);

        ruleTagTv.setTextColor(normal);
        ruleTagImg.setVisibility(View.INVISIBLE);
    }


    /**
     * 更新选中标签的文字颜色和标签图的显示与否,并切换对应的Fragment
     */
    private void changeCheck(int i) {
        // A click on the tab already shown does nothing, so its fragment is not switched again.
        if (checkItem == -1 || checkItem != i) {
            checkItem = i;
            clearCheck();
            int select = getResources().getColor(R.color.color_4f6be2);
            switch (i) {
                case 0:
                    introTagTv.setTextColor(select);
                    introTagImg.setVisibility(View.VISIBLE);
                    // Fragments are built once and reused, so their arguments keep the URL and
                    // product list present when they were first created.
                    if (introFragment == null) {
                        introFragment = new ProductIntroFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", introUrl);
                        introFragment.setArguments(bundle);
                    }

                    // switchFragment returns the fragment now shown, which is kept as the starting
                    // point for the next switch.
                    currentFragment = MallUtils.switchFragment(this, R.id.container, currentFragment, introFragment);
                    break;
                case 1:
                    ruleTagImg.setVisibility(View.VISIBLE);
                    ruleTagTv.setTextColor(select);
                    if (ruleFragment == null) {
                        ruleFragment = new ProductRuleFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", product);
                        ruleFragment.setArguments(bundle);
                    }
                    currentFragment = MallUtils.switchFragment(this, R.id.container, currentFragment, ruleFragment);
                    break;
            }

        }
    }

    private void initListener() {
        // Back closes the page.
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        introTagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCheck(0);
            }
        });

        ruleTagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCheck(1);
            }
        });

        productLevelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is created on the first click and reused afterwards.
                if (productLevelPopupWindow == null)
                    productLevelPopupWindow = new ProductLevelPopupWindow(GoodsDetailsActivity.this);
                productLevelPopupWindow.showAsDropDown(productLevelImg);
            }
        });

        commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Guests are sent to log in with from set to 1, and the editor action is consumed.
                if (isGuest) {
                    Intent intent = new Intent(GoodsDetailsActivity.this, LoginActivity.class);
                    intent.putExtra("from", 1);
                    startActivity(intent);
                    return true;
                } else {
                    // The analytics event and keyboard hiding happen for any editor action, but
                    // only the send action goes on to post a comment.
                    StatService.trackCustomEvent(GoodsDetailsActivity.this, "review_send");
                    showKeyboard(false);
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        // Blank or whitespace-only text is ignored.
                        if (!TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
                            // The comment is added one second later and only if the danmaku view
                            // is ready; if not, it is dropped and the text stays in the field.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isReady) {
                                        DanmuProtocol danmuProtocol = new DanmuProtocol();
                                        danmuProtocol.userId = new DanmuProtocol.UserIdBean();
                                        danmuProtocol.userId.avatarImageUrl = PreferenceUtils.getPrefString(getApplicationContext(), "account_head_img", "");
                                        danmuProtocol.userId.nickname = PreferenceUtils.getPrefString(getApplicationContext(), "account_nick_name", "");
                                        danmuProtocol.contents = commentEdit.getText().toString().trim();
                                        // Appending the entry lets the cache stuffer find a
                                        // nickname and avatar for the new comment.
                                        danmuProtocolList.add(danmuProtocol);
                                        BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL, mContext);
                                        Drawable drawable = getResources().getDrawable(R.mipmap.ic_launcher);
                                        drawable.setBounds(0, 0, 100, 100);
                                        danmaku.text = danmuProtocol.contents;
                                        danmaku.padding = 5;
                                        danmaku.priority = 1;
                                        danmaku.isLive = false;
                                        // Scheduled 1.2 s ahead of the view's clock, so it enters
                                        // shortly after sending.
                                        danmaku.setTime(mDanmakuView.getCurrentTime() + 1200);
                                        danmaku.textShadowColor = 0;
                                        mDanmakuView.addDanmaku(danmaku);
                                        // sendDanmu reads the text from commentEdit, so it must
                                        // run before the field is cleared.
                                        sendDanmu();
                                        commentEdit.setText("");

                                    }
                                }
                            }, 1000);

                        }
                    }
                    return false;
                }


            }
        });

        // Same flow as the keyboard send action, without the action id check.
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGuest) {
                    Intent intent = new Intent(GoodsDetailsActivity.this, LoginActivity.class);
                    intent.putExtra("from", 1);
                    startActivity(intent);
                } else {
                    StatService.trackCustomEvent(GoodsDetailsActivity.this, "review_send");
                    showKeyboard(false);
                    // Blank text is ignored; otherwise the comment is added after one second if
                    // the view is ready, exactly as in the editor listener.
                    if (!TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isReady) {
                                    DanmuProtocol danmuProtocol = new DanmuProtocol();
                                    danmuProtocol.userId = new DanmuProtocol.UserIdBean();
                                    danmuProtocol.userId.avatarImageUrl = PreferenceUtils.getPrefString(getApplicationContext(), "account_head_img", "");
                                    danmuProtocol.contents = commentEdit.getText().toString().trim();
                                    danmuProtocol.userId.nickname = PreferenceUtils.getPrefString(getApplicationContext(), "account_nick_name", "");
                                    danmuProtocolList.add(danmuProtocol);
                                    BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL, mContext);
                                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_launcher);
                                    drawable.setBounds(0, 0, 100, 100);
                                    danmaku.text = danmuProtocol.contents;
                                    danmaku.padding = 5;
                                    danmaku.priority = 1;
                                    danmaku.isLive = false;
                                    danmaku.setTime(mDanmakuView.getCurrentTime() + 1200);
                                    danmaku.textShadowColor = 0;
                                    mDanmakuView.addDanmaku(danmaku);
                                    sendDanmu();
                                    commentEdit.setText("");

                                }
                            }
                        }, 1000);

                    }
                }
            }
        });

        // Visibility toggles only once the view is prepared; the icon and label colour follow the
        // new state.
        danmuImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDanmakuView.isPrepared()) {
                    if (mDanmakuView.isShown()) {
                        mDanmakuView.hide();
                        danmuImg.setImageResource(R.mipmap.barrage_icon_off);
                        danmuTv.setTextColor(getResources().getColor(R.color.color_a0a5b2));
                    } else {

                        mDanmakuView.show();
                        danmuImg.setImageResource(R.mipmap.barrage_icon_on);
                        danmuTv.setTextColor(getResources().getColor(R.color.color_4f6be2));
                    }
                }
            }
        });

        // Guests log in first; others open order creation with the parsed details, the campaign id
        // and tag 1.
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGuest) {
                    Intent intent = new Intent(GoodsDetailsActivity.this, LoginActivity.class);
                    intent.putExtra("from", 1);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(GoodsDetailsActivity.this, CreateOrderActivity.class);
                    intent.putExtra("data", productDetailsProtocol);
                    intent.putExtra("compaignId", compaignId);
                    intent.putExtra("tag", 1);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Replaces the carousel images in place, attaches the tap handler and rebuilds the dots to
     * match the new count.
     */
    private void refreshViewPager(List<String> headers) {
        imgList.clear();
        imgList.addAll(headers);
        productViewAdapter.notifyDataSetChanged();
        // Tapping a page opens the image viewer on the full list at that position.
        productViewAdapter.setOnItemClickListener(new RecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (imgList.size() > 0) {
                    Intent intent = new Intent(GoodsDetailsActivity.this, ShowProductImgActivity.class);
                    intent.putExtra("data", imgList);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }
        });
        // The dots must exist before the page listener below reaches them by index.
        initPoint();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the wide, enabled state from the previously selected dot to the dot of the
                // new page and records the new index.
                pointLayout.getChildAt(currntPoint).setEnabled(false);
                pointLayout.getChildAt(currntPoint).setLayoutParams(params1);
                currntPoint = position;
                pointLayout.getChildAt(currntPoint).setEnabled(true);
                pointLayout.getChildAt(currntPoint).setLayoutParams(params2);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void refreshUI(ProductDetailsProtocol productDetailsProtocol) {
        // Skipped when the activity is finishing, since the response can arrive after the user has
        // left.
        if (!GoodsDetailsActivity.this.isFinishing()) {
            product = productDetailsProtocol.productInfos;
            // A missing or empty image list keeps the current carousel.
            if (productDetailsProtocol.imageUrls != null && productDetailsProtocol.imageUrls.size() > 0)
                refreshViewPager(productDetailsProtocol.imageUrls);
            // The formatted starting price fills the price field and is also added to the buy
            // button label.
            String fixedPrice = "¥" + NumberUtils.formatDouble(productDetailsProtocol.startingPrice);
            fixedPriceTv.setText(fixedPrice);

            payBtn.setText("立即购买" + "(" + fixedPrice + ")");
            // A product already bought hides the buy button and shows the end label instead.
            if (productDetailsProtocol.hasPurchased) {
                payBtn.setVisibility(View.GONE);
                endBtn.setVisibility(View.VISIBLE);
            } else {
                payBtn.setVisibility(View.VISIBLE);
                endBtn.setVisibility(View.GONE);
            }

            if (productDetailsProtocol.product != null) {
                String basePrice = "¥" + NumberUtils.formatDouble(productDetailsProtocol.product.retailPrice);
                basePriceTv.setText(basePrice);
                // Strike-through marks the retail price as the former price.
                basePriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中划线

                //保留一位小数
                if (productDetailsProtocol.product.retailPrice == 0) {
                    // A zero retail price shows 0 and skips the division.
                    discountTv.setText(0 + "折");
                } else {
                    // Price ratio in tenths, formatted to one decimal: a starting price of 800
                    // against a retail price of 1000 gives 800 * 10 / 1000 = 8.0.
                    discountTv.setText(NumberUtils.formatDouble(productDetailsProtocol.startingPrice * 10 / productDetailsProtocol.product.retailPrice, 1) + "折");
                }

                productNameTv.setText(productDetailsProtocol.product.brandEnglishName + " " + productDetailsProtocol.title);
                // Depreciation rate 100 picks the S level icon, 200 the A icon, and any other
                // value the B icon.
                if (productDetailsProtocol.product.depreciationRate == 100) {
                    productLevelImg.setImageResource(R.mipmap.product_level_s_icon);
                } else if (productDetailsProtocol.product.depreciationRate == 200) {
                    productLevelImg.setImageResource(R.mipmap.product_level_a_icon);
                } else {
                    productLevelImg.setImageResource(R.mipmap.product_level_b_icon);
                }

            }
            // Set before the tab click below, so an intro fragment created by that click receives
            // this URL.
            introUrl = productDetailsProtocol.detailImageUrl;

            ShareDataProtocol shareDataProtocol = new ShareDataProtocol();
            shareDataProtocol.stateId = productDetailsProtocol.status;

            if (productDetailsProtocol.product != null)
                shareDataProtocol.basePrice = NumberUtils.formatDouble(productDetailsProtocol.product.retailPrice);
            if (productDetailsProtocol.imageUrls != null && productDetailsProtocol.imageUrls.size() > 0)
                shareDataProtocol.product_url = productDetailsProtocol.imageUrls.get(0);
            shareDataProtocol.title = productDetailsProtocol.title;
            if (productDetailsProtocol.product != null)
                shareDataProtocol.brand = productDetailsProtocol.product.brandEnglishName;
            shareDataProtocol.qrcode = productDetailsProtocol.shareUrl;
            // Selects the intro tab through its click listener, i.e. changeCheck(0), which creates
            // and shows the intro fragment the first time.
            introTagLayout.performClick();
        }

    }

    @Override
    public void getProductDetailsSuccess(String json) {
        // The status view is marked successful before parsing, and the loading dialog is closed
        // either way. A body that fails to parse shows the failure view with retry.
        loadDataView.changeStatusView(ViewStatus.SUCCESS);
        GoodsDetailsActivity.this.dialogDismiss();
        // Cleared so a parse failure leaves nothing to render instead of the previous response.
        productDetailsProtocol = null;
        try {
            productDetailsProtocol = TempData.getGson().fromJson(json, ProductDetailsProtocol.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            loadDataView.changeStatusView(ViewStatus.FAILURE);
        }
        // Gson also returns null for empty input, in which case the page stays as it is.
        if (productDetailsProtocol != null) {
            refreshUI(productDetailsProtocol);
        }
    }


    private void getProductDetails() {
        // The presenter is created lazily by whichever request runs first and is then shared by
        // all of them.
        if (productDetailsPresenter == null)
            productDetailsPresenter = new ProductDetailsPresenter(this);
        // Shows the loading state, then issues the request one second later on the handler;
        // onDestroy removes a request that is still pending.
        loadDataView.changeStatusView(ViewStatus.START);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                productDetailsPresenter.getProductDetails(GoodsDetailsActivity.this, "https://api.shop.example:8443/api/v1/client/campaign/" + compaignId);
            }
        }, 1000);
    }

    /**
     * 获取弹幕评论
     */
    private void getComment() {
        if (productDetailsPresenter == null)
            productDetailsPresenter = new ProductDetailsPresenter(this);
        // Comments are fetched by the campaign id from the intent; this runs only from the danmaku
        // prepared callback.
        String strURL = "https://api.shop.example:8443/api/v1/client/comment" + "?campaign_id=" + compaignId;
        productDetailsPresenter.getComments(this, strURL);
    }

    /**
     * 発送弾幕
     */
    private void sendDanmu() {
        if (productDetailsPresenter == null)
            productDetailsPresenter = new ProductDetailsPresenter(this);
        // Gson turns the fields campaignId, userId and contents into the JSON keys of the request
        // body.
        SendDanmu sendDanmu = new SendDanmu();
        sendDanmu.campaignId = compaignId;
        sendDanmu.contents = commentEdit.getText().toString().trim();
        sendDanmu.userId = PreferenceUtils.getPrefString(getApplicationContext(), "account_user_id", "");
        StringEntity stringEntity = null;
        String json = TempData.getGson().toJson(sendDanmu);
        try {
            // UTF-8 keeps non-ASCII comment text intact; if the entity cannot be built, nothing is
            // sent.
            stringEntity = new StringEntity(json, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (stringEntity != null)
            productDetailsPresenter.sendDanmu(this, "https://api.shop.example:8443/api/v1/client/comment", stringEntity);
    }


    /**
     * 失敗処理
     */
    @Override
    public void loginInvalid(String invalid) {
        // Closes the loading dialog, shows the failure view and hands over to the base activity's
        // other-login handling.
        dialogDismiss();
        loadDataView.changeStatusView(ViewStatus.FAILURE);
        showLoginOther();
    }

    @Override
    public void getProductDetailsFailure(String error) {
        loadDataView.changeStatusView(ViewStatus.FAILURE);
    }

    @Override
    public void getTopThreeBiddingsSuccess(String json) {

    }

    @Override
    public void getTopThreeBiddingsFailure(String error) {

    }

    @Override
    public void getWhenBiddingSuccess(String json) {

    }

    @Override
    public void getWhenBiddingFailure(String error) {

    }

    @Override
    public void getCommentsSuccess(String json) {
        List<DanmuProtocol> danmuProtocol = null;
        try {
            Type type = new TypeToken<ArrayList<DanmuProtocol>>() {
            }.getType();
            danmuProtocol = TempData.getGson().fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // An unparseable or empty reply leaves the current list and the queued comments untouched.
        if (danmuProtocol != null && danmuProtocol.size() > 0) {
            synchronized (danmuProtocolList) {
                danmuProtocolList.clear();
                danmuProtocolList.addAll(danmuProtocol);
            }
            // index starts at 1 and is raised before use, so the first comment appears 2000 ms
            // after the current time, the second at 2500 ms, the third at 3000 ms: one every half
            // second.
            int index = 1;
            for (DanmuProtocol model : danmuProtocol) {
                BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL, mContext);
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_launcher);
                drawable.setBounds(0, 0, 100, 100);
                danmaku.text = model.contents;
                index++;
                danmaku.padding = 5;
                danmaku.priority = 1;
                danmaku.isLive = false;
                danmaku.setTime(mDanmakuView.getCurrentTime() + 1000 + index * 500);
                danmaku.textShadowColor = 0;
                mDanmakuView.addDanmaku(danmaku);
            }
        }
    }

    @Override
    public void getCommnetsFailure(String error) {

    }

    @Override
    public void sendDanmuSuccess(String json) {

    }

    @Override
    public void sendDanmuFailure(String error) {

    }

    /**
     * Any EventBus post with this tag closes the page on the main thread.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "com.mall.close.product_details")
    public void close(String string) {
        GoodsDetailsActivity.this.finish();
    }


    /**
     * Request body for a new comment, serialized with Gson in sendDanmu.
     */
    class SendDanmu {
        public String campaignId;
        public String userId;
        public String contents;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the comment layer while the page is hidden; onResume resumes it.
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending delayed details requests and comment sends are removed first, so none of them
        // runs against a destroyed activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (introFragment != null) {
            // commitAllowingStateLoss lets the removal go through even though the state may
            // already have been saved at this point.
            getSupportFragmentManager().beginTransaction().remove(introFragment).commitAllowingStateLoss();
        }
        //上面移除了所有的消息
        // 在Activity destroy时需要调用mDanmakuView.release()
        if (mDanmakuView != null) {
            // dont forget release!
            mDanmakuView.release();
            // Nulled so any later null check skips the released view.
            mDanmakuView = null;
        }

        super.onDestroy();

    }

    /**
     * Image loader target with no view: it keeps the loaded avatar bitmap for one comment and asks
     * the danmaku view to redraw that comment.
     */
    public static class MyImageWare extends NonViewAware {

        private Bitmap bitmap;
        /**
         * Weak, so a pending load does not keep the danmaku view reachable after the activity has
         * released it.
         */
        private WeakReference<IDanmakuView> danmakuViewRef;
        private BaseDanmaku danmaku;
        private long start;
        private int id;

        public MyImageWare(String imageUri, BaseDanmaku danmaku, int width, int height, IDanmakuView danmakuView) {
            // Requests the image at the given width and height, scaled to fit inside; a null
            // comment is rejected because the bitmap callback must redraw it.
            this(imageUri, new ImageSize(width, height), ViewScaleType.FIT_INSIDE);
            if (danmaku == null)
                throw new IllegalArgumentException("danmaku may not be null");
            this.danmaku = danmaku;
            // The identity comes from the comment object, so the loader treats loads for different
            // comments as separate targets.
            id = danmaku.hashCode();
            danmakuViewRef = new WeakReference<>(danmakuView);
            start = SystemClock.uptimeMillis();
        }

        private MyImageWare(ImageSize imageSize, ViewScaleType scaleType) {
            super(imageSize, scaleType);
        }


        private MyImageWare(String imageUri, ImageSize imageSize, ViewScaleType viewScaleType) {
            super(imageUri, imageSize, viewScaleType);
        }

        @Override
        public boolean setImageDrawable(Drawable drawable) {
            return super.setImageDrawable(drawable);
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public boolean setImageBitmap(Bitmap bitmap) {
            // Stores the bitmap for onBindViewHolder and, if the view still exists, invalidates
            // this comment so it is redrawn with the avatar; returning true reports the image as
            // set.
            this.bitmap = bitmap;
            IDanmakuView danmakuView = danmakuViewRef.get();
            if (danmakuView != null) {
                danmakuView.invalidateDanmaku(danmaku, true);
            }
            return true;
        }

        /**
         * Exposes the base class's URI for the displayImage call in prepare.
         */
        public String getImageUri() {
            return imageUri;
        }

    }

    /**
     * Holds the text, nickname and avatar views of one item_danmaku layout, filled in
     * onBindViewHolder.
     */
    public class MyViewHolder extends ViewCacheStuffer.ViewHolder {
        ImageView imageView;
        TextView textView;
        TextView nameTv;

        public MyViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.textview);
            imageView = (ImageView) view.findViewById(R.id.imageview);
            nameTv = (TextView) view.findViewById(R.id.name_tv);
        }
    }
}
