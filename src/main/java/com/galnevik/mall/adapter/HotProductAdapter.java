/*
 * Renders hot campaign products as RecyclerView cards that show a title, current price, image,
 * product details and a live countdown to each campaign's end. Binding fills the texts and starts
 * the countdown through HotHolder.bindData. The attach and detach callbacks then restart and stop
 * that countdown as cards enter and leave the window, so only cards on screen tick. The remaining
 * time is always the parsed endAt minus the device's current time, and a non-positive result
 * freezes the counter at zero. Card taps go to a RecyclerItemClickListener set through
 * setOnItemClickListener.
 */
package com.galnevik.mall.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.galnevik.mall.R;
import com.galnevik.mall.protocol.response.HomePageProtocol;
import com.galnevik.mall.utils.DateUtil;
import com.galnevik.mall.utils.NumberUtils;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.view.listener.RecyclerItemClickListener;

import java.util.List;

public class HotProductAdapter extends RecyclerView.Adapter<HotProductAdapter.HotHolder> {

    private Context context;
    private List<HomePageProtocol.HotCampaignsBean> list;
    /**
     * Public and null until set; the click handler skips the call while it is null.
     */
    public RecyclerItemClickListener itemClickListener;

    public HotProductAdapter(Context context, List<HomePageProtocol.HotCampaignsBean> list) {

        this.list = list;
        this.context = context;
    }

    @Override
    public HotHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_poduct_hot, parent, false);
        return new HotHolder(view);
    }

    @Override
    public void onBindViewHolder(final HotHolder holder, final int position) {

        HomePageProtocol.HotCampaignsBean hotCampaignsBean = list.get(position);
        if (hotCampaignsBean != null) {

            holder.nameTv.setText(hotCampaignsBean.title);
            holder.priceTv.setText("¥" + NumberUtils.formatDouble(hotCampaignsBean.currentPrice));
            // Starts or zeroes the countdown for this campaign; onViewAttachedToWindow repeats the
            // same computation when the view appears.
            holder.bindData(hotCampaignsBean);
            // With no image the base stays empty, so only the size suffix is passed to the loader.
            String imageUrl = "";
            if (hotCampaignsBean.imageUrls != null && hotCampaignsBean.imageUrls.size() > 0) {
                imageUrl = hotCampaignsBean.imageUrls.get(0);
            }

            TempData.loadImageToRoundImageview(context,holder.productImg, imageUrl + "?imageView2/0/w/300/h/300",R.mipmap.stock_list2_image);

            if(hotCampaignsBean.productId != null){

                holder.basePriceTv.setText("原价: ¥"+ NumberUtils.formatDouble(hotCampaignsBean.productId.retailPrice));
                // setFlags replaces the paint's flags, so anti-aliasing is ORed in to keep it
                // along with the strike-through.
                holder.basePriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                // The same tenths discount as elsewhere, but based on currentPrice. For example,
                // 150 against 500 shows "3.0折". A zero retail price shows 0 instead of dividing.
                if (hotCampaignsBean.productId.retailPrice == 0) {
                    holder.discountTv.setText("0折");
                } else {
                    holder.discountTv.setText(NumberUtils.formatDouble(hotCampaignsBean.currentPrice * 10 /hotCampaignsBean.productId.retailPrice,1)+"折" );
                }
                holder.brandTv.setText(hotCampaignsBean.productId.brandEnglishName);

                // Turned visible again because the branch without product details hides it, and
                // the holder may have been used for such a card.
                holder.productLevelImg.setVisibility(View.VISIBLE);

                if (hotCampaignsBean.productId.depreciationRate == 100){                  //s
                    holder.productLevelImg.setImageResource(R.mipmap.level_s_icon);
                }else if(hotCampaignsBean.productId.depreciationRate == 200){           //A
                    holder.productLevelImg.setImageResource(R.mipmap.level_a_icon);
                }else if (hotCampaignsBean.productId.depreciationRate == 300){           //B
                    holder.productLevelImg.setImageResource(R.mipmap.level_b_icon);
                }

            }else{

                // Clears the product-dependent fields so a recycled card shows no leftover brand,
                // prices or level.
                holder.brandTv.setText("");
                holder.basePriceTv.setText("");
                holder.discountTv.setText("");
                holder.productLevelImg.setVisibility(View.INVISIBLE);

            }

            // The listener is rebuilt on each bind and reports the position captured at that bind.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    /**
     * Replaces any earlier listener; null makes taps do nothing.
     */
    public void setOnItemClickListener(RecyclerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they identify the slot, not the campaign in it.
        return position;
    }

    /**
     * A view scrolled back on screen gets the remaining time recomputed from now. A stopped
     * counter therefore resumes at the correct value and does not continue from where it paused.
     * A view whose position is unknown is skipped: it is bound again before it shows, or it is
     * being removed.
     */
    @Override
    public void onViewAttachedToWindow(final HotHolder holder) {
        int pos = holder.getAdapterPosition();
        HomePageProtocol.HotCampaignsBean hotCampaignsBean = pos == RecyclerView.NO_POSITION ? null : list.get(pos);
        if (hotCampaignsBean != null) {
            holder.refreshTime(DateUtil.getTime(hotCampaignsBean.endAt) - System.currentTimeMillis());
        }
    }

    @Override
    public void onViewDetachedFromWindow(HotHolder holder) {
        // Stopping here keeps off-screen counters from ticking; attach recomputes from endAt, so
        // no time is lost while the card is away.
        holder.getCountdownView().stop();
    }


    //ViewHolder
    static class HotHolder extends RecyclerView.ViewHolder {

        ImageView productImg;
        TextView brandTv;   //品牌名
        TextView priceTv;   //价格
        TextView nameTv;    //产品名
        LinearLayout layout;
        private HomePageProtocol.HotCampaignsBean hotCampaignsBean;
        CountdownView countdownView;
        ImageView productLevelImg;
        TextView basePriceTv;
        ImageView productTypeImg;
        TextView discountTv;

        public HotHolder(View itemView) {
            super(itemView);

            productImg = (ImageView) itemView.findViewById(R.id.product_image);
            brandTv = (TextView) itemView.findViewById(R.id.product_brand_tv);
            priceTv = (TextView) itemView.findViewById(R.id.price_tv);
            nameTv = (TextView) itemView.findViewById(R.id.product_name_tv);
            layout = (LinearLayout) itemView.findViewById(R.id.layout);
            countdownView = (CountdownView)itemView.findViewById(R.id.countdownview);
            productLevelImg = (ImageView)itemView.findViewById(R.id.product_level_imageview);
            basePriceTv = (TextView)itemView.findViewById(R.id.base_price_textview);
            productTypeImg = (ImageView) itemView.findViewById(R.id.product_type_imageview);
            discountTv = (TextView)itemView.findViewById(R.id.discount_textview);
        }

        /**
         * Stores the bean and starts the counter from its endAt; the adapter calls it on every
         * bind, before the view is shown.
         */
        public void bindData(HomePageProtocol.HotCampaignsBean hotCampaignsBean) {

            this.hotCampaignsBean = hotCampaignsBean;
            refreshTime(DateUtil.getTime(hotCampaignsBean.endAt) - System.currentTimeMillis());
        }

        public void refreshTime(long leftTime) {
            // Only a strictly positive remainder starts the counter: an endAt 90000 ms after now
            // calls start(90000), while zero or a past endAt stops the counter and shows all
            // zeros.
            if (leftTime > 0) {
                countdownView.start(leftTime);
            } else {
                countdownView.stop();
                countdownView.allShowZero();
            }
        }

        /**
         * Exposed so the adapter can stop the counter when the view leaves the window.
         */
        public CountdownView getCountdownView() {
            return countdownView;
        }
    }

}
