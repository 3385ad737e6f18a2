/*
 * Runs the sign-up screen, which collects a phone number, a verification code and a password. A
 * code request goes out through SendCodePresenter and a registration request through
 * RegisterPresenter, each as a JSON body. The presenters report back through the SendCodeView and
 * RegisterView callbacks. After a successful registration the returned user profile is cached in
 * preferences, the main screen opens and a close-login event is posted. A 60-second CountDownTimer
 * keeps the send-code button disabled between requests.
 */
package com.galnevik.mall.signin;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.galnevik.mall.BaseActivity;
import com.galnevik.mall.BaseWebActivity;
import com.galnevik.mall.MallMainActivity;
import com.galnevik.mall.R;
import com.galnevik.mall.presenter.RegisterPresenter;
import com.galnevik.mall.presenter.SendCodePresenter;
import com.galnevik.mall.presenter.view.RegisterView;
import com.galnevik.mall.presenter.view.SendCodeView;
import com.galnevik.mall.protocol.request.RegisterRequestProtocol;
import com.galnevik.mall.protocol.request.SendCodeRequestProtocol;
import com.galnevik.mall.protocol.response.UserProtocol;
import com.galnevik.mall.utils.CheckUtils;
import com.galnevik.mall.utils.PreferenceUtils;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.utils.ToastUtils;
import com.galnevik.mall.wxapi.WXUtils;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * The presenters are created on first use and reused; they call back into
 * sendCodeSuccess/sendCodeFailure and registerSuccess/registerFailure on this instance.
 */
public class RegisterActivity extends BaseActivity implements SendCodeView, RegisterView{

    private ImageView wechatImg,checkImg,pwdIsdisplayImg;
    private EditText mobileEdit,verifyCodeEdit,pwdEdit;
    private TextView verifyCodeTv,agreementTv,loginAtonceTv,registerTv;
    private SendCodePresenter sendCodePresenter;
    private RegisterPresenter registerPresenter;

    /**
     * Agreement checkbox state. It starts checked, and validate rejects the form while it is
     * false.
     */
    private boolean isCheck=true;

    /**
     * Built once in initViews, started only from sendCodeSuccess, and cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;
    /**倒计时时长，单位是秒*/
    private int waitCount=60;
    private String mImei;
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // initViews must run before initListener, because the listeners are attached to fields
        // that initViews assigns; the other order would dereference null views.
        from=this.getIntent().getIntExtra("from",0);
        initViews();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the image that its click handler disables, so the user can try that auth flow
        // again after returning to this screen.
        wechatImg.setEnabled(true);
    }


    /** 初始化控件 */
    private void initViews(){
        mobileEdit=(EditText)findViewById(R.id.mobile_edit);
        verifyCodeEdit=(EditText)findViewById(R.id.verify_code_edit);
        pwdEdit=(EditText)findViewById(R.id.pwd_edit);
        verifyCodeTv=(TextView)findViewById(R.id.verify_code_textview);
        registerTv=(TextView)findViewById(R.id.register_btn);

        wechatImg=(ImageView)findViewById(R.id.wechat_img);

        checkImg=(ImageView)findViewById(R.id.checkbox);
        pwdIsdisplayImg=(ImageView)findViewById(R.id.pwd_isdisplay_img);
        agreementTv=(TextView)findViewById(R.id.agreement_textview);
        // Html.fromHtml renders the markup held in the string resource, so the agreement and login
        // hints can carry styled text.
        agreementTv.setText(Html.fromHtml(getString(R.string.register_agreement_hint)));
        loginAtonceTv=(TextView)findViewById(R.id.login_atonce_tv);
        loginAtonceTv.setText(Html.fromHtml(getString(R.string.login_at_once)));
        setTopBackListener();
        ImageView closeIv= (ImageView) findViewById(R.id.left_imageview);
        closeIv.setImageResource(R.mipmap.close_icon);
        // The total is waitCount*1000 = 60000 ms with a tick every 1000 ms. For example, a tick at
        // 59400 ms remaining shows "59s" because of integer division.
        countDownTimer=new CountDownTimer(waitCount*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(verifyCodeTv!=null){
                    verifyCodeTv.setText(millisUntilFinished / 1000 + "s");
                    verifyCodeTv.setTextColor(Color.parseColor("#6b707c"));
                    // The button stays disabled on every tick; only onFinish turns it back on.
                    verifyCodeTv.setEnabled(false);
                }

            }

            @Override
            public void onFinish() {
                if(verifyCodeTv!=null){
                    verifyCodeTv.setText("重新发送");
                    verifyCodeTv.setTextColor(Color.parseColor("#a0a5b2"));
                    verifyCodeTv.setEnabled(true);
                }
            }
        };
    }

    private void initListener(){
        agreementTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(RegisterActivity.this, BaseWebActivity.class);
                // The web screen receives the page address and title as extras named postUrl and
                // title.
                intent.putExtra("postUrl", "https://www.shop.example/service");
                intent.putExtra("title", "注册协议");
                startActivity(intent);
            }
        });

        registerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first, and registerAccount runs only when validate
                // passes.
                showKeyboard(false);
                if(validate()){
                    registerAccount();
                }
            }
        });

        loginAtonceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts an empty payload tagged com.mall.closeLogin so subscribers to that tag can
                // react; then a new LoginActivity starts and this screen finishes.
                EventBus.getDefault().post("","com.mall.closeLogin");
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        checkImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCheck=!isCheck;
                // The icon follows the toggled value, so the image always matches what validate
                // will check.
                checkImg.setImageResource(isCheck?R.mipmap.check_box_click_icon:R.mipmap.check_box_normal_icon);
            }
        });

        wechatImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once to block repeated taps while sendAuth runs; onResume enables it
                // again.
                wechatImg.setEnabled(false);
                WXUtils.sendAuth(RegisterActivity.this);
            }
        });

        pwdIsdisplayImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHidePassword(pwdEdit,pwdIsdisplayImg);
            }
        });

        verifyCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard(false);
                if(validateVerifyCode()){
                    // Disabled before the request so a double tap cannot send two codes.
                    // sendCodeFailure re-enables it, while on success the countdown keeps it off.
                    verifyCodeTv.setEnabled(false);
                    sendCode();
                }
            }
        });
    }

    /**
     * Toggles between PasswordTransformationMethod (masked) and HideReturnsTransformationMethod
     * (visible) and swaps the eye icon to match. Any other transformation is left unchanged, but
     * the cursor is still restored.
     */
    private void showOrHidePassword(EditText passwordEditText, ImageView eyeImageView) {
        if(passwordEditText==null||eyeImageView==null){
            return;
        }
        //得到EditText中的光标位置
        int index = passwordEditText.getSelectionEnd();
        TransformationMethod mTransformationMethod = passwordEditText.getTransformationMethod();
        if(mTransformationMethod  instanceof PasswordTransformationMethod){
            //如果选择的文本是密码状态，则选则的文本状态改为可见
            eyeImageView.setImageResource(R.mipmap.eye_open_icon);
            passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else if(mTransformationMethod instanceof HideReturnsTransformationMethod){
            //如果选择的文本是可见状态，则选择的文本状态改为密码状态
            eyeImageView.setImageResource(R.mipmap.eye_close_icon);
            passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor back at the position read before the transformation was swapped.
        passwordEditText.setSelection(index);
    }

    /**
     * Checks only the trimmed phone number. An empty value and a value rejected by
     * CheckUtils.checkMobile each show their own toast, and only a number passing both returns
     * true.
     */
    private boolean validateVerifyCode(){
        boolean result=false;
        String phoneNum=mobileEdit.getText().toString().trim();
        if(TextUtils.isEmpty(phoneNum)){
            ToastUtils.showShortToast(getApplicationContext(),R.string.check_mobile_empty);
        }else if(!CheckUtils.checkMobile(phoneNum)){
            ToastUtils.showShortToast(getApplicationContext(),R.string.check_mobile_error);
        }else {
            result=true;
        }
        return result;
    }

    /** 表单验证 */
    private boolean validate(){
        boolean result=false;
        // Checks run in order: agreement, phone empty, phone format, code empty, password empty.
        // The first failure shows its toast and stops, so at most one toast appears. The code and
        // password are only checked for being non-empty after trimming.
        if(!isCheck){
            ToastUtils.showShortToast(getApplicationContext(),R.string.check_agreement_error);
        }else{

            String phoneNum=mobileEdit.getText().toString().trim();
            if(TextUtils.isEmpty(phoneNum)){
                ToastUtils.showShortToast(getApplicationContext(),R.string.check_mobile_empty);
            }else if(!CheckUtils.checkMobile(phoneNum)){
                ToastUtils.showShortToast(getApplicationContext(),R.string.check_mobile_error);
            }else {
               String verifyCode=verifyCodeEdit.getText().toString().trim();
                if(TextUtils.isEmpty(verifyCode)){
                    ToastUtils.showShortToast(getApplicationContext(),R.string.check_verify_code_empty);
                }else if(TextUtils.isEmpty(pwdEdit.getText().toString().trim())){
                    ToastUtils.showShortToast(getApplicationContext(),R.string.check_pwd_empty);
                }else{
                    result=true;
                }
            }
        }
        return result;
    }

    /** 发送验证码 */
    private void sendCode(){
        // Created on first use and kept for later resend requests.
        if(sendCodePresenter==null){
            sendCodePresenter= new SendCodePresenter(this);
        }
        SendCodeRequestProtocol sendCodeRequestProtocol=new SendCodeRequestProtocol();
        sendCodeRequestProtocol.phone=mobileEdit.getText().toString().trim();
        StringEntity entity = null;
        // The shared Gson serializes the request. If building the UTF-8 StringEntity throws, the
        // stack trace is printed and no request is sent.
        String jsonStr= TempData.getGson().toJson(sendCodeRequestProtocol);
        try {
            entity = new StringEntity(jsonStr, "UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }

        if(entity!=null){
            sendCodePresenter.sendCode(this,entity,false);
        }
    }


    /**
     * 注册新账号
     */
    private void registerAccount() {
        if(registerPresenter==null){
            registerPresenter=new RegisterPresenter(this);
        }
        // Every field is read trimmed, matching what validate checked, and isVisitor is fixed to
        // false for a normal account.
        RegisterRequestProtocol registerRequestProtocol=new RegisterRequestProtocol();
        registerRequestProtocol.phone = mobileEdit.getText().toString().trim();
        // Trimming here means leading and trailing spaces in the password are never sent.
        registerRequestProtocol.password = pwdEdit.getText().toString().trim();
        registerRequestProtocol.secureCode=verifyCodeEdit.getText().toString().trim();
        registerRequestProtocol.isVisitor=false;
        StringEntity entity = null;
        String jsonStr= TempData.getGson().toJson(registerRequestProtocol);
        try {
            entity = new StringEntity(jsonStr, "UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }

        if(entity!=null){
            // The progress dialog is shown only when a request is really sent; registerSuccess and
            // registerFailure both dismiss it.
            dialogShow();
            registerPresenter.registerAccount(this,entity,false);
        }
    }

    @Override
    public void loginInvalid(String msg) {

    }

    @Override
    public void sendCodeSuccess(String content) {
        // The timer runs 60 seconds, during which the button stays disabled from its click until
        // onFinish.
        ToastUtils.showLongToast(getApplicationContext(),R.string.send_verify_code_success);
        if(countDownTimer!=null){
            countDownTimer.start();
        }
    }

    @Override
    public void sendCodeFailure(String msg) {
        // Re-enabled so the user can ask for a code again after a failure.
        verifyCodeTv.setEnabled(true);
        ToastUtils.showLongToast(getApplicationContext(),msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching views after the screen is destroyed.
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
    }

    @Override
    public void registerSuccess(String content) {
        dialogDismiss();
        UserProtocol userProtocol=null;
        // Malformed JSON leaves userProtocol null, so profile caching is skipped but navigation to
        // the main screen still happens.
        try{
            userProtocol= TempData.getGson().fromJson(content, UserProtocol.class);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }
        if(userProtocol!=null&&userProtocol.user!=null){
            // Scalar profile fields are stored under the account_* keys; location and the address
            // list are stored as Gson JSON strings, and the guest flag is cleared.
            PreferenceUtils.setPrefString(getApplicationContext(), "account_user_name", userProtocol.user.phone);
            PreferenceUtils.setPrefString(getApplicationContext(), "account_nick_name", userProtocol.user.nickname);
            PreferenceUtils.setPrefInt(getApplicationContext(),"account_age",userProtocol.user.age);
            PreferenceUtils.setPrefString(getApplicationContext(),"account_constellation",userProtocol.user.constellation);
            PreferenceUtils.setPrefString(getApplicationContext(),"account_birthday",userProtocol.user.birthdate);
            UserProtocol.User.LocationBean locationBean=userProtocol.user.location;
            PreferenceUtils.setPrefString(getApplicationContext(),"account_location", TempData.getGson().toJson(locationBean));
            List<UserProtocol.User.AddressBean> addressBeen=userProtocol.user.addresses;
            PreferenceUtils.setPrefString(getApplicationContext(), "account_address_list", TempData.getGson().toJson(addressBeen));
            PreferenceUtils.setPrefString(getApplicationContext(), "account_gender", userProtocol.user.gender);
            PreferenceUtils.setPrefString(getApplicationContext(), "account_head_img", userProtocol.user.avatarImageUrl);
            PreferenceUtils.setPrefBoolean(getApplicationContext(),"is_guest_accunt",false);
        }
        // The main screen starts before the close-login event is posted and this screen finishes,
        // so the user lands on the main screen.
        Intent intent=new Intent(this, MallMainActivity.class);
        startActivity(intent);
        EventBus.getDefault().post("","com.mall.closeLogin");
        finish();
    }

    /**
     * Handles events tagged com.mall.closeRegister on the main thread by finishing this screen;
     * the payload is ignored.
     */
    @Subscriber(mode = ThreadMode.MAIN,tag = "com.mall.closeRegister")
    public void close(String content){
        finish();
    }

    @Override
    public void registerFailure(String msg) {
        // Dismisses the dialog shown in registerAccount and shows the message passed to the
        // callback.
        dialogDismiss();
        ToastUtils.showLongToast(getApplicationContext(),msg);
    }

}
