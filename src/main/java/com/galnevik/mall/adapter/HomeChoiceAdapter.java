/*
 * Binds HomePageProtocol.CampaignsBean entries into campaign rows showing a title, a price, a
 * first image, product details when present, and a live countdown to the campaign's end.
 * onBindViewHolder fills the views and then calls the holder's bindData, which stores the entry
 * and starts the countdown through refreshTime. The adapter stops a row's countdown when the row
 * leaves the window and restarts it from the current clock in onViewAttachedToWindow, so the shown
 * time stays in step with the system time. A HomeChoiceListener receives row clicks, with the
 * bound position, and clicks on the more link, which is shown only in the sixth row.
 */
package com.galnevik.mall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.galnevik.mall.R;
import com.galnevik.mall.protocol.response.HomePageProtocol;
import com.galnevik.mall.utils.DateUtil;
import com.galnevik.mall.utils.NumberUtils;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.view.listener.HomeChoiceListener;

import java.util.List;

public class HomeChoiceAdapter extends RecyclerView.Adapter<HomeChoiceAdapter.HomeChoiceHolder> {

    private Context context;
    private List<HomePageProtocol.CampaignsBean> list;
    /**
     * Optional. Every click handler checks it for null at click time, so clicks do nothing until
     * setOnItemListener is called.
     */
    private HomeChoiceListener recyclerItemClickListener;

    public HomeChoiceAdapter(Context context, List<HomePageProtocol.CampaignsBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public HomeChoiceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_home_choice_recyclerview,parent,false);
        HomeChoiceHolder homeChoiceHolder=new HomeChoiceHolder(view);
        return homeChoiceHolder;
    }

    @Override
    public void onBindViewHolder(HomeChoiceHolder holder, final int position) {
        HomePageProtocol.CampaignsBean campaignsBean=list.get(position);

        if(campaignsBean !=null){
            // Reset first because holders are recycled; without it, a holder reused from the sixth
            // row would keep showing the more link at another position.
            holder.moreLayout.setVisibility(View.GONE);

            // Position 5 is the sixth row, the only one that carries the more link.
            if(position == 5){
                holder.moreLayout.setVisibility(View.VISIBLE);
            }
            // Only the first image is used. With no images the URL stays empty, and the size query
            // is appended below either way.
            String productImgUrl="";
            if(campaignsBean.imageUrls !=null && campaignsBean.imageUrls.size()>0){
                productImgUrl=campaignsBean.imageUrls.get(0);
            }

            holder.nameTv.setText(campaignsBean.title);

            // A currentPrice of 0 falls back to the starting price. The same choice picks the
            // price used for the discount below.
            if(campaignsBean.currentPrice==0){
                holder.priceTv.setText("¥"+NumberUtils.formatDouble(campaignsBean.startingPrice));
            }else{

                holder.priceTv.setText("¥"+NumberUtils.formatDouble(campaignsBean.currentPrice));

            }


            TempData.loadImageToRoundImageview(context, holder.productImg, productImgUrl + "?imageView2/0/w/300/h/300", R.mipmap.stock_list_image);

            if (campaignsBean.productId != null) {

                holder.basePriceTv.setText("原价: ¥" + NumberUtils.formatDouble(campaignsBean.productId.retailPrice));

                // The discount is in tenths of the retail price. For example, a current price of
                // 300 against a retail price of 1000 gives 3 before formatting. A zero retail price
                // shows 0 instead of dividing.
                if (campaignsBean.productId.retailPrice == 0) {
                    holder.discountTv.setText("0折");
                } else if (campaignsBean.currentPrice == 0) {
                    holder.discountTv.setText(NumberUtils.formatDouble(campaignsBean.startingPrice * 10 / campaignsBean.productId.retailPrice, 1) + "折");
                } else {
                    holder.discountTv.setText(NumberUtils.formatDouble(campaignsBean.currentPrice * 10 / campaignsBean.productId.retailPrice, 1) + "折");
                }

                // setFlags replaces every paint flag, leaving only strike-through and
                // anti-aliasing on the base price.
                holder.basePriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holder.basePriceTv.getPaint().setAntiAlias(true);
                holder.brandTv.setText(campaignsBean.productId.brandEnglishName);
                // Shown here because the branch without a product hides it, and the holder may
                // come from such a row.
                holder.productLevelImg.setVisibility(View.VISIBLE);

                // Only 100, 200 and 300 select an icon, for the s, a and b levels in that order.
                if (campaignsBean.productId.depreciationRate == 100) {//表示s级
                    holder.productLevelImg.setImageResource(R.mipmap.level_s_icon);
                } else if (campaignsBean.productId.depreciationRate == 200) {
                    holder.productLevelImg.setImageResource(R.mipmap.level_a_icon);
                } else if (campaignsBean.productId.depreciationRate == 300) {
                    holder.productLevelImg.setImageResource(R.mipmap.level_b_icon);
                }


            } else {
                holder.brandTv.setText("");
                holder.basePriceTv.setText("");
                holder.discountTv.setText("");
                holder.productLevelImg.setVisibility(View.INVISIBLE);


            }


            // Each bind attaches a fresh listener that reports the position this row was bound
            // with.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(recyclerItemClickListener !=null){
                        recyclerItemClickListener.onItemClick(v,position);
                    }
                }
            });


            // The more link calls getMore and passes no position.
            holder.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(recyclerItemClickListener !=null){
                        recyclerItemClickListener.getMore();
                    }
                }
            });


            // Called after the other views are filled. It stores the entry on the holder and
            // restarts the countdown for it.
            holder.bindData(campaignsBean);

        }
    }

    public void setOnItemListener(HomeChoiceListener recyclerItemClickListener){
        this.recyclerItemClickListener=recyclerItemClickListener;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow positions rather than entries.
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Recomputes the remaining time on reattach, since detaching stopped the countdown. The entry
     * is looked up by the holder's adapter position. A row whose position is unknown is skipped: it
     * is bound again before it shows, or it is being removed.
     */
    @Override
    public void onViewAttachedToWindow(HomeChoiceHolder holder) {
        int pos = holder.getAdapterPosition();
        HomePageProtocol.CampaignsBean campaignsBean = pos == RecyclerView.NO_POSITION ? null : list.get(pos);
        if(campaignsBean != null) {
            holder.refreshTime(DateUtil.getTime(campaignsBean.endAt) - System.currentTimeMillis());

        }
    }

    @Override
    public void onViewDetachedFromWindow(HomeChoiceHolder holder) {
        // Stops the countdown while the row is off screen; onViewAttachedToWindow recomputes the
        // remaining time when the row returns.
        holder.getCountdownView().stop();
    }

    /**
     * Keeps the bound entry, the row's child views, and the CountdownView that the adapter stops
     * and restarts as the row leaves and rejoins the window.
     */
    static class HomeChoiceHolder extends RecyclerView.ViewHolder{
        /**
         * Set by bindData; refreshTime itself uses only the value it is given.
         */
        HomePageProtocol.CampaignsBean campaignsBean;

        ImageView productImg;
        TextView brandTv;
        TextView priceTv;
        TextView nameTv;
        TextView timeTagTv;
        CountdownView countdownView;
        ImageView productLevelImg;
        TextView basePriceTv;//原价

        LinearLayout layout;
        LinearLayout moreLayout;

        ImageView productTypeImg;
        TextView discountTv;//折扣

        public HomeChoiceHolder(View itemView) {
            super(itemView);
            productImg= (ImageView) itemView.findViewById(R.id.product_image);
            brandTv= (TextView) itemView.findViewById(R.id.product_brand_tv);
            priceTv= (TextView) itemView.findViewById(R.id.price_tv);
            nameTv= (TextView) itemView.findViewById(R.id.product_name_tv);

            timeTagTv= (TextView) itemView.findViewById(R.id.time_tag_textview);

            countdownView = (CountdownView) itemView.findViewById(R.id.countdownview);

            productLevelImg= (ImageView) itemView.findViewById(R.id.product_level_imageview);

            basePriceTv= (TextView) itemView.findViewById(R.id.base_price_textview);

            layout= (LinearLayout) itemView.findViewById(R.id.layout);
            moreLayout= (LinearLayout) itemView.findViewById(R.id.more_layout);

            productTypeImg = (ImageView) itemView.findViewById(R.id.product_type_imageview);
            discountTv = (TextView) itemView.findViewById(R.id.discount_textview);
        }

        /**
         * campaignsBean must not be null. endAt is parsed by DateUtil.getTime and has
         * System.currentTimeMillis() subtracted, so the parse must yield epoch milliseconds.
         */
        public void bindData(HomePageProtocol.CampaignsBean campaignsBean) {
            this.campaignsBean = campaignsBean;
            refreshTime(DateUtil.getTime(campaignsBean.endAt) - System.currentTimeMillis());
        }

        /**
         * leftTime is in milliseconds. The display shows a single unit: whole days when at least
         * one day remains, otherwise hours, then minutes, then seconds. The minute and second
         * cases use one colour and the hour and day cases another. For example, 90,061,000 ms is
         * 90,061 s, which splits into 1 day, 1 hour, 1 minute and 1 second, so only the day count
         * is shown.
         */
        public void refreshTime(long leftTime) {
            if (leftTime > 0) {
                countdownView.setVisibility(View.VISIBLE);
                timeTagTv.setText("后结束");

                // Sub-second amounts round down to 0 here. A leftTime of 1 to 999 ms therefore
                // hides the countdown view even though leftTime was positive, and start is still
                // called.
                long time = leftTime / 1000;
                if (time <= 0) {
                    countdownView.setVisibility(View.GONE);
                } else {
                    countdownView.setVisibility(View.VISIBLE);
                    DynamicConfig.Builder dynamicConfigBuilder = new DynamicConfig.Builder();
                    // Each unit is taken from what the larger units leave over, at 86,400 seconds
                    // per day, 3,600 per hour and 60 per minute.
                    long day = time / (60 * 60 * 24);
                    long hour = (time - (60 * 60 * 24) * day) / (60 * 60);
                    long minute = (time - (60 * 60 * 24) * day - (60 * 60) * hour) / 60;
                    long second = time - (60 * 60 * 24) * day - (60 * 60) * hour - 60 * minute;
                    if (day == 0) {
                        if (hour == 0) {
                            if (minute == 0) {
                                dynamicConfigBuilder
                                        .setShowDay(false)
                                        .setShowHour(false)
                                        .setShowMillisecond(false)
                                        .setShowMinute(false)
                                        .setShowSecond(true)
                                        .setSuffix("秒")
                                        .setTimeTextColor(Color.parseColor("#ed4e4e"))
                                        .setSuffixTextColor(Color.parseColor("#ed4e4e"));
                            } else {
                                dynamicConfigBuilder.setShowDay(false)
                                        .setShowHour(false)
                                        .setShowMillisecond(false)
                                        .setShowMinute(true)
                                        .setShowSecond(false)
                                        .setSuffix("分")
                                        .setTimeTextColor(Color.parseColor("#ed4e4e"))
                                        .setSuffixTextColor(Color.parseColor("#ed4e4e"));
                            }
                        } else {
                            dynamicConfigBuilder
                                    .setShowDay(false)
                                    .setShowHour(true)
                                    .setShowMillisecond(false)
                                    .setShowMinute(false)
                                    .setShowSecond(false)
                                    .setSuffix("时")
                                    .setTimeTextColor(Color.parseColor("#4F6BE2"))
                                    .setSuffixTextColor(Color.parseColor("#4F6BE2"));
                        }
                    } else {
                        dynamicConfigBuilder
                                .setShowDay(true)
                                .setShowHour(false)
                                .setShowMillisecond(false)
                                .setShowMinute(false)
                                .setShowSecond(false)
                                .setSuffix("天")
                                .setTimeTextColor(Color.parseColor("#4F6BE2"))
                                .setSuffixTextColor(Color.parseColor("#4F6BE2"));
                    }
                    // Applies the unit choice; this is reached only when at least one whole second
                    // remains.
                    countdownView.dynamicShow(dynamicConfigBuilder.build());
                }
                // Counts down from the full millisecond value, not from the rounded seconds.
                countdownView.start(leftTime);
            } else {
                // Zero or negative time, including an endAt already in the past, marks the
                // campaign as ended and shows zeros on a stopped countdown.
                countdownView.setVisibility(View.GONE);
                timeTagTv.setText("已结束");
                countdownView.stop();
                countdownView.allShowZero();
            }
        }

        /**
         * Exposed so the adapter can stop the countdown on detach.
         */
        public CountdownView getCountdownView() {
            return countdownView;
        }
    }
}
