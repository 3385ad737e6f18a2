package com.galnevik.mall;

import static com.galnevik.mall.AppTestSupport.SAMPLE_PHONE;
import static com.galnevik.mall.AppTestSupport.api;
import static com.galnevik.mall.AppTestSupport.clearStarted;
import static com.galnevik.mall.AppTestSupport.count;
import static com.galnevik.mall.AppTestSupport.dialog;
import static com.galnevik.mall.AppTestSupport.launch;
import static com.galnevik.mall.AppTestSupport.nextStarted;
import static com.galnevik.mall.AppTestSupport.signIn;
import static com.galnevik.mall.AppTestSupport.token;
import static com.galnevik.mall.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galnevik.mall.my.AddressListActivity;
import com.galnevik.mall.protocol.response.HomePageProtocol;
import com.galnevik.mall.utils.TempData;
import com.google.gson.JsonParser;
import com.galnevik.mall.my.MyOrderActivity;
import com.galnevik.mall.signin.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.simple.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/** Jobs 1 to 3: the start, the home page and the account centre. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static int items(MallMainActivity main, int id) {
        return count((RecyclerView) main.findViewById(id));
    }

    @Test
    public void startShowsTabsSwitchesHomeAndClosesOnExit() {
        signIn(SAMPLE_PHONE);
        MallMainActivity main = launch();
        click(main, R.id.tab_account);
        assertEquals(View.VISIBLE, main.findViewById(R.id.account_layout).getVisibility());
        click(main, R.id.tab_message);
        assertEquals(View.VISIBLE, main.findViewById(R.id.message_layout).getVisibility());
        // The sample account has unread messages.
        assertTrue(waitFor(() -> main.findViewById(R.id.unread_dot).getVisibility() == View.VISIBLE));

        EventBus.getDefault().post("", "skip_mall_main");
        waitFor(() -> true);
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.message_layout).getVisibility());

        EventBus.getDefault().post("", "com.mall.activity.exit");
        assertTrue(main.isFinishing());
    }

    @Test
    public void homePageFillsFromServer() throws Exception {
        signIn(SAMPLE_PHONE);
        MallMainActivity main = launch();
        assertTrue(waitFor(() -> items(main, R.id.hot_recyclerview) > 0));
        assertTrue(items(main, R.id.campaign_recyclerview) > 0);
        assertTrue(items(main, R.id.goods_recyclerview) > 0);
        assertTrue(((android.support.v4.view.ViewPager) main.findViewById(R.id.home_view_pager)).getAdapter().getCount() > 0);

        // Tags (Serializable) with their campaigns' products and first bidders can be written out.
        String body = api("GET", "/main_page/v2", null, token());
        HomePageProtocol home = TempData.getGson().fromJson(JsonParser.parseString(body).getAsJsonObject().get("data"), HomePageProtocol.class);
        assertTrue(home.tags.stream().anyMatch(t -> t.relevantCampaigns.stream().anyMatch(c -> c.productId != null && !c.firstThreeBidders.isEmpty())));
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(new ArrayList<>(home.tags));
    }

    @Test
    public void homeWithoutTokenAsksToLogIn() {
        MallMainActivity main = launch();
        dialog().findViewById(R.id.login_invalid_confirm_textview).performClick();
        nextStarted(LoginActivity.class);
    }

    @Test
    public void accountCentreShowsProfileAndOpensRows() {
        ActivityController<LoginActivity> login = signIn(SAMPLE_PHONE);
        MallMainActivity main = launch();
        click(main, R.id.tab_account);
        assertTrue(waitFor(() -> !((TextView) main.findViewById(R.id.name_textview)).getText().toString().isEmpty()));
        clearStarted();
        click(main, R.id.order_layout);
        nextStarted(MyOrderActivity.class);
        click(main, R.id.address_layout);
        nextStarted(AddressListActivity.class);
    }

    private static void click(MallMainActivity main, int id) {
        main.findViewById(id).performClick();
        waitFor(() -> true);
    }
}
