/*
 * Robolectric tests that drive the auction detail, goods detail, order, bid history, image viewer
 * and two static screens through their views, then check what those views show. For some checks
 * the tests also call the server directly. Each test signs in through AppTestSupport, opens a
 * screen by intent, waits on the robolectric clock until data has loaded, clicks views, and
 * asserts on texts, popups, toasts and started intents. State shared across tests includes the
 * static WXUtils.wxapi, ShadowToast's latest toast, the socket held by MallApplication and server
 * data such as prices and reminders, so tests read current values rather than assume fixed ones.
 * The @After method closes every tracked screen between tests.
 */
package com.galnevik.mall.product;

import static com.galnevik.mall.AppTestSupport.SAMPLE_PHONE;
import static com.galnevik.mall.AppTestSupport.api;
import static com.galnevik.mall.AppTestSupport.app;
import static com.galnevik.mall.AppTestSupport.count;
import static com.galnevik.mall.AppTestSupport.enterAsGuest;
import static com.galnevik.mall.AppTestSupport.latestPopup;
import static com.galnevik.mall.AppTestSupport.launcher;
import static com.galnevik.mall.AppTestSupport.newPhone;
import static com.galnevik.mall.AppTestSupport.nextStarted;
import static com.galnevik.mall.AppTestSupport.offline;
import static com.galnevik.mall.AppTestSupport.open;
import static com.galnevik.mall.AppTestSupport.securityCode;
import static com.galnevik.mall.AppTestSupport.settleClock;
import static com.galnevik.mall.AppTestSupport.signIn;
import static com.galnevik.mall.AppTestSupport.track;
import static com.galnevik.mall.AppTestSupport.waitForClock;
import static com.galnevik.mall.AppTestSupport.wechatAnswer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.galnevik.mall.AppTestSupport;
import com.galnevik.mall.MallApplication;
import com.galnevik.mall.MallMainActivity;
import com.galnevik.mall.R;
import com.galnevik.mall.coupon.CouponListActivity;
import com.galnevik.mall.my.AddressListActivity;
import com.galnevik.mall.product.fragment.ProductIntroFragment;
import com.galnevik.mall.product.fragment.ProductRuleFragment;
import com.galnevik.mall.product.fragment.WinnerFragment;
import com.galnevik.mall.signin.LoginActivity;
import com.galnevik.mall.view.AddMoneyPopupWindow;
import com.galnevik.mall.view.DepositPopupWindow;
import com.galnevik.mall.view.ProductLevelPopupWindow;
import com.galnevik.mall.view.SharePopupWindow;
import com.galnevik.mall.wxapi.WXPayEntryActivity;
import com.galnevik.mall.wxapi.WXUtils;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Auction and goods details, deposit, bids, comments, share, reminders, orders. */
@RunWith(RobolectricTestRunner.class)
public class AuctionTest {

    // ---- what a user does ----

    /** The auction detail opened from the home page's auction list. */
    @Test
    public void auctionDetailFromHomeShowsPricesTabsLevelAndBids() {
        // Signing in first makes the home lists and detail load as the sample account, which has
        // the deposit paid on c201.
        signInAs(SAMPLE_PHONE);
        MallMainActivity main = open(MallMainActivity.class, launcher());
        // The row for c201 is found by clicking rows in turn and reading each started intent,
        // because its position in the list is not fixed.
        RecyclerView list = (RecyclerView) main.findViewById(R.id.campaign_recyclerview);
        assertTrue(waitForClock(() -> count(list) > 0));
        Intent opened = null;
        // The loop stops at the first intent whose extra is c201; if no row matches, opened stays
        // null and the assertNotNull below fails.
        for (int i = 0; i < count(list) && opened == null; i++) {
            list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.layout).performClick();
            // Each row click starts exactly one activity, so the next started intent belongs to
            // the row just clicked.
            Intent next = nextStarted();
            if ("c201".equals(next.getStringExtra("compaignId"))) {
                opened = next;
            }
        }
        assertNotNull(opened);
        ProductDetailsActivity a = open(ProductDetailsActivity.class, opened);
        assertTrue(loaded(a));
        assertTrue(text(a, R.id.product_name_tv).contains("Birkin 30"));
        assertEquals("¥50000", text(a, R.id.start_money_textview));
        assertEquals("¥1000", text(a, R.id.add_money_price_textview));
        assertEquals("¥98000", text(a, R.id.base_price_textview));
        // The discount must be one or more digits, a dot, one digit and then 折, so only the format
        // is checked, not the figure.
        assertTrue(text(a, R.id.discount_textview).matches("\\d+\\.\\d折"));
        // Two detail images; imageViewerOpensAtTappedImage relies on the same count.
        assertEquals(2, ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter().getCount());
        String left = text(a, R.id.time_record_textview);
        // Passing left as the message makes a failure print the actual countdown text.
        assertTrue(left, left.contains("分") || left.contains("秒"));
        assertTrue(((ListView) a.findViewById(R.id.biddings_listview)).getAdapter().getCount() > 0);
        assertTrue(text(a, R.id.biddings_count_textview).endsWith("人正在竞拍"));

        // The intro tab is the one shown first in the container, before any tab is clicked.
        Fragment intro = fragmentIn(a, R.id.container);
        assertTrue(intro instanceof ProductIntroFragment);
        ImageView introImage = (ImageView) intro.getView().findViewById(R.id.intro_imageview);
        // Glide loads off the main thread, so the test waits for its drawable instead of checking
        // the ImageView right away.
        assertTrue(waitForClock(() -> introImage.getDrawable() instanceof GlideDrawable));
        a.findViewById(R.id.rule_tag_layout).performClick();
        // The fragment swap after the tab click is not checked at once; the test waits until the
        // rule fragment is the visible one.
        assertTrue(waitForClock(() -> fragmentIn(a, R.id.container) instanceof ProductRuleFragment));
        ViewGroup rules = (ViewGroup) fragmentIn(a, R.id.container).getView().findViewById(R.id.rule_layout);
        assertTrue(rules.getChildCount() > 0);

        // The level icon opens a popup rather than a screen, so latestPopup is checked instead of
        // a started intent.
        a.findViewById(R.id.product_level_imageview).performClick();
        assertTrue(latestPopup() instanceof ProductLevelPopupWindow);
        assertTrue(latestPopup().isShowing());
    }

    /** Paying the deposit; Alipay and WeChat both answer unpaid here, and the screen says so. */
    @Test
    public void depositByAlipayOrWechatStaysUnpaidAndSaysSo() {
        signInAs(SAMPLE_PHONE);
        ProductDetailsActivity a = detail("c202");
        assertTrue(loaded(a));
        a.findViewById(R.id.pay_at_once).performClick();
        // For c202 the sample account has no deposit, so the same button opens the deposit popup
        // instead of the bid popup.
        PopupWindow deposit = latestPopup();
        assertTrue(deposit instanceof DepositPopupWindow);
        assertEquals("¥4000", text(deposit.getContentView(), R.id.money_textview));
        // This first pay uses whatever method the popup has selected by default, before WeChat is
        // picked.
        deposit.getContentView().findViewById(R.id.pay_btn).performClick();
        assertTrue(waitForClock(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));

        // Resetting the toast keeps the next wait from passing on the toast left by the first
        // attempt.
        ShadowToast.reset();
        a.findViewById(R.id.pay_at_once).performClick();
        // The test keeps using the popup it already holds, so it relies on the button showing that
        // same popup instance again.
        deposit.getContentView().findViewById(R.id.weixinpay_layout).performClick();
        deposit.getContentView().findViewById(R.id.pay_btn).performClick();
        // Paying by WeChat sets the static WXUtils.wxapi; waiting for it shows the pay request
        // went out before an answer is faked.
        assertTrue(waitForClock(() -> WXUtils.wxapi != null));
        // Letting pending work run before the answer arrives keeps the answer from overtaking the
        // request.
        settleClock(500);
        // In the WeChat SDK, error code -2 is the user-cancel code, delivered the way the WeChat
        // app would, through WXPayEntryActivity.
        open(WXPayEntryActivity.class, wechatPayAnswer(-2));
        assertTrue(waitForClock(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        // The bid button keeps its unpaid label, so no deposit was recorded by either failed
        // attempt.
        assertEquals("我要竞拍", text(a, R.id.jingpai_textview));
    }

    /** The sample account (deposit paid on c201) bids one step above the current price. */
    @Test
    public void acceptedBidShowsNewPrice() {
        signInAs(SAMPLE_PHONE);
        ProductDetailsActivity a = detail("c201");
        assertTrue(loaded(a));
        // Because c201's deposit is paid, this button opens the bid popup instead of the deposit
        // popup.
        a.findViewById(R.id.pay_at_once).performClick();
        PopupWindow popup = latestPopup();
        assertTrue(popup instanceof AddMoneyPopupWindow);
        // substring(1) drops the currency sign, so "¥52000" becomes 52000.0.
        double current = Double.parseDouble(text(popup.getContentView(), R.id.current_money_tv).substring(1));
        // One press of add raises the offer by one step of 1000, the step the detail shows for
        // c201.
        popup.getContentView().findViewById(R.id.add_tv).performClick();
        popup.getContentView().findViewById(R.id.buy_textview).performClick();
        // Casting to long drops the ".0", so 52000.0 + 1000 gives the row text 出价 ¥53000.
        String expected = "出价 ¥" + (long) (current + 1000);
        // Both the price and the sample account's name must be in the first bid row, so an equal
        // bid from someone else would not pass.
        assertTrue(waitForClock(() -> topBid(a).contains(expected) && topBid(a).contains("样例用户")));
    }

    /** The network (socket too) drops while a bid is sent: it is taken, the rank refresh fails, the dialog closes. */
    @Test
    public void bidTakenThenRankRefreshFailingClosesDialog() throws Exception {
        signInAs(SAMPLE_PHONE);
        ProductDetailsActivity a = detail("c201");
        assertTrue(loaded(a));
        // The socket is allowed to connect before it is cut; otherwise it could connect later and
        // deliver the bid event this test means to lose.
        assertTrue(waitForClock(() -> ((MallApplication) app()).getSocket().connected()));
        ((MallApplication) app()).getSocket().disconnect();
        a.findViewById(R.id.pay_at_once).performClick();
        View v = latestPopup().getContentView();
        double current = Double.parseDouble(text(v, R.id.current_money_tv).substring(1));
        v.findViewById(R.id.add_tv).performClick();
        v.findViewById(R.id.buy_textview).performClick();
        // The network goes down only after the bid click, so the bid request is taken by the
        // server while the refresh that follows it fails.
        offline();
        // The latest dialog here is the loading dialog the bid opened.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The dialog must close even though the refresh failed, rather than stay up.
        assertTrue(waitForClock(() -> !loading.isShowing()));
        // Reading the price straight from the server shows the bid was recorded despite the failed
        // refresh.
        assertEquals(current + 1000, currentPrice("c201", AppTestSupport.token()), 0.001);
    }

    /**
     * Another bidder's bid reaches this screen over the socket and it reloads; a bid made
     * from the stale popup is then refused by the server and nothing new shows.
     */
    @Test
    public void otherBidReloadsWatchersAndStaleBidIsRefused() throws Exception {
        signInAs(SAMPLE_PHONE);
        // The second account logs in through the API only, so no screen of it is opened.
        String other = token("13900000001");
        // The profile's _id is needed because the bidding request names its bidder by id.
        JsonObject user = JsonParser.parseString(api("GET", "/profile", null, other)).getAsJsonObject().getAsJsonObject("data");
        // Two earlier bids of theirs, so that the bid list has more than three rows.
        for (int i = 0; i < 2; i++) {
            // Each loop pass reads the server price again, so the two bids are one and two steps
            // above the starting price.
            api("POST", "/bidding", "{\"campaignId\":\"c201\",\"price\":\"" + (long) (currentPrice("c201", other) + 1000) + "\",\"userId\":\""
                    + user.get("_id").getAsString() + "\"}", other);
        }
        ProductDetailsActivity a = detail("c201");
        assertTrue(loaded(a));
        assertTrue(waitForClock(() -> ((MallApplication) app()).getSocket().connected()));
        // Settling lets the first load and its dialog finish, so the dialog recorded below is not
        // a new reload.
        settleClock(500);
        a.findViewById(R.id.pay_at_once).performClick();
        PopupWindow popup = latestPopup();
        // This price is read when the popup opens; after the other account's bid it is stale,
        // which is what the later refused bid needs.
        double current = Double.parseDouble(text(popup.getContentView(), R.id.current_money_tv).substring(1));

        // The dialog showing now is kept so that a new dialog, opened by the socket-driven reload,
        // can be told apart from it.
        Dialog before = ShadowDialog.getLatestDialog();
        // The other account bids exactly current + 1000, the same amount the popup will offer
        // after one add.
        api("POST", "/bidding", "{\"campaignId\":\"c201\",\"price\":\"" + (long) (current + 1000) + "\",\"userId\":\""
                + user.get("_id").getAsString() + "\"}", other);
        String theirs = "出价 ¥" + (long) (current + 1000);
        // The socket's event is handled on the main thread: the loading dialog shows while the details reload.
        assertTrue(waitForClock(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()));
        // After the reload, the first row must be the other account's bid at that amount.
        assertTrue(waitForClock(() -> topBid(a).contains(theirs) && topBid(a).contains("李拍拍")));

        popup.getContentView().findViewById(R.id.add_tv).performClick();
        // The popup still offers current + 1000, which is no longer above the current price, so
        // the server refuses this bid.
        popup.getContentView().findViewById(R.id.buy_textview).performClick();
        // There is no single event to wait on for a refusal, so the clock simply runs long enough
        // for a reply and any reload.
        settleClock(2500);
        assertTrue(topBid(a).contains(theirs) && topBid(a).contains("李拍拍"));
        // The server price is still the other account's bid, so the refused bid changed nothing.
        assertEquals(current + 1000, currentPrice("c201", other), 0.001);
        // Reloaded rows below the first three, in views that rows above had, keep the trailing look.
        ListView bids = (ListView) a.findViewById(R.id.biddings_listview);
        // The starting bids plus three from the other account make more than three rows.
        assertTrue(bids.getChildCount() > 3);
        // Every row from the fourth on must have no background and the given text color, even when
        // its view was recycled from one of the first three rows.
        for (int i = 3; i < bids.getChildCount(); i++) {
            assertNull(bids.getChildAt(i).getBackground());
            assertEquals(0xFF1B1E27, ((TextView) bids.getChildAt(i).findViewById(R.id.price_textview)).getCurrentTextColor());
        }

        // A second screen, on the socket that the first one connected, hears the next bid too.
        ProductDetailsActivity b = detail("c201");
        // The second screen must load with the socket already connected by the first screen, and
        // no wait for a connection is made here.
        assertTrue(loaded(b));
        // The next step above the refused price, so it is accepted and pushed to this second
        // screen.
        api("POST", "/bidding", "{\"campaignId\":\"c201\",\"price\":\"" + (long) (current + 2000) + "\",\"userId\":\""
                + user.get("_id").getAsString() + "\"}", other);
        String next = "出价 ¥" + (long) (current + 2000);
        assertTrue(waitForClock(() -> topBid(b).contains(next)));
    }

    /** Comments come as danmaku; a sent one shows at once and reaches the server. */
    @Test
    public void commentsShowAsDanmakuAndSendOne() {
        signInAs(SAMPLE_PHONE);
        ProductDetailsActivity a = detail("c201");
        // Danmakus enter and leave the view, so seen collects every text observed across the polls
        // until both expected texts have appeared.
        Set<String> seen = new HashSet<>();
        assertTrue(waitForClock(() -> sawDanmakus(a, seen, "冲冲冲", "这个成色真不错")));
        // The millisecond suffix makes the text differ between runs, so a comment saved by an
        // earlier run cannot satisfy the checks.
        String mine = "好包" + System.currentTimeMillis();
        ((TextView) a.findViewById(R.id.comment_edittext)).setText(mine);
        a.findViewById(R.id.send_btn).performClick();
        assertTrue(waitForClock(() -> danmakus(a).contains(mine)));
        // The input field is cleared once the comment is sent.
        assertEquals("", text(a, R.id.comment_edittext));

        // A new screen loads its comments from the server, so seeing the text there shows it was
        // stored, not only shown locally.
        ProductDetailsActivity again = detail("c201");
        Set<String> later = new HashSet<>();
        assertTrue(waitForClock(() -> sawDanmakus(again, later, mine)));
    }

    /** Share: storage asked for, the card's QR image made once allowed, and the card sent to WeChat as an image. */
    @Test
    public void shareSendsCardWithQrCodeToWechat() {
        signInAs(SAMPLE_PHONE);
        List<BaseReq> sent = new ArrayList<>();
        // The recording API replaces the static one before the detail opens, so the share flow
        // sends to it instead of the WeChat app.
        WXUtils.wxapi = recordingWechat(sent);
        try {
            ProductDetailsActivity a = detail("c201");
            assertTrue(loaded(a));
            String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            // The detail asks for storage permission on its own once loaded, without any tap.
            assertTrue(waitForClock(() -> shadowOf(a).getLastRequestedPermission() != null));
            ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
            assertEquals(storage, asked.requestedPermissions[0]);
            // Robolectric shows no permission dialog, so the permission is granted on the
            // application shadow and the result is delivered by hand with the request's own code.
            shadowOf(app()).grantPermissions(storage);
            a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            ImageView qr = (ImageView) a.findViewById(R.id.share_qrcode_imgview);
            // The QR image is made only after permission is granted; the wait ends when it is a
            // bitmap.
            assertTrue(waitForClock(() -> qr.getDrawable() instanceof BitmapDrawable));
            a.findViewById(R.id.share_img).performClick();
            assertTrue(latestPopup() instanceof SharePopupWindow);
            latestPopup().getContentView().findViewById(R.id.weixin_friend_share_img).performClick();
            // The share click reaches sendReq on the recording API, which stores the request in
            // sent.
            assertTrue(waitForClock(() -> !sent.isEmpty()));
            SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
            // The request must carry scene value 1 and an image object, not a web page or text.
            assertEquals(1, req.scene);
            assertTrue(req.message.mediaObject instanceof WXImageObject);
            // checkArgs runs the SDK's own checks on the request, so a request WeChat would reject
            // fails here.
            assertTrue(req.checkArgs());
        } finally {
            // The static API is reset even when an assertion fails, so the pay tests' wait for a
            // non-null wxapi is not met by this recorder.
            WXUtils.wxapi = null;
        }
    }

    /** Remind me on an upcoming auction, kept by the server, and stop reminding. */
    @Test
    public void remindMeAndStop() {
        signInAs(SAMPLE_PHONE);
        ProductDetailsActivity a = detail("c205");
        assertTrue(loaded(a));
        // The server keeps the reminder between runs, so the expected label is whichever of the
        // two labels is not shown now.
        String before = text(a, R.id.reming_btn);
        String after = before.equals("提醒我") ? "已关注" : "提醒我";
        a.findViewById(R.id.reming_btn).performClick();
        assertTrue(waitForClock(() -> after.equals(text(a, R.id.reming_btn))));
        // A new screen reads the reminder state from the server, so the label shows it was stored.
        ProductDetailsActivity again = detail("c205");
        assertTrue(loaded(again));
        assertEquals(after, text(again, R.id.reming_btn));
        // The second click returns the server to its starting state for the next run.
        again.findViewById(R.id.reming_btn).performClick();
        assertTrue(waitForClock(() -> before.equals(text(again, R.id.reming_btn))));
    }

    /** The sample account won ended c206: winner view, then paying the rest. */
    @Test
    public void winnerViewAndPayingTheRest() {
        signInAs(SAMPLE_PHONE);
        ProductDetailsActivity a = detail("c206");
        assertTrue(loaded(a));
        // The winner fragment appears only after the ended auction's data loads, so the test waits
        // for it in the content layout.
        assertTrue(waitForClock(() -> fragmentIn(a, R.id.content_layout) instanceof WinnerFragment));
        View winner = fragmentIn(a, R.id.content_layout).getView();
        // TextSwitchers animate in their text, so the test waits until the current child shows the
        // expected name and amount.
        assertTrue(waitForClock(() -> "样例用户".equals(switcherText(winner, R.id.name_textswitcher))
                && "¥16000".equals(switcherText(winner, R.id.money_textswitcher))));
        winner.findViewById(R.id.confirm_btn).performClick();
        // fragmentIn returns null once confirm removes or hides the winner fragment.
        assertTrue(waitForClock(() -> fragmentIn(a, R.id.content_layout) == null));

        assertEquals(View.VISIBLE, a.findViewById(R.id.pay_end_price_textview).getVisibility());
        a.findViewById(R.id.pay_end_price_textview).performClick();
        Intent order = nextStarted(CreateOrderActivity.class);
        CreateOrderActivity c = open(CreateOrderActivity.class, order);
        assertEquals("¥16000", text(c, R.id.final_money_tv));
        assertEquals("¥1500", text(c, R.id.yajin_tv));
        // The amount due is the final price less the deposit: 16000 - 1500 = 14500, shown with two
        // decimals.
        assertEquals("¥14500.00", text(c, R.id.current_money_tv));
        assertTrue(waitForClock(() -> text(c, R.id.account_name_tv).contains("王小明")));
        c.findViewById(R.id.pay_btn).performClick();
        assertTrue(waitForClock(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Goods detail from the home page's goods list, and buying it. */
    @Test
    public void goodsDetailAndBuy() {
        signInAs(SAMPLE_PHONE);
        MallMainActivity main = open(MallMainActivity.class, launcher());
        RecyclerView list = (RecyclerView) main.findViewById(R.id.goods_recyclerview);
        assertTrue(waitForClock(() -> count(list) > 0));
        // The first goods row is enough here; the test reads the price from whatever detail it
        // opens.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout).performClick();
        Intent opened = nextStarted(GoodsDetailsActivity.class);
        GoodsDetailsActivity g = open(GoodsDetailsActivity.class, opened);
        assertTrue(waitForClock(() -> text(g, R.id.product_name_tv).length() > 0));
        String price = text(g, R.id.fixed_price_textview);
        assertTrue(text(g, R.id.pay_at_once).startsWith("立即购买"));
        g.findViewById(R.id.pay_at_once).performClick();
        Intent order = nextStarted(CreateOrderActivity.class);
        // Tag 1 is the extra the goods detail puts on the order intent; the auction path of
        // winnerViewAndPayingTheRest does not check it.
        assertEquals(1, order.getIntExtra("tag", 0));
        CreateOrderActivity c = open(CreateOrderActivity.class, order);
        // The order amount without its sign must occur in the detail's price text; for example,
        // "7900" in "¥7900".
        assertTrue(price, price.contains(text(c, R.id.final_money_tv).substring(1)));
        // Goods orders have no deposit, so the deposit row is hidden.
        assertEquals(View.GONE, c.findViewById(R.id.yajin_layout).getVisibility());
    }

    /** Creating an order: default address, coupon count, picking both, paying. */
    @Test
    public void createOrderPicksAddressAndCouponAndPays() {
        signInAs(SAMPLE_PHONE);
        GoodsDetailsActivity g = goods("c102");
        g.findViewById(R.id.pay_at_once).performClick();
        CreateOrderActivity c = open(CreateOrderActivity.class, nextStarted());
        // The default address arrives from the server after the screen opens, so the test waits
        // for it.
        assertTrue(waitForClock(() -> text(c, R.id.address_tv).contains("世纪大道100号")));
        assertTrue(waitForClock(() -> text(c, R.id.coupon_count_textview).endsWith("张可用")));

        c.findViewById(R.id.edit_address_tv).performClick();
        Intent pick = nextStarted(AddressListActivity.class);
        AddressListActivity addresses = open(AddressListActivity.class, pick);
        RecyclerView al = (RecyclerView) addresses.findViewById(R.id.address_recyclerview);
        assertTrue(waitForClock(() -> count(al) > 1));
        // The wait's result is not asserted; it only gives the second row time to be laid out
        // before it is clicked.
        waitForClock(() -> al.findViewHolderForAdapterPosition(1) != null);
        al.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout).performClick();
        // The chosen address's result intent is handed to the order screen by hand, because
        // Robolectric does not route activity results between screens.
        shadowOf(c).receiveResult(pick, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        assertTrue(text(c, R.id.address_tv).contains("建国路88号"));

        c.findViewById(R.id.coupon_layout).performClick();
        Intent coupon = nextStarted(CouponListActivity.class);
        CouponListActivity coupons = open(CouponListActivity.class, coupon);
        RecyclerView cl = (RecyclerView) coupons.findViewById(R.id.coupon_reccyclerview);
        // The test waits until both a coupon exists and its first row is bound before clicking it.
        assertTrue(waitForClock(() -> count(cl) > 0 && cl.findViewHolderForAdapterPosition(0) != null));
        cl.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.coupon_layout).performClick();
        Intent chosen = shadowOf(coupons).getResultIntent();
        shadowOf(c).receiveResult(coupon, Activity.RESULT_OK, chosen);
        // The coupon's price is taken off 7900 with a floor of 0.01; for example, a 500 coupon
        // gives 7400, and a coupon of 8000 gives 0.01.
        double due = Math.max(0.01, 7900 - chosen.getDoubleExtra("price", 0));
        // Locale.US keeps a dot as the decimal mark whatever the default locale, so 7400 formats
        // as 7400.00.
        assertEquals("¥" + String.format(java.util.Locale.US, "%.2f", due), text(c, R.id.current_money_tv));
        assertEquals(View.VISIBLE, c.findViewById(R.id.coupon_price_textview).getVisibility());

        // The default pay method is tried first, then WeChat, and each ends in the same failure
        // toast.
        c.findViewById(R.id.pay_btn).performClick();
        assertTrue(waitForClock(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        ShadowToast.reset();
        c.findViewById(R.id.weixinpay_layout).performClick();
        c.findViewById(R.id.pay_btn).performClick();
        assertTrue(waitForClock(() -> WXUtils.wxapi != null));
        settleClock(1000);
        // Even a WeChat code of 0 ends in the failure toast, and the order screen stays open.
        open(WXPayEntryActivity.class, wechatPayAnswer(0));
        assertTrue(waitForClock(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(c.isFinishing());
    }

    /** Bid history from the detail's bid count. */
    @Test
    public void bidHistoryListsAllBids() {
        signInAs(SAMPLE_PHONE);
        ProductDetailsActivity a = detail("c203");
        assertTrue(loaded(a));
        a.findViewById(R.id.biddings_count_layout).performClick();
        Intent intent = nextStarted(OfferPriceRecordActivity.class);
        OfferPriceRecordActivity r = open(OfferPriceRecordActivity.class, intent);
        RecyclerView list = (RecyclerView) r.findViewById(R.id.offer_price_record_recyclerview);
        // At least two records, with the first row bound, before its texts are read.
        assertTrue(waitForClock(() -> list.getAdapter().getItemCount() >= 2 && list.findViewHolderForAdapterPosition(0) != null));
        // texts gathers every text in the row, so the name check does not depend on the row's
        // layout.
        String top = texts(list.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(top, top.contains("李拍拍"));
        assertEquals("竞价记录", text(r, R.id.title_textview));
    }

    /** Tapping a detail image opens the viewer at that image. */
    @Test
    public void imageViewerOpensAtTappedImage() {
        signInAs(SAMPLE_PHONE);
        ProductDetailsActivity a = detail("c201");
        assertTrue(loaded(a));
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        // Jumping to page 1 without animation makes the scroll position final at once.
        pager.setCurrentItem(1, false);
        waitForClock(() -> pager.getChildCount() > 1);
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page shown is the child whose left edge equals the pager's scroll offset; if
            // none matches, page stays null and the click below throws.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = pager.getChildAt(i);
            }
        }
        page.performClick();
        Intent intent = nextStarted(ShowProductImgActivity.class);
        ShowProductImgActivity s = open(ShowProductImgActivity.class, intent);
        ViewPager big = (ViewPager) s.findViewById(R.id.viewpager);
        assertEquals(2, big.getAdapter().getCount());
        // The viewer opens at the tapped index, 1.
        assertEquals(1, big.getCurrentItem());
        ViewGroup dots = (ViewGroup) s.findViewById(R.id.point_layout);
        assertEquals(2, dots.getChildCount());
        // The dot for the current image is the enabled one.
        assertTrue(dots.getChildAt(1).isEnabled());
        assertFalse(dots.getChildAt(0).isEnabled());
    }

    /** RegularActivity and WordActivity, opened by their intents. */
    @Test
    public void regularAndWordScreensOpenByIntent() {
        signInAs(SAMPLE_PHONE);
        // A null intent is passed; the screen loads its image without any extras.
        RegularActivity r = open(RegularActivity.class, null);
        assertEquals("想享奢侈品回收", text(r, R.id.title_textview));
        SubsamplingScaleImageView image = (SubsamplingScaleImageView) r.findViewById(R.id.imageview);
        // The layout becomes visible only once the large image has been set, so the wait checks
        // both.
        assertTrue(waitForClock(() -> image.hasImage() && r.findViewById(R.id.layout).getVisibility() == View.VISIBLE));

        WordActivity w = open(WordActivity.class, null);
        assertTrue(((RecyclerView) w.findViewById(R.id.word_recyclerview)).getAdapter().getItemCount() > 0);
        // The refresh layout is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, w.findViewById(R.id.refresh_layout).getVisibility());
        w.findViewById(R.id.left_imageview).performClick();
        // The back arrow finishes the screen.
        assertTrue(w.isFinishing());
    }

    // ---- rules these rest on ----

    /** A guest is sent to log in by every action of the auction detail. */
    @Test
    public void guestActionsOnDetailGoToLogin() {
        // track lets the @After method close the guest's screens too.
        track(enterAsGuest());
        ProductDetailsActivity a = detail("c201");
        assertTrue(loaded(a));
        // Each of these four actions must start the login screen with from = 1, and none of them
        // may act for the guest.
        for (int id : new int[]{R.id.pay_at_once, R.id.reming_btn, R.id.share_img, R.id.send_btn}) {
            a.findViewById(id).performClick();
            // nextStarted takes the intent each click started, so each action is checked by
            // itself.
            assertEquals(1, nextStarted(LoginActivity.class).getIntExtra("from", 0));
        }
    }

    /** The bid popup: confirming the unchanged price sends nothing; stepping down stops at it. */
    @Test
    public void bidPopupNeedsARaise() {
        signInAs(SAMPLE_PHONE);
        ProductDetailsActivity a = detail("c201");
        assertTrue(loaded(a));
        // The first bid row is kept so the test can show later that it did not change.
        String top = topBid(a);
        a.findViewById(R.id.pay_at_once).performClick();
        PopupWindow popup = latestPopup();
        View v = popup.getContentView();
        String current = text(v, R.id.current_money_tv).substring(1);
        v.findViewById(R.id.add_tv).performClick();
        // Two steps down after one step up: the second press must stop at the current price
        // instead of going below it.
        v.findViewById(R.id.reduce_tv).performClick();
        v.findViewById(R.id.reduce_tv).performClick();
        // At the unchanged price the button shows no amount.
        assertEquals("确定出价", text(v, R.id.buy_textview));
        v.findViewById(R.id.buy_textview).performClick();
        // Nothing is sent, so there is no event to wait on; the clock runs long enough for a reply
        // to arrive had one been sent.
        settleClock(1500);
        assertTrue(popup.isShowing());
        assertEquals(top, topBid(a));
        v.findViewById(R.id.add_tv).performClick();
        // One step up shows the amount with two decimals; for example, current 52000 gives 确定出价( ¥
        // 53000.00 ).
        assertEquals("确定出价( ¥ " + String.format(java.util.Locale.US, "%.2f", Double.parseDouble(current) + 1000) + " )",
                text(v, R.id.buy_textview));
    }

    /** An order is not asked for without an address: a new account has none. */
    @Test
    public void orderWithoutAddressAsksForOne() throws Exception {
        // A freshly registered phone has no saved address.
        signInAs(registeredPhone());
        GoodsDetailsActivity g = goods("c103");
        g.findViewById(R.id.pay_at_once).performClick();
        CreateOrderActivity c = open(CreateOrderActivity.class, nextStarted());
        // Settling lets the address request come back empty before pay is tried.
        settleClock(2000);
        c.findViewById(R.id.pay_btn).performClick();
        // The toast is checked at once with no wait, because the missing address is caught before
        // any request is sent.
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    /** Signs in through the login screen; once more if another run asked a code for the phone meanwhile. */
    static void signInAs(String phone) {
        // A failed sign-in is retried once; a second failure propagates and fails the test.
        try {
            track(signIn(phone));
        } catch (AssertionError e) {
            track(signIn(phone));
        }
    }

    /** Every screen a test opens is closed after it (the event bus outlives tests). */
    @After
    public void closeScreens() {
        // Without closing screens, activities left open from one test could still receive events
        // in the next.
        AppTestSupport.closeScreens();
    }

    /** A new phone registered on the backend replacement (as from another phone), no address yet. */
    static String registeredPhone() throws Exception {
        // Asks for a security code, reads it with securityCode and registers with the same
        // password token() uses.
        String phone = newPhone();
        api("POST", "/user/security_code/", "{\"sendType\":0,\"codeType\":0,\"phone\":\"" + phone + "\"}", null);
        api("POST", "/user/register/", "{\"phone\":\"" + phone + "\",\"password\":\"123456\",\"secureCode\":\""
                + securityCode(phone) + "\",\"isVisitor\":false}", null);
        return phone;
    }

    /** The auction detail by the intent the app's lists build. */
    static ProductDetailsActivity detail(String id) {
        // The extra name matches the one the home list puts on its intents.
        Intent intent = new Intent(app(), ProductDetailsActivity.class).putExtra("compaignId", id);
        return open(ProductDetailsActivity.class, intent);
    }

    /**
     * Opens a goods detail and asserts its name has loaded, so callers can click at once.
     */
    static GoodsDetailsActivity goods(String id) {
        Intent intent = new Intent(app(), GoodsDetailsActivity.class).putExtra("compaignId", id);
        GoodsDetailsActivity g = open(GoodsDetailsActivity.class, intent);
        assertTrue(waitForClock(() -> text(g, R.id.product_name_tv).length() > 0));
        return g;
    }

    /**
     * Returns the wait's result instead of asserting it, so each caller asserts.
     */
    static boolean loaded(ProductDetailsActivity a) {
        return waitForClock(() -> text(a, R.id.product_name_tv).length() > 0);
    }

    /** A text of the screen; on the details, of its content (the share card behind has like ids). */
    static String text(Activity a, int id) {
        // On the details screen, the share card repeats the same ids, so the view inside
        // content_layout is preferred and the activity-wide lookup is the fallback.
        View content = a.findViewById(R.id.content_layout);
        View v = content != null && content.findViewById(id) != null ? content.findViewById(id) : a.findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /**
     * Looks the id up inside the given view, as for a popup's content.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Reads the switcher's current child; null when it has none yet, so a wait can keep polling.
     */
    static String switcherText(View root, int id) {
        View shown = ((TextSwitcher) root.findViewById(id)).getCurrentView();
        return shown == null ? null : ((TextView) shown).getText().toString();
    }

    /**
     * The first row is built straight from the adapter with no convertView, so it reads the data
     * even before the list lays out its children.
     */
    static String topBid(ProductDetailsActivity a) {
        ListView list = (ListView) a.findViewById(R.id.biddings_listview);
        // Returns an empty string when there are no bids, so callers' contains checks fail instead
        // of throwing.
        if (list.getAdapter() == null || list.getAdapter().getCount() == 0) {
            return "";
        }
        return texts(list.getAdapter().getView(0, null, list));
    }

    /**
     * Walks the view tree depth first, adding each TextView's text and then a space; for example,
     * a row with a name and a price gives "name 出价 ¥53000 ".
     */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append(' ');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /**
     * Returns the first fragment that sits in the container, is added and is not hidden; null when
     * none does, which tests wait for after a fragment is removed.
     */
    static Fragment fragmentIn(android.support.v4.app.FragmentActivity a, int containerId) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getId() == containerId && f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /** Texts of the danmakus the detail's danmaku view holds now. */
    @SuppressWarnings("unchecked")
    static List<String> danmakus(Activity a) {
        // Reads the private mDanmakus field of the view's own class; getDeclaredField does not
        // search superclasses.
        try {
            View view = a.findViewById(R.id.sv_danmaku);
            Field f = view.getClass().getDeclaredField("mDanmakus");
            f.setAccessible(true);
            List<String> texts = new ArrayList<>();
            for (Object d : (Collection<Object>) f.get(view)) {
                texts.add(String.valueOf(((master.flame.danmaku.danmaku.model.BaseDanmaku) d).text));
            }
            return texts;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Adds what the danmaku view holds now to seen (they come and go); true once all texts were seen. */
    static boolean sawDanmakus(Activity a, Set<String> seen, String... texts) {
        // Adds the current texts before checking, so a text that has already left the view still
        // counts.
        seen.addAll(danmakus(a));
        return seen.containsAll(List.of(texts));
    }

    /** WeChat's answer to a payment, as the WeChat app sends it. */
    static Intent wechatPayAnswer(int errCode) {
        // Builds a PayResp with the given code and passes it to wechatAnswer, which delivers it to
        // WXPayEntryActivity.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx-prepay";
        return wechatAnswer(WXPayEntryActivity.class, resp);
    }

    /** Stands in for the WeChat app: keeps the requests sent to it and answers false. */
    static IWXAPI recordingWechat(List<BaseReq> sent) {
        // A dynamic proxy implements IWXAPI without the SDK's real client.
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    // Only sendReq is recorded; other calls are answered without any effect.
                    if (method.getName().equals("sendReq")) {
                        sent.add((BaseReq) args[0]);
                    }
                    Class<?> r = method.getReturnType();
                    // Returns false for boolean methods, 0 for int methods and null for the rest.
                    return r == boolean.class ? Boolean.FALSE : r == int.class ? 0 : null;
                });
    }

    /** Logs another user in on the backend replacement directly (another phone). */
    static String token(String phone) throws Exception {
        // Logs in with the password shared by these accounts and returns data.token.accessToken
        // from the reply.
        String body = api("POST", "/user/login/", "{\"phone\":\"" + phone + "\",\"password\":\"123456\"}", null);
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("token").get("accessToken").getAsString();
    }

    /**
     * Returns data.currentPrice of the campaign as the server holds it now, read with the given
     * token.
     */
    static double currentPrice(String campaign, String token) throws Exception {
        return JsonParser.parseString(api("GET", "/campaign/" + campaign, null, token)).getAsJsonObject()
                .getAsJsonObject("data").get("currentPrice").getAsDouble();
    }
}
