/*
 * Resets a forgotten password through phone verification. The user requests a code for a mobile
 * number, then submits the number, the code and a new password. A code request goes through
 * SendCodePresenter with sendType and codeType set, and on success starts a 60-second countdown
 * that blocks resending. Submitting goes through ResetPwdPresenter once validate passes. On
 * success the returned profile is saved to preferences, MallMainActivity opens only when the
 * "from" extra is 0, a close-login event is posted and the screen finishes.
 */
package com.galnevik.mall.signin;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.galnevik.mall.MallMainActivity;
import com.galnevik.mall.R;
import com.galnevik.mall.presenter.ResetPwdPresenter;
import com.galnevik.mall.presenter.SendCodePresenter;
import com.galnevik.mall.presenter.view.ResetPwdView;
import com.galnevik.mall.presenter.view.SendCodeView;
import com.galnevik.mall.protocol.request.ResetPwdRequestProtocol;
import com.galnevik.mall.protocol.request.SendCodeRequestProtocol;
import com.galnevik.mall.protocol.response.UserProtocol;
import com.galnevik.mall.utils.CheckUtils;
import com.galnevik.mall.utils.PreferenceUtils;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.utils.ToastUtils;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.List;

import org.simple.eventbus.EventBus;

public class FindPwdActivity extends BaseActivity implements SendCodeView, ResetPwdView {

    private TextView verifyCodeTv;

    private EditText mobileEdit;
    private EditText verifyCodeEdit;
    private EditText pwdEdit;

    private ImageView pwdIsdisplayImg;

    private SendCodePresenter sendCodePresenter;
    private ResetPwdPresenter resetPwdPresenter;

    /**
     * Read from the "from" extra with a default of 0. resetPwdSuccess opens the main screen only
     * for 0, so any other value just returns to the screen below.
     */
    private int from;

    /**
     * Built once in initViews and started only from sendCodeSuccess. onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;
    private TextView confirmTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        from = getIntent().getIntExtra("from", 0);
        initViews();
        initListener();
    }

    private void initViews() {
        setTopTitle("找回密码");
        mobileEdit = (EditText) findViewById(R.id.mobile_edit);
        verifyCodeEdit = (EditText) findViewById(R.id.verify_code_edit);
        pwdEdit = (EditText) findViewById(R.id.pwd_edit);
        verifyCodeTv = (TextView) findViewById(R.id.verify_code_textview);
        confirmTv = (TextView) findViewById(R.id.confirm_btn);
        pwdIsdisplayImg = (ImageView) findViewById(R.id.pwd_isdisplay_img);
        // Fixed 60000 ms countdown with 1000 ms ticks. The label shows whole seconds, e.g. 30500
        // ms shows as "30秒".
        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if(verifyCodeTv != null){
                    verifyCodeTv.setText(millisUntilFinished / 1000 + "秒");
                    verifyCodeTv.setTextColor(Color.parseColor("#6b707c"));
                    // Keeps the resend control disabled until onFinish re-enables it.
                    verifyCodeTv.setEnabled(false);
                }
            }

            @Override
            public void onFinish() {
                if(verifyCodeTv != null){
                    verifyCodeTv.setText("重新发送");
                    verifyCodeTv.setTextColor(Color.parseColor("#a0a5b2"));
                    verifyCodeTv.setEnabled(true);
                }
            }
        };
    }

    private void initListener() {
        setTopBackListener();
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before validation, so it is dismissed even when a toast
                // reports a failed check.
                showKeyboard(false);
                if(validate()){
                    resetPwd();
                }
            }
        });
        pwdIsdisplayImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHidePassword(pwdEdit, pwdIsdisplayImg);
            }
        });
        verifyCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard(false);
                if(validateVerifyCode()){
                    // Disabled before the request to stop repeat taps. It is re-enabled by
                    // sendCodeFailure or by the countdown's onFinish.
                    verifyCodeTv.setEnabled(false);
                    sendCode();
                }
            }
        });
    }

    /**
     * 显示和隐藏密码
     */
    private void showOrHidePassword(EditText passwordEditText, ImageView eyeImageView) {
        if (passwordEditText != null && eyeImageView != null) {
            int index = passwordEditText.getSelectionEnd();
            // 获取密码输入框的输入类型
            TransformationMethod mTransformationMethod = passwordEditText.getTransformationMethod();
            // Toggles between masked and plain text. A method of any other type leaves the icon
            // and text unchanged.
            if (mTransformationMethod instanceof PasswordTransformationMethod) {
                // 隐藏状态，则变成显示状态
                eyeImageView.setImageResource(R.mipmap.eye_open_icon);
                passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else if (mTransformationMethod instanceof HideReturnsTransformationMethod) {
                // 显示状态，则变成隐藏状态
                eyeImageView.setImageResource(R.mipmap.eye_close_icon);
                passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Restores the caret saved above, since changing the transformation method can move
            // it.
            passwordEditText.setSelection(index);
        }
    }

    /**
     * Checks the phone alone, so a code can be requested before a code or password is entered.
     * Empty or malformed numbers each show their own toast.
     */
    private boolean validateVerifyCode() {
        boolean result = false;
        String phoneNum = mobileEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showShortToast(getApplicationContext(), R.string.check_mobile_empty);
        } else if (!CheckUtils.checkMobile(phoneNum)) {
            ToastUtils.showShortToast(getApplicationContext(), R.string.check_mobile_error);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Checks run in order: phone empty, phone format, code empty, password empty, then
     * CheckUtils.checkPass. Only the first failure shows a toast and returns false.
     */
    private boolean validate() {
        boolean result = false;
        String phoneNum = mobileEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showShortToast(getApplicationContext(), R.string.check_mobile_empty);
        } else if (!CheckUtils.checkMobile(phoneNum)) {
            ToastUtils.showShortToast(getApplicationContext(), R.string.check_mobile_error);
        } else {
            String verifyCode = verifyCodeEdit.getText().toString().trim();
            if(TextUtils.isEmpty(verifyCode)){
                ToastUtils.showShortToast(getApplicationContext(), R.string.check_verify_code_empty);
            }else{
                // The password is trimmed before checkPass, and resetPwd trims it the same way, so
                // the validated and sent values match.
                String pwd = pwdEdit.getText().toString().trim();
                if(TextUtils.isEmpty(pwd)){
                    ToastUtils.showShortToast(getApplicationContext(), R.string.check_pwd_empty);
                }else if(!CheckUtils.checkPass(pwd)){
                    ToastUtils.showShortToast(getApplicationContext(), R.string.check_pwd_error);
                }else{
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * The presenter is created on first use and reused for later requests.
     */
    private void sendCode() {
        if(sendCodePresenter == null){
            sendCodePresenter = new SendCodePresenter(this);
        }
        SendCodeRequestProtocol sendCodeRequestProtocol = new SendCodeRequestProtocol();
        sendCodeRequestProtocol.phone = mobileEdit.getText().toString().trim();
        // Unlike the bind screen, this request sets sendType and codeType explicitly, using the
        // values given here.
        sendCodeRequestProtocol.sendType = 0;
        sendCodeRequestProtocol.codeType = 2;
        StringEntity stringEntity = null;
        String json = TempData.getGson().toJson(sendCodeRequestProtocol);
        try {
            stringEntity = new StringEntity(json, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(stringEntity != null){
            sendCodePresenter.sendCode(this, stringEntity, false);
        }
    }

    /**
     * Builds the request from the same trimmed phone, code and password that validate checked.
     */
    private void resetPwd(){
        if(resetPwdPresenter == null){
            resetPwdPresenter = new ResetPwdPresenter(this);
        }
        ResetPwdRequestProtocol resetPwdRequestProtocol = new ResetPwdRequestProtocol();
        resetPwdRequestProtocol.password = pwdEdit.getText().toString().trim();
        resetPwdRequestProtocol.phone = mobileEdit.getText().toString().trim();
        resetPwdRequestProtocol.secureCode = verifyCodeEdit.getText().toString().trim();

        StringEntity stringEntity = null;
        String json = TempData.getGson().toJson(resetPwdRequestProtocol);
        try {
            stringEntity = new StringEntity(json, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(stringEntity != null){
            // The progress dialog is shown only when a request is actually sent. resetPwdFailure
            // dismisses it.
            dialogShow();
            resetPwdPresenter.resetPwd(this, stringEntity, false);
        }
    }
    @Override
    public void loginInvalid(String message) {
    }

    @Override
    public void sendCodeSuccess(String content) {
        ToastUtils.showLongToast(getApplicationContext(), R.string.send_verify_code_success);
        // The countdown starts only after the server accepts the send, so a failed send leaves the
        // control usable.
        if(countDownTimer != null){
            countDownTimer.start();
        }
    }

    @Override
    public void sendCodeFailure(String msg) {
        // Re-enables the control disabled in the click listener. The countdown is not started.
        verifyCodeTv.setEnabled(true);
        ToastUtils.showLongToast(getApplicationContext(), msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
    }

    @Override
    public void resetPwdSuccess(String content) {
        // This toast appears before parsing, so it shows even when the response body cannot be
        // read.
        ToastUtils.showLongToast(getApplicationContext(), "密码已经修改成功");
        UserProtocol userProtocol = null;
        try{
            userProtocol = TempData.getGson().fromJson(content, UserProtocol.class);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }
        // Uses the same preference keys as the bind screen. Nothing is stored when the response
        // does not parse.
        if(userProtocol != null){
            PreferenceUtils.setPrefString(getApplicationContext(), "account_user_name", userProtocol.user.phone);
            PreferenceUtils.setPrefString(getApplicationContext(), "account_nick_name", userProtocol.user.nickname);
            PreferenceUtils.setPrefInt(getApplicationContext(), "account_age", userProtocol.user.age);
            PreferenceUtils.setPrefString(getApplicationContext(),"account_constellation", userProtocol.user.constellation);
            PreferenceUtils.setPrefString(getApplicationContext(), "account_birthday", userProtocol.user.birthdate);
            UserProtocol.User.LocationBean locationBean = userProtocol.user.location;
            PreferenceUtils.setPrefString(getApplicationContext(), "account_location", TempData.getGson().toJson(locationBean));
            List<UserProtocol.User.AddressBean> list = userProtocol.user.addresses;
            PreferenceUtils.setPrefString(getApplicationContext(), "account_address_list", TempData.getGson().toJson(list));
            PreferenceUtils.setPrefString(getApplicationContext(), "account_gender", userProtocol.user.gender);
            PreferenceUtils.setPrefString(getApplicationContext(),"account_head_img", userProtocol.user.avatarImageUrl);
            PreferenceUtils.setPrefBoolean(getApplicationContext(), "is_guest_accunt", false);
        }
        // Only the default origin opens the main screen. Other origins rely on the close event and
        // finish below.
        if(from == 0){
            startActivity(new Intent(this, MallMainActivity.class));
        }
        // Posted on every reset success, parsed or not, followed by finish.
        EventBus.getDefault().post("", "com.mall.closeLogin");
        finish();
    }

    @Override
    public void resetPwdFailure(String msg) {
        // The dialog is dismissed here after the message, and the user stays on the form to retry.
        ToastUtils.showLongToast(getApplicationContext(), msg);
        dialogDismiss();
    }
}
