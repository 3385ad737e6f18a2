/*
 * Hosts three tab containers switched by a radio group. The home and account pages sit in their
 * own layouts, and the message container holds a pager of three message lists under a tab strip.
 * Switching tabs only changes visibility, so each page keeps its state while hidden. The unread
 * dot on the message tab is refreshed on every resume and whenever the check tag is posted. The
 * skip tag returns the user to the home tab.
 */
package com.galnevik.mall;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.galnevik.mall.contacts.RequestHttpURL;
import com.galnevik.mall.message.MessageListFragment;
import com.galnevik.mall.my.fragment.AccountCenterFragment;
import com.galnevik.mall.product.fragment.HomeFragment;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 主界面：首页、消息、个人中心三个标签
 */
public class MallMainActivity extends BaseActivity {

    private RadioGroup tabGroup;
    private View homeLayout;
    private LinearLayout messageLayout;
    private View accountLayout;
    private View unreadDot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_main);
        initViews();
        initListener();
    }

    private void initViews() {
        tabGroup = (RadioGroup) findViewById(R.id.main_tab_group);
        homeLayout = findViewById(R.id.home_layout);
        messageLayout = (LinearLayout) findViewById(R.id.message_layout);
        accountLayout = findViewById(R.id.account_layout);
        unreadDot = findViewById(R.id.unread_dot);

        // The pages are added once; switching tabs only shows or hides their containers.
        if (getSupportFragmentManager().findFragmentById(R.id.home_layout) == null) {
            // After a recreate the fragment manager has already restored both pages, so adding
            // happens only on a fresh start and never duplicates them.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.home_layout, new HomeFragment())
                    .add(R.id.account_layout, new AccountCenterFragment())
                    .commit();
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.message_viewpager);
        // The pager has three pages and a limit of 2 on either side of the current one, so all
        // three stay alive once created and switching message tabs does not rebuild the lists.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new MessagePagerAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.message_tablayout)).setupWithViewPager(viewPager);
    }

    private void initListener() {
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each container compares its own tab with the checked id, so exactly one is
                // visible; checking tab_message, for example, shows only messageLayout.
                homeLayout.setVisibility(checkedId == R.id.tab_home ? View.VISIBLE : View.GONE);
                messageLayout.setVisibility(checkedId == R.id.tab_message ? View.VISIBLE : View.GONE);
                accountLayout.setVisibility(checkedId == R.id.tab_account ? View.VISIBLE : View.GONE);
            }
        });
        // This runs after the listener is set, so the first check fires it and applies the
        // starting visibility. Checking an id that is already checked fires nothing.
        tabGroup.check(R.id.tab_home);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The argument only matches the subscriber signature and is not read.
        checkUnreadMessageCount("");
    }

    /**
     * 跳转到商城首页
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "skip_mall_main")
    public void skipMallMain(String message) {
        tabGroup.check(R.id.tab_home);
    }

    /**
     * 查询是否有未读消息，有则在消息标签上显示红点
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "check_unread_message_count")
    public void checkUnreadMessageCount(String message) {
        AsyncHttpUtils.getData(this, RequestHttpURL.UNREAD_MESSAGE_URL, null, new BaseRequestCallback() {
            // Failure and invalid login leave the dot as it was.
            @Override
            public void failure(String content) {
            }

            @Override
            public void success(String content) {
                boolean hasUnread = false;
                try {
                    // A missing key reads as false, and malformed content lands in the catch with
                    // hasUnread still false, so both cases hide the dot.
                    hasUnread = new JSONObject(content).optBoolean("hasUnread");
                } catch (JSONException e) {
                }
                unreadDot.setVisibility(hasUnread ? View.VISIBLE : View.GONE);
            }

            @Override
            public void loginInvalid(String content) {
            }
        }, true);
    }

    /**
     * 消息分类：通知(100)、竞拍(200)、订单(300)，页面参数 tag 为其位置
     */
    class MessagePagerAdapter extends FragmentStatePagerAdapter {

        String[] titles = {"通知", "竞拍", "订单"};

        public MessagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call returns a new list page. Position 0, 1 or 2 is passed as its tag, matching
            // the title at that index.
            MessageListFragment fragment = new MessageListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("tag", position);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // The count comes from titles, so getPageTitle never indexes past the array.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
