/*
 * Shows the user's coupon wallet as two tabs, unused and used, each backed by a CouponFragment
 * created on first use with a tag argument of 100 or 200. Tab clicks go through changeCheck, which
 * ignores a tap on the tab already selected. Otherwise it restyles both headers and swaps
 * fragments in the container through MallUtils.switchFragment, keeping currentFragment as the
 * record of what is showing. The unused tab is selected on start, and its header shows a count
 * fetched from the server. The right-hand header text opens ExchangeCouponActivity, and a
 * check_unused event switches back to the unused tab and refreshes that count.
 */
package com.galnevik.mall.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.galnevik.mall.BaseActivity;
import com.galnevik.mall.R;
import com.galnevik.mall.utils.MallUtils;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class MyCouponActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout unusedLayout;
    private TextView unusedTv;
    private ImageView unusedImg;
    private LinearLayout usedLayout;
    private TextView usedTv;
    private ImageView usedImg;
    private TextView rightTv;
    /**
     * Created on first selection and reused afterward, so each tab keeps one fragment instance for
     * the life of the screen.
     */
    private Fragment unusedFragment;
    private Fragment usedFragment;
    /**
     * Whatever switchFragment last returned; passed back in as the fragment to replace on the next
     * switch.
     */
    private Fragment currentFragment;
    /**
     * -1 means no tab has been chosen yet, so the first changeCheck call always goes through.
     */
    private int checkItem = -1;
    private final static int CHECK_UNUSED = 0;//未使用
    private final static int CHECK_USED = 1;//已使用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        initViews();
    }

    /**
     * Writes nothing to outState and skips the superclass implementation, so the base class's own
     * saving does not run here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void initViews() {
        setTopTitle("我的券包");
        setTopBackListener();
        rightTv = (TextView) findViewById(R.id.right_textview);
        rightTv.setText("兑换礼券");
        rightTv.setTextColor(getResources().getColor(R.color.color_a0a5b2));
        unusedLayout = (LinearLayout) findViewById(R.id.unused_layout);
        unusedTv = (TextView) findViewById(R.id.unused_textview);
        unusedImg = (ImageView) findViewById(R.id.unused_imageview);
        usedLayout = (LinearLayout) findViewById(R.id.used_layout);
        usedImg = (ImageView) findViewById(R.id.used_imageview);
        usedTv = (TextView) findViewById(R.id.used_textview);
        unusedLayout.setOnClickListener(this);
        usedLayout.setOnClickListener(this);
        // performClick goes through onClick to changeCheck(CHECK_UNUSED); because checkItem is
        // still -1, this selects the unused tab and puts its fragment in the container.
        unusedLayout.performClick();
        getUnusedCount();
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyCouponActivity.this, ExchangeCouponActivity.class);
                startActivity(intent);
            }
        });
    }

    private void clearCheck() {
        int tvColor = getResources().getColor(R.color.color_6b707c);
        unusedTv.setTextColor(tvColor);
        unusedImg.setVisibility(View.INVISIBLE);
        usedTv.setTextColor(tvColor);
        usedImg.setVisibility(View.INVISIBLE);
    }

    //获取未使用礼券数量
    private void getUnusedCount() {
        // category=100 is the same value the unused fragment receives as its tag argument.
        String url = "https://api.mall.example:8443/api/v1/client/coupon/count?category=100";
        AsyncHttpUtils.getData(this, url, null, new BaseRequestCallback() {
            @Override
            public void failure(String content) {

            }

            @Override
            public void success(String content) {
                CouponCount couponCount = null;
                try {
                    // A malformed body leaves couponCount null and the header unchanged.
                    couponCount = TempData.getGson().fromJson(content, CouponCount.class);
                } catch (JsonSyntaxException e) {
                }
                if (couponCount != null) {
                    // A count of 3 shows "未使用 (3)"; zero or a negative value shows the bare label.
                    if (couponCount.count > 0) {
                        unusedTv.setText("未使用 (" + couponCount.count + ")");
                    } else {
                        unusedTv.setText("未使用");
                    }
                }
            }

            @Override
            public void loginInvalid(String content) {

            }
        }, true);
    }

    /**
     * Runs on the main thread when a string event with this tag is posted; the argument is unused.
     * If the unused tab is already current, changeCheck does nothing and only the count is
     * refreshed.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "check_unused")
    public void checkUnused(String check) {//选择未使用礼券
        changeCheck(CHECK_UNUSED);
        getUnusedCount();//重新获取未使用礼券数量
    }

    private void changeCheck(int checkPosition) {
        // The condition is false only when the requested tab is already current, so repeated taps
        // cause no restyling or fragment swap.
        if (checkItem == -1 || checkItem != checkPosition) {
            checkItem = checkPosition;
            // Resets both headers to the unselected colour and hides both indicators before the
            // chosen tab is highlighted.
            clearCheck();
            int checkColor = getResources().getColor(R.color.color_4f6be2);
            Bundle bundle;
            switch (checkPosition) {
                case CHECK_UNUSED:
                    unusedTv.setTextColor(checkColor);
                    unusedImg.setVisibility(View.VISIBLE);
                    if (unusedFragment == null) {
                        unusedFragment = new CouponFragment();
                        bundle = new Bundle();
                        bundle.putInt("tag", 100);
                        unusedFragment.setArguments(bundle);
                    }
                    // The returned fragment becomes currentFragment, which the next switch hands
                    // back as the one to replace.
                    currentFragment = MallUtils.switchFragment(this, R.id.container, currentFragment, unusedFragment);
                    break;
                case CHECK_USED:
                    usedTv.setTextColor(checkColor);
                    usedImg.setVisibility(View.VISIBLE);
                    if (usedFragment == null) {
                        usedFragment = new CouponFragment();
                        bundle = new Bundle();
                        bundle.putInt("tag", 200);
                        usedFragment.setArguments(bundle);
                    }
                    currentFragment = MallUtils.switchFragment(this, R.id.container, currentFragment, usedFragment);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the two tab layouts register this listener; any other id falls through without
        // effect.
        switch (view.getId()) {
            case R.id.unused_layout:
                changeCheck(CHECK_UNUSED);
                break;
            case R.id.used_layout:
                changeCheck(CHECK_USED);
                break;
        }
    }

    /**
     * Gson target for the count reply; a missing count stays 0 and shows the bare label.
     */
    class CouponCount{
        public int count;
    }
}
