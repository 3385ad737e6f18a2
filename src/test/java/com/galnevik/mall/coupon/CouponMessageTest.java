/*
 * Exercises the coupon wallet, code exchange, picking a coupon for an order, the messages tab,
 * message detail and opened push notifications under Robolectric, against the server
 * AppTestSupport talks to. Each test either signs in with the sample phone or registers a fresh
 * account. It then starts each next screen from the intent the previous one recorded, and hands
 * results back with receiveResult. The helpers at the end find the list of the shown fragment, a
 * message page by pager position, or a row by title or visible image. Each helper throws
 * AssertionError when nothing matches, so a missing row fails with a named message.
 */
package com.galnevik.mall.coupon;

import static com.galnevik.mall.AppTestSupport.SAMPLE_PHONE;
import static com.galnevik.mall.AppTestSupport.app;
import static com.galnevik.mall.AppTestSupport.clearStarted;
import static com.galnevik.mall.AppTestSupport.click;
import static com.galnevik.mall.AppTestSupport.count;
import static com.galnevik.mall.AppTestSupport.launch;
import static com.galnevik.mall.AppTestSupport.nextStarted;
import static com.galnevik.mall.AppTestSupport.offline;
import static com.galnevik.mall.AppTestSupport.online;
import static com.galnevik.mall.AppTestSupport.register;
import static com.galnevik.mall.AppTestSupport.signIn;
import static com.galnevik.mall.AppTestSupport.start;
import static com.galnevik.mall.AppTestSupport.text;
import static com.galnevik.mall.AppTestSupport.type;
import static com.galnevik.mall.AppTestSupport.waitFor;
import static com.galnevik.mall.AppTestSupport.waitForClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galnevik.mall.BaseWebActivity;
import com.galnevik.mall.MallMainActivity;
import com.galnevik.mall.R;
import com.galnevik.mall.message.NewsDetalsActivity;
import com.galnevik.mall.message.ShowImageActivity;
import com.galnevik.mall.my.OrderDetailsActivity;
import com.galnevik.mall.product.CategoryActivity;
import com.galnevik.mall.product.ProductDetailsActivity;
import com.galnevik.mall.protocol.response.MessageProtocol;
import com.galnevik.mall.signin.RegisterActivity;
import com.galnevik.mall.view.ExchangeCouponDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.dkzwm.widget.srl.SmoothRefreshLayout;

/** Coupons, messages and push notifications. */
@RunWith(RobolectricTestRunner.class)
public class CouponMessageTest {

    // ---- the coupon wallet ----

    @Test
    public void walletShowsUnusedAndUsedCouponsWithUnusedCount() {
        // The wallet is reached the way a user reaches it: account tab, then the coupon row.
        signIn(SAMPLE_PHONE);
        MallMainActivity main = launch();
        main.findViewById(R.id.tab_account).performClick();
        // Clearing recorded starts first means nextStarted returns the wallet's intent, not the
        // main screen's launch.
        clearStarted();
        main.findViewById(R.id.coupon_layout).performClick();
        MyCouponActivity wallet = start(MyCouponActivity.class, nextStarted());

        // visibleList returns the list of the fragment that is not hidden, because the used tab's
        // fragment can sit in the same container.
        RecyclerView unused = visibleList(wallet, R.id.coupon_recyclerview);
        // The count "(n)" is appended to the label after the list loads, so both conditions are
        // waited for together. The label must then read "未使用 (n)", where n is the number of
        // adapter items.
        assertTrue(waitFor(() -> count(unused) > 0 && text(wallet, R.id.unused_textview).contains("(")));
        assertEquals("未使用 (" + count(unused) + ")", text(wallet, R.id.unused_textview));
        // Unused coupons hide the tag image. Used ones show it, as checked at the end.
        assertEquals(View.GONE, item(unused, 0).findViewById(R.id.tag_imageview).getVisibility());

        // A refresh that fails (network down) ends the refresh and offers a retry.
        SmoothRefreshLayout refresh = (SmoothRefreshLayout) unused.getParent();
        View page = (View) refresh.getParent();
        // offline returns the network state so that online can restore it before the retry.
        NetworkInfo network = offline();
        refresh.autoRefresh();
        // The failed refresh is waited for with waitForClock, not waitFor, so the scheduler's
        // clock moves while polling.
        assertTrue(waitForClock(() -> page.findViewById(R.id.load_data_failure_layout).getVisibility() == View.VISIBLE));
        // Every child of the refresh layout other than the list must be hidden. A header or footer
        // left VISIBLE would mean the refresh never ended.
        for (int i = 0; i < refresh.getChildCount(); i++) {
            assertTrue("refresh indicator still shown", refresh.getChildAt(i) == unused || refresh.getChildAt(i).getVisibility() != View.VISIBLE);
        }
        online(network);
        // Tapping the failure layout retries the load, now with the network back.
        page.findViewById(R.id.load_data_failure_layout).performClick();
        assertTrue(waitFor(() -> count(unused) > 0));

        wallet.findViewById(R.id.used_layout).performClick();
        waitFor(() -> true);
        RecyclerView used = visibleList(wallet, R.id.coupon_recyclerview);
        // The used tab must have its own RecyclerView instance and not reuse the unused one.
        assertTrue(used != unused);
        assertTrue(waitFor(() -> count(used) > 0));
        assertEquals(View.VISIBLE, item(used, 0).findViewById(R.id.tag_imageview).getVisibility());
    }

    // ---- exchanging a code ----

    @Test
    public void exchangingCodeShowsDialogAndFillsWallet() {
        // A freshly registered account has no coupons. The wallet shows the empty layout, and the
        // label has no count.
        register(start(RegisterActivity.class, null));
        MyCouponActivity wallet = start(MyCouponActivity.class, null);
        RecyclerView unused = visibleList(wallet, R.id.coupon_recyclerview);
        assertTrue(waitFor(() -> wallet.findViewById(R.id.load_data_empty_layout).getVisibility() == View.VISIBLE));
        assertEquals("未使用", text(wallet, R.id.unused_textview));

        wallet.findViewById(R.id.right_textview).performClick();
        ExchangeCouponActivity exchange = start(ExchangeCouponActivity.class, nextStarted());
        // MALL2024 is a code the server accepts. Success is shown as an ExchangeCouponDialog.
        type(exchange, R.id.exchange_code_edit, "MALL2024");
        click(exchange, R.id.confirm_btn);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof ExchangeCouponDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog done = ShadowDialog.getLatestDialog();
        // Confirming the dialog finishes the exchange screen. The wallet behind it then shows
        // exactly the new coupon, with the label count 1.
        done.findViewById(R.id.confirm_btn).performClick();

        assertTrue(exchange.isFinishing());
        assertTrue(waitFor(() -> count(unused) == 1 && text(wallet, R.id.unused_textview).equals("未使用 (1)")));
    }

    @Test
    public void exchangeNeedsCodeAndShowsServerMessageForWrongOne() {
        signIn(SAMPLE_PHONE);
        ExchangeCouponActivity exchange = start(ExchangeCouponActivity.class, null);
        // A code made only of spaces counts as empty and keeps confirm disabled. Any non-blank
        // text enables it.
        type(exchange, R.id.exchange_code_edit, "   ");
        assertFalse(exchange.findViewById(R.id.confirm_btn).isEnabled());
        type(exchange, R.id.exchange_code_edit, "NOSUCHCODE");
        assertTrue(exchange.findViewById(R.id.confirm_btn).isEnabled());
        // An unknown code shows the server's message in the inline error layout. No success dialog
        // appears.
        click(exchange, R.id.confirm_btn);
        assertTrue(waitFor(() -> exchange.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE));
        assertEquals("兑换码无效，请检查后重新输入", text(exchange, R.id.error_textview));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ExchangeCouponDialog);
    }

    // ---- picking a coupon for an order ----

    @Test
    public void pickingCouponHandsPriceAndIdBackToOrder() {
        signIn(SAMPLE_PHONE);
        // o1 is an unpaid order of the sample account. Its coupon row appears once the details
        // load, and the pick intent carries campaignId c206.
        Intent open = new Intent(app(), OrderDetailsActivity.class).putExtra("orderId", "o1");
        OrderDetailsActivity order = start(OrderDetailsActivity.class, open);
        assertTrue(waitFor(() -> order.findViewById(R.id.coupon_layout).getVisibility() == View.VISIBLE));
        order.findViewById(R.id.coupon_layout).performClick();
        Intent pick = nextStarted();
        assertEquals("c206", pick.getStringExtra("campaignId"));

        // Tapping the first coupon finishes the list with RESULT_OK. The result carries couponId
        // uc1 and price 30.0.
        CouponListActivity list = start(CouponListActivity.class, pick);
        RecyclerView coupons = (RecyclerView) list.findViewById(R.id.coupon_reccyclerview);
        assertTrue(waitFor(() -> count(coupons) > 0));
        item(coupons, 0).performClick();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent result = shadowOf(list).getResultIntent();
        assertEquals("uc1", result.getStringExtra("couponId"));
        assertEquals(30.0, result.getDoubleExtra("price", 0), 0.001);

        // Feeds the picker's result back to the order as if the picker had returned. The order
        // shows the 30.0 as "- ¥30.00".
        shadowOf(order).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals("- ¥30.00", text(order, R.id.coupon_price_textview));
    }

    // ---- the messages tab ----

    @Test
    public void messagesTabListsReadsAndDeletes() {
        register(start(RegisterActivity.class, null));
        MallMainActivity main = launch();
        main.findViewById(R.id.tab_message).performClick();
        // Page 0 is the system message list. A fresh account holds only the welcome message.
        RecyclerView system = messageList(main, 0);
        assertTrue(waitFor(() -> count(system) == 1));
        assertTrue(waitFor(() -> main.findViewById(R.id.unread_dot).getVisibility() == View.VISIBLE));
        View welcome = item(system, 0);
        assertEquals("新人大礼包", ((TextView) welcome.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.msg_point_img).getVisibility());

        // Opening the unread message marks it read. The tab's dot becomes GONE, while the row's
        // point becomes INVISIBLE and so keeps its space.
        welcome.performClick();
        assertTrue(waitFor(() -> main.findViewById(R.id.unread_dot).getVisibility() == View.GONE));
        assertEquals(View.INVISIBLE, item(system, 0).findViewById(R.id.msg_point_img).getVisibility());

        // Deleting asks for confirmation. After right_btn the row count is 0 at once, with no
        // wait, so the adapter removes the row before any server reply.
        item(system, 0).findViewById(R.id.delete_layout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要删除此消息吗？", ((TextView) confirm.findViewById(R.id.content_text)).getText().toString());
        confirm.findViewById(R.id.right_btn).performClick();
        assertEquals(0, count(system));

        // A new screen reads the list from the server again: the message is gone there too.
        MallMainActivity again = launch();
        again.findViewById(R.id.tab_message).performClick();
        View page = messagePage(again, 0);
        assertTrue(waitFor(() -> page.findViewById(R.id.load_data_empty_layout).getVisibility() == View.VISIBLE));
    }

    @Test
    public void messagesOpenWhatTheyLinkTo() {
        signIn(SAMPLE_PHONE);
        MallMainActivity main = launch();
        main.findViewById(R.id.tab_message).performClick();
        RecyclerView system = messageList(main, 0);
        assertTrue(waitFor(() -> count(system) > 0));
        // Clearing recorded starts lets each nextStarted below match only what the next message
        // tap started.
        clearStarted();

        // The first row with a visible image opens ShowImageActivity with the image url. Tapping
        // the shown image closes that screen.
        itemWithImage(system).findViewById(R.id.imageview).performClick();
        Intent show = nextStarted(ShowImageActivity.class);
        assertTrue(show.getStringExtra("url").endsWith("/img/msg_poster.png"));
        ShowImageActivity image = start(ShowImageActivity.class, show);
        image.findViewById(R.id.show_image_view).performClick();
        assertTrue(image.isFinishing());

        // The sample account's messages below are read already, so opening them changes nothing.
        itemTitled(system, "优选品鉴活动").performClick();
        Intent web = nextStarted(BaseWebActivity.class);
        assertTrue(web.getStringExtra("postUrl").endsWith("/web/event"));
        itemTitled(system, "腕表专场开拍").performClick();
        Intent tag = nextStarted(CategoryActivity.class);
        assertEquals("t1", tag.getStringExtra("id"));
        itemTitled(system, "春季新品上线").performClick();
        waitFor(() -> true);
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.message_layout).getVisibility());

        // The message tab is tapped again because the previous message left the home tab showing.
        main.findViewById(R.id.tab_message).performClick();
        // Page 1 holds auction messages. They open ProductDetailsActivity with the extra key
        // "compaignId".
        RecyclerView auctions = messageList(main, 1);
        assertTrue(waitFor(() -> count(auctions) > 0));
        itemTitled(auctions, "您关注的拍品即将开拍").performClick();
        Intent auction = nextStarted(ProductDetailsActivity.class);
        assertEquals("c204", auction.getStringExtra("compaignId"));

        // Page 2 holds order messages. They open OrderDetailsActivity with the orderId.
        RecyclerView orders = messageList(main, 2);
        assertTrue(waitFor(() -> count(orders) > 0));
        itemTitled(orders, "订单已发货").performClick();
        Intent order = nextStarted(OrderDetailsActivity.class);
        assertEquals("o2", order.getStringExtra("orderId"));
    }

    // ---- message detail ----

    @Test
    public void newsDetailShowsTheMessageItIsGiven() {
        // The message is built here and passed in the intent, so the detail screen shows it
        // without the server. The HTML content must appear with its tags removed.
        MessageProtocol message = new MessageProtocol();
        message.messageType = 100;
        message.createAt = "2017-09-15T09:03:49.506Z";
        message.messageId = new MessageProtocol.MessageIdBean();
        message.messageId.title = "新品上线";
        message.messageId.content = "<p>本周<b>新品</b>已上架</p>";
        Intent intent = new Intent(app(), NewsDetalsActivity.class).putExtra("data", message);
        NewsDetalsActivity detail = start(NewsDetalsActivity.class, intent);
        assertEquals("新品上线", text(detail, R.id.title_tv));
        assertEquals("本周新品已上架", text(detail, R.id.content_tv).trim());
        // The expected time formats a fixed instant with SimpleDateFormat in the default zone, so
        // it matches the screen in whatever zone the test runs.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(1505466229506L)),
                text(detail, R.id.time_tv));
    }

    // ---- an opened push notification ----

    @Test
    public void openedNotificationOpensOrderOrAuction() {
        // relevant_key "order" opens the order and "campaign" opens the auction, each with
        // relevant_id. Any other key starts nothing, so nextStarted returns null.
        push("{\"relevant_key\":\"order\",\"relevant_id\":\"o1\"}");
        Intent order = nextStarted(OrderDetailsActivity.class);
        assertEquals("o1", order.getStringExtra("orderId"));

        push("{\"relevant_key\":\"campaign\",\"relevant_id\":\"c201\"}");
        Intent auction = nextStarted(ProductDetailsActivity.class);
        assertEquals("c201", auction.getStringExtra("compaignId"));

        push("{\"relevant_key\":\"other\",\"relevant_id\":\"c201\"}");
        assertNull(nextStarted());
    }

    // ---- helpers ----

    private static void push(String extra) {
        // Sends the notification-opened broadcast to the app's own package, with the JSON under
        // the extra key. The wait lets the receiver run and start its screen before the caller
        // checks.
        Intent intent = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .setPackage(app().getPackageName())
                .putExtra("cn.jpush.android.EXTRA", extra);
        app().sendBroadcast(intent);
        waitFor(() -> true);
    }

    /** The page of the messages tab at the position (0 system, 1 auctions, 2 orders). */
    private static View messagePage(MallMainActivity main, int position) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.message_viewpager);
        // Selecting the position first makes the pager create that page. instantiateItem then
        // yields the fragment for it, whose view is read.
        pager.setCurrentItem(position);
        waitFor(() -> true);
        return ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    private static RecyclerView messageList(MallMainActivity main, int position) {
        // All three message pages use the same list id, so only the position tells them apart.
        return (RecyclerView) messagePage(main, position).findViewById(R.id.auction_recyclerview);
    }

    /** The shown list with the id (the hidden tab's list stays in the container too). */
    private static RecyclerView visibleList(Activity activity, int id) {
        // Waits once so that fragment transactions from a tab click have run before the search.
        waitFor(() -> true);
        android.support.v4.app.FragmentActivity host = (android.support.v4.app.FragmentActivity) activity;
        for (android.support.v4.app.Fragment f : host.getSupportFragmentManager().getFragments()) {
            // The first fragment that is not hidden, has a view and contains the id wins. The
            // order is that of the fragment manager's list.
            if (!f.isHidden() && f.getView() != null && f.getView().findViewById(id) != null) {
                return (RecyclerView) f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no list shown");
    }

    /** The row at the position, laid out and bound. */
    private static View item(RecyclerView list, int position) {
        // Scrolling lays the row out. findViewHolderForAdapterPosition returns null for a row that
        // is not laid out, hence the assertNotNull.
        list.scrollToPosition(position);
        waitFor(() -> true);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " not bound", holder);
        return holder.itemView;
    }

    private static View itemTitled(RecyclerView list, String title) {
        // Scans from the top, scrolling to each row, and returns the first row whose title matches
        // exactly.
        for (int i = 0; i < count(list); i++) {
            View row = item(list, i);
            if (title.equals(((TextView) row.findViewById(R.id.title_tv)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no message " + title);
    }

    private static View itemWithImage(RecyclerView list) {
        // Returns the first row whose image view is VISIBLE. Rows without an image are passed
        // over.
        for (int i = 0; i < count(list); i++) {
            View row = item(list, i);
            if (row.findViewById(R.id.imageview).getVisibility() == View.VISIBLE) {
                return row;
            }
        }
        throw new AssertionError("no message with an image");
    }
}
