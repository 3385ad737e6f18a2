/*
 * Shows the result screen of a category filter, reading brand, level and category from the
 * launching intent. The non-empty values appear as tags in a keyword strip, and the strip is
 * hidden when all three are empty. Two tab rows switch the container between a
 * FixedProductFragment (tab 0) and a CampaignFragment (tab 1). Taps go through onClick to
 * changeCheck, which highlights the chosen tab and swaps fragments through
 * MallUtils.switchFragment. The fixed tab is selected once during setup.
 */
package com.galnevik.mall.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnevik.mall.BaseActivity;
import com.galnevik.mall.R;
import com.galnevik.mall.product.fragment.CampaignFragment;
import com.galnevik.mall.product.fragment.FixedProductFragment;
import com.galnevik.mall.utils.MallUtils;
import com.galnevik.mall.view.CustomLayout;

public class SearchCategoryResultActivity extends BaseActivity implements View.OnClickListener {
    private CustomLayout keywordLaayout;
    private LinearLayout fixedLayout;
    private TextView fixedTv;
    private ImageView fixedImg;
    private LinearLayout campaignLayout;
    private ImageView campaignImg;
    private TextView campaignTv;
    //当前选中佐标，默认是 fixed :0
    private int checkItem = -1;
    /**
     * Holds what MallUtils.switchFragment returned last time, and is handed back to it on the next
     * switch along with the target fragment.
     */
    private Fragment currentFragment;
    /**
     * Each tab fragment is created on its first selection only and reused afterwards, so its
     * arguments are fixed from that first creation.
     */
    private Fragment fixedFragment;
    private Fragment campaignFragment;

    private String brand;
    private String level;
    private String category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // Missing extras come back as null, and the TextUtils.isEmpty checks below treat null and
        // "" the same way.
        brand=getIntent().getStringExtra("brand");
        level=getIntent().getStringExtra("level");
        category=getIntent().getStringExtra("category");
        initViews();
    }

    private void initViews() {
        setTopTitle("筛选结果");
        setTopBackListener();
        keywordLaayout= (CustomLayout) findViewById(R.id.keycode_layout);
        fixedLayout= (LinearLayout) findViewById(R.id.fixed_layout);
        fixedTv= (TextView) findViewById(R.id.fixed_textview);
        fixedImg= (ImageView) findViewById(R.id.fixed_imageview);

        campaignLayout= (LinearLayout) findViewById(R.id.campaign_layout);
        campaignImg= (ImageView) findViewById(R.id.campaign_imageview);
        campaignTv= (TextView) findViewById(R.id.campaign_textview);

        //显示搜索关键字
        keywordLaayout.removeAllViews();
        // Maps the level code to a tag label: "300" gives B级 and "200" gives A级. Any other
        // non-empty value, for example "100", falls to the else branch and shows S级.
        if(!TextUtils.isEmpty(level)){
            String value="";
            if(level.equals("300")){
                value="B级";
            }else if(level.equals("200")){
                value="A级";
            }else{
                value="S级";
            }
            keywordLaayout.addTextView(value,R.drawable.btn_bg,R.color.white);
        }
        if(!TextUtils.isEmpty(brand)){
            keywordLaayout.addTextView(brand,R.drawable.btn_bg,R.color.white);
        }
        if(!TextUtils.isEmpty(category)){
            keywordLaayout.addTextView(category,R.drawable.btn_bg,R.color.white);
        }
        // The strip is hidden only when none of the three filters was given, so an empty tag area
        // never takes space.
        if(TextUtils.isEmpty(level) && TextUtils.isEmpty(brand)&& TextUtils.isEmpty(category)){
            keywordLaayout.setVisibility(View.GONE);
        }
        campaignLayout.setOnClickListener(this);
        fixedLayout.setOnClickListener(this);

        // Must come after the listeners are attached. The click runs onClick, then changeCheck(0),
        // so the fixed tab is highlighted and its fragment shown on start.
        fixedLayout.performClick();
    }

    private void clearCheck() {
        int uncheckColor = getResources().getColor(R.color.color_6b707c); //未选中颜色
        campaignTv.setTextColor(uncheckColor);
        campaignImg.setVisibility(View.INVISIBLE);
        fixedTv.setTextColor(uncheckColor);
        fixedImg.setVisibility(View.INVISIBLE);
    }

    //选中
    private void changeCheck(int position) {
        // A repeat tap on the tab already selected does nothing. Because checkItem starts at -1,
        // the first call always goes through.
        if(checkItem!=-1 && checkItem==position){ //选中相同的
            return;
        }
        checkItem = position;
        // Both tabs are reset before the chosen one is coloured, so only one tab looks selected at
        // a time.
        clearCheck();
        int checkColor = getResources().getColor(R.color.color_4f6be2); //选中颜色
        // The bundle is built on every call but only attached when a fragment is first created.
        Bundle bundle=new Bundle();
        bundle.putString("brand",brand);
        bundle.putString("category",category);
        bundle.putString("level",level);
        switch (position) {
            case 0://在售
                fixedTv.setTextColor(checkColor);
                fixedImg.setVisibility(View.VISIBLE);
                if (fixedFragment == null) {
                    fixedFragment=new FixedProductFragment();
                    fixedFragment.setArguments(bundle);
                }
                //切换fragment
                currentFragment = MallUtils.switchFragment(this, R.id.container, currentFragment, fixedFragment);
                break;
            case 1://预售
                campaignTv.setTextColor(checkColor);
                campaignImg.setVisibility(View.VISIBLE);
                if (campaignFragment == null) {
                    campaignFragment=new CampaignFragment();
                    campaignFragment.setArguments(bundle);
                }
                //切换fragment
                currentFragment = MallUtils.switchFragment(this, R.id.container, currentFragment, campaignFragment);
                break;
        }

    }

    @Override
    public void onClick(View view) {
        // View ids map to tab positions 0 and 1, and any other id is ignored.
        switch (view.getId()){
            case R.id.fixed_layout:
                changeCheck(0);//在售
                break;
            case R.id.campaign_layout:
                changeCheck(1);//预售
                break;
        }
    }

    /**
     * Because the base method is skipped, no fragment or view state goes into outState. A
     * recreated activity builds everything again from the intent extras and selects the fixed tab.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不调用 super，不保存实例状态
    }


}
