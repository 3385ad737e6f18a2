/*
 * Robolectric UI tests that drive the mall's catalogue screens through the AppTestSupport helpers.
 * Each test opens screens either by clicking from the home page or by starting activities with
 * intents. It then polls with waitForClock until lists or views fill, and asserts counts, labels,
 * toasts, dialogs and the next intent started. Most tests begin with homeAsGuest, which enters as
 * a guest and waits for the home goods list. Several expectations rest on seed counts, such as 12
 * live goods against a page of 10. The private helpers at the end find the visible fragment and
 * its list, a row's view, a filter chip or a remind button. loadMoreFailsOffline switches the
 * network off and back on around a failing load-more.
 */
package com.galnevik.mall.product;

import static com.galnevik.mall.AppTestSupport.app;
import static com.galnevik.mall.AppTestSupport.count;
import static com.galnevik.mall.AppTestSupport.enterAsGuest;
import static com.galnevik.mall.AppTestSupport.launch;
import static com.galnevik.mall.AppTestSupport.nextStarted;
import static com.galnevik.mall.AppTestSupport.offline;
import static com.galnevik.mall.AppTestSupport.online;
import static com.galnevik.mall.AppTestSupport.parse;
import static com.galnevik.mall.AppTestSupport.refreshAndChangeRow;
import static com.galnevik.mall.AppTestSupport.refreshed;
import static com.galnevik.mall.AppTestSupport.showList;
import static com.galnevik.mall.AppTestSupport.settleClock;
import static com.galnevik.mall.AppTestSupport.start;
import static com.galnevik.mall.AppTestSupport.startNext;
import static com.galnevik.mall.AppTestSupport.text;
import static com.galnevik.mall.AppTestSupport.waitForClock;
import static com.galnevik.mall.AppTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnevik.mall.ContactUsActivity;
import com.galnevik.mall.MallMainActivity;
import com.galnevik.mall.R;
import com.galnevik.mall.adapter.NewProductAadapter;
import com.galnevik.mall.adapter.ProductListAdapter;
import com.galnevik.mall.protocol.response.HomePageProtocol;
import com.galnevik.mall.protocol.response.ProductListProrocol;
import com.galnevik.mall.view.CustomLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Latest auctions, all goods, filter and results, tag pages, contact us. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    /**
     * Pages the live auctions tab, follows one upcoming auction, and checks that the follow is
     * still shown when the screen is opened again.
     */
    @Test
    public void latestAuctionsPageLoadMoreAndRemind() {
        MallMainActivity main = homeAsGuest();
        main.findViewById(R.id.going_more_layout).performClick();
        NewSaleActivity sale = startNext(NewSaleActivity.class);
        // shownList looks up the list in whichever fragment is visible, so it is called again
        // after the hot_layout click to get the other tab's list.
        RecyclerView going = shownList(sale);
        // The seed has more than 10 live auctions: the first page is full, so scrolling to its end loads more.
        assertTrue(waitForClock(() -> count(going) == 10));
        // After the failure view is tapped online, the count growing past 10 shows that the retry
        // appended a second page.
        loadMoreFailsOffline(shownFragment(sale).getView(), going);
        assertTrue(waitForClock(() -> count(going) > 10));

        sale.findViewById(R.id.hot_layout).performClick();
        RecyclerView upcoming = shownList(sale);
        assertTrue(waitForClock(() -> count(upcoming) > 0));
        // Takes the first row whose button is still enabled, i.e. not yet followed; the test fails
        // with an AssertionError if every row is already followed.
        TextView remind = remindButton(upcoming);
        assertEquals("提醒我", remind.getText().toString());
        // The title is read before clicking so the same row can be found by name later, even if
        // rebinding or reloading moves it.
        String title = itemText(upcoming, remind);
        remind.performClick();
        // The label is read only after the clock has been settled, giving the follow request time
        // to come back and the row time to rebind.
        settleClock(1000);
        assertEquals("已关注", remindButton(upcoming, title).getText().toString());

        // The server keeps the follow: the list opened again shows it.
        NewSaleActivity again = start(NewSaleActivity.class, new Intent(main, NewSaleActivity.class).putExtra("tag", 1));
        // The title lookup throws if the item is absent, so this also checks that the followed
        // auction is listed on the fresh screen.
        RecyclerView reloaded = shownList(again);
        assertTrue(waitForClock(() -> count(reloaded) > 0));
        assertEquals("已关注", remindButton(reloaded, title).getText().toString());
    }

    /** Auction list rows attached while their position is unknown, and a row bound to an item without product. */
    @Test
    public void auctionListRowsAttachedWhilePositionUnknownOrReboundWithoutProduct() {
        // Only launch() is used here: the lists are filled by adapters built over locally parsed
        // items, not from server pages.
        MallMainActivity main = launch();
        // Single quotes parse as JSON here. The item has current price 80, an end time far in the
        // future and a nested product with retail price 200, so its rows carry prices to show.
        String live = "{'currentPrice':80,'endAt':'2099-01-01T00:00:00.000Z','productId':{'retailPrice':200}}";
        List<ProductListProrocol> items = new ArrayList<>();
        List<HomePageProtocol.CampaignsBean> campaigns = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            items.add(parse(live, ProductListProrocol.class));
            campaigns.add(parse(live, HomePageProtocol.CampaignsBean.class));
        }
        RecyclerView list = showList(main, new ProductListAdapter(main, items, false));
        refreshAndChangeRow(list);
        refreshAndChangeRow(showList(main, new NewProductAadapter(main, campaigns, false)));

        // The replacement item has an end time but no productId. The refreshed row must then show
        // blank base price and discount, and the rebind must not throw.
        items.set(0, parse("{'endAt':'2099-01-01T00:00:00.000Z'}", ProductListProrocol.class));
        View row = refreshed(list);
        assertEquals("", text(row, R.id.base_price_textview));
        assertEquals("", text(row, R.id.discount_textview));
    }

    @Test
    public void allGoodsListsGoodsAndOpensOne() {
        MallMainActivity main = homeAsGuest();
        // The seed has 12 live goods: the home page shows 10 and its "more" link.
        assertEquals(View.VISIBLE, main.findViewById(R.id.goods_more_layout).getVisibility());
        main.findViewById(R.id.goods_more_layout).performClick();
        AllProductActivity all = startNext(AllProductActivity.class);
        RecyclerView list = (RecyclerView) all.findViewById(R.id.product_recyclerview);
        assertTrue(waitForClock(() -> count(list) == 10));
        assertEquals("所有商品", ((TextView) all.findViewById(R.id.title_textview)).getText().toString());
        // Scrolling to row 9, the last of the first page, triggers load-more; 10 + 2 gives the 12
        // checked next.
        list.scrollToPosition(9);
        assertTrue(waitForClock(() -> count(list) == 12));
        list.scrollToPosition(11);
        // holder waits until position 11 is bound after the scroll. Clicking its layout must start
        // GoodsDetailsActivity with a compaignId extra.
        holder(list, 11).findViewById(R.id.layout).performClick();
        Intent detail = nextStarted(GoodsDetailsActivity.class);
        assertNotNull(detail.getStringExtra("compaignId"));
    }

    @Test
    public void allGoodsLoadMoreFailingStopsLoading() {
        // The home page is not awaited here; AllProductActivity is started directly with a null
        // intent.
        enterAsGuest();
        AllProductActivity all = start(AllProductActivity.class, null);
        RecyclerView list = (RecyclerView) all.findViewById(R.id.product_recyclerview);
        assertTrue(waitForClock(() -> count(list) == 10));
        // The list lives in the activity itself, so the failure view is searched from the window's
        // decor view.
        loadMoreFailsOffline(all.getWindow().getDecorView(), list);
    }

    @Test
    public void filterByLevelAndCategoryShowsMatchingLists() {
        MallMainActivity main = homeAsGuest();
        main.findViewById(R.id.ring_imageview).performClick();
        ChooseCategoryActivity choose = startNext(ChooseCategoryActivity.class);
        CustomLayout levels = (CustomLayout) choose.findViewById(R.id.chengse_content_layout);
        CustomLayout kinds = (CustomLayout) choose.findViewById(R.id.leibie_content_layout);
        // The category chips come from the server, so the wait is on them. The level group already
        // holds its 3 chips at that point.
        assertTrue(waitForClock(() -> kinds.getChildCount() > 0));
        assertEquals(View.VISIBLE, choose.findViewById(R.id.pinpai_layout).getVisibility());
        assertEquals(3, levels.getChildCount());
        // One level at a time: B replaces S.
        chip(levels, "S级").performClick();
        chip(levels, "B级").performClick();
        chip(kinds, "首饰").performClick();
        choose.findViewById(R.id.confirm_btn).performClick();
        Intent intent = nextStarted();
        assertEquals("300", intent.getStringExtra("level"));
        assertEquals("首饰", intent.getStringExtra("category"));
        // No brand chip was chosen, so brand is sent as an empty string, not left out.
        assertEquals("", intent.getStringExtra("brand"));

        SearchCategoryResultActivity result = start(SearchCategoryResultActivity.class, intent);
        // Two filters were chosen and two keys are shown. With none chosen the bar is hidden, as
        // the next test checks.
        assertEquals(2, ((ViewGroup) result.findViewById(R.id.keycode_layout)).getChildCount());
        // No fixed-price jewellery of level B: the goods tab shows its empty view.
        View goods = shownFragment(result).getView();
        assertTrue(waitForClock(() -> goods.findViewById(R.id.load_data_empty_layout).getVisibility() == View.VISIBLE));
        assertEquals("暂无筛选结果", ((TextView) goods.findViewById(R.id.load_data_empty_textview)).getText().toString());
        // One auction of level B jewellery (c214); the other live one, c212, is of level S.
        result.findViewById(R.id.campaign_layout).performClick();
        RecyclerView auctions = shownList(result);
        assertTrue(waitForClock(() -> count(auctions) > 0));
        // After the first rows arrive, the clock runs 300 more so that a late or repeated load
        // would show before exactly 1 is asserted.
        settleClock(300);
        assertEquals(1, count(auctions));
    }

    @Test
    public void filterChipsToggleOffAndNoFilterListsAllGoods() {
        homeAsGuest();
        ChooseCategoryActivity choose = start(ChooseCategoryActivity.class, null);
        CustomLayout brands = (CustomLayout) choose.findViewById(R.id.pinpai_content_layout);
        CustomLayout kinds = (CustomLayout) choose.findViewById(R.id.leibie_content_layout);
        assertTrue(waitForClock(() -> kinds.getChildCount() > 0));
        // A second click on the same chip deselects it, so both brand and category come back
        // empty.
        chip(brands, "Rolex").performClick();
        chip(brands, "Rolex").performClick();
        chip(kinds, "包袋").performClick();
        chip(kinds, "包袋").performClick();
        choose.findViewById(R.id.confirm_btn).performClick();
        Intent intent = nextStarted();
        assertEquals("", intent.getStringExtra("brand"));
        assertEquals("", intent.getStringExtra("category"));

        SearchCategoryResultActivity result = start(SearchCategoryResultActivity.class, intent);
        // With no filter, the key bar is gone and the goods tab lists all live goods: one page of
        // 10, then 12 after the retry.
        assertEquals(View.GONE, result.findViewById(R.id.keycode_layout).getVisibility());
        RecyclerView goods = shownList(result);
        assertTrue(waitForClock(() -> count(goods) > 0));
        settleClock(300);
        // The first page of the seed's 12 live goods.
        assertEquals(10, count(goods));
        loadMoreFailsOffline(shownFragment(result).getView(), goods);
        assertTrue(waitForClock(() -> count(goods) == 12));
    }

    @Test
    public void auctionTagPageShowsTagListsAndClaimsCouponOnce() {
        homeAsGuest();
        // Opens the auction tag page for tag id t1, which has exactly one coupon and a non-empty
        // list.
        CategoryActivity tag = start(CategoryActivity.class, new Intent(app(), CategoryActivity.class).putExtra("id", "t1"));
        RecyclerView coupons = (RecyclerView) tag.findViewById(R.id.recyclerview);
        assertTrue(waitForClock(() -> count(coupons) == 1));
        assertEquals("本周名品拍卖", ((TextView) tag.findViewById(R.id.title_textview)).getText().toString());
        RecyclerView going = shownList(tag);
        assertTrue(waitForClock(() -> count(going) > 0));

        holder(coupons, 0).findViewById(R.id.imageview).performClick();
        assertTrue(waitForClock(() -> "领取成功!".equals(ShadowToast.getTextOfLatestToast())));
        // Checked at once, without waitForClock, so this same-page refusal must appear without a
        // further server round trip.
        holder(coupons, 0).findViewById(R.id.imageview).performClick();
        assertEquals("您已经领过了哦!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goodsTagPageFromWelcomeDialogShowsCouponsAndGoods() {
        homeAsGuest();
        // A new account's first home page offers the welcome gift, which leads to the goods tag t2.
        assertTrue(waitForClock(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.new_alert_confirm_textview).performClick();
        GoodsCategoryActivity tag = startNext(GoodsCategoryActivity.class);
        RecyclerView goods = (RecyclerView) tag.findViewById(R.id.product_recyclerview);
        assertTrue(waitForClock(() -> count(goods) > 0));
        assertEquals("新人专享好物", ((TextView) tag.findViewById(R.id.title_textview)).getText().toString());
        assertEquals(1, count((RecyclerView) tag.findViewById(R.id.recyclerview)));
        holder(goods, 0).findViewById(R.id.layout).performClick();
        nextStarted(GoodsDetailsActivity.class);
    }

    @Test
    public void tagPagesShowEmptyPageForUnknownTagAndServerMessageForStaleClaim() {
        homeAsGuest();
        // The same unknown-id intent is reused for both activity types. Both must show their empty
        // layout and hide the main layout.
        Intent unknown = new Intent(app(), CategoryActivity.class).putExtra("id", "nope");
        CategoryActivity auctions = start(CategoryActivity.class, unknown);
        GoodsCategoryActivity goods = start(GoodsCategoryActivity.class, unknown);
        // One condition covers both pages, so a single wait spans both loads.
        assertTrue(waitForClock(() -> auctions.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE
                && goods.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, auctions.findViewById(R.id.layout).getVisibility());
        assertEquals(View.GONE, goods.findViewById(R.id.layout).getVisibility());

        // Two pages opened before the claim: the second one's claim is refused by the server.
        Intent t2 = new Intent(app(), GoodsCategoryActivity.class).putExtra("id", "t2");
        // Both pages load their coupon before either claim. The second page therefore still offers
        // the coupon, and the refusal text is the server's, unlike the same-page message checked
        // earlier.
        GoodsCategoryActivity first = start(GoodsCategoryActivity.class, t2);
        GoodsCategoryActivity second = start(GoodsCategoryActivity.class, t2);
        RecyclerView c1 = (RecyclerView) first.findViewById(R.id.recyclerview);
        RecyclerView c2 = (RecyclerView) second.findViewById(R.id.recyclerview);
        assertTrue(waitForClock(() -> count(c1) == 1 && count(c2) == 1));
        holder(c1, 0).findViewById(R.id.imageview).performClick();
        assertTrue(waitForClock(() -> "领取成功!".equals(ShadowToast.getTextOfLatestToast())));
        holder(c2, 0).findViewById(R.id.imageview).performClick();
        assertTrue(waitForClock(() -> "您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void contactUsFromHomeIconOffersCall() {
        MallMainActivity main = homeAsGuest();
        main.findViewById(R.id.left_imageview).performClick();
        ContactUsActivity contact = startNext(ContactUsActivity.class);
        String phone = ((TextView) contact.findViewById(R.id.service_phone_tv)).getText().toString();
        // The displayed number is captured here because the dial intent is later compared against
        // "tel:" plus this exact text.
        assertTrue(!phone.isEmpty());
        contact.findViewById(R.id.contact_service_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.phone_img).performClick();
        Intent dial = nextStarted();
        // Clicking phone_img in the dialog must start an ACTION_DIAL intent, not place the call
        // directly.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + phone, dial.getDataString());
    }

    // ---- helpers ----

    /** Enters as a new guest through the login screen, then opens the launcher screen and waits for the home page. */
    private static MallMainActivity homeAsGuest() {
        enterAsGuest();
        MallMainActivity main = launch();
        // The home page counts as ready once its goods list has a row; callers then click links
        // that depend on that data.
        assertTrue(waitForClock(() -> count((RecyclerView) main.findViewById(R.id.goods_recyclerview)) > 0));
        return main;
    }

    /**
     * With the network off, scrolling to the list's end loads more and fails: the failure view
     * shows and the footer stops loading. Then, online again, taps the failure view to retry.
     */
    private static void loadMoreFailsOffline(View page, RecyclerView list) {
        NetworkInfo network = offline();
        // Scrolling to the last row is what triggers the load-more; an empty list would make the
        // position -1.
        list.scrollToPosition(count(list) - 1);
        View failure = page.findViewById(R.id.load_data_failure_layout);
        assertTrue(waitForClock(() -> failure.getVisibility() == View.VISIBLE));
        // withText returns null when no view shows the loading text, which shows the footer has
        // stopped loading.
        assertNull(withText(page, "正在加载..."));
        online(network);
        // The retry starts here; callers check the resulting counts themselves.
        failure.performClick();
    }

    private static Fragment shownFragment(FragmentActivity activity) {
        // Runs the clock briefly first so that a tab switch just clicked has taken effect before
        // the fragments are searched.
        settleClock(50);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Returns the first match in the fragment manager's order, so if several fragments are
            // visible, the earlier one wins.
            if (f.isAdded() && !f.isHidden() && f.getView() != null) {
                return f;
            }
        }
        throw new AssertionError("no fragment shown");
    }

    private static RecyclerView shownList(FragmentActivity activity) {
        return (RecyclerView) shownFragment(activity).getView().findViewById(R.id.product_recyclerview);
    }

    private static View holder(RecyclerView list, int position) {
        // Waits until the row at that position is bound, for example after scrollToPosition,
        // before its item view is read.
        waitForClock(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static TextView chip(CustomLayout layout, String text) {
        // Matches on exact text and returns the first match. Every child of the layout is cast to
        // TextView.
        for (int i = 0; i < layout.getChildCount(); i++) {
            TextView chip = (TextView) layout.getChildAt(i);
            if (chip.getText().toString().equals(text)) {
                return chip;
            }
        }
        throw new AssertionError("no chip " + text);
    }

    /** The remind button of the first upcoming item not yet followed. */
    private static TextView remindButton(RecyclerView list) {
        // Walks rows in adapter order; the enabled state of the button is what marks an item as
        // not yet followed.
        for (int i = 0; i < count(list); i++) {
            TextView button = (TextView) holder(list, i).findViewById(R.id.reming_btn);
            if (button.isEnabled()) {
                return button;
            }
        }
        throw new AssertionError("every upcoming item is followed");
    }

    private static TextView remindButton(RecyclerView list, String title) {
        for (int i = 0; i < count(list); i++) {
            View item = holder(list, i);
            // The title is compared exactly. If titles repeat, the first row with that name is the
            // one used.
            if (((TextView) item.findViewById(R.id.product_name_tv)).getText().toString().equals(title)) {
                return (TextView) item.findViewById(R.id.reming_btn);
            }
        }
        throw new AssertionError("no item " + title);
    }

    private static String itemText(RecyclerView list, View button) {
        // findContainingItemView maps the clicked button back to its row, so the title comes from
        // the same row as the button.
        View item = list.findContainingItemView(button);
        return ((TextView) item.findViewById(R.id.product_name_tv)).getText().toString();
    }
}
