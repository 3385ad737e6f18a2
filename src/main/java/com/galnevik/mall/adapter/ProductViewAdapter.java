package com.galnevik.mall.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnevik.mall.R;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.view.listener.RecyclerItemClickListener;

import java.util.List;

/**
 * Pager of a product's images on the detail screens. It shares the caller's list, so whatever the
 * caller puts in it shows after notifyDataSetChanged. A tap on a page reports its position.
 */
public class ProductViewAdapter extends PagerAdapter {

    private Context context;
    private List<String> list;
    /**
     * Images are asked for at the screen width.
     */
    private int screenWidth;
    private RecyclerItemClickListener onItemClickListener;

    public ProductViewAdapter(Context context, List<String> list, int screenWidth) {
        this.context = context;
        this.list = list;
        this.screenWidth = screenWidth;
    }

    public void setOnItemClickListener(RecyclerItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_product_view, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        TempData.loadImage(context, imageView, list.get(position) + "?imageView2/0/w/" + screenWidth, R.mipmap.stock_pdp_image);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // rebuild every page on notifyDataSetChanged, the list is replaced as a whole
        return POSITION_NONE;
    }
}
