/*
 * Shows a list of HomePageProtocol.TagsBean entries in a RecyclerView as clickable rows, each with
 * an image and a name. The constructor reads the screen width once, and every bind sizes the row's
 * image from that width before loading the tag's image URL into it. Clicks go to a single
 * RecyclerItemClickListener, set after construction, which receives the clicked view and the row's
 * position.
 */
package com.galnevik.mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnevik.mall.R;
import com.galnevik.mall.protocol.response.HomePageProtocol;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.view.listener.RecyclerItemClickListener;

import java.util.List;

public class ChoiceProductAdapter extends RecyclerView.Adapter<ChoiceProductAdapter.ChoiceProductHolder> {

    private Context context;
    /**
     * Holds the caller's own list, not a copy, so getItemCount and every bind see whatever that
     * list holds at the time; it must not be null.
     */
    private List<HomePageProtocol.TagsBean> list;
    private RecyclerItemClickListener recyclerItemClickListener;
    private int screenWidth;

    public ChoiceProductAdapter(Context context, List<HomePageProtocol.TagsBean> list) {
        this.list = list;
        this.context = context;


        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Read once here, so rows bound later do not pick up a change in display width.
        screenWidth = wm.getDefaultDisplay().getWidth();


    }

    @Override
    public ChoiceProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_product_choice, parent, false);
        ChoiceProductHolder holder = new ChoiceProductHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(ChoiceProductHolder holder, final int position) {
        HomePageProtocol.TagsBean tagsBean = list.get(position);

        if (tagsBean != null) {
            RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) holder.productImg.getLayoutParams();
            // The image is a quarter of the screen width tall, so a 1080-pixel-wide screen gives
            // 270-pixel images. The cast requires the image's parent in item_product_choice to be
            // a RelativeLayout.
            layoutParams.height = screenWidth / 4;

            holder.productImg.setLayoutParams(layoutParams);

            TempData.loadImage(context, holder.productImg, tagsBean.imageUrl, R.mipmap.icon_tag);

            holder.nameTv.setText(tagsBean.name);

            // The listener field is read when the click happens, so a listener set after binding
            // still receives clicks. The position passed is the one this row was bound with.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recyclerItemClickListener != null) {
                        recyclerItemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(RecyclerItemClickListener recyclerItemClickListener) {
        this.recyclerItemClickListener = recyclerItemClickListener;
    }

    static class ChoiceProductHolder extends RecyclerView.ViewHolder {

        ImageView productImg;
        TextView nameTv;
        RelativeLayout layout;

        public ChoiceProductHolder(View itemView) {
            super(itemView);
            productImg= (ImageView) itemView.findViewById(R.id.product_category_image);
            nameTv= (TextView) itemView.findViewById(R.id.product_category_tv);
            layout = (RelativeLayout) itemView.findViewById(R.id.layout);

        }
    }
}
