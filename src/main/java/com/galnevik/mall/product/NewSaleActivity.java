/*
 * Two-tab screen that swaps an ongoing-products fragment and a hot-products fragment inside
 * new_sale_container. A tap on either tab layout goes through onClick to changeCheck. changeCheck
 * recolours the tab headers, creates each fragment on first use and passes the outgoing and
 * incoming fragments to MallUtils.switchFragment, whose result is kept in currentFragment. The
 * "tag" extra only chooses which tab is shown first.
 */
package com.galnevik.mall.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnevik.mall.BaseActivity;
import com.galnevik.mall.R;
import com.galnevik.mall.product.fragment.ProductGoingListFragment;
import com.galnevik.mall.product.fragment.ProductHotListFragment;
import com.galnevik.mall.utils.MallUtils;

public class NewSaleActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout goingLayout;
    private ImageView goImg;
    private TextView goingTv;
    /**
     * Index of the selected tab: 0 for ongoing, 1 for hot, and -1 before the first selection.
     */
    private int checkItem = -1;
    private Fragment currentFragment;
    private LinearLayout hotLayout;
    private TextView hotTv;
    private ImageView hotImg;
    private Fragment goingFragment,hotFragment;
    /**
     * A missing extra gives -1 and opens the ongoing tab. Any other value opens the hot tab.
     */
    private int tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = getIntent().getIntExtra("tag", -1);
        setContentView(R.layout.activity_new_sale);
        initViews();
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        setTopBackListener();
        setTopTitle("最新拍卖");
        goingLayout = (LinearLayout) findViewById(R.id.going_layout);
        goImg = (ImageView) findViewById(R.id.going_imageview);
        goingTv = (TextView) findViewById(R.id.going_textview);
        hotImg = (ImageView) findViewById(R.id.hot_imageview);
        hotLayout = (LinearLayout) findViewById(R.id.hot_layout);
        hotTv = (TextView) findViewById(R.id.hot_textview);
        goingLayout.setOnClickListener(this);
        hotLayout.setOnClickListener(this);
        // 未指定tag时默认选中第一个标签
        if (tag == -1) {
            // performClick goes through onClick, so the first selection takes the same path as a
            // user tap. It needs the listeners set just above.
            goingLayout.performClick();
        } else {
            hotLayout.performClick();
        }
    }

    /**
     * Because super is not called, the activity saves no state of its own or of its fragments into
     * the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存界面状态
    }

    private void clearCheck() {
        // Both tabs are reset to the normal colour with their indicators hidden, before the chosen
        // tab is highlighted.
        int nomalColor = getResources().getColor(R.color.color_6b707c);
        goingTv.setTextColor(nomalColor);
        goImg.setVisibility(View.INVISIBLE);
        hotTv.setTextColor(nomalColor);
        hotImg.setVisibility(View.INVISIBLE);
    }

    private void changeCheck(int item) {
        // Tapping the tab that is already selected does nothing, so the fragment is not switched
        // again.
        if (checkItem == -1 || checkItem != item) {
            checkItem = item;
            clearCheck();
            int slectedColor = getResources().getColor(R.color.color_4f6be2);
            switch (item) {
                case 0:
                    goingTv.setTextColor(slectedColor);
                    goImg.setVisibility(View.VISIBLE);
                    if (goingFragment == null) {
                        goingFragment = new ProductGoingListFragment();
                    }
                    // currentFragment is null on the first call. The returned fragment becomes the
                    // one the next switch moves away from.
                    currentFragment = MallUtils.switchFragment(this,
                            R.id.new_sale_container, currentFragment,
                            goingFragment);
                    break;
                case 1:
                    hotTv.setTextColor(slectedColor);
                    hotImg.setVisibility(View.VISIBLE);
                    if (hotFragment == null) {
                        hotFragment = new ProductHotListFragment();
                    }
                    currentFragment = MallUtils.switchFragment(this,
                            R.id.new_sale_container, currentFragment,
                            hotFragment);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.going_layout:
                changeCheck(0);
                break;
            case R.id.hot_layout:
                changeCheck(1);
                break;
        }
    }
}
