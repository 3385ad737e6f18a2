/*
 * Lists CouponProtocol entries in a RecyclerView as clickable coupon images. Each row also has a
 * second tag image, which is shown or hidden for all rows at once according to the tag given at
 * construction. Binding loads the coupon's image and wires the row's click to an optional
 * RecyclerItemClickListener, which receives the view and the bound position.
 */
package com.galnevik.mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnevik.mall.R;
import com.galnevik.mall.protocol.response.CouponProtocol;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.view.listener.RecyclerItemClickListener;

import java.util.List;

public class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.CouponHolder> {

    private Context context;
    private List<CouponProtocol> list;
    private RecyclerItemClickListener recyclerItemClickListener;
    /**
     * Fixed for the adapter's life. Only the value 200 makes tagImg visible, and then it is
     * visible in every row.
     */
    private int tag;

    public CouponListAdapter(Context context, List<CouponProtocol> list, int tag) {
        this.context = context;
        this.list = list;
        this.tag = tag;
    }

    @Override
    public CouponHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_coupon,parent,false);
        CouponHolder holder=new CouponHolder(view);
        return holder;
    }

    public void setOnItemClickListener(RecyclerItemClickListener recyclerItemClickListener){
        this.recyclerItemClickListener=recyclerItemClickListener;
    }

    @Override
    public void onBindViewHolder(CouponHolder holder, final int position) {
        CouponProtocol couponProtocol = list.get(position);

        if (couponProtocol != null) {
            String imgUrl = "";
            // couponId may be null; in that case the loader gets an empty string instead of the
            // code reading a field of null.
            if (couponProtocol.couponId != null) {
                imgUrl = couponProtocol.couponId.imageUrl;
            }

            TempData.loadImage(context, holder.couponImg, imgUrl, R.mipmap.stock_image);

            // Both branches set the visibility, so a recycled holder never keeps the state from
            // its previous row.
            if (tag == 200) {
                holder.tagImg.setVisibility(View.VISIBLE);
            } else {
                holder.tagImg.setVisibility(View.GONE);
            }

            holder.couponLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored until setOnItemClickListener is given a non-null
                    // listener.
                    if (recyclerItemClickListener != null) {
                        recyclerItemClickListener.onItemClick(v, position);
                    }
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        // Requires a non-null list; this is the caller's own list object, read on each call.
        return list.size();
    }

    public static class CouponHolder extends RecyclerView.ViewHolder{

        ImageView couponImg;
        ImageView tagImg;
        RelativeLayout couponLayout;

        public CouponHolder(View itemView) {
            super(itemView);
            couponImg = (ImageView) itemView.findViewById(R.id.coupon_imageview);
            tagImg = (ImageView) itemView.findViewById(R.id.tag_imageview);
            couponLayout = (RelativeLayout) itemView.findViewById(R.id.coupon_layout);
        }
    }
}
