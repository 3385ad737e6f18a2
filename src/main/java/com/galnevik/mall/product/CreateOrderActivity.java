/*
 * Shows an order summary for a product passed in the launching intent. The user picks a delivery
 * address, an optional coupon and either Alipay or WeChat Pay, and the page then asks the server
 * for a payment order and hands it to the chosen payment SDK. onCreate fills the views from the
 * intent extras, then asynchronously requests the default address and the number of usable
 * coupons. The presenters answer through the view-interface callbacks with JSON strings, which are
 * parsed with the shared Gson from TempData. A successful Alipay status, or a "check_has_pay"
 * event-bus message, runs checkPay, which asks the server whether the order is paid and, if so,
 * posts a close event and finishes.
 */
package com.galnevik.mall.product;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonSyntaxException;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.galnevik.mall.BaseActivity;
import com.galnevik.mall.R;
import com.galnevik.mall.coupon.CouponListActivity;
import com.galnevik.mall.my.AddressListActivity;
import com.galnevik.mall.presenter.CheckPayPrensenter;
import com.galnevik.mall.presenter.DefaultAddressPresenter;
import com.galnevik.mall.presenter.PayPresenter;
import com.galnevik.mall.presenter.ValidCouponCountPresenter;
import com.galnevik.mall.presenter.view.CheckPayView;
import com.galnevik.mall.presenter.view.DefaultAddressView;
import com.galnevik.mall.presenter.view.PayView;
import com.galnevik.mall.presenter.view.ValidCouponCountView;
import com.galnevik.mall.protocol.request.PayProtocol;
import com.galnevik.mall.protocol.request.ValidCouponProtocol;
import com.galnevik.mall.protocol.response.AlipayOrderInfoProtocol;
import com.galnevik.mall.protocol.response.CheckPayResultProtocol;
import com.galnevik.mall.protocol.response.ProductDetailsProtocol;
import com.galnevik.mall.protocol.response.UpdateAccountProtocol;
import com.galnevik.mall.protocol.response.WeChatDefalutProtocol;
import com.galnevik.mall.utils.NumberUtils;
import com.galnevik.mall.utils.PayResult;
import com.galnevik.mall.utils.PreferenceUtils;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.utils.ToastUtils;
import com.galnevik.mall.wxapi.WXUtils;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Serves as the view for four presenters at once; each success callback parses its own JSON reply
 * and updates the fields below, and loginInvalid is shared by all of them.
 */
public class CreateOrderActivity extends BaseActivity implements PayView, CheckPayView, DefaultAddressView, ValidCouponCountView {

    /**
     * Message.what value marking Alipay results posted from the payment thread to mHandler;
     * mHandler ignores every other value.
     */
    private static final int SDK_PAY_FLAG = 1;

    private ImageView productImg;
    private ImageView productLevelImg;
    private TextView productNameTv;

    private TextView accountNameTv;
    private TextView accountMobileTv;
    private TextView addressTv;
    private TextView editAddressTv;

    private TextView finalTv;
    private TextView currentMoneyTv;
    private TextView yajinTv;

    private LinearLayout alipayLayout;
    private ImageView alipayCheckImg;
    private LinearLayout weixinPayLayout;
    private ImageView weixinPayCheckImg;

    private TextView payBtn;

    /**
     * Product and price data from the intent extra "data"; startingPrice, closingPrice and deposit
     * feed both the initial totals and the coupon recalculation in onActivityResult.
     */
    private ProductDetailsProtocol productDetailsProtocol;
    /**
     * Selected delivery address, set by the default-address reply or the address picker; while it
     * is null the pay button only shows a toast.
     */
    private UpdateAccountProtocol.AddressBean addressProtocol;
    private String compaignId;
    /**
     * Intent extra "tag", default 0. Value 1 uses startingPrice, hides the deposit row and sends
     * order type "300"; any other value uses closingPrice minus deposit and order type "200".
     */
    private int tag;

    private PayPresenter payPresenter;
    private CheckPayPrensenter checkPayPrensenter;
    private DefaultAddressPresenter defaultAddressPresenter;

    private LinearLayout couponLayout;
    private LinearLayout yajinLayout;
    private TextView priceTypeTv;
    private TextView couponCountTv;
    private LinearLayout couponCountLayout;
    private TextView couponPriceTv;

    /**
     * 0 selects Alipay and 1 WeChat Pay; it is read both when choosing the payment URL and when
     * parsing the order reply.
     */
    private int checkPayType = 0;

    /**
     * Request code for the address picker, matched in onActivityResult.
     */
    private int selectAddress = 10010;

    /**
     * couponId and couponPrice are set only from the coupon picker result; couponId is sent with
     * the order, couponPrice only changes the displayed amount.
     */
    private String couponId;
    private double couponPrice;
    /**
     * Request code for the coupon list; it must differ from selectAddress so onActivityResult can
     * tell the two results apart.
     */
    private int checkCoupon = 10011;

    private ValidCouponCountPresenter validCouponCountPresenter;

    /**
     * The intent extras are read before initViews because initViews formats prices from
     * productDetailsProtocol; the two network requests start last, so their callbacks find the
     * views already bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_order);
        compaignId = getIntent().getStringExtra("compaignId");
        productDetailsProtocol = (ProductDetailsProtocol) getIntent().getSerializableExtra("data");
        tag = getIntent().getIntExtra("tag", 0);
        initViews();
        initListener();
        getDefaultAddress();
        getCouponCount();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // Binds every view, then fills prices according to tag, then the product name, level icon,
        // deposit and first image.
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

        alipayLayout = (LinearLayout) findViewById(R.id.alipay_layout);
        weixinPayLayout = (LinearLayout) findViewById(R.id.weixinpay_layout);

        alipayCheckImg = (ImageView) findViewById(R.id.alipay_check_img);
        weixinPayCheckImg = (ImageView) findViewById(R.id.weixinpay_check_img);

        payBtn = (TextView) findViewById(R.id.pay_btn);

        couponLayout = (LinearLayout) findViewById(R.id.coupon_layout);
        couponCountTv = (TextView) findViewById(R.id.coupon_count_textview);
        couponCountLayout = (LinearLayout) findViewById(R.id.coupon_count_layout);
        couponPriceTv = (TextView) findViewById(R.id.coupon_price_textview);

        yajinLayout = (LinearLayout) findViewById(R.id.yajin_layout);
        priceTypeTv = (TextView) findViewById(R.id.price_type_tv);

        // Example with tag 0: closingPrice 1000 and deposit 200 show 1000 as the final amount and
        // 800 as the amount due now; with tag 1 and startingPrice 500, both fields show 500.
        if(tag == 1){
            priceTypeTv.setText("订单金额");
            yajinLayout.setVisibility(View.GONE);
            finalTv.setText("¥" + NumberUtils.formatDouble(productDetailsProtocol.startingPrice));
            currentMoneyTv.setText("¥" + NumberUtils.roundToString(productDetailsProtocol.startingPrice));
        }else {
            finalTv.setText("¥" + NumberUtils.formatDouble(productDetailsProtocol.closingPrice));
            currentMoneyTv.setText("¥" + NumberUtils.roundToString(productDetailsProtocol.closingPrice - productDetailsProtocol.deposit));
        }

        if(productDetailsProtocol != null){
            if(productDetailsProtocol.product != null){
                productNameTv.setText(productDetailsProtocol.product.brandEnglishName + " " + productDetailsProtocol.title);

                // depreciationRate 100 shows the S level icon, 200 the A icon, and every other
                // value, including 0, the B icon.
                if(productDetailsProtocol.product.depreciationRate == 100){
                    productLevelImg.setImageResource(R.mipmap.level_s_icon);
                }else if(productDetailsProtocol.product.depreciationRate == 200){
                    productLevelImg.setImageResource(R.mipmap.level_a_icon);
                }else {
                    productLevelImg.setImageResource(R.mipmap.level_b_icon);
                }
            }
            yajinTv.setText("¥" + NumberUtils.formatDouble(productDetailsProtocol.deposit));
            // Only the first image URL is loaded, with a placeholder resource; a null or empty
            // list leaves the image view untouched.
            if(productDetailsProtocol.imageUrls != null && productDetailsProtocol.imageUrls.size() > 0){
                TempData.loadImage(CreateOrderActivity.this, productImg, productDetailsProtocol.imageUrls.get(0), R.mipmap.stock_list2_image);
            }
        }
    }

    /**
     * 获取默认的地址
     */
    private void getDefaultAddress() {
        // The presenter is created lazily and then reused, so repeated calls share one instance.
        if(defaultAddressPresenter == null){
            defaultAddressPresenter = new DefaultAddressPresenter(this);
        }
        defaultAddressPresenter.getDefaultAddress(CreateOrderActivity.this, "https://api.shop.example:8443/api/v1/client/profile/address/default");
    }


    /**
     * 获取可用优惠券数量
     */
    private void getCouponCount(){
        if(validCouponCountPresenter == null){
            validCouponCountPresenter = new ValidCouponCountPresenter(this);
        }

        // The request carries the stored user id, an empty string when none is saved, and the
        // campaign id from the intent.
        ValidCouponProtocol protocol = new ValidCouponProtocol();
        protocol.userId = PreferenceUtils.getPrefString(getApplicationContext(), "account_user_id", "");
        protocol.campaignId = compaignId;

        StringEntity entity = null;
        String json = TempData.getGson().toJson(protocol);
        // If the UTF-8 entity cannot be built the exception is only printed and entity stays null,
        // so no request is sent and no count callback runs.
        try{
            entity = new StringEntity(json, "UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }

        if(entity != null){
            validCouponCountPresenter.getValidCouponCount(this, "https://api.shop.example:8443/api/v1/client/coupon/valid_coupons_count", entity);
        }
    }

    private void initListener(){
        // The two payment rows behave as a radio pair: each sets its own check image, clears the
        // other one and records the choice in checkPayType.
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipayCheckImg.setImageResource(R.mipmap.check_box_click_icon);
                weixinPayCheckImg.setImageResource(R.mipmap.check_box_normal_icon);
                checkPayType = 0;
            }
        });

        weixinPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipayCheckImg.setImageResource(R.mipmap.check_box_normal_icon);
                weixinPayCheckImg.setImageResource(R.mipmap.check_box_click_icon);
                checkPayType = 1;
            }
        });

        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order creation is blocked until an address exists, because the address object is
                // sent as the order's receiver.
                if(addressProtocol == null){
                    ToastUtils.showShortToast(getApplicationContext(), "请选择地址");
                }else {
                    getPayOrder();
                }
            }
        });

        editAddressTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent selectAddressIntent = new Intent(CreateOrderActivity.this, AddressListActivity.class);
                // The extra from=1 is passed to the address list, and the chosen address comes
                // back in onActivityResult under the extra "data".
                selectAddressIntent.putExtra("from", 1);
                startActivityForResult(selectAddressIntent, selectAddress);
            }
        });

        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coupon list is opened for the same campaign; its result comes back with the
                // extras "price" and "couponId".
                Intent checkCouIntent = new Intent(CreateOrderActivity.this, CouponListActivity.class);
                checkCouIntent.putExtra("campaignId", compaignId);
                startActivityForResult(checkCouIntent, checkCoupon);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns early, so the current address and coupon stay as they were.
        if(resultCode != RESULT_OK){
            return;
        }
        if(requestCode == selectAddress){
            addressProtocol = (UpdateAccountProtocol.AddressBean) data.getSerializableExtra("data");
            // A null address extra leaves the labels showing their earlier text.
            if(addressProtocol != null){
                accountNameTv.setText("收货人：" + addressProtocol.receiver);
                accountMobileTv.setText(addressProtocol.phone);
                addressTv.setText("配送地址：" + addressProtocol.content);
            }
        }else if(requestCode == checkCoupon){
            couponPrice = data.getDoubleExtra("price", 0);
            couponId = data.getStringExtra("couponId");
            // Amount due after the coupon, raised to 0.01 whenever it would be zero or negative.
            // Example with tag 0: closingPrice 1000, deposit 200 and a 50 coupon give 750; a 900
            // coupon gives -100, which is shown as 0.01.
            double priceCha;
            if(tag == 1) {
                priceCha = productDetailsProtocol.startingPrice - couponPrice;
            }else {
                priceCha = productDetailsProtocol.closingPrice - productDetailsProtocol.deposit - couponPrice;
            }
            if(priceCha <= 0){
                priceCha = 0.01;
            }
            currentMoneyTv.setText("¥" + NumberUtils.roundToString(priceCha));

            // After a coupon is chosen, the available-count label is replaced by the discount
            // line, for example "- ¥50".
            couponCountLayout.setVisibility(View.GONE);

            couponPriceTv.setVisibility(View.VISIBLE);
            couponPriceTv.setText("- ¥" + NumberUtils.roundToString(couponPrice));
        }
    }

    /**
     * 获取订单
     */
    private void getPayOrder() {
        // Like the other presenters, this one is created on first use and kept for later taps of
        // the pay button.
        if(payPresenter == null){
            payPresenter = new PayPresenter(this);
        }

        // The order body holds the campaign, the order type chosen by tag, the stored user id and
        // the selected address; couponId is set only when a coupon was picked, so it stays unset
        // otherwise.
        PayProtocol protocol =  new PayProtocol();
        protocol.campaignId = compaignId;
        if(tag == 1){
            protocol.orderType = "300";
        }else {
            protocol.orderType = "200";
        }
        protocol.userId = PreferenceUtils.getPrefString(getApplicationContext(), "account_user_id", "");
        protocol.receiver = addressProtocol;
        if(!TextUtils.isEmpty(couponId)) {
            protocol.couponId = couponId;
        }

        StringEntity entity = null;
        String json = TempData.getGson().toJson(protocol);
        try{
            entity = new StringEntity(json, "UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }

        // The progress dialog is shown only when a request is really sent; getPayResultSuccess or
        // getPayResultFailure dismisses it.
        if(entity != null){
            dialogShow();
            String url;
            // checkPayType picks the Alipay or the WeChat Pay endpoint, and getPayResultSuccess
            // parses the reply with the same switch.
            if(checkPayType == 0){
                url = "https://api.shop.example:8443/api/v1/client/payment/alipay";
            }else {
                url = "https://api.shop.example:8443/api/v1/client/payment/wepay";
            }
            payPresenter.getPayResult(CreateOrderActivity.this, url, entity);
        }
    }

    /**
     * 检查是否支付成功
     */
    private void checkPay(){
        // Called after a successful Alipay status and on the check_has_pay event, so the server's
        // answer, not the SDK status, decides whether the page closes.
        if(checkPayPrensenter == null){
            checkPayPrensenter = new CheckPayPrensenter(this);
        }

        // Same campaign, order type and user id as getPayOrder, but without receiver or coupon;
        // the reply arrives in checkPaySuccess or checkPayFailure.
        PayProtocol protocol = new PayProtocol();

        protocol.campaignId = compaignId;
        if(tag == 1){
            protocol.orderType = "300";
        }else {
            protocol.orderType = "200";
        }

        protocol.userId = PreferenceUtils.getPrefString(getApplicationContext(), "account_user_id", "");

        StringEntity entity = null;
        String json = TempData.getGson().toJson(protocol);
        try{
            entity = new StringEntity(json, "UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }

        if(entity != null){
            dialogShow();
            checkPayPrensenter.checkPay(CreateOrderActivity.this, "https://api.shop.example:8443/api/v1/client/payment/payment_result", entity);
        }
    }

    /**
     * Created on the thread that builds the activity, so Alipay results sent from the worker
     * thread are handled where views can be updated and checkPay can run.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();
                    // Only the status string is inspected; any status other than "9000" shows a
                    // failure toast without asking the server.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        checkPay();
                    } else {
                        ToastUtils.showShortToast(getApplicationContext(), "支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    /**
     * 支付宝支付
     * @param orderInfo
     */
    private void alipay(final String orderInfo) {
        // payV2 runs synchronously, so it is called on a new thread and its result map is sent to
        // mHandler as SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(CreateOrderActivity.this);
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
     * Any presenter reporting an invalid session hands off to showLoginOther; the message itself
     * is not shown.
     */
    @Override
    public void loginInvalid(String message) {
        showLoginOther();
    }

    /**
     * Parses the order reply according to checkPayType. For Alipay the orderInfo string goes
     * straight to the SDK; for WeChat the orderInfo object's fields are copied one by one into a
     * PayReq. A reply that fails to parse, or a WeChat reply without orderInfo, ends after the
     * dialog is dismissed with no message.
     */
    @Override
    public void getPayResultSuccess(String content) {
        dialogDismiss();
        if(checkPayType == 0){
            AlipayOrderInfoProtocol alipayOrderInfoProtocol = null;
            try{
                alipayOrderInfoProtocol = TempData.getGson().fromJson(content, AlipayOrderInfoProtocol.class);
            }catch (JsonSyntaxException e){
                e.printStackTrace();
            }

            if(alipayOrderInfoProtocol != null){
                alipay(alipayOrderInfoProtocol.orderInfo);
            }
        }else {
            WeChatDefalutProtocol weChatOrderInfoProtocol = null;
            try{
                weChatOrderInfoProtocol = TempData.getGson().fromJson(content, WeChatDefalutProtocol.class);
            }catch (JsonSyntaxException e){
                e.printStackTrace();
            }

            if(weChatOrderInfoProtocol != null){
                if(weChatOrderInfoProtocol.orderInfo != null) {
                    PayReq req = new PayReq();
                    req.appId = weChatOrderInfoProtocol.orderInfo.appid;
                    req.partnerId = weChatOrderInfoProtocol.orderInfo.partnerid;
                    req.prepayId = weChatOrderInfoProtocol.orderInfo.prepayid;
                    req.packageValue = weChatOrderInfoProtocol.orderInfo.packageX;
                    req.nonceStr = weChatOrderInfoProtocol.orderInfo.noncestr;
                    req.timeStamp = weChatOrderInfoProtocol.orderInfo.timestamp;
                    req.sign = weChatOrderInfoProtocol.orderInfo.sign;

                    // No result comes back to this method; in this class the only other way to
                    // checkPay, apart from the Alipay handler, is the check_has_pay event.
                    WXUtils.sendPay(this, req);
                }
            }
        }
    }

    /**
     * Dismisses the dialog opened in getPayOrder and shows the presenter's message.
     */
    @Override
    public void getPayResultFailure(String msg) {
        dialogDismiss();
        ToastUtils.showShortToast(getApplicationContext(), msg);
    }

    /**
     * When has_pay is true, posts an empty string under the tag "com.mall.close.product_details"
     * for any subscriber, then finishes; when false, shows a failure toast and keeps the page open
     * so the user can try again. A reply that fails to parse shows nothing.
     */
    @Override
    public void checkPaySuccess(String content) {
        dialogDismiss();
        CheckPayResultProtocol checkPayResultProtocol = null;
        try{
            checkPayResultProtocol = TempData.getGson().fromJson(content, CheckPayResultProtocol.class);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }
        if(checkPayResultProtocol != null){
            if(checkPayResultProtocol.has_pay){
                ToastUtils.showShortToast(getApplicationContext(), "支付成功");
                EventBus.getDefault().post("", "com.mall.close.product_details");
                finish();
            }else {
                ToastUtils.showShortToast(getApplicationContext(), "支付失败");
            }
        }
    }

    @Override
    public void checkPayFailure(String msg) {
        dialogDismiss();
        ToastUtils.showShortToast(getApplicationContext(), msg);
    }

    /**
     * Clears addressProtocol before parsing, so a reply that fails to parse leaves it null and the
     * pay button asks for an address; the labels are changed only when parsing succeeds.
     */
    @Override
    public void getDefaultAddressSuccess(String content) {
        addressProtocol = null;
        try{
            addressProtocol = TempData.getGson().fromJson(content, UpdateAccountProtocol.AddressBean.class);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }

        if(addressProtocol != null){
            accountNameTv.setText("收货人：" + addressProtocol.receiver);
            accountMobileTv.setText(addressProtocol.phone);
            addressTv.setText("配送地址：" + addressProtocol.content);
        }
    }

    /**
     * A failed default-address request leaves addressProtocol and the labels as they were.
     */
    @Override
    public void getDefaultAddressFailure(String msg) {

    }

    /**
     * 其他页面通知支付状态
     * @param string
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "check_has_pay")
    public void checkHasPay(String string){
        // Runs on the main thread when a sender posts to the check_has_pay tag; the string payload
        // is ignored.
        checkPay();
    }

    /**
     * Shows the coupon row with the count, for example 3 gives "3张可用", and hides the row for a
     * count of zero or below.
     */
    @Override
    public void getCouponCountSuccess(String content) {
        CouponCount couponCount = null;
        try{
            couponCount = TempData.getGson().fromJson(content, CouponCount.class);
        }catch (JsonSyntaxException e){
            // a malformed response leaves the coupon layout unchanged
        }

        if(couponCount != null){
            if(couponCount.count > 0){
                couponLayout.setVisibility(View.VISIBLE);
                couponCountTv.setText(couponCount.count + "张可用");
            }else {
                couponLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A failed count request hides the coupon row, so no coupon can be chosen for this order.
     */
    @Override
    public void getCouponCountFailure(String msg) {
        couponLayout.setVisibility(View.GONE);
    }

    /**
     * Gson target for the coupon-count reply; only count is read, and it stays 0 when the field is
     * missing, which hides the coupon row.
     */
    class CouponCount{
        public int count;
    }
}
