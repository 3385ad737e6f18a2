/*
 * Shows the user's auctions in three swipeable tabs, each a SaleFragment told which tab it fills
 * through a "tag" argument equal to its page position. onCreate reads an optional "flag" extra
 * before building the views, and initViews uses it to pick the tab shown first; with no extra the
 * title becomes "所有拍卖" and the first tab opens.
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
import com.galnevik.mall.my.fragment.SaleFragment;

/**
 * 我的拍卖类
 */

public class MySaleActivity extends BaseActivity{

    private TabLayout tabLayout;
    private ViewPager viewPager;
    //拍卖分组
    private int flag = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sale);
        // -1 marks that the caller passed no flag; any other value is used directly as a tab
        // index.
        flag = getIntent().getIntExtra("flag", -1);
        initViews();
        initListener();
    }


    private void initViews(){
        setTopBackListener();
        setTopTitle("我的拍卖");

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new SalePagerAdapter(getSupportFragmentManager()));
        // The tabs take their labels from getPageTitle, so setupWithViewPager has to follow
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        //判断跳转已关注还是正在拍卖
        if (flag == -1){
            setTopTitle("所有拍卖");
            flag = 0;
        }
        // Example: flag 1 opens the "拍卖中" tab; no extra turns flag into 0 and opens "已关注". The tab
        // is also selected so its highlight matches the page.
        viewPager.setCurrentItem(flag);
        tabLayout.getTabAt(flag).select();

    }

    private void initListener(){

    }


    /**
     * Builds a new SaleFragment for each page, and its tag 0, 1 or 2 follows the order of titles.
     */
    class SalePagerAdapter extends FragmentStatePagerAdapter{

        String[] titles = {"已关注", "拍卖中", "已结束"};

        public SalePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            SaleFragment saleFragment = new SaleFragment();
            Bundle bundle  = new Bundle();
            bundle.putInt("tag", position);
            saleFragment.setArguments(bundle);
            return saleFragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page whenever
            // notifyDataSetChanged is called, instead of keeping the existing fragments.
            return POSITION_NONE;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

}
