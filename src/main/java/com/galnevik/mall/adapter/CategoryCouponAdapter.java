/*
 * Shows the coupons related to a category as a RecyclerView of single images from item_nomal_img,
 * one per RelevantCouponsProtocol. Each bind picks the coupon's image by whether the user already
 * has it, then wires the image to a RecyclerItemClickListener. That listener is read at click
 * time, so setOnItemClickListener may come before or after binding.
 */
package com.galnevik.mall.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnevik.mall.R;
import com.galnevik.mall.protocol.response.RelevantCouponsProtocol;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.view.listener.RecyclerItemClickListener;

import java.util.List;

/**
 * 相关优惠券列表适配器
 */
public class CategoryCouponAdapter extends RecyclerView.Adapter<CategoryCouponAdapter.CategoryCouponHolder> {
    private List<RelevantCouponsProtocol> list;
    private Context context;
    private RecyclerItemClickListener recyclerItemClickListener;

    public CategoryCouponAdapter(Context context, List<RelevantCouponsProtocol> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public CategoryCouponHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_nomal_img, parent, false);
        return new CategoryCouponHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryCouponHolder holder, final int position) {
        RelevantCouponsProtocol relevantCouponsProtocol = list.get(position);
        // A null entry binds nothing and sets no click handler, so a recycled holder keeps its
        // previous image and handler.
        if (relevantCouponsProtocol != null) {
            // A coupon already taken (hasGot) shows imageUrlForInvalid, and any other shows
            // imageUrlForValid; both fall back to exchange_coupon_default.
            if (relevantCouponsProtocol.hasGot) {
                TempData.loadImage(context, holder.imageView, relevantCouponsProtocol.imageUrlForInvalid, R.mipmap.exchange_coupon_default);
            } else {
                TempData.loadImage(context, holder.imageView, relevantCouponsProtocol.imageUrlForValid, R.mipmap.exchange_coupon_default);
            }
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recyclerItemClickListener != null) {
                        // Reports the position captured at bind time, not the coupon.
                        recyclerItemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(RecyclerItemClickListener recyclerItemClickListener) {
        this.recyclerItemClickListener = recyclerItemClickListener;
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Ids are indexes, so they move with the position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    static class CategoryCouponHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public CategoryCouponHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageview);
        }
    }
}
