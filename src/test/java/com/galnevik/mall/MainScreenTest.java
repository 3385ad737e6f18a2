/*
 * Drives MallMainActivity under Robolectric against the backend that AppTestSupport reaches. Most
 * tests sign in with the sample phone (one stays signed out), launch the main screen, then click
 * tabs, post event-bus events or read the lists the server fills. The last two tests skip the
 * server lists: showList binds the home adapters to hand-made lists of parsed campaign beans. An
 * element is then replaced and the list rebound through refreshed or refreshAndChangeRow, to check
 * that a reused row drops the previous campaign's values. After each action, waitFor is called,
 * often with an always-true condition, before views are read.
 */
package com.galnevik.mall;

import static com.galnevik.mall.AppTestSupport.SAMPLE_PHONE;
import static com.galnevik.mall.AppTestSupport.api;
import static com.galnevik.mall.AppTestSupport.clearStarted;
import static com.galnevik.mall.AppTestSupport.count;
import static com.galnevik.mall.AppTestSupport.dialog;
import static com.galnevik.mall.AppTestSupport.launch;
import static com.galnevik.mall.AppTestSupport.nextStarted;
import static com.galnevik.mall.AppTestSupport.parse;
import static com.galnevik.mall.AppTestSupport.refreshAndChangeRow;
import static com.galnevik.mall.AppTestSupport.refreshed;
import static com.galnevik.mall.AppTestSupport.showList;
import static com.galnevik.mall.AppTestSupport.signIn;
import static com.galnevik.mall.AppTestSupport.text;
import static com.galnevik.mall.AppTestSupport.token;
import static com.galnevik.mall.AppTestSupport.waitFor;
import static com.galnevik.mall.AppTestSupport.waitForClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galnevik.mall.adapter.CampaignAdapter;
import com.galnevik.mall.adapter.HomeChoiceAdapter;
import com.galnevik.mall.adapter.HomeChoiceGoodsAdapter;
import com.galnevik.mall.adapter.HotProductAdapter;
import com.galnevik.mall.my.AddressListActivity;
import com.galnevik.mall.my.MyOrderActivity;
import com.galnevik.mall.protocol.response.HomePageProtocol;
import com.galnevik.mall.protocol.response.HomePageProtocol.CampaignsBean;
import com.galnevik.mall.protocol.response.HomePageProtocol.HotCampaignsBean;
import com.galnevik.mall.signin.LoginActivity;
import com.galnevik.mall.utils.TempData;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.simple.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The start, the home page and the account centre. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Counts the items of the list with the given id through AppTestSupport.count. The cast throws
     * ClassCastException if that id is not a RecyclerView.
     */
    private static int items(MallMainActivity main, int id) {
        return count((RecyclerView) main.findViewById(id));
    }

    @Test
    public void startShowsTabsSwitchesHomeAndClosesOnExit() {
        // Signing in before launch gives the main screen a token. Without one it opens the login
        // dialog, as homeWithoutTokenAsksToLogIn shows.
        signIn(SAMPLE_PHONE);
        MallMainActivity main = launch();
        // Each tab shows its own layout. Visibility is read only after click has called waitFor.
        click(main, R.id.tab_account);
        assertEquals(View.VISIBLE, main.findViewById(R.id.account_layout).getVisibility());
        click(main, R.id.tab_message);
        assertEquals(View.VISIBLE, main.findViewById(R.id.message_layout).getVisibility());
        // The sample account has unread messages.
        assertTrue(waitFor(() -> main.findViewById(R.id.unread_dot).getVisibility() == View.VISIBLE));

        // An empty string posted under the tag skip_mall_main sends the screen back to the home
        // tab. Home becomes visible and the message layout GONE.
        EventBus.getDefault().post("", "skip_mall_main");
        // An always-true waitFor lets any work the post queued run before the visibility checks.
        waitFor(() -> true);
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.message_layout).getVisibility());

        // The exit tag finishes the activity. isFinishing is checked straight after the post, with
        // no wait, so the subscriber must run inside post.
        EventBus.getDefault().post("", "com.mall.activity.exit");
        assertTrue(main.isFinishing());
    }

    @Test
    public void homePageFillsFromServer() throws Exception {
        signIn(SAMPLE_PHONE);
        MallMainActivity main = launch();
        // Only the hot list is waited for. The campaign list, the goods list and the banners are
        // asserted at once, so they must be filled by the same load.
        assertTrue(waitFor(() -> items(main, R.id.hot_recyclerview) > 0));
        assertTrue(items(main, R.id.campaign_recyclerview) > 0);
        assertTrue(items(main, R.id.goods_recyclerview) > 0);
        // The banner pager starts at item 0, so a current item above 0 means autoplay moved it.
        android.support.v4.view.ViewPager banners = (android.support.v4.view.ViewPager) main.findViewById(R.id.home_view_pager);
        assertTrue(banners.getAdapter().getCount() > 0);
        // The banners came after the screen resumed: autoplay still moves them on.
        assertTrue(waitForClock(() -> banners.getCurrentItem() > 0));

        // Tags (Serializable) with their campaigns' products and first bidders can be written out.
        String body = api("GET", "/main_page/v2", null, token());
        HomePageProtocol home = TempData.getGson().fromJson(JsonParser.parseString(body).getAsJsonObject().get("data"), HomePageProtocol.class);
        // At least one tag must hold a campaign with a product and a non-empty firstThreeBidders
        // list. Only then does the write below reach those nested objects and not just empty
        // lists.
        assertTrue(home.tags.stream().anyMatch(t -> t.relevantCampaigns.stream().anyMatch(c -> c.productId != null && !c.firstThreeBidders.isEmpty())));
        // ObjectOutputStream throws NotSerializableException if any object reachable from the tags
        // is not Serializable. Copying into an ArrayList means the tags field's own list class
        // plays no part.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(new ArrayList<>(home.tags));
    }

    @Test
    public void homeWithoutTokenAsksToLogIn() {
        // No signIn here. With no token, the launch shows a dialog whose confirm view starts
        // LoginActivity.
        MallMainActivity main = launch();
        dialog().findViewById(R.id.login_invalid_confirm_textview).performClick();
        nextStarted(LoginActivity.class);
    }

    @Test
    public void accountCentreShowsProfileAndOpensRows() {
        ActivityController<LoginActivity> login = signIn(SAMPLE_PHONE);
        MallMainActivity main = launch();
        click(main, R.id.tab_account);
        // The profile name arrives from the server after the tab opens, so the wait is on a
        // non-empty name.
        assertTrue(waitFor(() -> !((TextView) main.findViewById(R.id.name_textview)).getText().toString().isEmpty()));
        // Drops the starts recorded so far, so the next two nextStarted calls see only what the
        // row clicks start.
        clearStarted();
        click(main, R.id.order_layout);
        nextStarted(MyOrderActivity.class);
        click(main, R.id.address_layout);
        nextStarted(AddressListActivity.class);
    }

    /** Home rows bound again to another campaign (a refresh) show only that campaign's data. */
    @Test
    public void homeRowsBoundToAnotherCampaignShowItsOwnData() {
        MallMainActivity main = launch();
        // A tag row's ended campaign whose product has no retail price, then a live one.
        List<CampaignsBean> tag = new ArrayList<>(List.of(parse("{'startingPrice':100,'productId':{'retailPrice':0}}", CampaignsBean.class)));
        RecyclerView tagList = showList(main, new HomeChoiceAdapter(main, tag));
        assertEquals("已结束", text(tagList.getChildAt(0), R.id.time_tag_textview));
        assertEquals("0折", text(tagList.getChildAt(0), R.id.discount_textview));
        // Replacing element 0 and rebinding reuses the same row view. The live campaign's tag must
        // overwrite the ended one.
        tag.set(0, parse(LIVE, CampaignsBean.class));
        assertEquals("后结束", text(refreshed(tagList), R.id.time_tag_textview));

        // Goods and hot rows: a campaign with its product, then one without.
        List<CampaignsBean> goods = new ArrayList<>(List.of(parse(WITH_PRODUCT, CampaignsBean.class)));
        List<HotCampaignsBean> hot = new ArrayList<>(List.of(parse(WITH_PRODUCT, HotCampaignsBean.class)));
        RecyclerView goodsList = showList(main, new HomeChoiceGoodsAdapter(main, goods));
        RecyclerView hotList = showList(main, new HotProductAdapter(main, hot));
        assertEquals("原价: ¥200", text(goodsList.getChildAt(0), R.id.base_price_textview));
        goods.set(0, parse(LIVE, CampaignsBean.class));
        hot.set(0, parse(LIVE, HotCampaignsBean.class));
        // LIVE has no productId. After rebinding, both the goods row and the hot row must blank
        // their base price and discount rather than keep the first campaign's values.
        for (View row : List.of(refreshed(goodsList), refreshed(hotList))) {
            assertEquals("", text(row, R.id.base_price_textview));
            assertEquals("", text(row, R.id.discount_textview));
        }
    }

    /** Home lists whose rows attach again while their position is unknown keep running. */
    @Test
    public void homeRowsAttachedWhilePositionUnknown() {
        MallMainActivity main = launch();
        // Twenty identical campaigns fill each list. The same campaigns list then backs both
        // CampaignAdapter and HomeChoiceAdapter.
        List<CampaignsBean> campaigns = new ArrayList<>();
        List<HotCampaignsBean> hot = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            campaigns.add(parse(WITH_PRODUCT, CampaignsBean.class));
            hot.add(parse(WITH_PRODUCT, HotCampaignsBean.class));
        }
        // Each list goes through refreshAndChangeRow. The test passes only if no exception escapes
        // while rows are attached again.
        refreshAndChangeRow(showList(main, new CampaignAdapter(main, campaigns)));
        refreshAndChangeRow(showList(main, new HotProductAdapter(main, hot)));
        RecyclerView tags = showList(main, new HomeChoiceAdapter(main, campaigns));
        refreshAndChangeRow(tags);
        // Status 200 with an endAt far ahead gives "后结束", so the tag list's first row still binds
        // correctly afterwards.
        assertEquals("后结束", text(tags.getChildAt(0), R.id.time_tag_textview));
    }

    /**
     * LIVE is a running campaign with no product, so rows bound to it have no price to compare
     * against. WITH_PRODUCT adds a product with retailPrice 200 and equal starting and current
     * prices of 80.
     */
    private static final String LIVE = "{'status':200,'currentPrice':80,'endAt':'2099-01-01T00:00:00.000Z'}";
    private static final String WITH_PRODUCT = "{'status':200,'currentPrice':80,'startingPrice':80,'endAt':'2099-01-01T00:00:00.000Z','productId':{'retailPrice':200}}";

    /**
     * Clicks the view with the id on the main activity, then calls waitFor with an always-true
     * condition before returning.
     */
    private static void click(MallMainActivity main, int id) {
        main.findViewById(id).performClick();
        waitFor(() -> true);
    }
}
