/*
 * Each page is inflated on demand from one avatar entry and removed from the container when the
 * pager drops it; the page view itself is the key the pager tracks. Every page reports
 * POSITION_NONE, so notifyDataSetChanged rebuilds all of them and changes made to the shared list
 * show up.
 */
package com.galnevik.mall.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnevik.mall.R;
import com.galnevik.mall.utils.TempData;

import java.util.List;

/**
 * Pager of first-place avatars on the auction detail screen (the vertical pager). It shares the
 * caller's list of avatar URLs; an empty entry is an empty page.
 */
public class ProductFirstAdapter extends PagerAdapter {

    private Context context;
    private List<String> list;

    public ProductFirstAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives no pages, so instantiateItem is never reached.
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_product_first, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        // A null entry counts as empty. INVISIBLE rather than GONE keeps the image's layout space.
        if (TextUtils.isEmpty(list.get(position))) {
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            // The appended query requests the 100 by 100 size of the avatar.
            TempData.loadImageToRoundImageview(context, imageView, list.get(position) + "?imageView2/0/w/100/h/100", R.mipmap.user_default_img);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
