/*
 * Receives responses from the WeChat open SDK and acts on them. onCreate and onNewIntent pass the
 * incoming intent to the shared WXUtils.wxapi, which calls back into onResp. An authorization
 * response yields a code, which getWeixinToken posts to the server as JSON; any other response
 * just shows a result toast and closes. The server reply is read as a bind token when the guest
 * flag is set or no user token is stored, which opens BindAccountActivity. Otherwise it is read as
 * a full user whose fields go into preferences before the main screen opens.
 */
package com.galnevik.mall.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.galnevik.mall.BaseActivity;
import com.galnevik.mall.MallMainActivity;
import com.galnevik.mall.R;
import com.galnevik.mall.protocol.response.UserProtocol;
import com.galnevik.mall.protocol.response.WXTokenProtocol;
import com.galnevik.mall.signin.BindAccountActivity;
import com.galnevik.mall.utils.PreferenceUtils;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.utils.ToastUtils;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.List;

import org.simple.eventbus.EventBus;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When WXUtils.wxapi is null nothing is dispatched, so onResp never runs. Any exception
        // thrown while dispatching is printed and swallowed.
        try {
            if (WXUtils.wxapi != null) {
                WXUtils.wxapi.handleIntent(getIntent(), this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent. This way the handleIntent call below
        // sees the fresh response rather than the intent that first launched the activity.
        setIntent(intent);
        if (WXUtils.wxapi != null) {
            WXUtils.wxapi.handleIntent(getIntent(), this);
        }
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq baseReq) {
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        if (resp != null) {
            if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {

                // Only COMMAND_SENDAUTH responses are cast to SendAuth.Resp. An empty or null code
                // closes the activity without sending any request.
                String code = ((SendAuth.Resp) resp).code;
                if (TextUtils.isEmpty(code)) {
                    finish();
                } else {
                    getWeixinToken(code);
                }
            } else {
                int result;

                // Non-auth responses map errCode to a message string; any code other than the four
                // listed falls to errcode_unknown.
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        result = R.string.errcode_success;
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        result = R.string.errcode_cancel;
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        result = R.string.errcode_deny;
                        break;
                    case BaseResp.ErrCode.ERR_UNSUPPORT:
                        result = R.string.errcode_unsupported;
                        break;
                    default:
                        result = R.string.errcode_unknown;
                        break;
                }
                ToastUtils.showShortToast(getApplicationContext(), result);
                finish();

            }
        }
    }

    private void getWeixinToken(String code) {
        // Only the authorization code is filled in before serializing with the shared Gson from
        // TempData.
        WeixinProtocol weixinProtocol = new WeixinProtocol();
        weixinProtocol.code = code;
        String json = TempData.getGson().toJson(weixinProtocol);
        StringEntity entity = null;
        try {
            entity = new StringEntity(json, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If building the UTF-8 entity threw, entity stays null, so neither the dialog nor the
        // request is started.
        if (entity != null) {
            // The progress dialog shown here is dismissed in both the success and failure
            // callbacks, before finish.
            dialogShow();
            AsyncHttpUtils.postData(this, "https://api.mall.example:8443/api/v1/client/user/wechat_token",
                    entity, new BaseRequestCallback() {
                        @Override
                        public void success(String content) {
                            dialogDismiss();
                            // 游客或未登录时跳转绑定账号，否则保存用户信息并进入主页
                            if (PreferenceUtils.getPrefBoolean(getApplicationContext(), "is_guest_accunt", false)
                                    || TextUtils.isEmpty(PreferenceUtils.getUserToken(getApplicationContext()))) {
                                // Guest or logged-out users get a WXTokenProtocol. Malformed JSON
                                // leaves it null, and a null wechatToken also skips the bind
                                // screen; in both cases the activity just finishes.
                                WXTokenProtocol wxTokenProtocol = null;
                                try {
                                    wxTokenProtocol = TempData.getGson().fromJson(content, WXTokenProtocol.class);
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                                if (null != wxTokenProtocol && wxTokenProtocol.wechatToken != null) {
                                    Intent intent = new Intent();
                                    intent.setClass(WXEntryActivity.this, BindAccountActivity.class);
                                    // The whole object travels as an extra, so WXTokenProtocol has
                                    // to be Serializable or Parcelable for this putExtra overload
                                    // to compile.
                                    intent.putExtra("data", wxTokenProtocol);
                                    startActivity(intent);
                                }
                            } else {
                                UserProtocol userProtocol = null;
                                try {
                                    userProtocol = TempData.getGson().fromJson(content, UserProtocol.class);
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                                if (userProtocol != null && userProtocol.user != null) {
                                    // Each user field is cached in preferences under its own key.
                                    // Location and the address list are stored as JSON strings
                                    // from the same Gson instance, so they can be parsed back
                                    // later.
                                    PreferenceUtils.setPrefString(getApplicationContext(), "account_user_name", userProtocol.user.phone);
                                    PreferenceUtils.setPrefString(getApplicationContext(), "account_nick_name", userProtocol.user.nickname);
                                    PreferenceUtils.setPrefInt(getApplicationContext(), "account_age", userProtocol.user.age);
                                    PreferenceUtils.setPrefString(getApplicationContext(), "account_constellation", userProtocol.user.constellation);
                                    PreferenceUtils.setPrefString(getApplicationContext(), "account_birthday", userProtocol.user.birthdate);
                                    UserProtocol.User.LocationBean locationBean = userProtocol.user.location;
                                    PreferenceUtils.setPrefString(getApplicationContext(), "account_location", TempData.getGson().toJson(locationBean));
                                    List<UserProtocol.User.AddressBean> list = userProtocol.user.addresses;
                                    PreferenceUtils.setPrefString(getApplicationContext(), "account_address_list", TempData.getGson().toJson(list));
                                    PreferenceUtils.setPrefString(getApplicationContext(), "account_gender", userProtocol.user.gender);
                                    PreferenceUtils.setPrefString(getApplicationContext(), "account_head_img", userProtocol.user.avatarImageUrl);

                                    // Clears the guest flag, so a later token reply is read as a
                                    // full user. Then it posts an empty event tagged
                                    // com.mall.activity.exit for any subscribers before opening
                                    // MallMainActivity.
                                    PreferenceUtils.setPrefBoolean(getApplicationContext(), "is_guest_accunt", false);
                                    EventBus.getDefault().post("", "com.mall.activity.exit");
                                    Intent intent = new Intent(WXEntryActivity.this,MallMainActivity.class);
                                    startActivity(intent);

                                }
                            }
                            // finish runs whether or not the reply parsed, so an unreadable reply
                            // closes the activity without navigating anywhere.
                            finish();
                        }

                        @Override
                        public void failure(String error) {
                            dialogDismiss();
                            finish();
                        }

                        @Override
                        public void loginInvalid(String content) {
                        }
                    }, false);
        }
    }
    /**
     * Request body for the token call; with Gson's default naming the JSON keys are code and
     * user_id.
     */
    class WeixinProtocol{
        public String code;
        public String user_id;
    }
}
