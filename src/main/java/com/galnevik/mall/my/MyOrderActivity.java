/*
 * Sets up the title bar, then binds a pager of order pages to a tab strip, and setupWithViewPager
 * takes the tab labels from the adapter's getPageTitle. Each page is an OrderFragment that
 * receives only its tab index, so the index is the only thing that tells the pages apart.
 */
package com.galnevik.mall.my;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.galnevik.mall.BaseActivity;
import com.galnevik.mall.R;
import com.galnevik.mall.my.fragment.OrderFragment;

/**
 * 我的订单：每个tab是一个OrderFragment，参数position决定订单状态
 */
public class MyOrderActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        initViews();
    }

    private void initViews() {
        setTopBackListener();
        setTopTitle("我的订单");

        tabLayout = (TabLayout) findViewById(R.id.order_tablayout);
        viewPager = (ViewPager) findViewById(R.id.order_viewpager);
        // setupWithViewPager builds one tab per page from the adapter, five here.
        viewPager.setAdapter(new OrderPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Tab positions follow OrderFragment's mapping: 0 unpaid (100), 1 paid (300), 2 shipped (400),
     * 3 delivered (500), 4 closed (200).
     */
    class OrderPagerAdapter extends FragmentStatePagerAdapter {

        String[] titles = {"待付款", "待发货", "待收货", "已送达", "已关闭"};

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call returns a new page. Its position argument is the tab index from 0 to 4; 0,
            // for example, matches the first title.
            OrderFragment orderFragment = new OrderFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            orderFragment.setArguments(bundle);
            return orderFragment;
        }

        @Override
        public int getCount() {
            // Five titles give five tabs, and getPageTitle indexes the same array.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
