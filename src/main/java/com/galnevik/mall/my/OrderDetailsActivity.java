/*
 * Shows one order fetched by id and lets the buyer pick an address, a coupon and a payment
 * channel, then pay through Alipay or WeChat Pay. onCreate reads the order id and asks
 * OrderDetailsPresenter for the order. getOrderDetailsSuccess parses the JSON, and refreshUI fills
 * the views by order status and sets category, campaignId, couponId and addressProtocol, which
 * later requests reuse. Paying runs getPayOrder, then getPayResultSuccess, which either starts the
 * Alipay SDK on a worker thread or sends a WeChat PayReq. The Alipay answer comes back through
 * mHandler and the check_has_pay event also calls checkPay; a confirmed payment reloads the order
 * and posts refresh_order_list. Coupon and address choices come back through onActivityResult and
 * only change what is shown until a payment order is created.
 */
package com.galnevik.mall.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonSyntaxException;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.galnevik.mall.BaseActivity;
import com.galnevik.mall.R;
import com.galnevik.mall.adapter.LogisticsAdapter;
import com.galnevik.mall.coupon.CouponListActivity;
import com.galnevik.mall.entity.ViewStatus;
import com.galnevik.mall.presenter.CheckPayPrensenter;
import com.galnevik.mall.presenter.OrderDetailsPresenter;
import com.galnevik.mall.presenter.PayPresenter;
import com.galnevik.mall.presenter.ValidCouponCountPresenter;
import com.galnevik.mall.presenter.view.CheckPayView;
import com.galnevik.mall.presenter.view.OrderDetailsView;
import com.galnevik.mall.presenter.view.PayView;
import com.galnevik.mall.presenter.view.ValidCouponCountView;
import com.galnevik.mall.protocol.request.PayProtocol;
import com.galnevik.mall.protocol.request.ValidCouponProtocol;
import com.galnevik.mall.protocol.response.AlipayOrderInfoProtocol;
import com.galnevik.mall.protocol.response.CheckPayResultProtocol;
import com.galnevik.mall.protocol.response.OrderDetailsProtocol;
import com.galnevik.mall.protocol.response.UpdateAccountProtocol;
import com.galnevik.mall.protocol.response.WeChatDefalutProtocol;
import com.galnevik.mall.utils.DateUtil;
import com.galnevik.mall.utils.MallUtils;
import com.galnevik.mall.utils.NumberUtils;
import com.galnevik.mall.utils.PayResult;
import com.galnevik.mall.utils.PreferenceUtils;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.utils.ToastUtils;
import com.galnevik.mall.view.LoadDataView;
import com.galnevik.mall.view.ScollListView;
import com.galnevik.mall.wxapi.WXUtils;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends BaseActivity implements OrderDetailsView,PayView,CheckPayView,ValidCouponCountView{
    //未支付状态
    private LoadDataView loadDataView ;
    private LinearLayout orderStatusLayout;
    private ImageView alipayCheckImg;
    private ImageView weixinPayCheckImg;
    private LinearLayout payLayout;
    private TextView editAddressTv;
    /**
     * Payment channel: 0 (the default, matching the Alipay box) or 1 for WeChat Pay. getPayOrder
     * picks the endpoint from it, and getPayResultSuccess picks the response type from it, so both
     * must see the same value.
     */
    private int checkPayType = 0;
    private LogisticsAdapter logisticsAdapter;

    /**
     * Address sent with the payment order. refreshUI fills it from the order's receiver and
     * onActivityResult from AddressListActivity. The pay button will not proceed while it is null.
     */
    private UpdateAccountProtocol.AddressBean addressProtocol;
    //已支付和已发货
    private LinearLayout logisticsLayout;


    /**
     * Backing list handed to logisticsAdapter in initViews. refreshUI replaces its contents in
     * place and notifies the adapter, so this instance must not be reassigned.
     */
    private List<OrderDetailsProtocol.DeliveryInfoBean> deliveryList = new ArrayList<>();

    private ImageView productImg;
    private TextView productNameTv;
    private TextView accountNameTv;
    private TextView accountMobileTv;
    private TextView addressTv;
    private TextView finalTv;
    private TextView yajinTv;
    private TextView currentMoneyTv;
    private LinearLayout alipayLayout;
    private LinearLayout weixinPayLayout;
    private TextView orderNoTv;
    private TextView payTimeTv;
    private TextView orderStatusTv;
    private TextView logisticsOrderNoTv;
    private TextView logisticsOrderPayTimeTv;
    private TextView logisticsOrderStatusTv;
    private TextView logisticsCompanyTv;
    private TextView logisticsNoTv;
    private TextView currentMoneyTypeTv;
    private ImageView productLevelImg;
    private ScollListView logisticsListView;
    private ScrollView scrollView;
    private TextView priceTypeTv;
    private TextView orderCloseTv;
    private LinearLayout yajinLayout;
    /**
     * Taken from the launching Intent's "orderId" extra and appended to the order URL on every
     * load and retry.
     */
    private String orderId;
    /**
     * Last parsed order response. It is set to null at the start of each parse and read by
     * onActivityResult, getPayOrder and checkPay.
     */
    private OrderDetailsProtocol orderDetailsProtocol;
    /**
     * Copied from the campaign in refreshUI. A value of 100 selects startingPrice pricing and
     * orderType "300". Any other value uses closingPrice minus deposit and orderType "200".
     */
    private int category;
    private TextView payBtn;
    private OrderDetailsPresenter orderDetailsPresenter;

    private PayPresenter payPresenter;

    private CheckPayPrensenter checkPayPrensenter;

    /**
     * Campaign _id from the loaded order. It is passed to CouponListActivity and to the
     * valid-coupon count request.
     */
    private String campaignId;
    private ValidCouponCountPresenter validCouponCountPresenter;

    private LinearLayout couponLayout;
    private TextView couponCountTv;
    private LinearLayout couponCountLayout;
    private TextView couponPriceTv;
    /**
     * Coupon picked on this screen. refreshUI resets it to empty, and getPayOrder sends it only
     * when it is not empty.
     */
    private String couponId;
    private double couponPrice;

    /**
     * Request codes for startActivityForResult. onActivityResult tells the coupon result from the
     * address result by them.
     */
    private int checkCoupon = 10011;
    private int selectAddress = 10010;

    /**
     * The what value marking Alipay result messages sent from the pay thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created while the activity is constructed on the main thread, so it handles messages there.
     * It receives the result map that alipay() posts from its worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map returned by PayTask.payV2 in alipay().
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    // Only the status string decides the branch. A success still goes to the
                    // server through checkPay before the order is reloaded as paid.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //获取支付结果//支付成功
                       checkPay();
                    } else {
                        //支付失败
                        ToastUtils.showShortToast(getApplicationContext(), "支付失败");
                    }
                    break;
                }
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        // Wraps the scroll view with loading and failure states. The retry click sends the order
        // request again with the same orderId.
        loadDataView = MallUtils.initLoadDataView(this, findViewById(R.id.scrollView), new View.OnClickListener() {
            @Override
            public void onClick(View v) {/**重新请求接口*/
                getOrderDetails();
            }
        });
        // Must be read before getOrderDetails builds the order URL from it.
        orderId = getIntent().getStringExtra("orderId");
        // Views are bound first, then listeners, then the request, because the response callback
        // writes into these views.
        initViews();
        initListener();
        getOrderDetails();

    }

    private void initViews() {
        setTopBackListener();
        setTopTitle("订单详情");
        productImg = (ImageView) findViewById(R.id.product_img);
        productLevelImg = (ImageView) findViewById(R.id.product_level_imageview);
        productNameTv = (TextView) findViewById(R.id.product_name_tv);
        accountNameTv = (TextView) findViewById(R.id.account_name_tv);
        accountMobileTv = (TextView) findViewById(R.id.account_mobile_tv);
        addressTv = (TextView) findViewById(R.id.address_tv);
        editAddressTv = (TextView) findViewById(R.id.edit_address_tv);
        finalTv = (TextView) findViewById(R.id.final_money_tv);
        yajinTv = (TextView) findViewById(R.id.yajin_tv);
        currentMoneyTv = (TextView) findViewById(R.id.current_money_tv);
        currentMoneyTypeTv = (TextView) findViewById(R.id.current_money_type_tv);
        // 支付
        alipayLayout = (LinearLayout) findViewById(R.id.alipay_layout);
        weixinPayLayout = (LinearLayout) findViewById(R.id.weixinpay_layout);
        alipayCheckImg = (ImageView) findViewById(R.id.alipay_check_img);
        weixinPayCheckImg = (ImageView) findViewById(R.id.weixinpay_check_img);
        //订单未付款
        orderStatusLayout = (LinearLayout) findViewById(R.id.order_status_layout);
        orderNoTv = (TextView) findViewById(R.id.order_no_textview);
        payTimeTv = (TextView) findViewById(R.id.order_pay_time_textview);
        orderStatusTv = (TextView) findViewById(R.id.order_status_layout_textview);
        payLayout = (LinearLayout) findViewById(R.id.pay_layout);
        orderCloseTv = (TextView) findViewById(R.id.order_close_time_tv);
        payBtn = (TextView) findViewById(R.id.pay_btn);

        //订单已付款或已发货
        logisticsLayout = (LinearLayout) findViewById(R.id.logistics_layout);
        logisticsOrderNoTv = (TextView) findViewById(R.id.logistics_order_no_textview);
        logisticsOrderPayTimeTv = (TextView) findViewById(R.id.logistics_order_pay_time_textview);
        logisticsOrderStatusTv = (TextView) findViewById(R.id.logistics_order_status_layout_textview);
        logisticsCompanyTv = (TextView) findViewById(R.id.logistics_company_tv);
        logisticsNoTv = (TextView) findViewById(R.id.logistics_no_tv);
        //优惠券
        couponLayout = (LinearLayout) findViewById(R.id.coupon_layout);
        couponCountTv = (TextView) findViewById(R.id.coupon_count_textview);
        couponCountLayout = (LinearLayout) findViewById(R.id.coupon_count_layout);
        couponPriceTv = (TextView) findViewById(R.id.coupon_price_textview);
        //物流列表

        logisticsListView = (ScollListView) findViewById(R.id.logistics_listview);
        // The adapter keeps a reference to deliveryList, so the in-place edits made in refreshUI
        // show after notifyDataSetChanged.
        logisticsAdapter = new LogisticsAdapter(this,deliveryList);
        logisticsListView.setAdapter(logisticsAdapter);


        scrollView = (ScrollView) findViewById(R.id.scrollView);

        priceTypeTv = (TextView) findViewById(R.id.price_type_tv);
        //押金
        yajinLayout = (LinearLayout) findViewById(R.id.yajin_layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including after the coupon and address pickers, so
        // the view always starts at the top.
        scrollView.smoothScrollTo(0, 0);
    }

    private void initListener() {
        // 支付宝支付
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the check icons and checkPayType change here. Nothing is sent until the pay
                // button is tapped.
                alipayCheckImg.setImageResource(R.mipmap.check_box_click_icon);
                weixinPayCheckImg.setImageResource(R.mipmap.check_box_normal_icon);
                checkPayType = 0;
            }
        });
        // 微信支付
        weixinPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipayCheckImg.setImageResource(R.mipmap.check_box_normal_icon);
                weixinPayCheckImg.setImageResource(R.mipmap.check_box_click_icon);
                checkPayType = 1;
            }
        });
        //支付
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is the only thing checked on this screen before getPayOrder builds
                // and sends the payment request.
                if(addressProtocol == null){
                    ToastUtils.showLongToast(getApplicationContext(), "请选择地址!");
                    return;
                }
                getPayOrder();
            }
        });
        //使用优惠券
        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CouponListActivity receives the current campaign id, and its choice comes back
                // to onActivityResult under checkCoupon.
                Intent intent = new Intent(OrderDetailsActivity.this,CouponListActivity.class);
                intent.putExtra("campaignId",campaignId);
                startActivityForResult(intent,checkCoupon);
            }
        });
        //编辑地址
        editAddressTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailsActivity.this,AddressListActivity.class);
                // Passes from=1 as it stands. The chosen address returns under selectAddress as a
                // Serializable "data" extra.
                intent.putExtra("from",1);
                startActivityForResult(intent,selectAddress);
            }
        });
    }

    /**处理优惠券和收货地址的选择结果*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled picker, leaves the prices, coupon
        // and address unchanged.
        if(resultCode == RESULT_OK){
            if(requestCode == checkCoupon){
                // The picker returns "price" and "couponId". A missing price reads as 0, which
                // leaves the base amount.
                couponPrice = data.getDoubleExtra("price",0);
                couponId = data.getStringExtra("couponId");
                double money = 0;
                // The amount is recomputed from the campaign prices, not from the amount already
                // shown, so picking another coupon replaces the earlier discount instead of adding
                // to it. Example: closingPrice 500, deposit 100, coupon 50 gives 350.
                if(category == 100){
                    money = orderDetailsProtocol.campaignId.startingPrice - couponPrice;
                }else {
                    money = orderDetailsProtocol.campaignId.closingPrice - orderDetailsProtocol.campaignId.deposit - couponPrice;
                }
                // A result of zero or less shows as 0.01. For example, startingPrice 20 with a 30
                // coupon shows ¥0.01. Only the display changes; getPayOrder sends the couponId,
                // not this amount.
                if(money <= 0){
                    money = 0.01;
                }
                currentMoneyTv.setText("" + "\u00A5" + NumberUtils.roundToString(money));
                // Swaps the "n张可用" count row for the discount line.
                couponCountLayout.setVisibility(View.GONE);
                couponPriceTv.setVisibility(View.VISIBLE);
                couponPriceTv.setText("- " + "\u00A5" + NumberUtils.roundToString(couponPrice));
            }else if(requestCode == selectAddress){
                // Replaces the address used by getPayOrder. A null extra keeps the old text on
                // screen but clears addressProtocol, so the pay button asks for an address again.
                addressProtocol = (UpdateAccountProtocol.AddressBean)data.getSerializableExtra("data");
                if(addressProtocol != null){
                    accountNameTv.setText("收货人：" + addressProtocol.receiver);
                    accountMobileTv.setText(addressProtocol.phone);
                    addressTv.setText("配送地址：" + addressProtocol.content);
                }
            }
        }
    }

    /**
     * Fills every section from one order response and sets the shared fields (category,
     * campaignId, couponId, addressProtocol) that onActivityResult, getCouponCount, getPayOrder
     * and checkPay read. It is run again after each reload, including the one that follows a
     * confirmed payment.
     */
    private void refreshUI(OrderDetailsProtocol orderDetailsProtocol) {
        String brandEnglishName = "";
        String title = "";
        if(orderDetailsProtocol.productId != null){
            brandEnglishName = orderDetailsProtocol.productId.brandEnglishName;
            int depreciationRate = orderDetailsProtocol.productId.depreciationRate;
            // Rates 100, 200 and 300 show the S, A and B level icons. Any other value leaves the
            // icon as it was.
            if(depreciationRate == 100){
                productLevelImg.setImageResource(R.mipmap.level_s_icon);
            }else if(depreciationRate == 200) {
                productLevelImg.setImageResource(R.mipmap.level_a_icon);
            }else if(depreciationRate == 300) {
                productLevelImg.setImageResource(R.mipmap.level_b_icon);
            }
        }
        if(orderDetailsProtocol.campaignId != null){
            category = orderDetailsProtocol.campaignId.category;
            double finalPrice = 0;
            // Example: with category 100 and startingPrice 199, the screen shows 199 as the order
            // amount and 199 due. Otherwise, with closingPrice 800 and deposit 200, it shows 800
            // as the final price, the deposit row with 200, and 600 due.
            if(category == 100){
                yajinLayout.setVisibility(View.GONE);
                priceTypeTv.setText("订单金额");
                finalTv.setText("" + "\u00A5" + NumberUtils.formatDouble(orderDetailsProtocol.campaignId.startingPrice));
                finalPrice = orderDetailsProtocol.campaignId.startingPrice;
            }else {//成交价
                yajinLayout.setVisibility(View.VISIBLE);
                priceTypeTv.setText("成交价");
                finalTv.setText("" + "\u00A5" + NumberUtils.formatDouble(orderDetailsProtocol.campaignId.closingPrice));
                finalPrice = orderDetailsProtocol.campaignId.closingPrice - orderDetailsProtocol.campaignId.deposit;
            }
            campaignId = orderDetailsProtocol.campaignId._id;
            if(orderDetailsProtocol.campaignId.imageUrls != null && orderDetailsProtocol.campaignId.imageUrls.size() > 0){
                // Only the first image is loaded, with a size suffix appended to its URL and a
                // stock placeholder used until it loads.
                TempData.loadImage(getApplicationContext(),productImg,orderDetailsProtocol.campaignId.imageUrls.get(0) + "?imageView2/0/w/300/h/300",R.mipmap.stock_list2_image);
            }
            title = orderDetailsProtocol.campaignId.title;
            yajinTv.setText("" + "\u00A5" + NumberUtils.formatDouble(orderDetailsProtocol.campaignId.deposit));
            // Clears the close-time line. Only the pending branch below writes it again.
            String orderClose = "";
            orderCloseTv.setText(orderClose);
            // Without a coupon, a negative difference is shown as 0.
            if(finalPrice < 0){
                finalPrice = 0;
            }
            currentMoneyTv.setText("" + "\u00A5" + NumberUtils.roundToString(finalPrice));
        }
        productNameTv.setText(brandEnglishName + "  " + title);
        if(orderDetailsProtocol.receiver != null){
            accountNameTv.setText("收货人：" + orderDetailsProtocol.receiver.receiver);
            accountMobileTv.setText(orderDetailsProtocol.receiver.phone);
            addressTv.setText("配送地址：" + orderDetailsProtocol.receiver.content);
            // The order's own receiver becomes the payment address, so paying works without
            // opening the address picker.
            addressProtocol = orderDetailsProtocol.receiver;
        }
        // These resets run on every refresh: the coupon row is hidden, any locally picked coupon
        // is dropped, and the count view is restored, so a reload does not keep old coupon state.
        couponLayout.setVisibility(View.GONE);
        couponId = "";
        couponCountLayout.setVisibility(View.VISIBLE);
        couponPriceTv.setVisibility(View.GONE);
        // A coupon already bound to the order is shown as fixed. The arrow is hidden and the row's
        // click listener is replaced by one that does nothing, so the coupon picker can no longer
        // open.
        if(orderDetailsProtocol.couponId != null && orderDetailsProtocol.campaignId != null){
            couponLayout.setVisibility(View.VISIBLE);
            couponCountLayout.setVisibility(View.GONE);
            couponPriceTv.setVisibility(View.VISIBLE);
            couponPriceTv.setText("- " + "\u00A5" + NumberUtils.roundToString(orderDetailsProtocol.couponId.priceEffect));
            findViewById(R.id.arrow_imageview).setVisibility(View.GONE);
            couponLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            double finalmoney = 0;
            // Same formula and 0.01 floor as onActivityResult, using the bound coupon's
            // priceEffect. Example: startingPrice 100 with priceEffect 30 gives 70.
            if(category == 100){
                finalmoney = orderDetailsProtocol.campaignId.startingPrice - orderDetailsProtocol.couponId.priceEffect;
            }else {
                finalmoney = orderDetailsProtocol.campaignId.closingPrice - orderDetailsProtocol.campaignId.deposit - orderDetailsProtocol.couponId.priceEffect;
            }
            if (finalmoney <= 0 ){
                finalmoney = 0.01;
            }
            currentMoneyTv.setText("" + "\u00A5" + NumberUtils.roundToString(finalmoney));
        }
        // Pending orders keep the pay section and address editing visible, hide the logistics
        // block, and show the time left to pay.
        if(orderDetailsProtocol.status ==  100){//待支付
            currentMoneyTypeTv.setText("应付金额");
            logisticsLayout.setVisibility(View.GONE);
            // The remaining time is computed once per refresh and is not updated while the screen
            // stays open.
            String orderClose = "剩余支付时间 :" + getOrderCloseTimeStr(orderDetailsProtocol.createAt);
            orderCloseTv.setText(orderClose);
            // getCouponCount reads the campaignId field set in the campaign block above, so it
            // must run after that block. A coupon already bound keeps its row, so no count is asked.
            if(orderDetailsProtocol.couponId == null){
                getCouponCount();
            }
        }else if(orderDetailsProtocol.status == 300){//待发货
            currentMoneyTypeTv.setText("实付金额");
            orderNoTv.setText("订单编号：" + orderDetailsProtocol._id);
            if(orderDetailsProtocol.paymentId != null){
                if (orderDetailsProtocol.paymentId.paymentTime != null){
                    // payAt is expected as yyyyMMddHHmmss in China time (Asia/Shanghai), and the shown
                    // time uses the device's default zone. If parsing fails, the pay time text is
                    // left unchanged.
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
                    inputFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                    Date date = null;
                    try {
                        date = inputFormat.parse(orderDetailsProtocol.paymentId.paymentTime.payAt);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (date != null){
                        // The output formatter has no zone set, so it uses the device's default
                        // zone and locale. For example, a payAt of 20240102030405 on a device set
                        // to UTC shows 2024/01/01 19:04:05.
                        payTimeTv.setText("支付时间：" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(date));
                    }
                }
                // Shows only the channel that was used. Method 100 hides the Alipay row and leaves
                // the WeChat row; any other value does the reverse. The remaining check box is
                // hidden because there is no longer a choice.
                if(orderDetailsProtocol.paymentId.paymentMethod == 100){
                    alipayLayout.setVisibility(View.GONE);
                    weixinPayCheckImg.setVisibility(View.GONE);
                }else {
                    weixinPayLayout.setVisibility(View.GONE);
                    alipayCheckImg.setVisibility(View.GONE);
                }
            }
            // Awaiting shipment shows the status block and hides the pay section, the logistics
            // block and the address edit link.
            orderStatusTv.setText("待发货");
            orderStatusTv.setTextColor(getResources().getColor(R.color.color_ed4e4e));
            orderStatusLayout.setVisibility(View.VISIBLE);
            editAddressTv.setVisibility(View.GONE);
            payLayout.setVisibility(View.GONE);
            logisticsLayout.setVisibility(View.GONE);
        }else if(orderDetailsProtocol.status == 400 || orderDetailsProtocol.status == 500) {//已发货
            currentMoneyTypeTv.setText("实付金额");
            orderNoTv.setText("订单编号：" + orderDetailsProtocol._id);
            if(orderDetailsProtocol.paymentId != null){
                if (orderDetailsProtocol.paymentId.paymentTime != null){

                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
                    inputFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                    Date date = null;
                    try {
                        date = inputFormat.parse(orderDetailsProtocol.paymentId.paymentTime.payAt);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (date != null){
                        payTimeTv.setText("支付时间：" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(date));
                        // The time goes to both blocks. In this state only the logistics block
                        // stays visible, because orderStatusLayout is hidden below.
                        logisticsOrderPayTimeTv.setText("支付时间：" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(date));
                    }
                }
                if(orderDetailsProtocol.paymentId.paymentMethod == 100){
                    alipayLayout.setVisibility(View.GONE);
                    weixinPayCheckImg.setVisibility(View.GONE);
                }else {
                    weixinPayLayout.setVisibility(View.GONE);
                    alipayCheckImg.setVisibility(View.GONE);
                }
            }
            logisticsOrderStatusTv.setText("待收货");
            // Status 500 uses the same layout as 400; only the status label changes.
            if(orderDetailsProtocol.status == 500){//已送达
                logisticsOrderStatusTv.setText("已送达");
            }
            logisticsOrderNoTv.setText("订单编号：" + orderDetailsProtocol._id);
            // An empty or missing deliveryInfo leaves the previous list and adapter contents as
            // they were.
            if (orderDetailsProtocol.deliveryInfo != null && orderDetailsProtocol.deliveryInfo.size() > 0){
                deliveryList.clear();
                deliveryList.addAll(orderDetailsProtocol.deliveryInfo);
                logisticsAdapter.notifyDataSetChanged();
            }
            // Carrier and tracking number are shown exactly as the response gives them.
            logisticsCompanyTv.setText(orderDetailsProtocol.deliveryCompany);
            logisticsNoTv.setText(orderDetailsProtocol.trackingNumber);
            editAddressTv.setVisibility(View.GONE);
            orderStatusLayout.setVisibility(View.GONE);
            payLayout.setVisibility(View.GONE);
        }else if(orderDetailsProtocol.status == 200){//交易关闭
            // A closed order hides both amount rows, so only the price breakdown stays.
            findViewById(R.id.current_money_layout).setVisibility(View.GONE);
            findViewById(R.id.current_money_type_layout).setVisibility(View.GONE);
            orderNoTv.setText("订单编号：" + orderDetailsProtocol._id);
            // The close time is creation time plus one day (86400000 ms). If getTime returns 0 or
            // less, the pay-time line stays blank.
            long orderCloseTime = DateUtil.getTime(orderDetailsProtocol.createAt);
            String orderCloseStr = "";
            payTimeTv.setText(orderCloseStr);
            if (orderCloseTime > 0){
                orderCloseTime = orderCloseTime + 86400000l;
                Date date = new Date();
                date.setTime(orderCloseTime);
                payTimeTv.setText("关闭时间：" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(date));
            }
            orderStatusTv.setText("交易关闭");
            orderStatusLayout.setVisibility(View.VISIBLE);
            editAddressTv.setVisibility(View.GONE);
            payLayout.setVisibility(View.GONE);
            logisticsLayout.setVisibility(View.GONE);
        }
    }

    //获取订单详情
    private void getOrderDetails(){
        // Created on first use and then reused for retries and for the reload after a confirmed
        // payment.
        if(orderDetailsPresenter == null){
            orderDetailsPresenter = new OrderDetailsPresenter(OrderDetailsActivity.this);
        }
        // Puts the loader into its loading state. getOrderDetailsSuccess or getOrderDetailsFailure
        // moves it on.
        loadDataView.changeStatusView(ViewStatus.START);
        orderDetailsPresenter.getOrderDetails(this,"https://api.shop.example:8443/api/v1/client/order/" + this.orderId);
    }
    //获取优惠券数量
    private void getCouponCount(){
        if(validCouponCountPresenter == null){
            validCouponCountPresenter = new ValidCouponCountPresenter(this);
        }
        // The body carries the stored user id (empty if none is saved) and campaignId, which
        // refreshUI must already have set.
        ValidCouponProtocol validCouponProtocol = new ValidCouponProtocol();
        validCouponProtocol.userId = PreferenceUtils.getPrefString(getApplicationContext(), "account_user_id", "");
        validCouponProtocol.campaignId = campaignId;
        String json = TempData.getGson().toJson(validCouponProtocol);
        StringEntity entity = null;
        try {
            entity = new StringEntity(json, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the entity could not be built, no request is sent and the coupon row stays hidden as
        // refreshUI left it.
        if(entity != null){
            validCouponCountPresenter.getValidCouponCount(this,"https://api.shop.example:8443/api/v1/client/coupon/valid_coupons_count",entity);
        }
    }
    //创建支付订单
    private void getPayOrder(){
        if(payPresenter == null){
            payPresenter = new PayPresenter(this);
        }
        PayProtocol payProtocol = new PayProtocol();
        // Built from the last loaded order plus local choices: the coupon only when one was
        // picked, and the address from addressProtocol.
        if(orderDetailsProtocol.campaignId != null){
            payProtocol.campaignId = orderDetailsProtocol.campaignId._id;
        }
        if(!TextUtils.isEmpty(couponId)){
            payProtocol.couponId = couponId;
        }
        if(addressProtocol != null){
            payProtocol.receiver = addressProtocol;
        }
        // orderType follows category: 100 sends "300" and any other value sends "200". checkPay
        // sends the same mapping.
        if(category == 100){
            payProtocol.orderType = "300";
        }else {
            payProtocol.orderType = "200";
        }
        payProtocol.userId = PreferenceUtils.getPrefString(getApplicationContext(), "account_user_id","");
        String json = TempData.getGson().toJson(payProtocol);
        StringEntity entity = null;
        try {
            entity = new StringEntity(json, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(entity != null){
            // The progress dialog stays up until getPayResultSuccess or getPayResultFailure closes
            // it.
            dialogShow();
            String url = "https://api.shop.example:8443/api/v1/client/payment/alipay";
            // Any non-zero checkPayType switches to the WeChat endpoint. getPayResultSuccess uses
            // the same flag to decide how to parse the reply.
            if(checkPayType != 0){
                url = "https://api.shop.example:8443/api/v1/client/payment/wepay";
            }
            payPresenter.getPayResult(this,url,entity);
        }
    }
    //验证支付结果
    private void  checkPay(){
        if(checkPayPrensenter == null){
            checkPayPrensenter = new CheckPayPrensenter(this);
        }
        // Sends the same campaignId, orderType and user id as getPayOrder, but no coupon or
        // address.
        PayProtocol payProtocol = new PayProtocol();
        if(orderDetailsProtocol.campaignId != null){
            payProtocol.campaignId = orderDetailsProtocol.campaignId._id;
        }
        if(category == 100){
            payProtocol.orderType = "300";
        }else {
            payProtocol.orderType = "200";
        }
        payProtocol.userId = PreferenceUtils.getPrefString(getApplicationContext(), "account_user_id","");
        String json = TempData.getGson().toJson(payProtocol);
        StringEntity entity = null;
        try {
            entity = new StringEntity(json, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog is closed by checkPaySuccess or checkPayFailure.
        if(entity != null){
            dialogShow();
            checkPayPrensenter.checkPay(this,"https://api.shop.example:8443/api/v1/client/payment/payment_result",entity);
        }
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map
     * is handed to mHandler so it is handled on the main thread.
     */
    private void alipay(final String orderInfo){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderDetailsActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Returns the time left in a 24-hour window from createAt, as one truncated largest unit.
     * Example: an order created 1h30m20s ago leaves 80980 s, which gives 0 days and 22 hours, so
     * "22小时". With 45 s left it returns "45秒". If getTime gives 0 or less, it returns an empty
     * string.
     */
    private String getOrderCloseTimeStr(String createAt) {
        long orderCloseTime = DateUtil.getTime(createAt);
        String orderCloseStr = "";
        if (orderCloseTime > 0){
            // Milliseconds left = creation time + one day − now. The next line converts this to
            // whole seconds.
            orderCloseTime = orderCloseTime - System.currentTimeMillis() + 86400000l;
            orderCloseTime = orderCloseTime / 1000;
            int hour = 60 * 60;
            int day = hour * 24;
            // Splits the seconds into days, hours, minutes and seconds; only the largest non-zero
            // unit is shown.
            long days = orderCloseTime / day;
            long hours = (orderCloseTime - days * day) / hour;
            long minutes = (orderCloseTime - days * day - hours * hour) / 60;
            long seconds = (orderCloseTime - days * day - hours * hour - minutes * 60);
            if(days == 0){
                if(hours == 0){
                    if(minutes == 0){
                        orderCloseStr = seconds + "秒";
                    }else {
                        orderCloseStr = minutes + "分";
                    }
                }else {
                    orderCloseStr = hours + "小时";
                }
            }else {
                orderCloseStr = days + "天";
            }
        }
        return orderCloseStr;
    }

    /**获取订单详情*/
    @Override
    public void loginInvalid(String msg) {
        // A rejected login marks the load as failed before showLoginOther runs.
        loadDataView.changeStatusView(ViewStatus.FAILURE);
        showLoginOther();
    }
    @Override
    public void getOrderDetailsSuccess(String detailsSuccess) {
        // Cleared first so that a parse failure leaves null, not the previous order, and the
        // failure state is shown.
        orderDetailsProtocol = null;
        try {
            orderDetailsProtocol = TempData.getGson().fromJson(detailsSuccess, OrderDetailsProtocol.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if(orderDetailsProtocol != null){
            loadDataView.changeStatusView(ViewStatus.SUCCESS);
            refreshUI(orderDetailsProtocol);
        }else {
            loadDataView.changeStatusView(ViewStatus.FAILURE);
        }
    }
    @Override
    public void getOrderDetailsFailure(String msg) {
        loadDataView.changeStatusView(ViewStatus.FAILURE);
    }
    /**创建支付订单*/
    @Override
    public void getPayResultSuccess(String payResultSuccess) {
        // The dialog opened by getPayOrder is closed before either SDK takes over.
        dialogDismiss();
        // checkPayType must still hold the value used to choose the endpoint in getPayOrder. Parse
        // failures are swallowed and nothing is launched.
        if(checkPayType == 0){
            AlipayOrderInfoProtocol alipayOrderInfoProtocol = null;
            try {
                alipayOrderInfoProtocol = TempData.getGson().fromJson(payResultSuccess, AlipayOrderInfoProtocol.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if(alipayOrderInfoProtocol != null){
                alipay(alipayOrderInfoProtocol.orderInfo);
            }
        }else {
            WeChatDefalutProtocol weChatOrderInfoProtocol = null;
            try {
                weChatOrderInfoProtocol = TempData.getGson().fromJson(payResultSuccess, WeChatDefalutProtocol.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if(weChatOrderInfoProtocol != null){
                // Copies orderInfo field by field into the WeChat PayReq; packageX supplies the
                // package value.
                PayReq payReq = new PayReq();
                payReq.appId           = weChatOrderInfoProtocol.orderInfo.appid;
                payReq.partnerId       = weChatOrderInfoProtocol.orderInfo.partnerid;
                payReq.prepayId        = weChatOrderInfoProtocol.orderInfo.prepayid;
                payReq.packageValue    = weChatOrderInfoProtocol.orderInfo.packageX;
                payReq.nonceStr        = weChatOrderInfoProtocol.orderInfo.noncestr;
                payReq.timeStamp       = weChatOrderInfoProtocol.orderInfo.timestamp;
                payReq.sign            = weChatOrderInfoProtocol.orderInfo.sign;
                // 调起微信支付
                WXUtils.sendPay(this,payReq);
            }
        }
    }
    @Override
    public void getPayResultFailure(String msg) {
        dialogDismiss();
        ToastUtils.showShortToast(getApplicationContext(), msg);
    }
    /**检查支付结果*/
    @Override
    public void checkPaySuccess(String msg) {
        // A parse failure closes the dialog and shows nothing else.
        dialogDismiss();
        CheckPayResultProtocol checkPayResultProtocol = null;
        try {
            checkPayResultProtocol = TempData.getGson().fromJson(msg, CheckPayResultProtocol.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if(checkPayResultProtocol != null){
            // When the server reports the order as paid, this toasts, posts refresh_order_list so
            // the order list can reload, and fetches this order again so refreshUI shows the new
            // status.
            if(checkPayResultProtocol.has_pay){//已支付
                ToastUtils.showShortToast(getApplicationContext(), "支付成功");
                EventBus.getDefault().post("","refresh_order_list");
                getOrderDetails();
            }else {
                ToastUtils.showShortToast(getApplicationContext(), "支付失败");
            }
        }
    }
    @Override
    public void checkPayFailure(String msg) {
        // The presenter's message is shown as it arrives.
        dialogDismiss();
        ToastUtils.showShortToast(getApplicationContext(), msg);
    }
    /** * eventbus传递数据 接受方法 */
    @Subscriber(mode = ThreadMode.MAIN,tag = "check_has_pay")
    public void checkHasPay(String string){
        // Any post with tag check_has_pay runs checkPay on the main thread. The string payload is
        // ignored.
        checkPay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued Alipay result messages so none are handled after the screen is gone.
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Gson target for the coupon count reply; only count is read.
     */
    class  CouponCount{
        public  int count;
    }

    @Override
    public void getCouponCountSuccess(String msg) {
        // A parse failure is swallowed and leaves the coupon row as refreshUI left it, hidden.
        CouponCount couponCount = null;
        try {
            couponCount = TempData.getGson().fromJson(msg, CouponCount.class);
        } catch (JsonSyntaxException e) {
        }
        if(couponCount != null){
            // A positive count shows the row with text such as "3张可用". Zero or less hides it.
            if(couponCount.count > 0){
                couponLayout.setVisibility(View.VISIBLE);
                couponCountTv.setText(couponCount.count + "张可用");
            }else {
               couponLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void getCouponCountFailure(String msg) {
        // A failed count request keeps the coupon row hidden.
        couponLayout.setVisibility(View.GONE);
    }
}
