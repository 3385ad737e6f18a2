/*
 * Runs the sign-in screen, where a phone number and an SMS verification code sign a user in, a
 * guest button registers a visitor account, and a WeChat button starts WeChat authorization.
 * onCreate binds the views and click listeners, then asks for external-storage write permission if
 * it is not already granted. Each action builds a request protocol object and serializes it to
 * JSON with the shared Gson from TempData. The JSON is wrapped in a UTF-8 StringEntity and handed
 * to a presenter that is created lazily with this activity as its view. The LoginView,
 * RegisterView and SendCodeView callbacks dismiss the progress dialog, save profile data to
 * preferences, and either open MallMainActivity or finish.
 */
package com.galnevik.mall.signin;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import com.galnevik.mall.presenter.LoginPresener;
import com.galnevik.mall.presenter.RegisterPresenter;
import com.galnevik.mall.presenter.SendCodePresenter;
import com.galnevik.mall.presenter.view.LoginView;
import com.galnevik.mall.presenter.view.RegisterView;
import com.galnevik.mall.presenter.view.SendCodeView;
import com.galnevik.mall.protocol.request.LoginRequestProtocol;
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

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity implements LoginView, RegisterView, SendCodeView {

    /**
     * Request code that onRequestPermissionsResult matches to recognise the storage permission
     * answer; results for any other code fall through the switch untouched.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 200;

    private EditText phoneEdit;
    private EditText pwdEdit;
    private TextView loginBtn;
    private TextView forgetPwdTv;
    private ImageView wechatImg;
    private ImageView pwdIsdisplayImg;
    private TextView registerTv;
    private TextView guestTv;
    private ImageView closeImg;
    private LoginPresener loginPresener;
    private RegisterPresenter registerPresenter;
    /**
     * Taken from the "from" intent extra, 0 when absent; it is forwarded to the register and
     * find-password screens, and only 0 makes loginSuccess open MallMainActivity before finishing.
     */
    private int from;
    private TextView verifyCodeTv;
    private EditText verifyCodeEdit;
    /**
     * Built once in initViews, started after each successful code send and cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;
    /**
     * Resend countdown length in seconds; initViews multiplies it by 1000, so 60 gives a 60000 ms
     * timer ticking every 1000 ms.
     */
    private int waitCount = 60;
    private SendCodePresenter sendCodePresenter;
    private String mImei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        from = getIntent().getIntExtra("from", 0);
        // initViews must run before initListener, because the listeners are attached to the fields
        // it fills; the reverse order would call setOnClickListener on null.
        initViews();
        initListener();
        // 检查当前 WRITE_EXTERNAL_STORAGE 权限状态
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 未授权，申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
                // an interrupted request delivers an empty result array
                boolean isdAccepted = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                // A refusal only shows a long toast; nothing on this screen is blocked by it.
                if (!isdAccepted) {
                    ToastUtils.showLongToast(getApplicationContext(),"您的本地读写权限未开启,为了流畅的使用本APP，请尝试在设置里开启本地读写权限。");
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WeChat click handler disables this button before sending the auth request, so
        // re-enabling it here allows a new attempt once the user returns to this screen.
        wechatImg.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls from touching the button after the
        // activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.mobile_edit);
        pwdEdit = (EditText) findViewById(R.id.pwd_edit);
        loginBtn = (TextView) findViewById(R.id.login_btn);
        forgetPwdTv = (TextView) findViewById(R.id.forget_pwd_tv);
        wechatImg = (ImageView) findViewById(R.id.wechat_img);
        pwdIsdisplayImg = (ImageView) findViewById(R.id.pwd_isdisplay_img);
        registerTv = (TextView) findViewById(R.id.register_btn);
        guestTv = (TextView) findViewById(R.id.guest_btn);
        closeImg = (ImageView) findViewById(R.id.right_imageview);
        // The shared right image view gets the close icon and acts as this screen's close button.
        closeImg.setImageResource(R.mipmap.close_icon);
        verifyCodeTv = (TextView)findViewById(R.id.verify_code_textview);
        verifyCodeEdit = (EditText)findViewById(R.id.verify_code_edit);

        // onTick shows whole seconds left by integer division, so 42500 ms remaining becomes 42
        // and the button reads "42s".
        countDownTimer = new CountDownTimer(waitCount*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (verifyCodeTv != null) {
                    verifyCodeTv.setText((millisUntilFinished/1000)+"s");
                    verifyCodeTv.setTextColor(Color.parseColor("#6b707c"));
                    // The button stays disabled on every tick, so the user cannot request another
                    // code while the countdown runs.
                    verifyCodeTv.setEnabled(false);
                }
            }

            @Override
            public void onFinish() {
                if (verifyCodeTv != null) {
                    verifyCodeTv.setText("重新发送");
                    verifyCodeTv.setTextColor(Color.parseColor("#a0a5b2"));
                    // Once the countdown ends the button is enabled again with the resend label.
                    verifyCodeTv.setEnabled(true);
                }
            }
        };
    }

    private void initListener() {
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate needs a well-formed phone number and a non-empty code; on failure it
                // has already shown a toast and nothing is sent.
                if (validate()) {

                    showKeyboard(false);
                    login();
                }
           }
        });
        wechatImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling before sendAuth stops repeated taps from sending several auth
                // requests; onResume turns it back on.
                wechatImg.setEnabled(false);
                WXUtils.sendAuth(LoginActivity.this);
            }
        });
        pwdIsdisplayImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showOrHidePassword(pwdEdit, pwdIsdisplayImg);
            }
        });
        registerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                // Passing "from" on lets the next screen know where sign-in was started.
                intent.putExtra("from", from);
                startActivity(intent);
            }
        });
        forgetPwdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, FindPwdActivity.class);
                intent.putExtra("from", from);
                startActivity(intent);
            }
        });
        guestTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guest path needs no input; it registers a visitor account directly.
                createGuest();
            }
        });
        verifyCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard(false);
                if (validateVerifyCode()) {
                    // The button is disabled as soon as a request goes out so a second tap cannot
                    // send again; sendCodeFailure re-enables it, while success starts the
                    // countdown, which keeps it disabled until onFinish.
                    verifyCodeTv.setEnabled(false);
                    sendCode();
                }
            }
        });
    }

    /**
     * 显示或隐藏密码
     */
    private void showOrHidePassword(EditText passwordEditText, ImageView eyeImageView) {
        // Toggles the password field between masked and plain text and swaps the eye icon to
        // match.
        if (passwordEditText == null || eyeImageView == null) {
            return;
        }
        // The caret position is saved here and restored after the transformation is swapped, so
        // the cursor stays where the user left it.
        int index = passwordEditText.getSelectionEnd();
        TransformationMethod mTransformationMethod = passwordEditText.getTransformationMethod();
        // If the field uses neither transformation method, neither branch runs and only the caret
        // is restored.
        if(mTransformationMethod instanceof PasswordTransformationMethod) {
            //密码不显示状态，变成显示状态
            eyeImageView.setImageResource(R.mipmap.eye_open_icon);
            passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else if(mTransformationMethod instanceof HideReturnsTransformationMethod) {
            //密码显示状态，变成不显示状态
            eyeImageView.setImageResource(R.mipmap.eye_close_icon);
            passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        passwordEditText.setSelection(index);
    }

    /**
     * Checks only the phone number, because sending a code needs nothing else; an empty field and
     * a number rejected by CheckUtils.checkMobile each get their own toast, and true is returned
     * only when both checks pass.
     */
    private boolean validateVerifyCode() {
        boolean success = false;
        String phoneNum = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showShortToast(getApplicationContext(), R.string.check_mobile_empty);
        }else if (!CheckUtils.checkMobile(phoneNum)) {
            ToastUtils.showShortToast(getApplicationContext(), R.string.check_mobile_error);
        } else {
            success = true;
        }
        return success;
    }

    /**
     * Applies the same phone checks as validateVerifyCode, then requires the trimmed code to be
     * non-empty without checking its content; only the first failing check shows a toast.
     */
    private boolean validate() {
        boolean success = false;
        String phoneNum = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showShortToast(getApplicationContext(), R.string.check_mobile_empty);
        }else if (!CheckUtils.checkMobile(phoneNum)) {
            ToastUtils.showShortToast(getApplicationContext(), R.string.check_mobile_error);
        } else {
            String verifyCode = verifyCodeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(verifyCode)) {
                ToastUtils.showShortToast(getApplicationContext(), R.string.check_verify_code_empty);
            } else {
                success = true;
            }
        }
        return success;
    }

    private void sendCode() {
        // The presenter is created on first use and reused for later sends.
        if (sendCodePresenter == null) {
            sendCodePresenter = new SendCodePresenter(this);
        }
        SendCodeRequestProtocol  sendCodeRequestProtocol= new SendCodeRequestProtocol();
        sendCodeRequestProtocol.phone = phoneEdit.getText().toString().trim();
        StringEntity stringEntity = null;
        String s = TempData.getGson().toJson(sendCodeRequestProtocol);
        // If building the entity throws, stringEntity stays null and the null check below skips
        // the request.
        try {
            stringEntity = new StringEntity(s, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (stringEntity != null) {
            sendCodePresenter.sendCode(this, stringEntity, false);
        }
    }
    private void login() {
        if (loginPresener == null) {
            loginPresener = new LoginPresener(this);
        }
        LoginRequestProtocol  loginRequestProtocol= new LoginRequestProtocol();
        loginRequestProtocol.phone = phoneEdit.getText().toString().trim();
        // The request carries the phone number and the SMS code as secureCode; the password field
        // is not read here.
        loginRequestProtocol.secureCode = verifyCodeEdit.getText().toString().trim();
        StringEntity stringEntity = null;
        String s = TempData.getGson().toJson(loginRequestProtocol);
        try {
            stringEntity = new StringEntity(s, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (stringEntity != null) {
            // The progress dialog is shown only when a request is actually sent; loginSuccess and
            // loginFailure both dismiss it.
            dialogShow();
            loginPresener.login(this, stringEntity, false);
        }
    }

    private void createGuest() {
        if (registerPresenter == null) {
            registerPresenter = new RegisterPresenter(this);
        }
        dialogShow();
        RegisterRequestProtocol registerRequestProtocol = new RegisterRequestProtocol();
        // A visitor registration sets only isVisitor, with no phone number or code.
        registerRequestProtocol.isVisitor = true;
        StringEntity stringEntity = null;
        String s = TempData.getGson().toJson(registerRequestProtocol);
        try {
            stringEntity = new StringEntity(s, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (stringEntity != null) {
            dialogShow();
            registerPresenter.registerAccount(this, stringEntity, false);
        }
    }
    /**
     * Any EventBus post with this tag closes the screen on the main thread; the String payload is
     * ignored.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "com.mall.closeLogin")
    public void close(String string) {
       finish();
    }

    @Override
    public void loginSuccess(String content) {
        // The dialog is dismissed first so it closes even when the response cannot be parsed.
        dialogDismiss();
        UserProtocol userProtocol = null;
        try {
            // Malformed JSON leaves userProtocol null, so no profile is saved but navigation below
            // still happens.
            userProtocol = TempData.getGson().fromJson(content, UserProtocol.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (userProtocol != null && userProtocol.user != null) {
            // 保存用户信息
            PreferenceUtils.setPrefString(getApplicationContext(), "account_user_name", userProtocol.user.phone);
            PreferenceUtils.setPrefString(getApplicationContext(), "account_nick_name", userProtocol.user.nickname);
            PreferenceUtils.setPrefInt(getApplicationContext(), "account_age", userProtocol.user.age);
            PreferenceUtils.setPrefString(getApplicationContext(), "account_constellation", userProtocol.user.constellation);
            PreferenceUtils.setPrefString(getApplicationContext(), "account_birthday", userProtocol.user.birthdate);
            UserProtocol.User.LocationBean location = userProtocol.user.location;
            // Location and the address list are stored as JSON strings; Gson writes a null value
            // as the text "null".
            PreferenceUtils.setPrefString(getApplicationContext(), "account_location", TempData.getGson().toJson(location));
            List<UserProtocol.User.AddressBean> addresses = userProtocol.user.addresses;
            PreferenceUtils.setPrefString(getApplicationContext(), "account_address_list", TempData.getGson().toJson(addresses));
            PreferenceUtils.setPrefString(getApplicationContext(), "account_gender", userProtocol.user.gender);
            PreferenceUtils.setPrefString(getApplicationContext(), "account_head_img", userProtocol.user.avatarImageUrl);
            // The guest flag is cleared here and set by registerSuccess, so it records which path
            // signed in last.
            PreferenceUtils.setPrefBoolean(getApplicationContext(), "is_guest_accunt", false);
        }
        // With the default from of 0 the main screen is opened; otherwise this screen just
        // finishes back to the caller.
        if (from == 0) {
            startActivity(new Intent(this, MallMainActivity.class));
        }
        finish();
    }

    @Override
    public void loginFailure(String msg) {
        dialogDismiss();
        // The presenter's message is shown as the toast text unchanged.
        ToastUtils.showLongToast(getApplicationContext(), msg);
    }

    @Override
    public void loginInvalid(String message) {

    }

    @Override
    public void registerSuccess(String content) {
        dialogDismiss();
        // The response content is not read; the visitor is marked as a guest and always sent to
        // the main screen, whatever from holds.
        PreferenceUtils.setPrefBoolean(getApplicationContext(), "is_guest_accunt", true);
        startActivity(new Intent(this, MallMainActivity.class));
        finish();
    }

    @Override
    public void registerFailure(String msg) {
        dialogDismiss();
        ToastUtils.showShortToast(getApplicationContext(), msg);
    }
    @Override
    public void sendCodeSuccess(String content) {
        // The timer is built in initViews during onCreate, so the null check only guards calls
        // made before that.
        ToastUtils.showLongToast(getApplicationContext(), R.string.send_verify_code_success);
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    @Override
    public void sendCodeFailure(String msg) {
        // Re-enabling lets the user retry, because the click handler disabled the button before
        // sending.
        verifyCodeTv.setEnabled(true);
        ToastUtils.showLongToast(getApplicationContext(), msg);
    }
}
