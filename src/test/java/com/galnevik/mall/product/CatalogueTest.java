package com.galnevik.mall.product;

import static com.galnevik.mall.AppTestSupport.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnevik.mall.ContactUsActivity;
import com.galnevik.mall.MallMainActivity;
import com.galnevik.mall.R;
import com.galnevik.mall.signin.LoginActivity;
import com.galnevik.mall.view.CustomLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Jobs 25 to 30: latest auctions, all goods, filter and results, tag pages, contact us. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    @Test
    public void latestAuctionsPageLoadMoreAndRemind() {
        MallMainActivity main = homeAsGuest();
        main.findViewById(R.id.going_more_layout).performClick();
        NewSaleActivity sale = start(NewSaleActivity.class);
        RecyclerView going = shownList(sale);
        // The seed has more than 10 live auctions: the first page is full, so scrolling to its end loads more.
        assertTrue(waitFor(() -> count(going) == 10));
        going.scrollToPosition(9);
        assertTrue(waitFor(() -> count(going) > 10));

        sale.findViewById(R.id.hot_layout).performClick();
        RecyclerView upcoming = shownList(sale);
        assertTrue(waitFor(() -> count(upcoming) > 0));
        TextView remind = remindButton(upcoming);
        assertEquals("提醒我", remind.getText().toString());
        String title = itemText(upcoming, remind);
        remind.performClick();
        waitFor(() -> false, 1000);
        assertEquals("已关注", remindButton(upcoming, title).getText().toString());

        // The server keeps the follow: the list opened again shows it.
        NewSaleActivity again = Robolectric.buildActivity(NewSaleActivity.class,
                new Intent(main, NewSaleActivity.class).putExtra("tag", 1)).setup().get();
        RecyclerView reloaded = shownList(again);
        assertTrue(waitFor(() -> count(reloaded) > 0));
        assertEquals("已关注", remindButton(reloaded, title).getText().toString());
    }

    @Test
    public void allGoodsListsGoodsAndOpensOne() {
        MallMainActivity main = homeAsGuest();
        main.findViewById(R.id.goods_more_layout).performClick();
        AllProductActivity all = start(AllProductActivity.class);
        RecyclerView list = (RecyclerView) all.findViewById(R.id.product_recyclerview);
        assertTrue(waitFor(() -> count(list) > 0));
        assertEquals("所有商品", ((TextView) all.findViewById(R.id.title_textview)).getText().toString());
        holder(list, 0).findViewById(R.id.layout).performClick();
        Intent detail = shadowOf(all).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertNotNull(detail.getStringExtra("compaignId"));
    }

    @Test
    public void filterByLevelAndCategoryShowsMatchingLists() {
        MallMainActivity main = homeAsGuest();
        main.findViewById(R.id.ring_imageview).performClick();
        ChooseCategoryActivity choose = start(ChooseCategoryActivity.class);
        CustomLayout levels = (CustomLayout) choose.findViewById(R.id.chengse_content_layout);
        CustomLayout kinds = (CustomLayout) choose.findViewById(R.id.leibie_content_layout);
        assertTrue(waitFor(() -> kinds.getChildCount() > 0));
        assertEquals(View.VISIBLE, choose.findViewById(R.id.pinpai_layout).getVisibility());
        assertEquals(3, levels.getChildCount());
        // One level at a time: B replaces S.
        chip(levels, "S级").performClick();
        chip(levels, "B级").performClick();
        chip(kinds, "首饰").performClick();
        choose.findViewById(R.id.confirm_btn).performClick();
        Intent intent = shadowOf(choose).getNextStartedActivity();
        assertEquals("300", intent.getStringExtra("level"));
        assertEquals("首饰", intent.getStringExtra("category"));
        assertEquals("", intent.getStringExtra("brand"));

        SearchCategoryResultActivity result = Robolectric.buildActivity(SearchCategoryResultActivity.class, intent).setup().get();
        assertEquals(2, ((ViewGroup) result.findViewById(R.id.keycode_layout)).getChildCount());
        // No fixed-price jewellery of level B: the goods tab shows its empty view.
        View goods = shownFragment(result).getView();
        assertTrue(waitFor(() -> goods.findViewById(R.id.load_data_empty_layout).getVisibility() == View.VISIBLE));
        assertEquals("暂无筛选结果", ((TextView) goods.findViewById(R.id.load_data_empty_textview)).getText().toString());
        // One auction of level B jewellery (c214); the other live one, c212, is of level S.
        result.findViewById(R.id.campaign_layout).performClick();
        RecyclerView auctions = shownList(result);
        assertTrue(waitFor(() -> count(auctions) > 0));
        waitFor(() -> false, 300);
        assertEquals(1, count(auctions));
    }

    @Test
    public void filterChipsToggleOffAndNoFilterListsAllGoods() {
        homeAsGuest();
        ChooseCategoryActivity choose = Robolectric.buildActivity(ChooseCategoryActivity.class).setup().get();
        CustomLayout brands = (CustomLayout) choose.findViewById(R.id.pinpai_content_layout);
        CustomLayout kinds = (CustomLayout) choose.findViewById(R.id.leibie_content_layout);
        assertTrue(waitFor(() -> kinds.getChildCount() > 0));
        chip(brands, "Rolex").performClick();
        chip(brands, "Rolex").performClick();
        chip(kinds, "包袋").performClick();
        chip(kinds, "包袋").performClick();
        choose.findViewById(R.id.confirm_btn).performClick();
        Intent intent = shadowOf(choose).getNextStartedActivity();
        assertEquals("", intent.getStringExtra("brand"));
        assertEquals("", intent.getStringExtra("category"));

        SearchCategoryResultActivity result = Robolectric.buildActivity(SearchCategoryResultActivity.class, intent).setup().get();
        assertEquals(View.GONE, result.findViewById(R.id.keycode_layout).getVisibility());
        RecyclerView goods = shownList(result);
        assertTrue(waitFor(() -> count(goods) > 0));
        waitFor(() -> false, 300);
        assertEquals(5, count(goods));
    }

    @Test
    public void auctionTagPageShowsTagListsAndClaimsCouponOnce() {
        homeAsGuest();
        CategoryActivity tag = Robolectric.buildActivity(CategoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class).putExtra("id", "t1")).setup().get();
        RecyclerView coupons = (RecyclerView) tag.findViewById(R.id.recyclerview);
        assertTrue(waitFor(() -> count(coupons) == 1));
        assertEquals("本周名品拍卖", ((TextView) tag.findViewById(R.id.title_textview)).getText().toString());
        RecyclerView going = shownList(tag);
        assertTrue(waitFor(() -> count(going) > 0));

        holder(coupons, 0).findViewById(R.id.imageview).performClick();
        assertTrue(waitFor(() -> "领取成功!".equals(ShadowToast.getTextOfLatestToast())));
        holder(coupons, 0).findViewById(R.id.imageview).performClick();
        assertEquals("您已经领过了哦!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goodsTagPageFromWelcomeDialogShowsCouponsAndGoods() {
        homeAsGuest();
        // A new account's first home page offers the welcome gift, which leads to the goods tag t2.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.new_alert_confirm_textview).performClick();
        GoodsCategoryActivity tag = start(GoodsCategoryActivity.class);
        RecyclerView goods = (RecyclerView) tag.findViewById(R.id.product_recyclerview);
        assertTrue(waitFor(() -> count(goods) > 0));
        assertEquals("新人专享好物", ((TextView) tag.findViewById(R.id.title_textview)).getText().toString());
        assertEquals(1, count((RecyclerView) tag.findViewById(R.id.recyclerview)));
        holder(goods, 0).findViewById(R.id.layout).performClick();
        assertEquals(GoodsDetailsActivity.class.getName(), shadowOf(tag).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tagPagesShowEmptyPageForUnknownTagAndServerMessageForStaleClaim() {
        homeAsGuest();
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class).putExtra("id", "nope");
        CategoryActivity auctions = Robolectric.buildActivity(CategoryActivity.class, unknown).setup().get();
        GoodsCategoryActivity goods = Robolectric.buildActivity(GoodsCategoryActivity.class,
                new Intent(unknown).setClass(RuntimeEnvironment.getApplication(), GoodsCategoryActivity.class)).setup().get();
        assertTrue(waitFor(() -> auctions.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE
                && goods.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, auctions.findViewById(R.id.layout).getVisibility());
        assertEquals(View.GONE, goods.findViewById(R.id.layout).getVisibility());

        // Two pages opened before the claim: the second one's claim is refused by the server.
        Intent t2 = new Intent(RuntimeEnvironment.getApplication(), GoodsCategoryActivity.class).putExtra("id", "t2");
        GoodsCategoryActivity first = Robolectric.buildActivity(GoodsCategoryActivity.class, t2).setup().get();
        GoodsCategoryActivity second = Robolectric.buildActivity(GoodsCategoryActivity.class, t2).setup().get();
        RecyclerView c1 = (RecyclerView) first.findViewById(R.id.recyclerview);
        RecyclerView c2 = (RecyclerView) second.findViewById(R.id.recyclerview);
        assertTrue(waitFor(() -> count(c1) == 1 && count(c2) == 1));
        holder(c1, 0).findViewById(R.id.imageview).performClick();
        assertTrue(waitFor(() -> "领取成功!".equals(ShadowToast.getTextOfLatestToast())));
        holder(c2, 0).findViewById(R.id.imageview).performClick();
        assertTrue(waitFor(() -> "您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void contactUsFromHomeIconOffersCall() {
        MallMainActivity main = homeAsGuest();
        main.findViewById(R.id.left_imageview).performClick();
        ContactUsActivity contact = start(ContactUsActivity.class);
        String phone = ((TextView) contact.findViewById(R.id.service_phone_tv)).getText().toString();
        assertTrue(!phone.isEmpty());
        contact.findViewById(R.id.contact_service_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.phone_img).performClick();
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + phone, dial.getDataString());
    }

    // ---- helpers ----

    /** Enters as a new guest through the login screen, then opens the launcher screen and waits for the home page. */
    private static MallMainActivity homeAsGuest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.guest_btn).performClick();
        assertTrue(waitFor(() -> token() != null && !token().isEmpty()));
        clearStarted();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MallMainActivity main = Robolectric.buildActivity(MallMainActivity.class, launcher).setup().get();
        assertTrue(waitFor(() -> count((RecyclerView) main.findViewById(R.id.goods_recyclerview)) > 0));
        return main;
    }

    /** Builds the screen the app just started, from the intent it started it with. */
    private static <T extends Activity> T start(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void clearStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    private static Fragment shownFragment(FragmentActivity activity) {
        waitFor(() -> false, 50);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getView() != null) {
                return f;
            }
        }
        throw new AssertionError("no fragment shown");
    }

    private static RecyclerView shownList(FragmentActivity activity) {
        return (RecyclerView) shownFragment(activity).getView().findViewById(R.id.product_recyclerview);
    }

    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static View holder(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static TextView chip(CustomLayout layout, String text) {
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
            if (((TextView) item.findViewById(R.id.product_name_tv)).getText().toString().equals(title)) {
                return (TextView) item.findViewById(R.id.reming_btn);
            }
        }
        throw new AssertionError("no item " + title);
    }

    private static String itemText(RecyclerView list, View button) {
        View item = list.findContainingItemView(button);
        return ((TextView) item.findViewById(R.id.product_name_tv)).getText().toString();
    }

    private static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 20000);
    }

    /**
     * Runs the main looper, moving its clock on with real time (the lists load more after a delay),
     * until the condition holds; false after the given time.
     */
    private static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }
}
