/*
 * Covers the account screens under Robolectric: profile and avatar, address book, orders, order
 * details and payment, payment records, my auctions, feedback, and form checks. Screens are opened
 * through AppTestSupport.open. Tests that add data start from a freshly registered account, so
 * address, coupon and order counts begin at zero. Read-only checks use the sample phone. Data
 * passes between screens by hand: an intent recorded by nextStarted is opened as the next screen,
 * and a picker's result goes back through receiveResult. Server effects are read back from saved
 * preferences, direct api calls, and target/server.log.
 */
package com.galnevik.mall.my;

import static com.galnevik.mall.AppTestSupport.SAMPLE_PHONE;
import static com.galnevik.mall.AppTestSupport.api;
import static com.galnevik.mall.AppTestSupport.click;
import static com.galnevik.mall.AppTestSupport.count;
import static com.galnevik.mall.AppTestSupport.dialog;
import static com.galnevik.mall.AppTestSupport.latestPopup;
import static com.galnevik.mall.AppTestSupport.nextStarted;
import static com.galnevik.mall.AppTestSupport.open;
import static com.galnevik.mall.AppTestSupport.parse;
import static com.galnevik.mall.AppTestSupport.pref;
import static com.galnevik.mall.AppTestSupport.refreshed;
import static com.galnevik.mall.AppTestSupport.register;
import static com.galnevik.mall.AppTestSupport.showList;
import static com.galnevik.mall.AppTestSupport.signIn;
import static com.galnevik.mall.AppTestSupport.text;
import static com.galnevik.mall.AppTestSupport.token;
import static com.galnevik.mall.AppTestSupport.track;
import static com.galnevik.mall.AppTestSupport.type;
import static com.galnevik.mall.AppTestSupport.waitFor;
import static com.galnevik.mall.AppTestSupport.wechatAnswer;
import static com.galnevik.mall.AppTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnevik.mall.AppTestSupport;
import com.galnevik.mall.R;
import com.galnevik.mall.adapter.OrderListAdapter;
import com.galnevik.mall.coupon.CouponListActivity;
import com.galnevik.mall.coupon.ExchangeCouponActivity;
import com.galnevik.mall.my.fragment.OrderFragment;
import com.galnevik.mall.my.fragment.PayRecordFragment;
import com.galnevik.mall.my.fragment.SaleFragment;
import com.galnevik.mall.product.CreateOrderActivity;
import com.galnevik.mall.product.GoodsDetailsActivity;
import com.galnevik.mall.product.ProductDetailsActivity;
import com.galnevik.mall.protocol.response.OrderListProtocol;
import com.galnevik.mall.protocol.response.UpdateAccountProtocol;
import com.galnevik.mall.signin.RegisterActivity;
import com.galnevik.mall.wxapi.WXPayEntryActivity;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** Profile, address book, orders and paying them, payment records, my auctions, feedback. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    // ---- profile ----

    @Test
    public void editProfileAndAvatar() throws Exception {
        // A fresh account, so the preferences checked below hold only this test's edits.
        freshAccount();
        AccountInfoActivity info = open(AccountInfoActivity.class, null);
        type(info, R.id.name_edit, "新昵称");
        click(info, R.id.gender_layout);
        Dialog gender = dialog();
        // Index 1 of the gender wheel. The saved preference and the shown text below are what it
        // must produce.
        turn(wheels(gender).get(0), 1);
        gender.findViewById(R.id.tv_finish).performClick();
        click(info, R.id.birthday_layout);
        // The visible wheels come in layout order, turned here as year, month and day to give
        // 1990-01-15.
        List<NumberPicker> date = wheels(dialog());
        turn(date.get(0), 1990);
        turn(date.get(1), 1);
        turn(date.get(2), 15);
        confirm(dialog());
        // The area picker is confirmed with its first choices. The shown area text is kept so it
        // can be compared with the saved location.
        click(info, R.id.address_layout);
        confirm(dialog());
        String city = text(info, R.id.address_textview);
        click(info, R.id.save_btn);
        // The success toast comes after the server reply, and the preferences are read only after
        // it.
        assertTrue(waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("新昵称", pref("account_nick_name"));
        assertEquals("100", pref("account_gender"));
        assertEquals("男", text(info, R.id.gender_textview));
        assertEquals("1990-01-15", text(info, R.id.birthday_textview));
        assertEquals("摩羯座", text(info, R.id.constella_textview));
        // The expected age is whole years from the birthday to today in the Asia/Shanghai zone, so
        // the assertion holds whichever day it runs.
        int age = Period.between(LocalDate.of(1990, 1, 15), LocalDate.now(ZoneId.of("Asia/Shanghai"))).getYears();
        assertEquals(String.valueOf(age), text(info, R.id.age_textview));
        // substring(0, 3) throws if the shown area text has fewer than three characters.
        assertTrue(pref("account_location").contains(city.substring(0, 3)));

        // A preset avatar.
        click(info, R.id.user_head_layout);
        PopupWindow sheet = latestPopup();
        assertTrue(sheet.isShowing());
        ((ViewGroup) sheet.getContentView().findViewById(R.id.preset_img_layout)).getChildAt(0).performClick();
        assertTrue(waitFor(() -> pref("account_head_img").endsWith("/img/preset_avatar_1.png")));

        // An own photo: album, crop, then the upload to storage and the avatar post.
        click(info, R.id.user_head_layout);
        // btn_pick_delete starts the album pick, an ACTION_PICK intent.
        latestPopup().getContentView()
                .findViewById(R.id.btn_pick_delete).performClick();
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns a picked content uri. The screen answers with a crop request.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = nextStarted();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri output = crop.getParcelableExtra("output");
        // Writes fixed bytes to the file named by the crop intent's output uri. The crop is then
        // reported done, and the screen uploads that file.
        Files.write(new File(output.getPath()).toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The avatar URL must point to the storage host under Shop-App/user/.
        assertTrue(waitFor(() -> pref("account_head_img").contains(".cossh.myqcloud.com/Shop-App/user/")));
        // Removes the scheme and host to get the object key. The server log must record a PUT of
        // exactly that key, followed by a space.
        String key = pref("account_head_img").replaceAll("^https://[^/]+", "");
        assertTrue(serverLog().contains("COS PUT " + key + " "));

        // An interrupted camera permission request answers with empty arrays.
        info.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals("相机权限请求失败,请在设置中开启相机权限！", ShadowToast.getTextOfLatestToast());
    }

    // ---- address book ----

    @Test
    public void addressBookSetsDefaultDeletesAndHandsBackChoice() {
        freshAccount();
        AddressListActivity book = open(AddressListActivity.class, null);
        // A new account has no addresses, so the empty layout shows before any row exists.
        assertTrue(waitFor(() -> book.findViewById(R.id.address_empty_layout).getVisibility() == View.VISIBLE));
        addAddress(book, "张三", "幸福路1号101室");
        addAddress(book, "李四", "和平街2号202室");
        RecyclerView list = book.findViewById(R.id.address_recyclerview);
        // The first address added becomes the default, shown as a selected checkbox.
        assertTrue(row(list, 0).findViewById(R.id.checkbox).isSelected());

        // Tapping the second row's checkbox makes it the default. The toast is waited for first,
        // then for the selection to move, as the list redraws after the reply.
        row(list, 1).findViewById(R.id.checkbox).performClick();
        assertTrue(waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(waitFor(() -> row(list, 1).findViewById(R.id.checkbox).isSelected()
                && !row(list, 0).findViewById(R.id.checkbox).isSelected()));

        // Delete asks for confirmation, and right_btn confirms it. Only 李四 is left, and it is now
        // the default.
        row(list, 0).findViewById(R.id.delete_textview).performClick();
        Dialog sure = ShadowDialog.getLatestDialog();
        assertTrue(sure.isShowing());
        sure.findViewById(R.id.right_btn).performClick();
        assertTrue(waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(waitFor(() -> count(list) == 1 && "李四".equals(rowText(list, 0, R.id.name_textview))));

        // Extra from=1 opens the list as a picker. Tapping a row's layout finishes with RESULT_OK
        // and the AddressBean as the Serializable extra "data".
        AddressListActivity picker = open(AddressListActivity.class, new Intent().putExtra("from", 1));
        RecyclerView choices = picker.findViewById(R.id.address_recyclerview);
        assertTrue(waitFor(() -> count(choices) == 1));
        row(choices, 0).findViewById(R.id.layout).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        UpdateAccountProtocol.AddressBean chosen = (UpdateAccountProtocol.AddressBean)
                shadowOf(picker).getResultIntent().getSerializableExtra("data");
        assertEquals("李四", chosen.receiver);
        // isMain is true because this address was made the default above.
        assertTrue(chosen.isMain);
        assertTrue(picker.isFinishing());
    }

    // ---- add or edit an address ----

    @Test
    public void addAndEditAddress() {
        freshAccount();
        AddressListActivity book = open(AddressListActivity.class, null);
        String area = addAddress(book, "张三", "幸福路1号101室");
        RecyclerView list = book.findViewById(R.id.address_recyclerview);
        // The row shows the picked area, one space, then the detail text.
        assertEquals(area + " 幸福路1号101室", rowText(list, 0, R.id.address_tv));

        row(list, 0).findViewById(R.id.edit_textview).performClick();
        // The edit screen must open filled with the row's name, area and detail.
        EditAddressActivity edit = open(EditAddressActivity.class, nextStarted(EditAddressActivity.class));
        assertEquals("张三", text(edit, R.id.name_edit));
        assertEquals(area, text(edit, R.id.area_tv));
        assertEquals("幸福路1号101室", text(edit, R.id.address_edit));
        type(edit, R.id.name_edit, "张三丰");
        type(edit, R.id.address_edit, "幸福路1号202室");
        // right_textview saves. The list behind shows the new detail only after the toast and the
        // screen's finish.
        click(edit, R.id.right_textview);
        assertTrue(waitFor(() -> "编辑地址成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(edit.isFinishing());
        assertTrue(waitFor(() -> (area + " 幸福路1号202室").equals(rowText(list, 0, R.id.address_tv))));
        assertEquals("张三丰", rowText(list, 0, R.id.name_textview));
    }

    // ---- orders by status ----

    @Test
    public void ordersByStatusOpenTheirDetails() {
        track(signIn(SAMPLE_PHONE));
        MyOrderActivity orders = open(MyOrderActivity.class, null);
        // Position 0 is the unpaid list.
        RecyclerView unpaid = orderList(orders, 0);
        assertTrue(waitFor(() -> count(unpaid) > 0));
        ((ViewPager) orders.findViewById(R.id.order_viewpager)).setCurrentItem(2);
        waitFor(() -> true);
        RecyclerView shipped = orderList(orders, 2);
        assertTrue(waitFor(() -> count(shipped) == 1));
        // content_layout opens the order's details.
        row(shipped, 0).findViewById(R.id.content_layout).performClick();
        Intent details = nextStarted(OrderDetailsActivity.class);
        assertEquals("o2", details.getStringExtra("orderId"));

        // A row bound again to an order without campaign data shows no price of the order before.
        List<OrderListProtocol> list = new ArrayList<>(List.of(parse("{'campaignId':{'closingPrice':100}}", OrderListProtocol.class)));
        // closingPrice 100 gives the label 成交价.
        RecyclerView rows = showList(orders, new OrderListAdapter(orders, list, 100));
        assertEquals("成交价", text(rows.getChildAt(0), R.id.price_type_tv));
        // "{}" has no campaignId. After rebinding, both price texts must be empty rather than left
        // from the row before.
        list.set(0, parse("{}", OrderListProtocol.class));
        View row = refreshed(rows);
        assertEquals("", text(row, R.id.price_tv));
        assertEquals("", text(row, R.id.price_type_tv));
    }

    // ---- order details and paying ----

    @Test
    public void payOrderWithChosenAddressAndCouponStaysUnpaid() {
        freshAccount();
        AddressListActivity book = open(AddressListActivity.class, null);
        addAddress(book, "张三", "幸福路1号101室");
        addAddress(book, "李四", "和平街2号202室");
        // Exchanging MALL2024 gives the account one coupon. The dialog with the coupon image is
        // only waited for, not confirmed.
        ExchangeCouponActivity exchange = open(ExchangeCouponActivity.class, null);
        type(exchange, R.id.exchange_code_edit, "MALL2024");
        click(exchange, R.id.confirm_btn);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.coupon_imageview) != null));

        // Buying goods leaves an unpaid order when Alipay answers unpaid; then those screens close.
        GoodsDetailsActivity goods = open(GoodsDetailsActivity.class, new Intent().putExtra("compaignId", "c101"));
        // Advances the main looper's clock by one second, then waits for the buy button to show
        // its price.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(waitFor(() -> text(goods, R.id.pay_at_once).startsWith("立即购买(")));
        click(goods, R.id.pay_at_once);
        CreateOrderActivity create = open(CreateOrderActivity.class, nextStarted(CreateOrderActivity.class));
        // CreateOrderActivity fills in the default address, 张三, the first one added.
        assertTrue(waitFor(() -> text(create, R.id.account_name_tv).contains("张三")));
        // Alipay answers unpaid, shown as the toast 支付失败, which leaves an unpaid order behind.
        click(create, R.id.pay_btn);
        assertTrue(waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        // Closing the screens here stops the goods and create-order screens before the order list
        // and details are opened.
        closeScreens();

        MyOrderActivity orders = open(MyOrderActivity.class, null);
        RecyclerView unpaid = orderList(orders, 0);
        // The new account has exactly that one unpaid order. Its intent is kept in open so the
        // same order can be opened again at the end.
        assertTrue(waitFor(() -> count(unpaid) == 1));
        row(unpaid, 0).findViewById(R.id.content_layout).performClick();
        Intent open = nextStarted();
        OrderDetailsActivity details = open(OrderDetailsActivity.class, open);
        // Before any coupon the amount due is ¥6800.00, and one coupon is usable.
        assertTrue(waitFor(() -> "¥6800.00".equals(text(details, R.id.current_money_tv))));
        assertEquals(View.VISIBLE, details.findViewById(R.id.pay_layout).getVisibility());
        assertEquals("应付金额", text(details, R.id.current_money_type_tv));
        assertTrue(waitFor(() -> "1张可用".equals(text(details, R.id.coupon_count_textview))));

        click(details, R.id.coupon_layout);
        Intent couponAsk = nextStarted();
        CouponListActivity coupons = open(CouponListActivity.class, couponAsk);
        RecyclerView couponList = coupons.findViewById(R.id.coupon_reccyclerview);
        assertTrue(waitFor(() -> count(couponList) == 1));
        row(couponList, 0).findViewById(R.id.coupon_layout).performClick();
        // Picking the coupon lowers the amount from 6800.00 to 6750.00, a coupon price of 50,
        // which the reopened screen shows as "- ¥50.00".
        handBack(details, couponAsk, coupons);
        assertEquals("¥6750.00", text(details, R.id.current_money_tv));

        click(details, R.id.edit_address_tv);
        Intent addressAsk = nextStarted();
        // Asking for an address uses from=1, the picker mode of the address list.
        assertEquals(1, addressAsk.getIntExtra("from", -1));
        AddressListActivity picker = open(AddressListActivity.class, addressAsk);
        RecyclerView choices = picker.findViewById(R.id.address_recyclerview);
        assertTrue(waitFor(() -> count(choices) == 2));
        // Row 1 is 李四, so the details now name 李四 instead of the default.
        row(choices, 1).findViewById(R.id.layout).performClick();
        handBack(details, addressAsk, picker);
        assertEquals("收货人：李四", text(details, R.id.account_name_tv));

        // Resetting makes sure the toast checked next comes from this click.
        ShadowToast.reset();
        click(details, R.id.pay_btn);
        assertTrue(waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));

        // After switching to WeChat pay, the progress dialog closes with no toast. The outcome
        // arrives only when WXPayEntryActivity gets the response.
        click(details, R.id.weixinpay_layout);
        ShadowToast.reset();
        click(details, R.id.pay_btn);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(waitFor(() -> !progress.isShowing()));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        PayResp unpaidAnswer = new PayResp();
        // errCode -2 with a prepay id is delivered through WXPayEntryActivity and must end in the
        // toast 支付失败.
        unpaidAnswer.errCode = -2;
        unpaidAnswer.prepayId = "wx-unpaid";
        open(WXPayEntryActivity.class, wechatAnswer(WXPayEntryActivity.class, unpaidAnswer));
        assertTrue(waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));

        // The server holds the address and coupon sent with the payment order.
        OrderDetailsActivity again = open(OrderDetailsActivity.class, open);
        assertTrue(waitFor(() -> "收货人：李四".equals(text(again, R.id.account_name_tv))));
        assertEquals("- ¥50.00", text(again, R.id.coupon_price_textview));
        assertEquals("¥6750.00", text(again, R.id.current_money_tv));
    }

    @Test
    public void orderDetailsFollowTheOrderStatus() throws Exception {
        track(signIn(SAMPLE_PHONE));
        // o1 is unpaid: pay layout, yajin_layout, 成交价 label and a remaining-time countdown.
        OrderDetailsActivity unpaid = open(OrderDetailsActivity.class, new Intent().putExtra("orderId", "o1"));
        assertTrue(waitFor(() -> text(unpaid, R.id.current_money_tv).startsWith("¥")));
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.pay_layout).getVisibility());
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.yajin_layout).getVisibility());
        assertEquals("成交价", text(unpaid, R.id.price_type_tv));
        assertTrue(text(unpaid, R.id.order_close_time_tv).startsWith("剩余支付时间 :"));

        // o2 is shipped: tracking number, carrier, three tracking entries, no pay layout, and the
        // label 订单金额.
        OrderDetailsActivity shipped = open(OrderDetailsActivity.class, new Intent().putExtra("orderId", "o2"));
        assertTrue(waitFor(() -> "SF1234567890".equals(text(shipped, R.id.logistics_no_tv))));
        assertEquals("待收货", text(shipped, R.id.logistics_order_status_layout_textview));
        assertEquals("顺丰速运", text(shipped, R.id.logistics_company_tv));
        assertEquals(3, ((android.widget.ListView) shipped.findViewById(R.id.logistics_listview)).getAdapter().getCount());
        assertEquals(View.GONE, shipped.findViewById(R.id.pay_layout).getVisibility());
        assertEquals("订单金额", text(shipped, R.id.price_type_tv));
        // The server's payAt is China time; the screen shows the same moment in the device's zone.
        String payAt = JsonParser.parseString(api("GET", "/order/o2", null, token())).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonObject("paymentId").getAsJsonObject("paymentTime").get("payAt").getAsString();
        assertEquals("支付时间：" + LocalDateTime.parse(payAt, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")).atZone(ZoneId.of("Asia/Shanghai"))
                .withZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")),
                text(shipped, R.id.order_pay_time_textview));

        // An unknown order id shows the failure layout instead of details.
        OrderDetailsActivity missing = open(OrderDetailsActivity.class, new Intent().putExtra("orderId", "nope"));
        assertTrue(waitFor(() -> missing.findViewById(R.id.load_data_failure_layout).getVisibility() == View.VISIBLE));
    }

    // ---- payment records ----

    @Test
    public void paymentRecordsAndDepositTotal() {
        track(signIn(SAMPLE_PHONE));
        PayRecordActivity records = open(PayRecordActivity.class, null);
        // The money text starts with "¥ " once loaded.
        assertTrue(waitFor(() -> text(records, R.id.money_textview).startsWith("¥ ")));
        // The sample account keeps the deposit of the auction it won.
        assertTrue(Double.parseDouble(text(records, R.id.money_textview).substring(2).replace(",", "")) >= 1500);
        // The fragment with tag 100 must list at least three rows. Clicking pay_record_layout
        // brings in the fragment with tag 200.
        RecyclerView deposits = recordList(records, 100);
        assertTrue(waitFor(() -> count(deposits) >= 3));
        click(records, R.id.pay_record_layout);
        RecyclerView payments = recordList(records, 200);
        assertTrue(waitFor(() -> count(payments) >= 1));
        assertTrue(rowText(payments, 0, R.id.product_name_tv).length() > 0);
    }

    // ---- my auctions ----

    @Test
    public void myAuctionsFollowedBiddingFinished() {
        track(signIn(SAMPLE_PHONE));
        MySaleActivity sale = open(MySaleActivity.class, null);
        assertEquals("所有拍卖", text(sale, R.id.title_textview));
        // The followed page needs rows. The bidding page only has to finish loading and may be
        // empty.
        RecyclerView followed = saleList(sale, 0);
        assertTrue(waitFor(() -> count(followed) > 0));
        RecyclerView bidding = saleList(sale, 1);
        assertTrue(waitFor(() -> !isLoading(bidding)));
        ((ViewPager) sale.findViewById(R.id.viewpager)).setCurrentItem(2);
        waitFor(() -> true);
        RecyclerView finished = saleList(sale, 2);
        assertTrue(waitFor(() -> count(finished) >= 2));
        row(finished, 0).findViewById(R.id.layout).performClick();
        Intent open = nextStarted(ProductDetailsActivity.class);
        assertNotNull(open.getStringExtra("compaignId"));
    }

    // ---- feedback ----

    @Test
    public void feedbackIsSent() throws Exception {
        track(signIn(SAMPLE_PHONE));
        AdvinceActivity advice = open(AdvinceActivity.class, null);
        // nanoTime makes the text unique, so a line in the server log can only come from this run.
        String words = "希望增加更多腕表 " + System.nanoTime();
        // Spaces around the words are typed. The log must hold the trimmed words after the user
        // id, ending in a newline.
        type(advice, R.id.content_edit, "  " + words + " ");
        click(advice, R.id.send_btn);
        assertTrue(waitFor(() -> "感谢您给我们提出宝贵的意见!".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(advice.isFinishing());
        assertTrue(serverLog().contains("FEEDBACK " + pref("account_user_id") + " " + words + "\n"));
    }

    // ---- input checks ----

    @Test
    public void formsRefuseIncompleteInput() {
        // Opened with no intent, the screen adds a new address. Each save names the first missing
        // field, in the order name, phone, area, detail, length.
        EditAddressActivity edit = open(EditAddressActivity.class, null);
        assertRefused(edit, "请输入姓名");
        type(edit, R.id.name_edit, "张三");
        assertRefused(edit, "请填写联系电话");
        type(edit, R.id.mobile_edit, "13912345678");
        assertRefused(edit, "请选择地区");
        click(edit, R.id.area_layout);
        confirm(dialog());
        assertRefused(edit, "请填写详细地址");
        // " 12号 " trims to 3 characters, fewer than the 5 required.
        type(edit, R.id.address_edit, " 12号 ");
        assertRefused(edit, "详细地址长度不能少于5，请重新填写");

        // Saving the profile is refused first for the nickname, then for the birthday.
        AccountInfoActivity info = open(AccountInfoActivity.class, null);
        click(info, R.id.save_btn);
        assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());
        type(info, R.id.name_edit, "昵称");
        click(info, R.id.save_btn);
        assertEquals("请选择出生日期", ShadowToast.getTextOfLatestToast());

        AdvinceActivity advice = open(AdvinceActivity.class, null);
        // A blank text must not finish the screen or open a new dialog. The latest dialog stays
        // the same object as before the click.
        type(advice, R.id.content_edit, "   ");
        Dialog before = ShadowDialog.getLatestDialog();
        click(advice, R.id.send_btn);
        assertFalse(advice.isFinishing());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    // ---- helpers ----

    /** Screens started by a test are destroyed after it, so none of them stays subscribed to the event bus. */
    @After
    public void closeScreens() {
        AppTestSupport.closeScreens();
    }

    /** Registers a new phone through RegisterActivity; the account is signed in after it. */
    private static void freshAccount() {
        // After registering, nextStarted drops the screen registration started, so later
        // nextStarted calls see only this test's starts.
        register(open(RegisterActivity.class, null));
        nextStarted();
    }

    /** Hands a picker screen's result back to the screen that asked for it. */
    private static void handBack(Activity caller, Intent ask, Activity picker) {
        // The picker must have finished. Its result code and intent are then delivered to the
        // caller, and waitFor lets the caller update.
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(ask, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> true);
    }

    private static String serverLog() throws Exception {
        // Reads the whole server log under target as UTF-8 for the tests that look for a line in
        // it.
        return new String(Files.readAllBytes(Paths.get("target", "server.log")), StandardCharsets.UTF_8);
    }

    private static void assertRefused(Activity screen, String message) {
        // After the reset, a missing toast reads as null, not as an earlier message.
        ShadowToast.reset();
        click(screen, R.id.right_textview);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /** Adds an address through the list's add button and EditAddressActivity; returns the picked area. */
    private static String addAddress(AddressListActivity book, String name, String detail) {
        RecyclerView list = book.findViewById(R.id.address_recyclerview);
        // The count before is kept so the wait below can require exactly one more row.
        int before = count(list);
        click(book, R.id.add_address_btn);
        EditAddressActivity edit = open(EditAddressActivity.class, nextStarted(EditAddressActivity.class));
        assertEquals("添加地址", text(edit, R.id.title_textview));
        type(edit, R.id.name_edit, name);
        type(edit, R.id.mobile_edit, "13912345678");
        click(edit, R.id.area_layout);
        confirm(dialog());
        String area = text(edit, R.id.area_tv);
        type(edit, R.id.address_edit, detail);
        click(edit, R.id.right_textview);
        // The toast and the edit screen's finish are waited for together, then the list must grow
        // by one.
        assertTrue(waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()) && edit.isFinishing()));
        assertTrue(waitFor(() -> count(list) == before + 1));
        // Resetting means a caller's next toast check cannot match this add's message.
        ShadowToast.reset();
        return area;
    }

    private static List<NumberPicker> wheels(Dialog dialog) {
        List<NumberPicker> found = new ArrayList<>();
        // Visible pickers are collected depth-first, so the list follows the dialog's layout
        // order.
        collect(dialog.getWindow().getDecorView(), found);
        return found;
    }

    private static void collect(View view, List<NumberPicker> found) {
        // Only the picker's own visibility is checked. Pickers inside a hidden container are still
        // collected.
        if (view instanceof NumberPicker && view.getVisibility() == View.VISIBLE) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** Turns a picker wheel as a finger does. */
    private static void turn(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        // NumberPicker.setValue does not call the value-change listener, so the listener is called
        // here with the old and new values.
        wheel.setValue(value);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    /** Taps the picker's 确定. */
    private static void confirm(Dialog picker) {
        // The first view in the dialog showing 确定 is the confirm button. A dialog without it fails
        // the assertNotNull.
        View ok = withText(picker.getWindow().getDecorView(), "确定");
        assertNotNull(ok);
        ok.performClick();
        waitFor(() -> true);
    }

    /** The row at the position, after laying the list out. */
    private static View row(RecyclerView list, int position) {
        // A 1080 by 6000 layout binds enough rows for these lists before the holder is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A missing row returns a bare View rather than null. findViewById on it returns null for
        // these ids, which rowText turns into an empty string.
        return holder == null ? new View(list.getContext()) : holder.itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        TextView view = row(list, position).findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    private static boolean isLoading(View list) {
        // Walks up from the list until some ancestor contains the loading layout, and reports that
        // layout's visibility.
        for (View v = list; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            View loading = v.findViewById(R.id.load_data_loading_layout);
            if (loading != null) {
                return loading.getVisibility() == View.VISIBLE;
            }
        }
        // No loading layout found counts as still loading, so a wait on !isLoading keeps waiting.
        return true;
    }

    private static Fragment fragment(android.support.v4.app.FragmentActivity screen, Class<?> type, String arg, int value) {
        // Waits once so pending fragment transactions have run before the search.
        waitFor(() -> true);
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            Bundle args = f.getArguments();
            // Matches the class and the int argument. A missing argument reads as -1, so it
            // matches none of the values used here.
            if (type.isInstance(f) && args != null && args.getInt(arg, -1) == value) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " with " + arg + " " + value);
    }

    private static RecyclerView orderList(MyOrderActivity screen, int position) {
        // Order pages are told apart by their "position" argument.
        return fragment(screen, OrderFragment.class, "position", position).getView().findViewById(R.id.order_recyclerview);
    }

    private static RecyclerView recordList(PayRecordActivity screen, int tag) {
        // Record pages are told apart by their "tag" argument.
        return fragment(screen, PayRecordFragment.class, "tag", tag).getView().findViewById(R.id.pay_record_recyclerview);
    }

    private static RecyclerView saleList(MySaleActivity screen, int tag) {
        // Sale pages are also keyed by "tag", with the values 0, 1 and 2 used in
        // myAuctionsFollowedBiddingFinished.
        return fragment(screen, SaleFragment.class, "tag", tag).getView().findViewById(R.id.sale_recyclerview);
    }
}
