/*
 * Shows full-size product images in a swipeable pager, starting at the index given by the
 * "position" extra. The image URLs come from the "data" string-list extra. A row of small dots,
 * one per image, marks the current page: all dots are disabled, and the dot for the current page
 * is enabled. The page-change listener moves that enabled state as the user swipes.
 */
package com.galnevik.mall.product;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnevik.mall.BaseActivity;
import com.galnevik.mall.R;
import com.galnevik.mall.utils.DisplayUtil;
import com.galnevik.mall.utils.TempData;

import java.util.ArrayList;
import java.util.List;

//商品原始图片
public class ShowProductImgActivity extends BaseActivity {
    private ViewPager viewPager;
    private LinearLayout pointLinearLayout;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Filled once in onCreate, before the adapter is attached. The adapter and the dot row both
     * size themselves from this list.
     */
    private List<String> imgs=new ArrayList<>();
    private int currntPoint=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_product_img);
        List<String> datas = getIntent().getStringArrayListExtra("data");
        if(datas!=null && datas.size()>0){
            imgs.addAll(datas);
        }
        // Defaults to the first page when the extra is absent.
        currntPoint = getIntent().getIntExtra("position",0);
        initViews();
        initListener();
    }

    private void initViews() {
        viewPager=(ViewPager)findViewById(R.id.viewpager);
        pointLinearLayout=(LinearLayout) findViewById(R.id.point_layout);
        viewPagerAdapter=new ViewPagerAdapter();
        viewPager.setAdapter(viewPagerAdapter);
        //添加index点
        initAdPoint();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                //把当前的点enabled为false
                pointLinearLayout.getChildAt(currntPoint).setEnabled(false);
                currntPoint=i;
                pointLinearLayout.getChildAt(currntPoint).setEnabled(true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // For a non-zero index the pager reports onPageSelected, and that lights the dot. There
        // currntPoint already equals the new index, so turning it off first does no harm. Index 0
        // is no page change, so the next lines light dot 0 by hand, and the child-count check
        // skips this when there are no images.
        viewPager.setCurrentItem(currntPoint);
        if(currntPoint==0 && pointLinearLayout.getChildCount()>0){
            pointLinearLayout.getChildAt(currntPoint).setEnabled(true);
        }

    }

    private void initListener() {

    }

    /**
     * Builds one 4dp dot per image, all starting disabled. Every dot shares the single params
     * object, so the 5dp left margin set in the loop applies to all of them, including the first.
     */
    private void initAdPoint() {
        if(pointLinearLayout!=null){
            pointLinearLayout.removeAllViews();
        }
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(DisplayUtil.dip2px(this,4),
                DisplayUtil.dip2px(this,4));
        for (int i=0;i<imgs.size();i++){
            View view=new View(this);
            view.setBackgroundResource(R.drawable.home_point_selector);
            view.setLayoutParams(params);
            params.leftMargin=DisplayUtil.dip2px(this,5);
            view.setEnabled(false);
            pointLinearLayout.addView(view);
        }
    }

    //原始图片 适配器
    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One page per image, and zero pages when the list is empty.
            return imgs.size() == 0 ? 0 : imgs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated fresh, and its image is loaded through TempData.loadImage with
            // the stock image resource given as the extra argument.
            View view=View.inflate(ShowProductImgActivity.this, R.layout.item_big_imageview,null);
            ImageView imageView=(ImageView)view.findViewById(R.id.imageview);
            TempData.loadImage(ShowProductImgActivity.this,imageView,imgs.get(position),
                    R.mipmap.stock_pdp_image);

            container.addView(view);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever the adapter is
            // notified, so pages are rebuilt.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view instantiateItem added. This works because isViewFromObject
            // uses the view itself as the page key.
            container.removeView((View) object);
        }
    }
}
