/*
 * Links a WeChat login to a phone number. The user enters a mobile number, requests a verification
 * code, then submits that code together with the WeChat token passed in through the launching
 * Intent. A code request goes through SendCodePresenter. Its success callback parses a
 * hasRegistered flag, shows the password row and starts a 60-second resend countdown. Binding goes
 * through BindAccountPresenter. Its success callback posts an exit event, stores the user profile
 * in preferences only when hasRegistered is true, opens MallMainActivity and finishes the screen.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.galnevik.mall.BaseActivity;
import com.galnevik.mall.MallMainActivity;
import com.galnevik.mall.R;
import com.galnevik.mall.presenter.BindAccountPresenter;
import com.galnevik.mall.presenter.SendCodePresenter;
import com.galnevik.mall.presenter.view.BindAccountView;
import com.galnevik.mall.presenter.view.SendCodeView;
import com.galnevik.mall.protocol.request.BindAccountProtocol;
import com.galnevik.mall.protocol.request.SendCodeRequestProtocol;
import com.galnevik.mall.protocol.response.UserProtocol;
import com.galnevik.mall.protocol.response.WXTokenProtocol;
import com.galnevik.mall.utils.CheckUtils;
import com.galnevik.mall.utils.PreferenceUtils;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.utils.ToastUtils;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.List;

import org.simple.eventbus.EventBus;

public class BindAccountActivity extends BaseActivity implements SendCodeView, BindAccountView {

    private TextView verifyCodeTv;
    private EditText mobileEdit;
    private EditText verifyCodeEdit;
    private LinearLayout pwdLayout;
    private EditText pwdEdit;
    private TextView confrimBtn;

    private ImageView pwdIsdisplayImg;

    private SendCodePresenter sendCodePresenter;
    /**
     * Filled from the send-code response and read in bindAccountSuccess. It stays false unless a
     * code request has succeeded with parsable content, so binding without one stores no profile.
     */
    private boolean hasRegistered;
    /**
     * Read from the "data" extra. When that extra is absent the field is null and bindAccount does
     * nothing, so the confirm button has no effect.
     */
    private WXTokenProtocol wxTokenProtocol;

    private BindAccountPresenter bindAccountPresenter;
    private int from;
    /**
     * Built once in initViews and started on each successful code request. It is cancelled in
     * onDestroy so that ticks stop after the screen is gone.
     */
    private CountDownTimer countDownTimer;
    /**
     * Countdown length in seconds. It is read only when the timer is built in initViews (60 * 1000
     * = 60000 ms with 1000 ms ticks), so changing it later has no effect.
     */
    private int waitCount = 60;
    private TextView registerTypeTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);
        // The extras are read before initViews so that wxTokenProtocol is ready by the time any
        // listener can fire.
        from = getIntent().getIntExtra("from", 0);
        wxTokenProtocol = (WXTokenProtocol) getIntent().getSerializableExtra("data");
        initViews();
        initListener();
    }

    private void initViews() {
        setTopBackListener();
        setTopTitle("绑定手机号");

        pwdLayout = (LinearLayout) findViewById(R.id.pwd_layout);
        mobileEdit = (EditText) findViewById(R.id.mobile_edit);
        verifyCodeEdit = (EditText) findViewById(R.id.verify_code_edit);
        pwdEdit = (EditText) findViewById(R.id.pwd_edit);
        verifyCodeTv = (TextView) findViewById(R.id.verify_code_textview);
        confrimBtn = (TextView) findViewById(R.id.bind_btn);
        pwdIsdisplayImg = (ImageView) findViewById(R.id.pwd_isdisplay_img);
        registerTypeTv = (TextView) findViewById(R.id.register_type_tv);
        countDownTimer = new CountDownTimer(waitCount * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (verifyCodeTv != null) {
                    // Integer division truncates the remaining time, e.g. 45300 ms shows as "45s".
                    verifyCodeTv.setText(millisUntilFinished / 1000 + "s");
                    verifyCodeTv.setTextColor(Color.parseColor("#6b707c"));
                    // Keeps the resend control disabled for the whole countdown, so a new code
                    // cannot be requested until onFinish.
                    verifyCodeTv.setEnabled(false);
                }
            }

            @Override
            public void onFinish() {
                if (verifyCodeTv != null) {
                    verifyCodeTv.setText("重新发送");
                    verifyCodeTv.setTextColor(Color.parseColor("#a0a5b2"));
                    // Re-enables the control only after the full wait, which lets the user request
                    // another code.
                    verifyCodeTv.setEnabled(true);
                }
            }
        };
    }

    private void initListener() {
        verifyCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateVerifyCode()) {
                    // Disabling the control before the network call blocks double taps. It is
                    // enabled again by sendCodeFailure or by the timer's onFinish.
                    verifyCodeTv.setEnabled(false);
                    sendCode();
                }
            }
        });
        pwdIsdisplayImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHidePassword(pwdEdit, pwdIsdisplayImg);
            }
        });
        confrimBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate checks only the phone and the code. The password row shown after a code
                // is sent is not validated or sent by bindAccount.
                if (validate()) {
                    bindAccount();
                }
            }
        });
    }

    /**
     * 显示和隐藏密码
     */
    private void showOrHidePassword(EditText passwordEditText, ImageView eyeImageView) {
        if (passwordEditText != null && eyeImageView != null) {
            // The caret position is saved because switching the transformation method can move the
            // cursor. It is restored below so that toggling visibility keeps the caret in place.
            int index = passwordEditText.getSelectionEnd();
            // 获取密码输入框的输入类型
            TransformationMethod mTransformationMethod = passwordEditText.getTransformationMethod();
            // If the method is neither of the two handled types, the icon and method stay as they
            // are and only the selection is reapplied.
            if (mTransformationMethod instanceof PasswordTransformationMethod) {
                // 隐藏状态，则变成显示状态
                eyeImageView.setImageResource(R.mipmap.eye_open_icon);
                passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else if (mTransformationMethod instanceof HideReturnsTransformationMethod) {
                // 显示状态，则变成隐藏状态
                eyeImageView.setImageResource(R.mipmap.eye_close_icon);
                passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            passwordEditText.setSelection(index);
        }
    }

    /**
     * Gate for requesting a code. An empty trimmed number or one rejected by
     * CheckUtils.checkMobile shows a toast and returns false. Only the first failing check shows a
     * toast.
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
     * Uses the same two phone checks as validateVerifyCode, then requires a non-empty trimmed
     * code. The code's format is left for the server to judge.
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
            if (TextUtils.isEmpty(verifyCode)) {
                ToastUtils.showShortToast(getApplicationContext(), R.string.check_verify_code_empty);
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * The presenter is created on first use and reused after that. The request body is the Gson
     * JSON of a protocol that carries only the phone.
     */
    private void sendCode() {
        if (sendCodePresenter == null) {
            sendCodePresenter = new SendCodePresenter(this);
        }
        SendCodeRequestProtocol sendCodeRequestProtocol = new SendCodeRequestProtocol();
        sendCodeRequestProtocol.phone = mobileEdit.getText().toString().trim();
        StringEntity stringEntity = null;
        String json = TempData.getGson().toJson(sendCodeRequestProtocol);
        try {
            stringEntity = new StringEntity(json,"UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (stringEntity != null) {
            sendCodePresenter.sendCode(this, stringEntity, false);
        }
    }

    /**
     * Copies the four WeChat token fields plus the trimmed phone and code into the request.
     * Nothing happens when no token came in the Intent.
     */
    private void bindAccount() {
        if (wxTokenProtocol != null) {
            BindAccountProtocol bindAccountProtocol = new BindAccountProtocol();
            bindAccountProtocol.accessToken = wxTokenProtocol.wechatToken.accessToken;
            bindAccountProtocol.expiresIn = wxTokenProtocol.wechatToken.expiresIn;
            bindAccountProtocol.openid = wxTokenProtocol.wechatToken.openid;
            bindAccountProtocol.refreshToken = wxTokenProtocol.wechatToken.refreshToken;
            bindAccountProtocol.phone = mobileEdit.getText().toString().trim();
            bindAccountProtocol.secureCode = verifyCodeEdit.getText().toString().trim();
            if (bindAccountPresenter == null) {
                bindAccountPresenter = new BindAccountPresenter(this);
            }
            StringEntity stringEntity = null;
            String json = TempData.getGson().toJson(bindAccountProtocol);
            try {
                stringEntity = new StringEntity(json, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (stringEntity != null) {
                // The progress dialog is shown only when a request is actually sent. Both
                // bindAccountSuccess and bindAccountFailure dismiss it.
                dialogShow();
                bindAccountPresenter.bindAccount(this, "https://api.mall.example:8443/api/v1/client/user/wechat", stringEntity);
            }
        }


    }

    @Override
    public void loginInvalid(String message) {
    }

    @Override
    public void sendCodeSuccess(String content) {
        ToastUtils.showLongToast(getApplicationContext(), R.string.send_verify_code_success);
        // If the content does not parse, the success toast has already shown, but the password row
        // stays hidden and the countdown does not start.
        CheckHasRegister checkHasRegister = null;
        try {
            checkHasRegister = TempData.getGson().fromJson(content, CheckHasRegister.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (checkHasRegister != null) {
            pwdLayout.setVisibility(View.VISIBLE);
            hasRegistered = checkHasRegister.hasRegistered;
            if (countDownTimer != null) {
                countDownTimer.start();
            }
        }
    }

    @Override
    public void sendCodeFailure(String msg) {
        verifyCodeTv.setEnabled(true);
        // Hides the password row again so that a failed request leaves the screen as it was before
        // any code was sent.
        pwdLayout.setVisibility(View.GONE);
        ToastUtils.showLongToast(getApplicationContext(), msg);
    }

    @Override
    public void bindAccountSuccess(String content) {
        dialogDismiss();
        UserProtocol userProtocol = null;
        try {
            userProtocol = TempData.getGson().fromJson(content, UserProtocol.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Posted before the null check, so the exit event goes out on every bind success, even
        // when the body cannot be parsed.
        EventBus.getDefault().post("", "com.mall.activity.exit");
        if (userProtocol != null) {
            // Profile fields are written to preferences only for a number the send-code response
            // marked as registered. Otherwise the main screen opens without them.
            if (hasRegistered) {
                PreferenceUtils.setPrefString(getApplicationContext(), "account_user_name", userProtocol.user.phone);
                PreferenceUtils.setPrefString(getApplicationContext(), "account_nick_name", userProtocol.user.nickname);
                PreferenceUtils.setPrefInt(getApplicationContext(), "account_age", userProtocol.user.age);
                PreferenceUtils.setPrefString(getApplicationContext(), "account_constellation", userProtocol.user.constellation);
                PreferenceUtils.setPrefString(getApplicationContext(), "account_birthday", userProtocol.user.birthdate);
                UserProtocol.User.LocationBean locationBean = userProtocol.user.location;
                // Nested objects are stored as JSON strings: the location here and the address
                // list below.
                PreferenceUtils.setPrefString(getApplicationContext(), "account_location", TempData.getGson().toJson(locationBean));
                List<UserProtocol.User.AddressBean> list = userProtocol.user.addresses;
                PreferenceUtils.setPrefString(getApplicationContext(), "account_address_list", TempData.getGson().toJson(list));
                PreferenceUtils.setPrefString(getApplicationContext(), "account_gender", userProtocol.user.gender);
                PreferenceUtils.setPrefString(getApplicationContext(), "account_head_img", userProtocol.user.avatarImageUrl);
                PreferenceUtils.setPrefBoolean(getApplicationContext(), "is_guest_accunt", false);
            }

            Intent intent = new Intent(this, MallMainActivity.class);
            startActivity(intent);
        }

        // Runs whether or not parsing succeeded, so this screen always closes after a bind
        // success.
        finish();

    }

    @Override
    public void bindAccountFailure(String msg) {
        ToastUtils.showShortToast(getApplicationContext(), msg);
        dialogDismiss();
    }

    /**
     * Gson target for the send-code response. Only hasRegistered is read, and any other fields in
     * the JSON are ignored.
     */
    class CheckHasRegister{
        public boolean hasRegistered;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so that onTick and onFinish do not touch views after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
