/*
 * Shows one auction campaign and handles the user's actions on it. getProductDetails asks
 * ProductDetailsPresenter for the campaign one second after it is called. getProductDetailsSuccess
 * parses the reply and passes it to refreshUI, which fills the image pager, prices, ranking and
 * countdown, picks the action buttons by status and sends share data to ProductShareFragment. The
 * shared socket from MallApplication and the countdowns started by refreshUI trigger that same
 * reload. Deposits go through PayPresenter and then Alipay or WeChat, bids through
 * ConfirmPayCampaignPresenter and reminders through NotificationPresenter, and each reports back
 * through this activity's view callbacks. Comments scroll across the screen as danmaku, whose
 * avatars load through MyImageWare.
 */
package com.galnevik.mall.product;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.stat.StatService;
import com.galnevik.mall.BaseActivity;
import com.galnevik.mall.MallApplication;
import com.galnevik.mall.R;
import com.galnevik.mall.adapter.BiddingsAdapter;
import com.galnevik.mall.adapter.ProductFirstAdapter;
import com.galnevik.mall.adapter.ProductViewAdapter;
import com.galnevik.mall.entity.ViewStatus;
import com.galnevik.mall.presenter.CheckPayPrensenter;
import com.galnevik.mall.presenter.ConfirmPayCampaignPresenter;
import com.galnevik.mall.presenter.NotificationPresenter;
import com.galnevik.mall.presenter.PayPresenter;
import com.galnevik.mall.presenter.ProductDetailsPresenter;
import com.galnevik.mall.presenter.view.CheckPayView;
import com.galnevik.mall.presenter.view.ConfirmPayCampaignView;
import com.galnevik.mall.presenter.view.NotificationView;
import com.galnevik.mall.presenter.view.PayView;
import com.galnevik.mall.presenter.view.ProductDetailsView;
import com.galnevik.mall.product.fragment.ProductIntroFragment;
import com.galnevik.mall.product.fragment.ProductRuleFragment;
import com.galnevik.mall.product.fragment.ProductShareFragment;
import com.galnevik.mall.product.fragment.WinnerFragment;
import com.galnevik.mall.protocol.request.AddNotificationProtocol;
import com.galnevik.mall.protocol.request.PayProtocol;
import com.galnevik.mall.protocol.request.ShareDataProtocol;
import com.galnevik.mall.protocol.response.CheckPayResultProtocol;
import com.galnevik.mall.protocol.response.DanmuProtocol;
import com.galnevik.mall.protocol.response.ProductDetailsProtocol;
import com.galnevik.mall.protocol.response.WeChatOrderInfoProtocol;
import com.galnevik.mall.protocol.response.WhenBiddingProtocol;
import com.galnevik.mall.signin.LoginActivity;
import com.galnevik.mall.utils.DateUtil;
import com.galnevik.mall.utils.DisplayUtil;
import com.galnevik.mall.utils.MallUtils;
import com.galnevik.mall.utils.NumberUtils;
import com.galnevik.mall.utils.PayResult;
import com.galnevik.mall.utils.PreferenceUtils;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.utils.ToastUtils;
import com.galnevik.mall.view.AddMoneyPopupWindow;
import com.galnevik.mall.view.CustomBoldTextView;
import com.galnevik.mall.view.CustomTextView;
import com.galnevik.mall.view.DepositPopupWindow;
import com.galnevik.mall.view.LoadDataView;
import com.galnevik.mall.view.ProductLevelPopupWindow;
import com.galnevik.mall.view.ScollListView;
import com.galnevik.mall.view.SharePopupWindow;
import com.galnevik.mall.view.VerticalViewPager;
import com.galnevik.mall.view.ViewPagerScroller;
import com.galnevik.mall.view.listener.RecyclerItemClickListener;
import com.galnevik.mall.wxapi.WXUtils;

import cz.msebera.android.httpclient.entity.StringEntity;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * 拍品详情
 */
public class ProductDetailsActivity extends BaseActivity implements ProductDetailsView, NotificationView, CheckPayView, PayView, ConfirmPayCampaignView {

    private ImageView backImg, reminImg, sunImg, shareImg;//返回按钮
    private TextView sendBtn;
    private ViewPager viewPager;//拍品图片列表
    private LinearLayout pointLayout;//图片指示点布局
    private EditText commentEdit;//评论输入框
    private FrameLayout commentLayout;
    private TextView commentCountTv, addMoneySingleTv, endTv, basePriceTv, biddingCountTv, accountListTv;//评论总数目
    private ImageView productLevelImg, theSecondImg, theThirdImg;//拍品等级
    private TextView productNameTv, timeTagTv, timeRecordTv;//拍品名称、时间标签、倒计时时间
    private TextView startMoneyTv, jingpaiBtn, reminBtn, payAtOnceTv, disCountTv, payEndPriceTv;//启拍价、我要竞拍、提醒我、立即支付、折扣、支付尾款
    private LinearLayout timeLayout;//计时器背景
    private ImageView timeTagImg;//时钟图标

    private VerticalViewPager firstViewPager;//拍主列表
    private TextView theSecondMoneyTv, theSecondNameTv, theThirdMoneyTv, theThirdNameTv;//第二名和第三名的价格和名称
    private LinearLayout introTagLayout, ruleTagLayout;//商品介绍和拍品规则标签
    private ImageView introTagImg, ruleTagImg, identityImg;
    private TextView introTagTv, ruleTagTv;
    private DanmakuContext mContext;
    private IDanmakuView mDanmakuView;
    private BaseDanmakuParser mParser;
    private ImageView danmuImg;//弹幕
    private TextView danmuTv;

    private TextSwitcher firstMoneySwitcher, firstNameSwitcher;

    private ArrayList<String> imgList;
    private BiddingsAdapter biddingsAdapter;
    private List<ProductDetailsProtocol.BiddingsBean> biddingsList;
    private ProductViewAdapter productViewAdapter;
    private ProductFirstAdapter productFirstAdapter;
    private List<String> firstImgs;
    /**
     * Index of the indicator dot now drawn wide. initPoint sets it from the pager's current item
     * and onPageSelected moves it, so it must stay within pointLayout's child count.
     */
    private int currntPoint = 0;

    private LoadDataView loadDataView;

    private LinearLayout.LayoutParams params1, params2;//指示点布局参数
    private ProductLevelPopupWindow productLevelPopupWindow;//拍品等级弹出窗口
    private SharePopupWindow sharePopupWindow;//分享弹出窗口
    private DepositPopupWindow depositPopupWindow;//支付保证金弹出窗口
    private AddMoneyPopupWindow addMoneyPopupWindow;//加价弹出窗口

    private String compaignId, introUrl;//拍品id和详情介绍的url
    private LinearLayout theFirstLayout, theSecondLayout, theThirdLayout;
    private LinearLayout biddingsLayout, waitStartLayout, biddingsCountLayout;
    private ScollListView scollListView;

    /**
     * Avatar size in pixels for danmaku icons, set in onCreate from 30 dp. On a display with
     * density 3.0 that is 90 px, used as both width and height of each MyImageWare.
     */
    private int mIconWidth;
    private WinnerFragment winnerFragment;
    private FragmentManager fragmentManager;
    private ProductDetailsPresenter productDetailsPresenter;
    private PayPresenter payPresenter;
    private ConfirmPayCampaignPresenter confirmPayCampaignPresenter;
    /**
     * Payment channel chosen in the deposit popup. payDeposit picks its endpoint from it, and
     * getPayResultSuccess reads it again to decide how to use the reply, so it must stay unchanged
     * while the order request is in flight.
     */
    private int checkPayType;
    private Fragment currentFragment, defaultFragment, introFragment, ruleFragment;
    /**
     * Top bidder, taken as element 0 of the biddings list from a details load or a bidding
     * refresh. refreshFirstUI shows it and the ended state passes it to WinnerFragment. When a
     * reload brings no bids, the previous value stays.
     */
    private ProductDetailsProtocol.BiddingsBean firstUser;
    private CheckPayPrensenter checkPayPrensenter;
    private NotificationPresenter notificationPresenter;
    /**
     * Read in onCreate and again in onResume, so signing in on the login screen opened from here
     * counts on return. The share, reminder, bid, payment and comment handlers check it first and
     * send guests to LoginActivity.
     */
    private boolean isGuest;
    /**
     * Whether the deposit is paid. It is set from hasPaid on each refresh and from the server
     * payment check, and decides whether payAtOnceTv opens the raise-price popup or the deposit
     * popup.
     */
    private boolean hasPay;
    private static final int SDK_PAY_FLAG = 1;
    private ProductDetailsProtocol productDetailsProtocol;
    /**
     * Selected tab of the intro and rule pair. It is -1 until the first selection, so the first
     * changeCheck call always switches.
     */
    private int checkItem = -1;
    /**
     * Main-thread handler for the staggered top-bidder updates and the delayed comment sends.
     * onDestroy removes everything posted to it.
     */
    private Handler handler = new Handler();
    private ArrayList<ProductDetailsProtocol.ProductInfo> product;

    /**
     * Takes the result map that alipay() posts from its payment thread, so the result is handled
     * on the main thread. getProductDetails also posts its delayed fetch here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息

                    // On the success status, checkPay asks the server whether the deposit is
                    // recorded. Any other status only shows a toast.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //检测是否支付完成
                        checkPay();
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        ToastUtils.showShortToast(getApplicationContext(), "支付失败");
                    }
                    break;
                }
            }
        }
    };
    /**
     * The countdown in use. refreshUI, getProductDetailsSuccess and getWhenBiddingSuccess cancel
     * it before replacing it, so an older timer does not keep writing to timeRecordTv.
     */
    private CountDownTimer countDownTimer;

    private boolean isFirstLoad = true;
    private boolean isNotFirstProduct;
    /**
     * Comments behind the danmaku; the renderer looks up nicknames and avatars here by index.
     * getCommentsSuccess and the prepare step lock on this list object, which the code does not
     * reassign.
     */
    private List<DanmuProtocol> danmuProtocolList = new ArrayList<>();
    /**
     * Socket owned by MallApplication and shared with other screens. This activity only adds and
     * removes its own three listeners.
     */
    private Socket mSocket;

    /**
     * Set once the danmaku view has prepared and started. While it is false, a delayed comment
     * send does nothing.
     */
    private boolean isReady;

    /**
     * A user who is not a guest and has no stored token is signed out: the user is removed, an
     * exit event is posted and LoginActivity opens, and nothing else on this screen is set up.
     * Otherwise the load view, campaign id, views, listeners and share fragment are set up in that
     * order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        // Guest state is stored under the preference key is_guest_accunt.
        isGuest = PreferenceUtils.getPrefBoolean(getApplicationContext(), "is_guest_accunt", false);

        // Read before initViews, because ProductViewAdapter is built with the screen width.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();//获取屏幕宽度

        if (!isGuest && TextUtils.isEmpty(PreferenceUtils.getUserToken(getApplicationContext()))) {
            PreferenceUtils.removeUser(getApplicationContext());
            EventBus.getDefault().post("", "com.mall.activity.exit");
            Intent intent = new Intent(ProductDetailsActivity.this, LoginActivity.class);
            startActivity(intent);
        } else {
            mSocket = ((MallApplication) getApplicationContext()).getSocket();
            // loadDataView must exist before initViews, since initViews calls getProductDetails,
            // which switches it to the loading state. Its retry click reloads the details.
            loadDataView = MallUtils.initLoadDataView(this, findViewById(R.id.content_layout), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //获取拍品详情
                    getProductDetails();
                }
            });
            mIconWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.0f, getResources().getDisplayMetrics());
            // A VIEW action comes from a shared link and carries the id in its data string. Any
            // other launch passes it as the compaignId extra.
            if (getIntent() != null) {
                String action = getIntent().getAction();
                if (!TextUtils.isEmpty(action) && "android.intent.action.VIEW".equals(action)) {
                    htmlToThis();
                } else {
                    compaignId = getIntent().getStringExtra("compaignId");
                }
            }

            initViews();
            // The identity badge skips both memory and disk caches, so it is fetched again on each
            // open.
            Glide.with(this).load("http://assets.mall.example/App/pinjian/detail%402x.png")
                    .dontAnimate()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .priority(Priority.HIGH).into(identityImg);
            initListener();
            StatService.trackBeginPage(this, "COMPAIGN_DETAILS");
            // The first fetch runs from a posted runnable, so onCreate finishes and
            // productShareFragment exists before refreshUI sends data to it.
            fragmentManager = getSupportFragmentManager();
            productShareFragment = new ProductShareFragment();
            fragmentManager.beginTransaction().replace(R.id.share_layout, productShareFragment).commitAllowingStateLoss();
        }

    }

    private void htmlToThis() {
        String dataString = getIntent().getDataString();
        if (!TextUtils.isEmpty(dataString) && dataString.startsWith("sharemall://OBJC:")) {
            try {
                compaignId = URLDecoder.decode(dataString, "UTF-8").replace("sharemall://OBJC:", "");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化view
     */
    private void initViews() {
        // Binds the views, attaches adapters to the image pager, top-bidder pager and ranking
        // list, then starts the details fetch and the danmaku setup. The adapters must be attached
        // first because the callbacks refill their backing lists in place and notify them.
        backImg = (ImageView) findViewById(R.id.back_imageview);
        shareImg = (ImageView) findViewById(R.id.share_img);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pointLayout = (LinearLayout) findViewById(R.id.point_layout);
        commentEdit = (EditText) findViewById(R.id.comment_edittext);
        commentLayout = (FrameLayout) findViewById(R.id.comment_layout);
        commentCountTv = (TextView) findViewById(R.id.comment_count_textview);
        productLevelImg = (ImageView) findViewById(R.id.product_level_imageview);

        productNameTv = (TextView) findViewById(R.id.product_name_tv);
        startMoneyTv = (TextView) findViewById(R.id.start_money_textview);
        timeTagTv = (TextView) findViewById(R.id.time_record_tag_text);
        timeRecordTv = (TextView) findViewById(R.id.time_record_textview);
        addMoneySingleTv = (TextView) findViewById(R.id.add_money_price_textview);
        accountListTv = (TextView) findViewById(R.id.account_list_tv);

        biddingsLayout = (LinearLayout) findViewById(R.id.biddings_layout);
        disCountTv = (TextView) findViewById(R.id.discount_textview);
        reminBtn = (TextView) findViewById(R.id.reming_btn);
        jingpaiBtn = (TextView) findViewById(R.id.jingpai_textview);
        reminImg = (ImageView) findViewById(R.id.reming_imageview);
        basePriceTv = (TextView) findViewById(R.id.base_price_textview);
        theSecondImg = (ImageView) findViewById(R.id.the_second_img);
        theSecondMoneyTv = (TextView) findViewById(R.id.the_second_money_tv);
        theSecondNameTv = (TextView) findViewById(R.id.the_second_name_tv);
        theThirdImg = (ImageView) findViewById(R.id.the_thrid_img);
        theThirdMoneyTv = (TextView) findViewById(R.id.the_third_money_textview);
        theThirdNameTv = (TextView) findViewById(R.id.the_third_name_tv);
        theSecondLayout = (LinearLayout) findViewById(R.id.second_layout);//第二名
        theThirdLayout = (LinearLayout) findViewById(R.id.third_layout);//第三名
        timeLayout = (LinearLayout) findViewById(R.id.time_layout);
        timeTagImg = (ImageView) findViewById(R.id.time_tag_imageview);

        biddingCountTv = (TextView) findViewById(R.id.biddings_count_textview);
        identityImg = (ImageView) findViewById(R.id.identity_imageview);
        introTagLayout = (LinearLayout) findViewById(R.id.intro_tag_layout);
        introTagImg = (ImageView) findViewById(R.id.intro_tag_imageview);
        introTagTv = (TextView) findViewById(R.id.intro_tag_textview);
        ruleTagImg = (ImageView) findViewById(R.id.rule_tag_imageview);
        ruleTagLayout = (LinearLayout) findViewById(R.id.rule_tag_layout);
        ruleTagTv = (TextView) findViewById(R.id.rule_tag_textview);
        danmuImg = (ImageView) findViewById(R.id.ic_danmu);
        danmuTv = (TextView) findViewById(R.id.danmu_textview);

        firstNameSwitcher = (TextSwitcher) findViewById(R.id.the_first_name_tv);
        firstMoneySwitcher = (TextSwitcher) findViewById(R.id.the_first_money_tv);
        firstViewPager = (VerticalViewPager) findViewById(R.id.first_viewpager);
        sunImg = (ImageView) findViewById(R.id.sun_img);
        theFirstLayout = (LinearLayout) findViewById(R.id.first_layout);
        waitStartLayout = (LinearLayout) findViewById(R.id.wait_start_layout);
        payAtOnceTv = (TextView) findViewById(R.id.pay_at_once);
        payEndPriceTv = (TextView) findViewById(R.id.pay_end_price_textview);
        endTv = (TextView) findViewById(R.id.end_textview);
        scollListView = (ScollListView) findViewById(R.id.biddings_listview);
        biddingsCountLayout = (LinearLayout) findViewById(R.id.biddings_count_layout);

        // imgList, firstImgs and biddingsList are given to their adapters once and later cleared
        // and refilled in place, so the adapters see new data without being replaced.
        imgList = new ArrayList<>();
        productViewAdapter = new ProductViewAdapter(this, imgList, screenWidth);
        viewPager.setAdapter(productViewAdapter);
        //设置滚动速度
        firstViewPager.setPageMargin(10);
        // The custom scroller stretches each page change on the top-bidder pager to 1000 ms.
        ViewPagerScroller pagerScroller = new ViewPagerScroller(this);
        pagerScroller.setScrollDuration(1000);
        pagerScroller.initViewPagerScroll(firstViewPager);

        firstImgs = new ArrayList<>();
        productFirstAdapter = new ProductFirstAdapter(this, firstImgs);
        firstViewPager.setAdapter(productFirstAdapter);
        // Both switchers play the push_up animations whenever refreshFirstUI sets a new value.
        firstNameSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));
        firstNameSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_out));
        firstMoneySwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));
        firstMoneySwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_out));

        sendBtn = (TextView) findViewById(R.id.send_btn);
        mDanmakuView = (IDanmakuView) findViewById(R.id.sv_danmaku);
        biddingsList = new ArrayList<>();
        biddingsAdapter = new BiddingsAdapter(this, biddingsList);
        scollListView.setAdapter(biddingsAdapter);

        // mContext must exist before initDanmaku configures it. The comment paths also create
        // their danmaku from its factory.
        mContext = DanmakuContext.create();

        //获取拍品详情
        getProductDetails();
        initDanmaku();
    }

    /**
     * Configures the danmaku context and gives it a view-based renderer that draws avatar,
     * nickname and text. It then prepares the view with an empty parser. Comments are added one at
     * a time later, and the prepared callback starts playback and asks for the first comments.
     */
    private void initDanmaku() {

        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        // Right-to-left scrolling danmaku use at most 3 lines. The visible count on screen is
        // capped at 5 above.
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 3); // 滚动弹幕最大显示3行

        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
        mContext.setDanmakuBold(true);
        mContext.setMaximumVisibleSizeInScreen(5);
        mContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_NONE)
                .setDanmakuMargin(20)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new ViewCacheStuffer<MyViewHolder>() {
                    // Each item view is inflated from item_danmaku and wrapped in MyViewHolder,
                    // whose three child views the bind step fills.
                    @Override
                    public MyViewHolder onCreateViewHolder(int viewType) {
                        View view = View.inflate(getApplicationContext(), R.layout.item_danmaku, null);
                        MyViewHolder holder = new MyViewHolder(view);
                        return holder;
                    }

                    // Fills one item. The text comes from the danmaku, the nickname from the
                    // comment at danmaku.index modulo the list size, and the avatar from the
                    // bitmap that prepare attached through the tag. The launcher icon shows until
                    // that bitmap arrives. With an empty comment list nothing is bound, which also
                    // avoids a modulo by zero.
                    @Override
                    public void onBindViewHolder(int viewType, MyViewHolder viewHolder, BaseDanmaku danmaku,
                                                 AndroidDisplayer.DisplayerConfig displayerConfig, TextPaint paint) {
                        if (danmuProtocolList.size() > 0) {
                            viewHolder.textView.setText(danmaku.text);
                            viewHolder.nameTv.setText("");
                            // Example: index 7 with 3 comments reads entry 1. The nickname is
                            // cleared first, so a reused holder does not keep the previous name
                            // when the entry has no user.
                            if ((
                                    danmuProtocolList.get(danmaku.index % danmuProtocolList.size()) != null
                                            && danmuProtocolList.get(danmaku.index % danmuProtocolList.size()).userId != null)) {
                                viewHolder.nameTv.setText(danmuProtocolList.get(danmaku.index % danmuProtocolList.size()).userId.nickname);
                            }
                            Bitmap bitmap = null;
                            // The tag holds the MyImageWare set in prepare and cleared in
                            // releaseResource.
                            final MyImageWare imageWare = (MyImageWare) danmaku.tag;
                            if (imageWare != null) {
                                bitmap = imageWare.bitmap;
                            }

                            if (bitmap != null) {
                                viewHolder.imageView.setImageBitmap(bitmap);
                            } else {
                                viewHolder.imageView.setImageResource(R.mipmap.ic_launcher);
                            }

                        }
                    }

                    // Runs before a danmaku is drawn, possibly on a worker thread. For a danmaku
                    // that has no avatar loader yet, it builds a MyImageWare for the matching
                    // comment's avatar and starts the load. Timed-out danmaku are skipped, and the
                    // tag check stops one danmaku from starting a second load.
                    @Override
                    public void prepare(BaseDanmaku danmaku, boolean fromWorkerThread) {
                        if (!danmaku.isTimeOut()) {
                            MyImageWare imageware = (MyImageWare) danmaku.tag;
                            // Held while reading: getCommentsSuccess empties and refills the list
                            // on the main thread.
                            synchronized (danmuProtocolList) {
                                if (imageware == null) {
                                    if ((danmuProtocolList != null && danmuProtocolList.size() > 0)
                                            && danmuProtocolList.get(danmaku.index % danmuProtocolList.size()) != null
                                            && danmuProtocolList.get(danmaku.index % danmuProtocolList.size()).userId != null) {
                                        // The avatar URL gets a fixed query suffix before it is
                                        // loaded.
                                        final String avatar = danmuProtocolList.get(danmaku.index % danmuProtocolList.size()).userId.avatarImageUrl + "?imageView2/0/w/100/h/100";
                                        MyImageWare iware = new MyImageWare(avatar, danmaku, mIconWidth, mIconWidth, mDanmakuView);
                                        danmaku.setTag(iware);
                                        // The image loader hands the bitmap to
                                        // MyImageWare.setImageBitmap, which keeps it and asks the
                                        // view to redraw this danmaku.
                                        ImageLoader.getInstance().displayImage(iware.getImageUri(), iware);
                                    }
                                }
                            }
                        }
                    }

                    // Cancels a pending avatar load for a danmaku that leaves the cache and drops
                    // its tag, so a later prepare builds a fresh loader.
                    @Override
                    public void releaseResource(BaseDanmaku danmaku) {
                        final MyImageWare imageware = (MyImageWare) danmaku.tag;
                        if (imageware != null) {
                            ImageLoader.getInstance().cancelDisplayTask(imageware);
                        }

                        danmaku.setTag(null);
                    }
                }, null);

        mContext.setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);

        // The parser yields an empty set. Playback starts with nothing, and getCommentsSuccess and
        // the send paths add danmaku at run time.
        mParser = new BaseDanmakuParser() {
            @Override
            protected IDanmakus parse() {
                return new Danmakus();
            }
        };

        mDanmakuView.prepare(mParser, mContext);
        mDanmakuView.enableDanmakuDrawingCache(true);
        mDanmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void updateTimer(DanmakuTimer timer) {

            }

            @Override
            public void drawingFinished() {

            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {

            }

            // Fires once the view is prepared. Only then is isReady set and the comments
            // requested, because getCommentsSuccess times its danmaku from the view's current
            // time.
            @Override
            public void prepared() {
                mDanmakuView.start();
                isReady = true;
                getComment();
            }
        });
    }

    /**
     * 初始化监听器
     */
    private void initListener() {

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Guests go to login with from=1, as in the other guarded handlers. The share popup is
        // built once and reused; its two buttons post 0 or 1 on the share tag for whatever
        // subscribes to it.
        shareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGuest) {
                    Intent intent = new Intent(ProductDetailsActivity.this, LoginActivity.class);
                    intent.putExtra("from", 1);
                    startActivity(intent);
                } else {
                    if (sharePopupWindow == null) {
                        sharePopupWindow = new SharePopupWindow(ProductDetailsActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sharePopupWindow.hiddenPopupWindow();
                                switch (v.getId()) {
                                    case R.id.weixin_share_img:
                                        EventBus.getDefault().post("0", "share");
                                        dialogShow();
                                        break;
                                    case R.id.weixin_friend_share_img:
                                        EventBus.getDefault().post("1", "share");
                                        dialogShow();
                                        break;
                                }
                                dialogDismiss();
                            }
                        });
                    }
                    sharePopupWindow.showAtLocation((View) ProductDetailsActivity.this.findViewById(R.id.layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });

        //拍品介绍
        introTagLayout.setOnClickListener(new View.OnClickListener() {
            // Tab 0 is the product intro and tab 1 the rules. changeCheck ignores a click on the
            // tab already selected.
            @Override
            public void onClick(View v) {
                changeCheck(0);
            }
        });
        //规则介绍
        ruleTagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCheck(1);
            }
        });

        //拍品等级弹窗
        productLevelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The level popup is built on first use and then reused.
                if (productLevelPopupWindow == null) {
                    productLevelPopupWindow = new ProductLevelPopupWindow(ProductDetailsActivity.this);
                }
                productLevelPopupWindow.showAsDropDown(productLevelImg);
            }
        });

        // Toggles the reminder by the loaded hasNotified: the dialog shows and the add or remove
        // request goes out. The success callback flips hasNotified and restyles the button;
        // failure shows the server message. Clicks before the details load do nothing.
        reminBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGuest) {
                    Intent intent = new Intent(ProductDetailsActivity.this, LoginActivity.class);
                    intent.putExtra("from", 1);
                    startActivity(intent);
                } else {
                    if (productDetailsProtocol != null) {
                        dialogShow();
                        if (productDetailsProtocol.hasNotified) {
                            //移除提醒
                            removeNotification();
                        } else {
                            //添加提醒
                            addNotification();
                        }
                    }
                }
            }
        });
        jingpaiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGuest) {
                    Intent intent = new Intent(ProductDetailsActivity.this, LoginActivity.class);
                    intent.putExtra("from", 1);
                    startActivity(intent);
                } else {
                    if (productDetailsProtocol != null) {
                        // The deposit popup is built once, with the deposit formatted from the
                        // details loaded at that moment, and reused afterwards. The chosen channel
                        // is stored in checkPayType before payDeposit so getPayResultSuccess can
                        // read it.
                        if (depositPopupWindow == null) {
                            //支付保证金
                            depositPopupWindow = new DepositPopupWindow(ProductDetailsActivity.this, new DepositPopupWindow.BuyListener() {
                                @Override
                                public void buy(int buyType) {
                                    checkPayType = buyType;
                                    payDeposit(buyType);

                                }
                            }, NumberUtils.formatDouble(productDetailsProtocol.deposit));
                        }
                        depositPopupWindow.showAtLocation((View) ProductDetailsActivity.this.findViewById(R.id.layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }

            }
        });
        payAtOnceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGuest) {
                    Intent intent = new Intent(ProductDetailsActivity.this, LoginActivity.class);
                    intent.putExtra("from", 1);
                    startActivity(intent);
                } else {
                    // Before the deposit is paid this offers the deposit popup. Once paid, it
                    // opens a new raise-price popup based on the current price, or on the starting
                    // price while currentPrice is 0. Example: startingPrice 500 and currentPrice 0
                    // give a base of 500. The chosen amount goes to confirmCampaignPay after
                    // NumberUtils formats it.
                    if (productDetailsProtocol != null) {
                        if (hasPay) {
                            //打开加价弹窗
                            double price;
                            if (productDetailsProtocol.currentPrice == 0) {
                                price = productDetailsProtocol.startingPrice;
                            } else {
                                price = productDetailsProtocol.currentPrice;
                            }
                            addMoneyPopupWindow = new AddMoneyPopupWindow(ProductDetailsActivity.this, price, productDetailsProtocol.bidPrice, new AddMoneyPopupWindow.AddMoneyListener() {
                                @Override
                                public void addMoneyResult(double money) {
                                    StatService.trackCustomEvent(ProductDetailsActivity.this, "confirm_bidding");

                                    confirmCampaignPay(NumberUtils.formatDouble(money));
                                }
                            });
                            addMoneyPopupWindow.showAtLocation((View) ProductDetailsActivity.this.findViewById(R.id.layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        } else {
                            //支付保证金
                            if (depositPopupWindow == null) {
                                depositPopupWindow = new DepositPopupWindow(ProductDetailsActivity.this, new DepositPopupWindow.BuyListener() {
                                    @Override
                                    public void buy(int buyType) {
                                        checkPayType = buyType;
                                        payDeposit(buyType);
                                    }
                                }, NumberUtils.formatDouble(productDetailsProtocol.deposit));
                            }
                            depositPopupWindow.showAtLocation((View) ProductDetailsActivity.this.findViewById(R.id.layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                    }
                }
            }
        });
        // Opens CreateOrderActivity with the loaded details and the campaign id so the winner can
        // pay the rest of the price.
        payEndPriceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGuest) {
                    Intent intent = new Intent(ProductDetailsActivity.this, LoginActivity.class);
                    intent.putExtra("from", 1);
                    startActivity(intent);
                } else {
                    StatService.trackCustomEvent(ProductDetailsActivity.this, "pay_end_price");
                    Intent intent = new Intent(ProductDetailsActivity.this, CreateOrderActivity.class);
                    intent.putExtra("data", productDetailsProtocol);
                    intent.putExtra("compaignId", compaignId);
                    startActivity(intent);
                }

            }
        });

        // Returning true consumes every touch, so user swipes do not move the top-bidder pager.
        firstViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });

        // The switchers build their text views from these factories. setFactory has to be called
        // before any setText, and refreshFirstUI only sets text later from page changes.
        firstNameSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                CustomTextView myTextView = new CustomTextView(ProductDetailsActivity.this);
                myTextView.setTextColor(getResources().getColor(R.color.color_1b1e27));
                myTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                myTextView.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return myTextView;
            }
        });
        firstMoneySwitcher.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                CustomBoldTextView myTextView = new CustomBoldTextView(ProductDetailsActivity.this);
                myTextView.setTextColor(getResources().getColor(R.color.color_43AAED));
                myTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                myTextView.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return myTextView;
            }
        });
        // Each page change on the top-bidder pager refreshes its name, price and sun animation.
        firstViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                refreshFirstUI();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens the full bid history. This extra is keyed campaignId, unlike the compaignId key
        // read in onCreate.
        biddingsCountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductDetailsActivity.this, OfferPriceRecordActivity.class);
                intent.putExtra("campaignId", compaignId);
                startActivity(intent);
            }
        });

        // Returns true only for guests, who are sent to login. For signed-in users it returns
        // false whatever it did. A send needs IME_ACTION_SEND and non-blank text, hides the
        // keyboard and runs 1000 ms later.
        commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = true;
                if (isGuest) {
                    Intent intent = new Intent(ProductDetailsActivity.this, LoginActivity.class);
                    intent.putExtra("from", 1);
                    startActivity(intent);
                } else {
                    StatService.trackCustomEvent(ProductDetailsActivity.this, "review_send");
                    showKeyboard(false);
                    if (actionId == EditorInfo.IME_ACTION_SEND &&
                            !TextUtils.isEmpty(commentEdit.getText().toString().trim())) {

                        // 发送评论
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // If the danmaku view is not ready when the delayed send runs,
                                // nothing happens and the text stays in the box.
                                if (isReady) {
                                    DanmuProtocol danmuProtocol=new DanmuProtocol();
                                    danmuProtocol.userId=new DanmuProtocol.UserIdBean();
                                    danmuProtocol.userId.avatarImageUrl= PreferenceUtils.getPrefString(getApplicationContext(),"account_head_img","");
                                    danmuProtocol.userId.nickname= PreferenceUtils.getPrefString(getApplicationContext(),"account_nick_name","");
                                    danmuProtocol.contents=commentEdit.getText().toString().trim();
                                    // The user's own comment, built from the stored profile
                                    // nickname and avatar, joins the list the renderer reads names
                                    // and avatars from.
                                    danmuProtocolList.add(danmuProtocol);
                                    BaseDanmaku danmaku=mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL, mContext);
                                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_launcher);
                                    drawable.setBounds(0,0,100,100);
                                    danmaku.text=danmuProtocol.contents;
                                    danmaku.padding = 5;
                                    danmaku.priority = 1;  // 可能会被各种过滤器过滤并隐藏显示
                                    danmaku.isLive = false;
                                    // Scheduled 1500 ms after the view's current time.
                                    danmaku.setTime(mDanmakuView.getCurrentTime() + 1500);
                                    danmaku.textShadowColor = 0;
                                    mDanmakuView.addDanmaku(danmaku);
                                    // sendDanmu reads its text from commentEdit, so the box is
                                    // cleared only after the request is built.
                                    sendDanmu();
                                    commentEdit.setText("");
                                }
                            }
                        }, 1000);
                    }
                    handled = false;
                }
                return handled;
            }
        });
        // Same send as the keyboard action, but from the button and without the action check. Its
        // danmaku is scheduled 15000 ms after the view's current time.
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGuest) {
                    Intent intent = new Intent(ProductDetailsActivity.this, LoginActivity.class);
                    intent.putExtra("from", 1);
                    startActivity(intent);
                } else {
                    StatService.trackCustomEvent(ProductDetailsActivity.this, "review_send");
                    showKeyboard(false);
                    if (!TextUtils.isEmpty(commentEdit.getText().toString().trim())) {

                        // 发送评论
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isReady) {
                                    DanmuProtocol danmuProtocol=new DanmuProtocol();
                                    danmuProtocol.userId=new DanmuProtocol.UserIdBean();
                                    danmuProtocol.userId.avatarImageUrl= PreferenceUtils.getPrefString(getApplicationContext(),"account_head_img","");
                                    danmuProtocol.contents=commentEdit.getText().toString().trim();
                                    danmuProtocol.userId.nickname= PreferenceUtils.getPrefString(getApplicationContext(),"account_nick_name","");
                                    danmuProtocolList.add(danmuProtocol);
                                    BaseDanmaku danmaku=mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL, mContext);
                                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_launcher);
                                    drawable.setBounds(0,0,100,100);
                                    danmaku.text=danmuProtocol.contents;
                                    danmaku.padding = 5;
                                    danmaku.priority = 1;  // 可能会被各种过滤器过滤并隐藏显示
                                    danmaku.isLive = false;
                                    danmaku.setTime(mDanmakuView.getCurrentTime() + 15000);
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
        // Shows or hides the danmaku layer and swaps the icon and label colour. Clicks before the
        // view is prepared do nothing.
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
    }

    /**
     * Updates the top bidder in three steps: nickname after 200 ms, price after 300 ms, and the
     * ProductAnimaction sun after 1000 ms. The runnables read firstUser when they run rather than
     * when posted, so a bidder set in between is the one shown.
     */
    private void refreshFirstUI() {
        //刷新用户名
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (firstUser != null && firstUser.userId != null) {
                    firstNameSwitcher.setText(firstUser.userId.nickname);
                }
            }
        }, 200);
        //刷新金额
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (firstUser != null) {
                    firstMoneySwitcher.setText("¥" + NumberUtils.formatDouble(firstUser.price));
                }
            }
        }, 300);
        //刷新太阳
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProductAnimaction.loadAnimation(ProductDetailsActivity.this, sunImg);
            }
        }, 1000);
    }

    /**
     * 刷新界面
     */
    private void refreshUI(ProductDetailsProtocol productDetailsProtocol) {
        // Rebuilds the screen from one details response, and does nothing once the activity is
        // finishing. It cancels the running countdown, resets shared widgets, then branches on
        // status: 100 before start, 200 bidding, 300 ended. Each of these three branches sends
        // share data to productShareFragment. The last steps reselect the intro tab and attach the
        // socket listeners.
        if (!isFinishing()) {
            if (countDownTimer != null) {

                countDownTimer.cancel();
            }
            startMoneyTv.setText("¥" + NumberUtils.formatDouble(productDetailsProtocol.startingPrice));
            addMoneySingleTv.setText("¥" + NumberUtils.formatDouble(productDetailsProtocol.bidPrice));
            // hasPay decides whether payAtOnceTv raises the price or asks for the deposit.
            hasPay = productDetailsProtocol.hasPaid;
            // Kept for the rules tab, which receives it when its fragment is first built.
            product = productDetailsProtocol.productInfos;
            // With no image URLs, the pager keeps the images from the previous load.
            if (productDetailsProtocol.imageUrls != null && productDetailsProtocol.imageUrls.size() > 0) {
                refreshViewPager(productDetailsProtocol.imageUrls);
            }

            if (productDetailsProtocol.product != null) {
                //设置原价
                basePriceTv.setText("¥" + NumberUtils.formatDouble(productDetailsProtocol.product.retailPrice));
                //添加删除线
                basePriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                //计算折扣
                if (productDetailsProtocol.product.retailPrice == 0) {
                    disCountTv.setText("0折");
                } else {
                    // Discount on a ten-point scale: currentPrice 300 against retailPrice 1000
                    // gives 300 * 10 / 1000 = 3, shown with the 折 suffix. A zero retail price
                    // shows 0 instead of dividing by zero.
                    disCountTv.setText(NumberUtils.formatDouble(productDetailsProtocol.currentPrice * 10d / productDetailsProtocol.product.retailPrice, 1) + "折");
                }

                // The name is the brand's English name followed by the title. Below,
                // depreciationRate 100 picks the S icon, 200 the A icon, and any other value the B
                // icon.
                productNameTv.setText(productDetailsProtocol.product.brandEnglishName + " " + productDetailsProtocol.title);
                //设置拍品等级
                if (productDetailsProtocol.product.depreciationRate == 100) {
                    //S级
                    productLevelImg.setImageResource(R.mipmap.product_level_s_icon);

                } else if (productDetailsProtocol.product.depreciationRate == 200) {
                    //A级
                    productLevelImg.setImageResource(R.mipmap.product_level_a_icon);
                } else {
                    //B级
                    productLevelImg.setImageResource(R.mipmap.product_level_b_icon);

                }
            }

            //设置拍品介绍url
            introUrl = productDetailsProtocol.detailImageUrl;
            // INVISIBLE rather than GONE keeps the space of the top three panels in the layout.
            theSecondLayout.setVisibility(View.INVISIBLE);
            theThirdLayout.setVisibility(View.INVISIBLE);
            theFirstLayout.setVisibility(View.INVISIBLE);
            //竞拍人数
            if (productDetailsProtocol.biddersNumber > 0) {
                biddingsCountLayout.setVisibility(View.VISIBLE);
                biddingCountTv.setText(productDetailsProtocol.biddersNumber + "人正在竞拍");
            } else {
                biddingsCountLayout.setVisibility(View.GONE);
            }

            // The ranking list and firstUser are replaced only when the response has bids;
            // otherwise the old rows remain.
            if (productDetailsProtocol.biddings != null && productDetailsProtocol.biddings.size() > 0) {
                firstUser = productDetailsProtocol.biddings.get(0);
                biddingsList.clear();
                biddingsList.addAll(productDetailsProtocol.biddings);
                biddingsAdapter.notifyDataSetChanged();
            }
            // All bottom actions are hidden here and each status branch shows only its own, so a
            // status change leaves no stale button.
            waitStartLayout.setVisibility(View.GONE);
            payAtOnceTv.setVisibility(View.GONE);
            payEndPriceTv.setVisibility(View.GONE);
            endTv.setVisibility(View.GONE);
            // Share data starts with status, retail price, first image, title, brand and share
            // URL. Each status branch adds its own time and price before sending it.
            ShareDataProtocol shareDataProtocol = new ShareDataProtocol();
            shareDataProtocol.stateId = productDetailsProtocol.status;
            if (productDetailsProtocol.product != null) {
                shareDataProtocol.basePrice = NumberUtils.formatDouble(productDetailsProtocol.product.retailPrice);
            }
            if (productDetailsProtocol.imageUrls != null && productDetailsProtocol.imageUrls.size() > 0) {
                shareDataProtocol.product_url = productDetailsProtocol.imageUrls.get(0);
            }
            shareDataProtocol.title = productDetailsProtocol.title;
            if (productDetailsProtocol.product != null) {
                shareDataProtocol.brand = productDetailsProtocol.product.brandEnglishName;
            }
            shareDataProtocol.qrcode = productDetailsProtocol.shareUrl;
            // The timer is reset to its normal look. The bidding countdown switches it to a
            // warning look in its last 180 seconds, and the ended branch uses a grey look.
            timeLayout.setBackgroundResource(R.drawable.time_tag_bg1);
            timeTagImg.setImageResource(R.mipmap.alerm_clock_icon_on);
            timeRecordTv.setTextColor(getResources().getColor(R.color.white));
            timeTagTv.setTextColor(getResources().getColor(R.color.white));
            // Before start, the share card uses the begin time and starting price, and the bid
            // button is disabled once the deposit is paid.
            if (productDetailsProtocol.status == 100) {
                shareDataProtocol.time = productDetailsProtocol.beginAt;
                shareDataProtocol.price = NumberUtils.formatDouble(productDetailsProtocol.startingPrice);
                productShareFragment.sendData(shareDataProtocol);
                waitStartLayout.setVisibility(View.VISIBLE);
                //未开始
                if (productDetailsProtocol.hasPaid) {
                    jingpaiBtn.setText("等待开始");
                    jingpaiBtn.setBackgroundColor(getResources().getColor(R.color.color_a0a5b2));
                    jingpaiBtn.setEnabled(false);
                } else {
                    jingpaiBtn.setText("我要竞拍");
                    jingpaiBtn.setBackgroundColor(getResources().getColor(R.color.color_4f6be2));
                    jingpaiBtn.setEnabled(true);

                }

                //设置提醒按钮
                if (productDetailsProtocol.hasNotified) {
                    reminBtn.setTextColor(getResources().getColor(R.color.color_a0a5b2));
                    reminBtn.setText("已关注");
                    reminImg.setImageResource(R.mipmap.ban_reming_me_icon);
                } else {
                    reminBtn.setTextColor(getResources().getColor(R.color.color_4f6be2));
                    reminBtn.setText("提醒我");
                    reminImg.setImageResource(R.mipmap.time_list_icon);

                }
                //设置时间显示文字
                timeTagTv.setText("距离开始");
                // Milliseconds until the start. A start time already past skips the timer and
                // shows the started text.
                long time = DateUtil.getTime(productDetailsProtocol.beginAt) - System.currentTimeMillis();
                if (time > 0) {
                    countDownTimer = new CountDownTimer(time, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (timeRecordTv != null) {
                                DateUtil.setTimeStr(timeRecordTv, millisUntilFinished / 1000);
                            }
                        }

                        @Override
                        public void onFinish() {
                            //重新获取数据
                            loadDataView.setFirstLoad();
                            // When the start time arrives the details reload, so the bidding state
                            // replaces the waiting one.
                            loadDataView.changeStatusView(ViewStatus.START);
                            getProductDetails();
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            timeRecordTv.setText("已开始");
                        }
                    };
                    countDownTimer.start();
                } else {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    timeRecordTv.setText("已开始");
                }
            } else if (productDetailsProtocol.status == 200) {
                //竞拍中
                shareDataProtocol.time = productDetailsProtocol.endAt;
                // While bidding, the share card uses the end time and current price, and
                // payAtOnceTv is the visible action.
                shareDataProtocol.price = NumberUtils.formatDouble(productDetailsProtocol.currentPrice);
                productShareFragment.sendData(shareDataProtocol);
                timeTagTv.setText("距离结束");

                payAtOnceTv.setVisibility(View.VISIBLE);
                long time = DateUtil.getTime(productDetailsProtocol.endAt) - System.currentTimeMillis();
                if (time > 0) {
                    countDownTimer = new CountDownTimer(time, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (timeRecordTv != null) {
                                DateUtil.setTimeStr(timeRecordTv, millisUntilFinished / 1000);
                            }
                            // The warning look starts once fewer than 180 whole seconds remain.
                            // 179999 ms gives 179 and switches; 180500 ms gives 180 and does not.
                            // Every later tick sets the style again.
                            if (millisUntilFinished / 1000 < 180) {
                                timeLayout.setBackgroundResource(R.drawable.time_tag_bg2);
                                timeTagImg.setImageResource(R.mipmap.alerm_clock_icon);
                                timeRecordTv.setTextColor(getResources().getColor(R.color.color_F6714F));
                                timeTagTv.setTextColor(getResources().getColor(R.color.color_F6714F));
                            }
                        }

                        @Override
                        public void onFinish() {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            timeRecordTv.setText("已结束");
                            //重新获取数据
                            loadDataView.setFirstLoad();
                            // At the end the details reload, which moves the screen to the ended
                            // state.
                            loadDataView.changeStatusView(ViewStatus.START);
                            getProductDetails();
                        }
                    };
                    countDownTimer.start();
                } else {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    timeRecordTv.setText("已结束");
                }
            } else if (productDetailsProtocol.status == 300) {
                //已结束
                timeLayout.setBackgroundResource(R.drawable.time_tag_bg3);
                // The ended branch greys out the timer and uses the closing price on the share
                // card.
                timeTagImg.setImageResource(R.mipmap.alerm_clock_icon_over);
                timeRecordTv.setTextColor(getResources().getColor(R.color.color_b3b7c1));
                timeTagTv.setTextColor(getResources().getColor(R.color.color_b3b7c1));
                timeTagTv.setText("距离结束");
                timeRecordTv.setText("已结束");
                shareDataProtocol.time = productDetailsProtocol.endAt;
                shareDataProtocol.price = NumberUtils.formatDouble(productDetailsProtocol.closingPrice);
                productShareFragment.sendData(shareDataProtocol);
                // A winner sees the pay-rest button until hasPaidRest is true, then the ended
                // label. Everyone else sees the ended label.
                if (productDetailsProtocol.isWinner) {
                    //如果是赢家
                    if (productDetailsProtocol.hasPaidRest) {
                        //并且已经支付尾款
                        endTv.setVisibility(View.VISIBLE);
                        payEndPriceTv.setVisibility(View.GONE);
                    } else {
                        //未支付尾款
                        endTv.setVisibility(View.GONE);
                        payEndPriceTv.setVisibility(View.VISIBLE);
                    }

                } else {
                    //不是赢家
                    payEndPriceTv.setVisibility(View.GONE);
                    endTv.setVisibility(View.VISIBLE);
                }
                // The winner panel is rebuilt on each ended refresh. The old fragment is removed
                // before a new one carrying firstUser is added over content_layout, so repeated
                // reloads do not stack panels.
                if (firstUser != null) {
                    if (winnerFragment != null) {
                        fragmentManager.beginTransaction().remove(winnerFragment).commitAllowingStateLoss();
                    }
                    winnerFragment = new WinnerFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", firstUser);
                    winnerFragment.setArguments(bundle);
                    fragmentManager.beginTransaction().add(R.id.content_layout, winnerFragment).commitAllowingStateLoss();
                }
            }
            // introUrl is assigned above, before this click, so the intro fragment built on its
            // first selection gets the loaded URL. Later refreshes change nothing while the intro
            // tab is selected, and switch back to it from the rules tab.
            introTagLayout.performClick();
            // This is called on every refresh. This screen's listeners are attached only once, so
            // repeated refreshes do not stack them on the shared socket.
            initSocket();
        }
    }

    /**
     * 调用支付宝支付逻辑
     *
     * @param orderInfo
     */
    private void alipay(final String orderInfo) {
        // payV2 runs on its own thread. Its result map goes to mHandler under SDK_PAY_FLAG and is
        // handled on the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(ProductDetailsActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Set in onCreate before initViews builds the image adapter with it.
     */
    private int screenWidth;

    /**
     * Replaces the images in place and rebuilds the dots. A tap opens ShowProductImgActivity with
     * the full list and the tapped position.
     */
    private void refreshViewPager(List<String> headers) {
        imgList.clear();
        imgList.addAll(headers);
        productViewAdapter.notifyDataSetChanged();
        productViewAdapter.setOnItemClickListener(new RecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (imgList.size() > 0) {
                    Intent intent = new Intent(ProductDetailsActivity.this, ShowProductImgActivity.class);
                    intent.putExtra("data", imgList);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }
        });
        initPoint();
        // Old listeners are cleared before adding one, since this runs on every refresh and each
        // extra listener would move the dots again.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Shrinks and disables the previous dot, then widens and enables the new one. Both
                // indexes must name children of pointLayout, and initPoint builds exactly one dot
                // per image.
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

    /**
     * Posts the typed comment to the server as JSON with the campaign id, the text and the stored
     * user id. It reads commentEdit at call time, which is why the send paths call it before
     * clearing the box. If the entity cannot be built, nothing is sent and the shown danmaku stays
     * local.
     */
    private void sendDanmu() {
        if (productDetailsPresenter == null) {
            productDetailsPresenter = new ProductDetailsPresenter(this);
        }
        SendDanmu sendDanmu = new SendDanmu();
        sendDanmu.campaignId = compaignId;
        sendDanmu.contents = commentEdit.getText().toString().trim();
        sendDanmu.userId = PreferenceUtils.getPrefString(getApplicationContext(), "account_user_id", "");
        StringEntity entity = null;
        String message = TempData.getGson().toJson(sendDanmu);
        try {
            entity = new StringEntity(message, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (entity != null) {
            productDetailsPresenter.sendDanmu(this, "https://api.mall.example:8443/api/v1/client/comment", entity);
        }
    }

    /**
     * 初始化指示点
     */
    private void initPoint() {
        // Builds one dot per image. Normal dots are 4 dp square with 2.5 dp margins on each side,
        // 9 dp wide in all. The selected dot is 8 by 4 dp with 1.5 dp margins, 11 dp wide in all.
        if (pointLayout != null) {
            pointLayout.removeAllViews();
        }

        int point = DisplayUtil.dip2px(this, 4);
        params1 = new LinearLayout.LayoutParams(point, point);
        params2 = new LinearLayout.LayoutParams(point * 2, point);
        int right = DisplayUtil.dip2px(this, 2.5f);
        params1.rightMargin = right;
        params1.leftMargin = right;

        int right1 = DisplayUtil.dip2px(this, 1.5f);
        params2.rightMargin = right1;
        params2.leftMargin = right1;


        // The dot of the page the pager shows is the wide one, also after a refresh.
        currntPoint = viewPager.getCurrentItem();
        // Dots other than currntPoint are disabled and get the small size, so the selector
        // drawable shows them in its other state.
        for (int i = 0; i < imgList.size(); i++) {
            View pointView = new View(this);
            pointView.setBackgroundResource(R.drawable.home_point_selector);
            if (i != currntPoint) {
                pointView.setEnabled(false);
                pointView.setLayoutParams(params1);
            } else {
                pointView.setLayoutParams(params2);
            }

            pointLayout.addView(pointView);
        }
    }


    /**
     * The socket comes from the application and is shared. This screen's listeners are attached
     * once; on a socket that is already connected the campaign is watched at once. closeSocket()
     * removes them again, and disconnects once no screen listens any more.
     */
    private void initSocket() {
        //注册监听事件
        if (!mSocket.listeners("NewHighestBid").contains(highestBidListener)) {
            // The NewHighestBid listener stands as the marker for all three, because they are
            // added together here and removed together in closeSocket.
            mSocket.on("connect", connectListener);
            mSocket.on("NewHighestBid", highestBidListener);
            mSocket.on("EndOfCampaign", endListener);
            if (mSocket.connected()) {
                connectListener.call();
            } else {
                mSocket.connect();
            }
        }
    }

    private void closeSocket() {
        mSocket.off("connect", connectListener);
        mSocket.off("NewHighestBid", highestBidListener);
        mSocket.off("EndOfCampaign", endListener);
        if (!mSocket.hasListeners("NewHighestBid")) {
            mSocket.disconnect();
        }
    }


    /**
     * Each time the socket fires connect, the campaign is watched again: WatchCampaign is emitted
     * with the campaign id and the user token as a JSON string.
     */
    private Emitter.Listener connectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Watch watch = new Watch();
            watch.campaignId = compaignId;
            watch.accessToken = PreferenceUtils.getUserToken(getApplicationContext());
            mSocket.emit("WatchCampaign", TempData.getGson().toJson(watch));
        }
    };
    /**
     * On campaign end, the dialog shows and the details reload on the main thread.
     * getProductDetailsSuccess or getProductDetailsFailure dismisses the dialog.
     */
    private Emitter.Listener endListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialogShow();
                    getProductDetails();
                }
            });
        }
    };
    /**
     * A new top bid and the end of the campaign both trigger a full reload of the details. The
     * socket calls these listeners on its own thread, so the reload runs on the main thread.
     */
    private Emitter.Listener highestBidListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getProductDetails();
                    dialogShow();
                }
            });
        }
    };

    /**
     * Re-reads the guest flag in case the user signed in elsewhere, and resumes the danmaku that
     * onPause paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isGuest = PreferenceUtils.getPrefBoolean(getApplicationContext(), "is_guest_accunt", false);
        if (mDanmakuView != null) {
            if (mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
                mDanmakuView.resume();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mDanmakuView != null) {
            if (mDanmakuView.isPrepared()) {
                mDanmakuView.pause();
            }
        }
    }

    /**
     * Ends the page tracking that onCreate began, so each stop closes the tracked page.
     */
    @Override
    protected void onStop() {
        super.onStop();
        StatService.trackEndPage(this, "COMPAIGN_DETAILS");

    }


    /**
     * Created in onCreate; it receives share data from each status branch of refreshUI, and
     * onDestroy removes it.
     */
    private ProductShareFragment productShareFragment;

    /**
     * Puts both tabs in the unselected look before changeCheck highlights one.
     */
    private void clearCheck() {
        int color = getResources().getColor(R.color.color_6b707c);
        introTagTv.setTextColor(color);
        introTagImg.setVisibility(View.INVISIBLE);
        ruleTagTv.setTextColor(color);
        ruleTagImg.setVisibility(View.INVISIBLE);
    }

    /**
     * Selects tab 0 (intro) or 1 (rules) and shows its fragment in R.id.container through
     * MallUtils.switchFragment, keeping the returned fragment as current. Each fragment is built
     * once, on its first selection, with the data known then: introUrl for the intro and product
     * for the rules. Reselecting the current tab does nothing.
     */
    private void changeCheck(int position) {
        if (checkItem == -1 || checkItem != position) {
            checkItem = position;
            clearCheck();
            int color = getResources().getColor(R.color.color_4f6be2);
            switch (position) {
                case 0:
                    introTagTv.setTextColor(color);
                    introTagImg.setVisibility(View.VISIBLE);

                    if (introFragment == null) {
                        introFragment = new ProductIntroFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", introUrl);
                        introFragment.setArguments(bundle);
                    }
                    currentFragment = MallUtils.switchFragment(this, R.id.container, currentFragment, introFragment);
                    break;
                case 1:
                    ruleTagImg.setVisibility(View.VISIBLE);
                    ruleTagTv.setTextColor(color);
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

    /**
     * Gson turns these fields into the JSON keys campaignId and accessToken of the WatchCampaign
     * message.
     */
    class Watch {
        public String campaignId;//拍品Id
        public String accessToken;//TOKEN

    }

    /**
     * 检测是否支付成功
     */
    private void checkPay() {
        // Asks the server whether the deposit for this campaign is paid, sending campaign id,
        // order type and user id. The dialog shows until checkPaySuccess or checkPayFailure. It
        // runs after the Alipay success status and on the check_has_pay event.
        if (checkPayPrensenter == null) {
            checkPayPrensenter = new CheckPayPrensenter(this);
        }
        PayProtocol payProtocol = new PayProtocol();
        payProtocol.campaignId = compaignId;
        // Matches the order type that payDeposit sends.
        payProtocol.orderType = "100";
        payProtocol.userId = PreferenceUtils.getPrefString(getApplicationContext(), "account_user_id", "");
        StringEntity entity = null;
        String message = TempData.getGson().toJson(payProtocol);
        try {
            entity = new StringEntity(message, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (entity != null) {
            dialogShow();
            checkPayPrensenter.checkPay(this, "https://api.mall.example:8443/api/v1/client/payment/payment_result", entity);
            // A reminder is added right after the check request, so paying the deposit also
            // follows the campaign and restyles the reminder button on success.
            addNotification();
        }
    }

    /**
     * 提交支付
     */
    private void confirmCampaignPay(String money) {
        // Sends a bid at the given price. On success the ranking is refreshed through
        // getWhenBidding; on failure the server message is shown.
        if (confirmPayCampaignPresenter == null) {
            confirmPayCampaignPresenter = new ConfirmPayCampaignPresenter(this);
        }
        ConfirmPay confirmPay = new ConfirmPay();
        confirmPay.campaignId = compaignId;
        confirmPay.price = money;
        confirmPay.userId = PreferenceUtils.getPrefString(getApplicationContext(), "account_user_id", "");
        StringEntity entity = null;
        String message = TempData.getGson().toJson(confirmPay);
        try {
            entity = new StringEntity(message, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (entity != null) {
            dialogShow();
            confirmPayCampaignPresenter.confirmPayCampaign(this, "https://api.mall.example:8443/api/v1/client/bidding", entity);
        }
    }

    /**
     * 支付报名费用
     *
     * @param checkPayType
     */
    private void payDeposit(int checkPayType) {
        // Requests a payment order for the deposit, sending campaign id, order type and user id.
        // getPayResultSuccess then starts the matching client payment.
        if (payPresenter == null) {
            payPresenter = new PayPresenter(this);
        }
        //获取充值支付信息
        PayProtocol payProtocol = new PayProtocol();
        payProtocol.campaignId = compaignId;
        payProtocol.orderType = "100";
        payProtocol.userId = PreferenceUtils.getPrefString(getApplicationContext(), "account_user_id", "");
        StringEntity entity = null;
        String message = TempData.getGson().toJson(payProtocol);
        try {
            entity = new StringEntity(message, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (entity != null) {
            dialogShow();
            String url;
            //打开支付宝
            if (checkPayType == 0) {
                // 0 selects the Alipay endpoint; every other value selects the WeChat one.
                url = "https://api.mall.example:8443/api/v1/client/payment/alipay";
            } else {
                //打开微信
                url = "https://api.mall.example:8443/api/v1/client/payment/wepay";
            }
            payPresenter.getPayResult(this, url, entity);
        }
    }

    /**
     * 获取拍品详情
     */
    private void getProductDetails() {
        // Shows the loading state and sends the request one second later through mHandler. The
        // reply arrives in getProductDetailsSuccess or getProductDetailsFailure. The presenter is
        // created on first use and shared with the comment and bidding requests.
        if (productDetailsPresenter == null) {
            productDetailsPresenter = new ProductDetailsPresenter(this);
        }

        loadDataView.changeStatusView(ViewStatus.START);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                productDetailsPresenter.getProductDetails(ProductDetailsActivity.this,
                        "https://api.mall.example:8443/api/v1/client/campaign/" + compaignId);
            }
        }, 1000);
    }

    /**
     * 获取加价后的信息
     */
    private void getWhenBidding() {
        // Fetches the ranking and end time after a bid, with the campaign id placed into the path
        // by MessageFormat.
        if (productDetailsPresenter == null) {
            productDetailsPresenter = new ProductDetailsPresenter(this);
        }
        dialogShow();
        productDetailsPresenter.getWhenBidding(this,
                MessageFormat.format("https://api.mall.example:8443/api/v1/client/campaign/{0}/when_bidding", compaignId));
    }

    /**
     * 移除提醒
     */
    private void removeNotification() {
        // Unfollows the campaign, passing its id in the query string. The reminder click has
        // already shown the dialog.
        if (notificationPresenter == null) {
            notificationPresenter = new NotificationPresenter(this);
        }
        notificationPresenter.removeNotification(this,
                "https://api.mall.example:8443/api/v1/client/follow_campaign?campaign_id=" + compaignId);
    }

    /**
     * 添加提醒
     */
    private void addNotification() {
        // Follows the campaign, sending campaign id and user id as JSON. addNotificationSuccess or
        // addNotificationFailure dismisses the dialog.
        if (notificationPresenter == null) {
            notificationPresenter = new NotificationPresenter(this);
        }

        AddNotificationProtocol addNotificationProtocol = new AddNotificationProtocol();
        addNotificationProtocol.campaignId = compaignId;
        addNotificationProtocol.userId = PreferenceUtils.getPrefString(getApplicationContext(), "account_user_id", "");
        StringEntity entity = null;
        String message = TempData.getGson().toJson(addNotificationProtocol);
        try {
            entity = new StringEntity(message, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (entity != null) {
            notificationPresenter.addNotification(this, "https://api.mall.example:8443/api/v1/client/follow_campaign", entity);
        }
    }

    /**
     * 获取弹幕
     */
    private void getComment() {
        // Requests the campaign's comments once the danmaku view is prepared.
        if (productDetailsPresenter == null) {
            productDetailsPresenter = new ProductDetailsPresenter(this);
        }
        productDetailsPresenter.getComments(this,
                "https://api.mall.example:8443/api/v1/client/comment?campaign_id=" + compaignId);
    }

    /**
     * On an expired login, the load view shows failure and the inherited showLoginOther takes
     * over.
     */
    @Override
    public void loginInvalid(String message) {
        dialogDismiss();
        loadDataView.changeStatusView(ViewStatus.FAILURE);
        showLoginOther();
    }

    /**
     * The field is cleared before parsing, so a malformed reply does not redraw the previous
     * campaign. In that case the load view ends on failure after first being set to success.
     */
    @Override
    public void getProductDetailsSuccess(String content) {
        loadDataView.changeStatusView(ViewStatus.SUCCESS);
        dialogDismiss();
        productDetailsProtocol = null;
        try {
            productDetailsProtocol = TempData.getGson()
                    .fromJson(content, ProductDetailsProtocol.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            loadDataView.changeStatusView(ViewStatus.FAILURE);
        }
        if (productDetailsProtocol != null) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            refreshUI(productDetailsProtocol);
        }
    }

    @Override
    public void getProductDetailsFailure(String msg) {
        dialogDismiss();
        loadDataView.changeStatusView(ViewStatus.FAILURE);
    }

    @Override
    public void getTopThreeBiddingsSuccess(String content) {

    }

    @Override
    public void getTopThreeBiddingsFailure(String msg) {
        dialogDismiss();
    }

    /**
     * Applies the ranking after the user's bid without a full reload. The countdown restarts from
     * the new end time, the list and top bidder are replaced, and the share card gets the new end
     * time and top price. A malformed reply only dismisses the dialog.
     */
    @Override
    public void getWhenBiddingSuccess(String content) {
        dialogDismiss();
        WhenBiddingProtocol whenBiddingProtocol = null;
        try {
            whenBiddingProtocol = TempData.getGson()
                    .fromJson(content, WhenBiddingProtocol.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (whenBiddingProtocol != null) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            biddingsLayout.setVisibility(View.VISIBLE);
            long time = DateUtil.getTime(whenBiddingProtocol.endAt) - System.currentTimeMillis();
            if (time > 0) {
                countDownTimer = new CountDownTimer(time, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (timeRecordTv != null) {
                            DateUtil.setTimeStr(timeRecordTv, millisUntilFinished / 1000);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        timeRecordTv.setText("已结束");
                    }
                };
                countDownTimer.start();
            } else {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                timeRecordTv.setText("已结束");
            }
            ShareDataProtocol shareDataProtocol = new ShareDataProtocol();
            shareDataProtocol.time = whenBiddingProtocol.endAt;
            if (whenBiddingProtocol.biddings != null && whenBiddingProtocol.biddings.size() > 0) {
                biddingsList.clear();
                biddingsList.addAll(whenBiddingProtocol.biddings);
                biddingsAdapter.notifyDataSetChanged();
                firstUser = whenBiddingProtocol.biddings.get(0);
                // currentPrice takes the new top price, so the next raise-price popup starts from
                // it.
                productDetailsProtocol.currentPrice = firstUser.price;
                shareDataProtocol.price = NumberUtils.formatDouble(firstUser.price);
                productShareFragment.sendData(shareDataProtocol);
            }


        }
    }

    @Override
    public void getWhenBiddingFailure(String msg) {
        dialogDismiss();
    }

    /**
     * Gson turns these fields into the bid request's JSON keys; the price is sent as the already
     * formatted string.
     */
    class ConfirmPay {
        public String campaignId;
        public String price;
        public String userId;
    }

    /**
     * Replaces the comment list and schedules one danmaku per comment, one second apart. The local
     * list hides the field of the same name: the field is refilled under its lock for the
     * renderer, and the loop walks the parsed list. An empty or malformed reply keeps the old
     * comments.
     */
    @Override
    public void getCommentsSuccess(String content) {
        List<DanmuProtocol> danmuProtocolList = null;
        try {
            danmuProtocolList = TempData.getGson().fromJson(content, new TypeToken<ArrayList<DanmuProtocol>>() {
            }.getType());

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (danmuProtocolList != null && danmuProtocolList.size() > 0) {
            synchronized (this.danmuProtocolList) {
                this.danmuProtocolList.clear();
                this.danmuProtocolList.addAll(danmuProtocolList);
            }
            BaseDanmaku danmaku;
            // time is incremented before use, so the first comment appears 2000 ms after the
            // view's current time, the second at 3000 ms, and so on.
            int time = 1;
            for (DanmuProtocol model : danmuProtocolList) {
                danmaku = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL, mContext);
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_launcher);
                drawable.setBounds(0, 0, 100, 100);
                danmaku.text = model.contents;
                time++;
                danmaku.padding = 10;
                danmaku.priority = 1;  // 可能会被各种过滤器过滤并隐藏显示
                danmaku.isLive = false;
                danmaku.setTime(mDanmakuView.getCurrentTime() + time * 1000);
                danmaku.textShadowColor = 0;
                mDanmakuView.addDanmaku(danmaku);
            }
        }
    }

    @Override
    public void getCommnetsFailure(String msg) {

    }

    @Override
    public void sendDanmuSuccess(String content) {

    }

    @Override
    public void sendDanmuFailure(String msg) {

    }

    /**
     * Gson turns these fields into the JSON keys of the comment post built in sendDanmu.
     */
    class SendDanmu {

        public String campaignId;
        public String contents;
        public String userId;
    }

    /**
     * Marks the campaign as followed, so the next reminder click removes it, and shows the
     * followed look.
     */
    @Override
    public void addNotificationSuccess(String content) {
        dialogDismiss();
        productDetailsProtocol.hasNotified = true;
        reminBtn.setTextColor(getResources().getColor(R.color.color_a0a5b2));
        reminBtn.setText("已关注");
        reminImg.setImageResource(R.mipmap.ban_reming_me_icon);
    }

    @Override
    public void addNotificationFailure(String msg) {
        dialogDismiss();
        ToastUtils.showShortToast(this.getApplicationContext(), msg);
    }

    /**
     * Marks the campaign as not followed, so the next reminder click adds it again.
     */
    @Override
    public void removeNotificationSuccess(String content) {
        dialogDismiss();
        productDetailsProtocol.hasNotified = false;
        reminBtn.setTextColor(getResources().getColor(R.color.color_4f6be2));
        reminBtn.setText("提醒我");
        reminImg.setImageResource(R.mipmap.time_list_icon);
    }

    @Override
    public void removeNotificationFailure(String msg) {
        dialogDismiss();
        ToastUtils.showShortToast(this.getApplicationContext(), msg);

    }

    /**
     * Sets hasPay from the server's has_pay. Paid disables the bid button with the waiting text;
     * unpaid shows a failure toast and re-enables it. In both cases the details reload so the rest
     * of the screen follows.
     */
    @Override
    public void checkPaySuccess(String content) {
        dialogDismiss();
        CheckPayResultProtocol checkPayResultProtocol = null;
        try {
            checkPayResultProtocol = TempData.getGson()
                    .fromJson(content, CheckPayResultProtocol.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (checkPayResultProtocol != null) {
            hasPay = checkPayResultProtocol.has_pay;
            if (checkPayResultProtocol.has_pay) {
                jingpaiBtn.setText("等待开始");
                jingpaiBtn.setBackgroundColor(getResources().getColor(R.color.color_a0a5b2));
                jingpaiBtn.setEnabled(false);
            } else {
                ToastUtils.showShortToast(this.getApplicationContext(), "支付失败");
                jingpaiBtn.setText("我要竞拍");
                jingpaiBtn.setBackgroundColor(getResources().getColor(R.color.color_4f6be2));
                jingpaiBtn.setEnabled(true);
            }
            getProductDetails();

        }
    }

    @Override
    public void checkPayFailure(String msg) {
        dialogDismiss();
        ToastUtils.showShortToast(this.getApplicationContext(), msg);
    }


    /**
     * Another screen can close this one by posting on this tag.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "com.mall.close.product_details")
    public void close(String key) {
        finish();
    }

    /**
     * For the Alipay channel, every double quote is removed from the reply before it goes to
     * alipay(). For WeChat, the reply is parsed into a PayReq and sent through WXUtils. An empty
     * Alipay reply or an unparsable WeChat reply does nothing.
     */
    @Override
    public void getPayResultSuccess(String content) {
        dialogDismiss();
        if (checkPayType == 0) {
            if (!TextUtils.isEmpty(content)) {
                alipay(content.replaceAll("\"", ""));
            }
        } else {
            WeChatOrderInfoProtocol weChatOrderInfoProtocol = null;
            try {
                weChatOrderInfoProtocol = TempData.getGson()
                        .fromJson(content, WeChatOrderInfoProtocol.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (weChatOrderInfoProtocol != null) {
                PayReq payReq = new PayReq();
                payReq.appId = weChatOrderInfoProtocol.appid;
                payReq.partnerId = weChatOrderInfoProtocol.partnerid;
                payReq.prepayId = weChatOrderInfoProtocol.prepayid;
                payReq.packageValue = weChatOrderInfoProtocol.packageX;
                payReq.nonceStr = weChatOrderInfoProtocol.noncestr;
                payReq.timeStamp = weChatOrderInfoProtocol.timestamp;
                payReq.sign = weChatOrderInfoProtocol.sign;
                WXUtils.sendPay(this, payReq);
            }

        }
    }

    @Override
    public void getPayResultFailure(String msg) {
        dialogDismiss();
        ToastUtils.showShortToast(this.getApplicationContext(), msg);
    }


    /**
     * Runs the same server check as the Alipay success path whenever check_has_pay is posted.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "check_has_pay")
    public void checkHasPay(String key) {
        checkPay();
    }

    /**
     * The value winner removes the winner panel; any other value removes defaultFragment when it
     * is set.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "remove_product_default")
    public void remove(String type) {
        if (type.equals("winner")) {
            if (winnerFragment != null)
                fragmentManager.beginTransaction().remove(winnerFragment).commitAllowingStateLoss();
        } else {
            if (defaultFragment != null)
                fragmentManager.beginTransaction().remove(defaultFragment).commitAllowingStateLoss();
        }
    }

    /**
     * A successful bid is followed by the ranking request rather than a full reload.
     */
    @Override
    public void confirmCampaignSuccess(String content) {
        dialogDismiss();
        //刷新竞拍排名
        getWhenBidding();
    }

    @Override
    public void confirmCampaignFailure(String message) {
        dialogDismiss();
        ToastUtils.showShortToast(this.getApplicationContext(), message);
    }

    /**
     * Stops the danmaku view, the pending runnables on handler and the countdown, and detaches
     * this screen's socket listeners. It then removes the share and intro fragments before
     * super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
        if (handler != null) {
            // Drops the posted name, price, animation and comment-send runnables, so none runs
            // after the screen is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
        // This screen's socket listeners are removed whether or not the socket is connected.
        if (mSocket != null) {
            closeSocket();
        }
        if (productShareFragment != null) {
            fragmentManager.beginTransaction().remove(productShareFragment).commitAllowingStateLoss();
        }
        if (introFragment != null) {
            fragmentManager.beginTransaction().remove(introFragment).commitAllowingStateLoss();
        }
        super.onDestroy();
    }

    //弹幕头像加载类
    public static class MyImageWare extends NonViewAware {

        private Bitmap bitmap;
        private long start;
        private int id;
        private master.flame.danmaku.danmaku.model.BaseDanmaku danmaku;
        private java.lang.ref.WeakReference<IDanmakuView> danmakuViewRef;

        /**
         * A null danmaku is rejected. The view is held through a WeakReference, so a pending
         * avatar load does not keep a released view reachable.
         */
        public MyImageWare(String imageUri, master.flame.danmaku.danmaku.model.BaseDanmaku danmaku, int width, int height, IDanmakuView danmakuView) {
            this(imageUri, new ImageSize(width, height), ViewScaleType.FIT_INSIDE);
            if (danmaku == null) {
                throw new IllegalArgumentException("danmaku may not be null");
            }
            this.danmaku = danmaku;
            // id is the danmaku's hash code, and start is the uptime when the loader was made.
            this.id = danmaku.hashCode();
            this.danmakuViewRef = new WeakReference<>(danmakuView);
            this.start = SystemClock
                    .uptimeMillis();
        }

        public int getId() {
            return id;
        }

        public String getImageUri() {
            return imageUri;
        }

        private MyImageWare(ImageSize imageSize, ViewScaleType viewScaleType) {
            super(imageSize, viewScaleType);
        }

        private MyImageWare(String imageUri, ImageSize imageSize, ViewScaleType viewScaleType) {
            super(imageUri, imageSize, viewScaleType);
        }

        @Override
        public boolean setImageDrawable(Drawable drawable) {
            return super.setImageDrawable(drawable);
        }

        /**
         * Keeps the bitmap and, if the view is still reachable, asks it to redraw this danmaku. It
         * returns true to report that the image was set.
         */
        @Override
        public boolean setImageBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            final IDanmakuView danmakuView = danmakuViewRef.get();
            if (danmakuView != null) {
                danmakuView.invalidateDanmaku(danmaku, true);
            }
            return true;
        }
    }

    //弹幕ViewHold
    public class MyViewHolder extends ViewCacheStuffer.ViewHolder {
        TextView textView;
        ImageView imageView;
        TextView nameTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textview);
            imageView = (ImageView) itemView.findViewById(R.id.imageview);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
        }
    }
}
