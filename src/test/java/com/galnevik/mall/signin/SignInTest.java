package com.galnevik.mall.signin;

import static com.galnevik.mall.AppTestSupport.SAMPLE_PHONE;
import static com.galnevik.mall.AppTestSupport.click;
import static com.galnevik.mall.AppTestSupport.newPhone;
import static com.galnevik.mall.AppTestSupport.securityCode;
import static com.galnevik.mall.AppTestSupport.signIn;
import static com.galnevik.mall.AppTestSupport.token;
import static com.galnevik.mall.AppTestSupport.type;
import static com.galnevik.mall.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnevik.mall.BaseWebActivity;
import com.galnevik.mall.BasicWebFragment;
import com.galnevik.mall.MallMainActivity;
import com.galnevik.mall.R;
import com.galnevik.mall.my.OtherActivity;
import com.galnevik.mall.utils.PreferenceUtils;
import com.galnevik.mall.wxapi.WXEntryActivity;
import com.galnevik.mall.wxapi.WXUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/** Jobs 4 to 10: sign-in by code, guest, register, reset password, WeChat, complete profile, log out. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    // ---- the jobs ----

    @Test
    public void loginWithCodeStoresUserAndOpensMain() {
        LoginActivity login = signIn(SAMPLE_PHONE).get();
        assertEquals(SAMPLE_PHONE, pref("account_user_name"));
        assertStarted(login, MallMainActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void guestEntersMainScreen() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.guest_btn);
        assertTrue(waitFor(() -> !token().isEmpty()));
        assertTrue(PreferenceUtils.getPrefBoolean(app(), "is_guest_accunt", false));
        assertStarted(login, MallMainActivity.class);
    }

    @Test
    public void registerFromLoginWithAgreement() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.register_btn);
        RegisterActivity register = startNext(login, RegisterActivity.class);

        click(register, R.id.agreement_textview);
        BaseWebActivity web = startNext(register, BaseWebActivity.class);
        assertWebPage(web, "注册协议", "https://www.shop.example/service");

        click(register, R.id.checkbox);
        click(register, R.id.register_btn);
        assertEquals(str(R.string.check_agreement_error), ShadowToast.getTextOfLatestToast());
        click(register, R.id.checkbox);
        String phone = register(register);
        assertEquals(phone, pref("account_user_name"));
        assertStarted(register, MallMainActivity.class);
    }

    @Test
    public void resetPasswordWithCode() throws Exception {
        String phone = register(start(RegisterActivity.class));
        PreferenceUtils.removeUser(app());

        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.forget_pwd_tv);
        FindPwdActivity find = startNext(login, FindPwdActivity.class);
        enterCode(find, phone);
        type(find, R.id.pwd_edit, "newpass88");
        click(find, R.id.confirm_btn);
        assertTrue(waitFor(() -> find.isFinishing()));
        assertEquals("密码已经修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, pref("account_user_name"));
        assertStarted(find, MallMainActivity.class);
        // The server now takes the new password.
        assertTrue(api("POST", "/user/login/", "{\"phone\":\"" + phone + "\",\"password\":\"newpass88\"}", null)
                .contains("\"accessToken\""));
    }

    @Test
    public void wechatLoginBindsPhoneThenSignsInDirectly() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.wechat_img);
        assertNotNull(WXUtils.wxapi);
        String code = "wx" + UUID.randomUUID();

        // Unbound WeChat account: bind a phone.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, wechatAnswer(code)).setup().get();
        assertTrue(waitFor(entry::isFinishing));
        BindAccountActivity bind = startNext(entry, BindAccountActivity.class);
        String phone = newPhone();
        enterCode(bind, phone);
        click(bind, R.id.bind_btn);
        assertTrue(waitFor(bind::isFinishing));
        assertFalse(token().isEmpty());
        assertStarted(bind, MallMainActivity.class);

        // The same WeChat account now signs in as the bound user.
        PreferenceUtils.removeUser(app());
        WXEntryActivity again = Robolectric.buildActivity(WXEntryActivity.class, wechatAnswer(code)).setup().get();
        assertTrue(waitFor(again::isFinishing));
        assertEquals(phone, pref("account_user_name"));
        assertStarted(again, MallMainActivity.class);
    }

    @Test
    public void completeProfileWithOwnPhoto() throws Exception {
        register(start(RegisterActivity.class));
        PerfectedAccountInfoActivity info = start(PerfectedAccountInfoActivity.class);

        // Avatar: album, then crop; the cropper writes its output file.
        click(info, R.id.user_head_img);
        popupView(R.id.btn_pick_delete).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        byte[] photo = readResource(R.mipmap.preset_avatar_2);
        Uri out = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        Files.write(new File(out.getPath()).toPath(), photo);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());

        fillProfile(info, "小明", R.id.man_btn);
        click(info, R.id.confirm_btn);
        assertTrue(waitFor(info::isFinishing));
        assertStarted(info, MallMainActivity.class);

        assertEquals("小明", pref("account_nick_name"));
        assertEquals("100", pref("account_gender"));
        assertTrue(pref("account_location").contains("北京市"));
        assertTrue(pref("account_birthday").matches("\\d{4}-\\d{2}-\\d{2}"));
        String avatar = pref("account_head_img");
        assertTrue(avatar, avatar.startsWith("https://mall-1250000000.cossh.myqcloud.com/"));
        assertArrayEquals(photo, get(avatar.replace("cossh", "picsh")));
        String profile = api("GET", "/profile/", null, token());
        assertTrue(profile.contains("\"nickname\":\"小明\"") && profile.contains(avatar));
    }

    @Test
    public void logoutClearsUserAndOpensLogin() {
        signIn(SAMPLE_PHONE);
        OtherActivity other = start(OtherActivity.class);
        click(other, R.id.about_us_layout);
        BaseWebActivity about = startNext(other, BaseWebActivity.class);
        assertWebPage(about, "关于我们", "https://www.mall-app.example/");

        click(other, R.id.login_out_btn);
        assertEquals("", token());
        assertEquals("", pref("account_user_name"));
        assertTrue(about.isFinishing());
        assertTrue(other.isFinishing());
        assertStarted(other, LoginActivity.class);
    }

    // ---- the rules these jobs rest on ----

    @Test
    public void loginRefusesBadInputAndShowsServerMessage() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.verify_code_textview);
        assertEquals(str(R.string.check_mobile_empty), ShadowToast.getTextOfLatestToast());
        type(login, R.id.mobile_edit, "2380000000");
        click(login, R.id.login_btn);
        assertEquals(str(R.string.check_mobile_error), ShadowToast.getTextOfLatestToast());
        type(login, R.id.mobile_edit, SAMPLE_PHONE);
        click(login, R.id.login_btn);
        assertEquals(str(R.string.check_verify_code_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(3, ShadowToast.shownToastCount());

        type(login, R.id.verify_code_edit, "000000x");
        click(login, R.id.login_btn);
        assertTrue(waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", token());
        assertFalse(login.isFinishing());
    }

    @Test
    public void resetPasswordRefusesEmptyOrMalformedPassword() {
        FindPwdActivity find = start(FindPwdActivity.class);
        type(find, R.id.mobile_edit, SAMPLE_PHONE);
        type(find, R.id.verify_code_edit, "123456");
        click(find, R.id.confirm_btn);
        assertEquals(str(R.string.check_pwd_empty), ShadowToast.getTextOfLatestToast());
        type(find, R.id.pwd_edit, "abc");
        click(find, R.id.confirm_btn);
        assertEquals(str(R.string.check_pwd_error), ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void profileAsksForEachFieldAndTakesPresetAvatar() {
        register(start(RegisterActivity.class));
        PerfectedAccountInfoActivity info = start(PerfectedAccountInfoActivity.class);
        click(info, R.id.confirm_btn);
        assertEquals("请选择头像", ShadowToast.getTextOfLatestToast());

        click(info, R.id.user_head_img);
        LinearLayout presets = (LinearLayout) popupView(R.id.preset_img_layout);
        presets.getChildAt(0).performClick();
        click(info, R.id.confirm_btn);
        assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());
        type(info, R.id.nickname_edit, "小红");
        click(info, R.id.confirm_btn);
        assertEquals("请选择出生日期", ShadowToast.getTextOfLatestToast());
        pick(info, R.id.time_tv);
        click(info, R.id.confirm_btn);
        assertEquals("请选择常驻城市", ShadowToast.getTextOfLatestToast());

        pick(info, R.id.address_tv);
        click(info, R.id.confirm_btn);
        assertTrue(waitFor(info::isFinishing));
        assertEquals("https://api.mall.example:8443/img/preset_avatar_1.png", pref("account_head_img"));
        assertEquals("200", pref("account_gender"));
        assertEquals("小红", pref("account_nick_name"));
    }

    // ---- helpers ----

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String str(int id) {
        return app().getString(id);
    }

    private static String pref(String key) {
        return PreferenceUtils.getPrefString(app(), key, "");
    }

    private static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(app(), type)).setup().get();
    }

    /** Opens the screen that the given one started last, with the intent it used. */
    private static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void assertStarted(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    private static void assertWebPage(BaseWebActivity web, String title, String url) {
        Fragment page = web.getSupportFragmentManager().findFragmentById(R.id.webview_container);
        assertTrue(page instanceof BasicWebFragment);
        assertEquals(url, page.getArguments().getString("url"));
        assertEquals(title, ((TextView) page.getView().findViewById(R.id.title_textview)).getText().toString());
    }

    /** Asks a security code for the phone on the screen and types it in. */
    private static void enterCode(Activity screen, String phone) {
        String before = securityCode(phone);
        type(screen, R.id.mobile_edit, phone);
        click(screen, R.id.verify_code_textview);
        assertTrue(waitFor(() -> securityCode(phone) != null && !securityCode(phone).equals(before)));
        type(screen, R.id.verify_code_edit, securityCode(phone));
    }

    /** Registers a new phone on the register screen; returns it once the token is stored. */
    private static String register(RegisterActivity register) {
        String phone = newPhone();
        enterCode(register, phone);
        type(register, R.id.pwd_edit, "abc123");
        click(register, R.id.register_btn);
        assertTrue(waitFor(() -> !token().isEmpty()));
        return phone;
    }

    private static View popupView(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    /** Opens the picker behind the view and confirms what it shows. */
    private static void pick(Activity activity, int id) {
        click(activity, id);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        withText(dialog.getWindow().getDecorView(), "确定").performClick();
        assertFalse(dialog.isShowing());
    }

    private static void fillProfile(PerfectedAccountInfoActivity info, String nickname, int genderId) {
        type(info, R.id.nickname_edit, nickname);
        pick(info, R.id.time_tv);
        pick(info, R.id.address_tv);
        click(info, genderId);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** WeChat's answer to the login request, as the WeChat app sends it. */
    private static Intent wechatAnswer(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "mall_wechat_login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=" + WXUtils.APP_ID;
        int sdkVersion = 0x27000D00;
        String pkg = "com.tencent.mm";
        Intent intent = new Intent(app(), WXEntryActivity.class).putExtras(bundle);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", sdkVersion);
        intent.putExtra("_mmessage_appPackage", pkg);
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, pkg));
        intent.putExtra("_wxapi_command_type", 1);
        return intent;
    }

    private static byte[] readResource(int id) throws Exception {
        try (InputStream in = app().getResources().openRawResource(id)) {
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return readAll(in);
        }
    }

    /** Asks the backend replacement directly, to see what it holds. */
    private static String api(String method, String path, String body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.mall.example:8443/api/v1/client" + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }
}
