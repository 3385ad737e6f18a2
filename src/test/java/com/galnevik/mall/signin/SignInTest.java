/*
 * Drives the app's sign-in screens under Robolectric through the AppTestSupport helpers: the tests
 * start activities, click and type into views, then check stored preferences, toasts, which
 * activity starts next and, in several tests, what the server itself returns through api(). The
 * first group walks whole user journeys, and the second checks the local validation and request
 * rules those journeys depend on. Several tests register or sign in first, so a token and a user
 * are already in preferences when the screen under test opens. Results of network requests are
 * awaited with waitFor rather than read at once.
 */
package com.galnevik.mall.signin;

import static com.galnevik.mall.AppTestSupport.SAMPLE_PHONE;
import static com.galnevik.mall.AppTestSupport.api;
import static com.galnevik.mall.AppTestSupport.app;
import static com.galnevik.mall.AppTestSupport.click;
import static com.galnevik.mall.AppTestSupport.dialog;
import static com.galnevik.mall.AppTestSupport.enterCode;
import static com.galnevik.mall.AppTestSupport.latestPopup;
import static com.galnevik.mall.AppTestSupport.newPhone;
import static com.galnevik.mall.AppTestSupport.nextStarted;
import static com.galnevik.mall.AppTestSupport.pref;
import static com.galnevik.mall.AppTestSupport.readAll;
import static com.galnevik.mall.AppTestSupport.register;
import static com.galnevik.mall.AppTestSupport.signIn;
import static com.galnevik.mall.AppTestSupport.start;
import static com.galnevik.mall.AppTestSupport.startNext;
import static com.galnevik.mall.AppTestSupport.token;
import static com.galnevik.mall.AppTestSupport.type;
import static com.galnevik.mall.AppTestSupport.waitFor;
import static com.galnevik.mall.AppTestSupport.wechatAnswer;
import static com.galnevik.mall.AppTestSupport.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnevik.mall.BaseWebActivity;
import com.galnevik.mall.BasicWebFragment;
import com.galnevik.mall.MallMainActivity;
import com.galnevik.mall.R;
import com.galnevik.mall.contacts.RequestHttpURL;
import com.galnevik.mall.my.OtherActivity;
import com.galnevik.mall.presenter.GuestPresenter;
import com.galnevik.mall.utils.PreferenceUtils;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;
import com.galnevik.mall.wxapi.WXEntryActivity;
import com.galnevik.mall.wxapi.WXUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.UUID;

/** Sign-in by code, guest, register, reset password, WeChat, complete profile, log out. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    // ---- what a user does ----

    @Test
    public void loginWithCodeStoresUserAndOpensMain() {
        // get() yields the LoginActivity that signIn drove; the phone stored under
        // account_user_name shows the login succeeded, and the login screen is expected to finish
        // once main has been started.
        LoginActivity login = signIn(SAMPLE_PHONE).get();
        assertEquals(SAMPLE_PHONE, pref("account_user_name"));
        nextStarted(MallMainActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void guestEntersMainScreen() {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.guest_btn);
        // The guest request answers asynchronously, so the test polls until a token appears before
        // it checks the guest flag.
        assertTrue(waitFor(() -> !token().isEmpty()));
        assertTrue(PreferenceUtils.getPrefBoolean(app(), "is_guest_accunt", false));
        nextStarted(MallMainActivity.class);
    }

    @Test
    public void registerFromLoginWithAgreement() {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.register_btn);
        RegisterActivity register = startNext(RegisterActivity.class);

        // The agreement link opens a web activity whose BasicWebFragment carries the agreement
        // title and URL.
        click(register, R.id.agreement_textview);
        BaseWebActivity web = startNext(BaseWebActivity.class);
        assertWebPage(web, "注册协议", "https://www.shop.example/service");

        // The checkbox starts ticked, so this click unticks it and the register attempt is refused
        // with the agreement toast even though nothing else is filled; the second click ticks it
        // again.
        click(register, R.id.checkbox);
        click(register, R.id.register_btn);
        assertEquals(str(R.string.check_agreement_error), ShadowToast.getTextOfLatestToast());
        click(register, R.id.checkbox);
        type(register, R.id.mobile_edit, newPhone());
        type(register, R.id.verify_code_edit, "123456");
        // With a phone and a code but no password, the next refusal must be the empty-password
        // toast.
        click(register, R.id.register_btn);
        assertEquals(str(R.string.check_pwd_empty), ShadowToast.getTextOfLatestToast());
        // register() fills what is still missing, submits and returns the phone it used, which
        // must become the stored user.
        String phone = register(register);
        assertEquals(phone, pref("account_user_name"));
        nextStarted(MallMainActivity.class);
    }

    @Test
    public void resetPasswordWithCode() throws Exception {
        // A fresh account is registered and then removed from preferences, so the login screen
        // opens signed out while the account still exists on the server.
        String phone = register(start(RegisterActivity.class, null));
        PreferenceUtils.removeUser(app());

        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.forget_pwd_tv);
        FindPwdActivity find = startNext(FindPwdActivity.class);
        enterCode(find, phone);
        type(find, R.id.pwd_edit, "newpass88");
        click(find, R.id.confirm_btn);
        // Success is awaited through the activity finishing, and only then is the success toast
        // read.
        assertTrue(waitFor(() -> find.isFinishing()));
        assertEquals("密码已经修改成功", ShadowToast.getTextOfLatestToast());
        // Resetting the password also signs the user in: the phone is stored and main starts.
        assertEquals(phone, pref("account_user_name"));
        nextStarted(MallMainActivity.class);
        // The server now takes the new password.
        assertTrue(api("POST", "/user/login/", "{\"phone\":\"" + phone + "\",\"password\":\"newpass88\"}", null)
                .contains("\"accessToken\""));
    }

    @Test
    public void wechatLoginBindsPhoneThenSignsInDirectly() {
        LoginActivity login = start(LoginActivity.class, null);
        // Tapping the WeChat icon must set up WXUtils.wxapi before any WeChat answer can be
        // handled.
        click(login, R.id.wechat_img);
        assertNotNull(WXUtils.wxapi);
        // A random code makes the WeChat account new to the server, so the first answer is for an
        // unbound account.
        String code = "wx" + UUID.randomUUID();

        // Unbound WeChat account: bind a phone.
        WXEntryActivity entry = start(WXEntryActivity.class, wechatLogin(code));
        assertTrue(waitFor(entry::isFinishing));
        // An unbound account is sent to BindAccountActivity, where binding a new phone yields a
        // token and opens main.
        BindAccountActivity bind = startNext(BindAccountActivity.class);
        String phone = newPhone();
        enterCode(bind, phone);
        click(bind, R.id.bind_btn);
        assertTrue(waitFor(bind::isFinishing));
        assertFalse(token().isEmpty());
        nextStarted(MallMainActivity.class);

        // The same WeChat account now signs in as the bound user.
        PreferenceUtils.removeUser(app());
        // With the user removed, the same code is sent again; this time no bind screen is
        // expected, and the bound phone is stored directly.
        WXEntryActivity again = start(WXEntryActivity.class, wechatLogin(code));
        assertTrue(waitFor(again::isFinishing));
        assertEquals(phone, pref("account_user_name"));
        nextStarted(MallMainActivity.class);
    }

    @Test
    public void completeProfileWithOwnPhoto() throws Exception {
        // Registering first leaves a signed-in user whose profile this screen completes.
        register(start(RegisterActivity.class, null));
        PerfectedAccountInfoActivity info = start(PerfectedAccountInfoActivity.class, null);

        // A cancelled crop leaves no avatar.
        fillProfile(info, "小明", R.id.man_btn);
        // First attempt: an album image is chosen but the crop that follows is cancelled, so
        // confirm must still report the missing avatar even though nickname, date, city and gender
        // are filled.
        click(info, R.id.user_head_img);
        popupView(R.id.btn_pick_delete).performClick();
        Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        click(info, R.id.confirm_btn);
        assertEquals("请选择头像", ShadowToast.getTextOfLatestToast());

        // Avatar: album, then crop; the cropper writes its output file.
        click(info, R.id.user_head_img);
        popupView(R.id.btn_pick_delete).performClick();
        // btn_pick_delete in the avatar popup starts the album pick, checked here as ACTION_PICK.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The test plays the cropper: it writes a known resource's bytes to the output Uri that
        // the crop intent carries, then reports success with an empty result intent.
        byte[] photo = readResource(R.mipmap.preset_avatar_2);
        Uri out = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        Files.write(new File(out.getPath()).toPath(), photo);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());

        click(info, R.id.confirm_btn);
        assertTrue(waitFor(info::isFinishing));
        nextStarted(MallMainActivity.class);

        assertEquals("小明", pref("account_nick_name"));
        // man_btn was clicked in fillProfile, and "100" is the value stored for it.
        assertEquals("100", pref("account_gender"));
        assertTrue(pref("account_location").contains("北京市"));
        assertTrue(pref("account_birthday").matches("\\d{4}-\\d{2}-\\d{2}"));
        String avatar = pref("account_head_img");
        // The avatar must be an uploaded URL, not a local path; fetching it with cossh replaced by
        // picsh must return exactly the bytes written as crop output, which ties the upload to the
        // cropped file.
        assertTrue(avatar, avatar.startsWith("https://mall-1250000000.cossh.myqcloud.com/"));
        assertArrayEquals(photo, get(avatar.replace("cossh", "picsh")));
        // The server's profile must hold the same nickname and avatar URL that were stored
        // locally.
        String profile = api("GET", "/profile/", null, token());
        assertTrue(profile.contains("\"nickname\":\"小明\"") && profile.contains(avatar));
    }

    @Test
    public void logoutClearsUserAndOpensLogin() {
        signIn(SAMPLE_PHONE);
        OtherActivity other = start(OtherActivity.class, null);
        // About us opens a web activity, and logout must finish it as well as OtherActivity.
        click(other, R.id.about_us_layout);
        BaseWebActivity about = startNext(BaseWebActivity.class);
        assertWebPage(about, "关于我们", "https://www.mall-app.example/");

        click(other, R.id.login_out_btn);
        // Logout empties both the token and the stored user name, then starts login.
        assertEquals("", token());
        assertEquals("", pref("account_user_name"));
        assertTrue(about.isFinishing());
        assertTrue(other.isFinishing());
        nextStarted(LoginActivity.class);
    }

    // ---- the rules these rest on ----

    @Test
    public void loginRefusesBadInputAndShowsServerMessage() {
        // Each of these clicks is refused locally: asking for a code with no phone, logging in
        // with a ten-digit phone, then logging in without a code; exactly three toasts shows no
        // other message appeared.
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.verify_code_textview);
        assertEquals(str(R.string.check_mobile_empty), ShadowToast.getTextOfLatestToast());
        type(login, R.id.mobile_edit, "2380000000");
        click(login, R.id.login_btn);
        assertEquals(str(R.string.check_mobile_error), ShadowToast.getTextOfLatestToast());
        type(login, R.id.mobile_edit, SAMPLE_PHONE);
        click(login, R.id.login_btn);
        assertEquals(str(R.string.check_verify_code_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(3, ShadowToast.shownToastCount());

        // A code that passes the local checks goes to the server, whose refusal arrives
        // asynchronously; afterwards no token is stored and the screen stays open.
        type(login, R.id.verify_code_edit, "000000x");
        click(login, R.id.login_btn);
        assertTrue(waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", token());
        assertFalse(login.isFinishing());
    }

    @Test
    public void tokenRequestKeepsItsTokenWhenAGuestRequestFollowsAtOnce() {
        signIn(SAMPLE_PHONE);
        // The one-element array lets the anonymous callback record its outcome where the waitFor
        // lambda can read it.
        String[] outcome = new String[1];
        AsyncHttpUtils.getData(app(), RequestHttpURL.UNREAD_MESSAGE_URL, null, new BaseRequestCallback() {
            public void failure(String content) { outcome[0] = "failure"; }
            public void success(String content) { outcome[0] = "success"; }
            public void loginInvalid(String content) { outcome[0] = "loginInvalid"; }
        }, true);
        // Creating a guest right after the authenticated request starts must not spoil it: the
        // request still has to end in success, not in failure or loginInvalid.
        new GuestPresenter(null).createGuest(app());
        assertTrue(waitFor(() -> outcome[0] != null));
        assertEquals("success", outcome[0]);
    }

    @Test
    public void resetPasswordRefusesEmptyOrMalformedPassword() {
        FindPwdActivity find = start(FindPwdActivity.class, null);
        type(find, R.id.mobile_edit, SAMPLE_PHONE);
        type(find, R.id.verify_code_edit, "123456");
        // Phone and code are filled, so both toasts come from the password checks alone: empty
        // first, then "abc" refused by the format rule.
        click(find, R.id.confirm_btn);
        assertEquals(str(R.string.check_pwd_empty), ShadowToast.getTextOfLatestToast());
        type(find, R.id.pwd_edit, "abc");
        click(find, R.id.confirm_btn);
        assertEquals(str(R.string.check_pwd_error), ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void profileAsksForEachFieldAndTakesPresetAvatar() {
        register(start(RegisterActivity.class, null));
        PerfectedAccountInfoActivity info = start(PerfectedAccountInfoActivity.class, null);
        // Confirm is pressed after each field, so the refusals show the order in which the screen
        // checks them: avatar, nickname, birth date, then city.
        click(info, R.id.confirm_btn);
        assertEquals("请选择头像", ShadowToast.getTextOfLatestToast());

        click(info, R.id.user_head_img);
        // Choosing the first preset in the popup stores that preset's URL rather than uploading a
        // file.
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
        // "200" is expected here although no gender button was clicked in this test.
        assertEquals("200", pref("account_gender"));
        assertEquals("小红", pref("account_nick_name"));
    }

    // ---- helpers ----

    private static String str(int id) {
        return app().getString(id);
    }

    /**
     * Checks the fragment placed in webview_container: its url argument and the text of its title
     * view.
     */
    private static void assertWebPage(BaseWebActivity web, String title, String url) {
        Fragment page = web.getSupportFragmentManager().findFragmentById(R.id.webview_container);
        assertTrue(page instanceof BasicWebFragment);
        assertEquals(url, page.getArguments().getString("url"));
        assertEquals(title, ((TextView) page.getView().findViewById(R.id.title_textview)).getText().toString());
    }

    /**
     * Fails unless the latest popup exists and is showing, then finds the view inside its content.
     */
    private static View popupView(int id) {
        PopupWindow popup = latestPopup();
        assertTrue(popup != null && popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    /** Opens the picker behind the view and confirms what it shows. */
    private static void pick(Activity activity, int id) {
        // Clicks the view, takes the dialog that appears and presses its 确定 button; the dialog
        // must be closed afterwards.
        click(activity, id);
        Dialog dialog = dialog();
        withText(dialog.getWindow().getDecorView(), "确定").performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Fills every profile field except the avatar: nickname, birth date and city through pick,
     * then a gender button.
     */
    private static void fillProfile(PerfectedAccountInfoActivity info, String nickname, int genderId) {
        type(info, R.id.nickname_edit, nickname);
        pick(info, R.id.time_tv);
        pick(info, R.id.address_tv);
        click(info, genderId);
    }

    /** WeChat's answer to the login request, as the WeChat app sends it. */
    private static Intent wechatLogin(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "mall_wechat_login";
        // wechatAnswer turns the response into an intent for the given entry activity, as the
        // WeChat app would deliver it.
        return wechatAnswer(WXEntryActivity.class, resp);
    }

    /**
     * Reads a raw resource in full; the test uses a mipmap image as fake crop output.
     */
    private static byte[] readResource(int id) throws Exception {
        try (InputStream in = app().getResources().openRawResource(id)) {
            return readAll(in);
        }
    }

    /**
     * Fails on any status other than 200 before it reads the body.
     */
    private static byte[] get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return readAll(in);
        }
    }
}
