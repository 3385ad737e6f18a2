/*
 * Binds auction campaigns to item_product_new rows in a RecyclerView; each row shows price,
 * discount, brand, level badge, a reminder button and a live countdown to endAt. onBindViewHolder
 * picks one of two layouts from status: any value other than 200 shows the starting price and
 * reminder button, and 200 shows the current price and bid count. CampaignHolder.bindData then
 * hands the remaining milliseconds to refreshTime, which picks one countdown unit and starts the
 * view. The adapter stops each countdown when its row leaves the window and restarts it from the
 * current clock when the row returns. Clicks go to a ProductListItemListener that is read at click
 * time.
 */
package com.galnevik.mall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.galnevik.mall.R;
import com.galnevik.mall.protocol.response.HomePageProtocol;
import com.galnevik.mall.utils.DateUtil;
import com.galnevik.mall.utils.NumberUtils;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.view.RoundImageView;
import com.galnevik.mall.view.listener.ProductListItemListener;

import java.util.List;

/**
 * 拍卖活动列表适配器
 */
public class CampaignAdapter extends RecyclerView.Adapter<CampaignAdapter.CampaignHolder> {
    private Context context;
    /**
     * Caller's campaign list, read by index on bind and on attach; entries may be null.
     */
    private List<HomePageProtocol.CampaignsBean> list;
    private ProductListItemListener productListItemListener;

    public CampaignAdapter(Context context, List<HomePageProtocol.CampaignsBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public CampaignHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_product_new, parent, false);
        return new CampaignHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CampaignHolder holder, final int position) {
        HomePageProtocol.CampaignsBean campaignsBean = list.get(position);
        if (campaignsBean != null) {
            // Both labels are reset first because refreshTime may have set the tag to 已结束, and the
            // bid count may be left over from another campaign in this recycled holder.
            holder.countTv.setText("");
            holder.timeTagTv.setText("后结束");

            if (campaignsBean.status != 200) {
                //未开拍
                holder.remingBtn.setVisibility(View.VISIBLE);
                holder.countLayout.setVisibility(View.GONE);

                holder.priceTypeTv.setText("起拍价");
                holder.priceTv.setText("¥" + NumberUtils.formatDouble(campaignsBean.startingPrice));

                // A campaign already marked hasNotified shows 已关注 with the button unchecked and
                // disabled, so it cannot fire remind again. Otherwise the button shows 提醒我 and is
                // checked and enabled.
                if (campaignsBean.hasNotified) {
                    holder.remingBtn.setSelected(false);
                    holder.remingBtn.setChecked(false);
                    holder.remingBtn.setText("已关注");
                    holder.remingBtn.setEnabled(false);
                } else {
                    holder.remingBtn.setSelected(true);
                    holder.remingBtn.setChecked(true);
                    holder.remingBtn.setText("提醒我");
                    holder.remingBtn.setEnabled(true);
                }
            } else {
                holder.remingBtn.setVisibility(View.GONE);
                holder.priceTypeTv.setText("当前价");

                holder.countLayout.setVisibility(View.VISIBLE);
                holder.priceTv.setText("¥" + NumberUtils.formatDouble(campaignsBean.currentPrice));
                // A bidder count of zero or less leaves the count text empty rather than showing
                // 0.
                if (campaignsBean.biddersNumber > 0) {
                    holder.countTv.setText("共 " + campaignsBean.biddersNumber + " 次出价");
                } else {
                    holder.countTv.setText("");
                }
            }

            // Only the first image URL is used. A null or empty list leaves the URL empty, and
            // TempData gets stock_list_image as the fallback.
            String productImgUrl = "";
            if (campaignsBean.imageUrls != null && campaignsBean.imageUrls.size() > 0) {
                productImgUrl = campaignsBean.imageUrls.get(0);
            }
            TempData.loadImageToRoundImageview(context, holder.productImg, productImgUrl + "?imageView2/0/w/300/h/300", R.mipmap.stock_list_image);

            if (campaignsBean.productId != null) {
                holder.basePriceTv.setText("原价: ¥" + NumberUtils.formatDouble(campaignsBean.productId.retailPrice));
                // The original price is drawn struck through; ANTI_ALIAS_FLAG is set together with
                // it because setFlags replaces all paint flags.
                holder.basePriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                // The discount is price times 10 divided by retail price. It uses the starting
                // price when status is not 200 and the current price at 200. For example, a price
                // of 300 against a retail price of 1000 gives 3.0, which is formatted with
                // precision 1 and shown with 折. A retail price of 0 goes straight to 0折, so no
                // ratio is taken with a zero divisor.
                if (campaignsBean.productId.retailPrice == 0) {
                    holder.discountTv.setText("0折");
                } else {
                    if (campaignsBean.status != 200) {
                        holder.discountTv.setText(NumberUtils.formatDouble(campaignsBean.startingPrice * 10 / campaignsBean.productId.retailPrice, 1) + "折");
                    } else {
                        holder.discountTv.setText(NumberUtils.formatDouble(campaignsBean.currentPrice * 10 / campaignsBean.productId.retailPrice, 1) + "折");
                    }
                }
                holder.brandTv.setText(campaignsBean.productId.brandEnglishName);
                holder.pruductLevelImg.setVisibility(View.VISIBLE);
                if (campaignsBean.productId.depreciationRate == 100) {
                    holder.pruductLevelImg.setImageResource(R.mipmap.level_s_icon);
                } else if (campaignsBean.productId.depreciationRate == 200) {
                    holder.pruductLevelImg.setImageResource(R.mipmap.level_a_icon);
                } else if (campaignsBean.productId.depreciationRate == 300) {
                    holder.pruductLevelImg.setImageResource(R.mipmap.level_b_icon);
                }
            } else {
                // Without a product, the brand, original price and discount are blanked and the
                // badge goes INVISIBLE, so it keeps its space in the row.
                holder.brandTv.setText("");
                holder.basePriceTv.setText("");
                holder.discountTv.setText("");
                holder.pruductLevelImg.setVisibility(View.INVISIBLE);
            }
            // Both handlers capture the position passed to this bind and hand that index to the
            // listener, not the campaign itself.
            holder.remingBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (productListItemListener != null) {
                        productListItemListener.remind(v, position);
                    }
                }
            });
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (productListItemListener != null) {
                        productListItemListener.onItemClick(v, position);
                    }
                }
            });

            holder.nameTv.setText(campaignsBean.title);
            // Runs last so the countdown starts from the campaign just bound; bindData also stores
            // that campaign in the holder.
            holder.bindData(campaignsBean);
        }
    }

    static class CampaignHolder extends RecyclerView.ViewHolder {
        ImageView productImg;
        TextView brandTv;
        TextView priceTv;
        TextView nameTv;
        RoundImageView imageView1;
        RoundImageView imageView2;
        RoundImageView imageView3;
        LinearLayout countLayout;
        TextView timeTv;
        TextView countTv;
        TextView priceTypeTv;
        RadioButton remingBtn;
        TextView timeTagTv;
        CountdownView countdownView;
        LinearLayout layout;
        ImageView pruductLevelImg;
        TextView basePriceTv;
        ImageView productTypeImg;
        TextView discountTv;
        HomePageProtocol.CampaignsBean campaignsBean;

        public CampaignHolder(View itemView) {
            super(itemView);
            productImg = (ImageView) itemView.findViewById(R.id.product_image);
            brandTv = (TextView) itemView.findViewById(R.id.product_brand_tv);
            priceTv = (TextView) itemView.findViewById(R.id.price_tv);
            nameTv = (TextView) itemView.findViewById(R.id.product_name_tv);
            imageView1 = (RoundImageView) itemView.findViewById(R.id.imageview1);
            imageView2 = (RoundImageView) itemView.findViewById(R.id.imageview2);
            imageView3 = (RoundImageView) itemView.findViewById(R.id.imageview3);
            countLayout = (LinearLayout) itemView.findViewById(R.id.count_layout);
            timeTv = (TextView) itemView.findViewById(R.id.time_tv);
            countTv = (TextView) itemView.findViewById(R.id.count_tv);
            priceTypeTv = (TextView) itemView.findViewById(R.id.price_type_tv);
            remingBtn = (RadioButton) itemView.findViewById(R.id.reming_btn);
            timeTagTv = (TextView) itemView.findViewById(R.id.time_tag_textview);
            countdownView = (CountdownView) itemView.findViewById(R.id.countdownview);
            layout = (LinearLayout) itemView.findViewById(R.id.layout);

            pruductLevelImg = (ImageView) itemView.findViewById(R.id.product_level_imageview);
            basePriceTv = (TextView) itemView.findViewById(R.id.base_price_textview);
            productTypeImg = (ImageView) itemView.findViewById(R.id.product_type_imageview);
            discountTv = (TextView) itemView.findViewById(R.id.discount_textview);


        }

        /**
         * Remaining time is endAt, parsed by DateUtil.getTime, minus the current clock in
         * milliseconds. An end time that is now or already past gives zero or less and the ended
         * state.
         */
        public void bindData(HomePageProtocol.CampaignsBean campaignsBean) {
            this.campaignsBean = campaignsBean;
            refreshTime(DateUtil.getTime(campaignsBean.endAt) - System.currentTimeMillis());
        }

        /**
         * Shows only the largest nonzero unit of leftTime (days, hours, minutes or seconds) and
         * starts the countdown from leftTime. Zero or less hides the view, sets the tag to 已结束,
         * and stops and zeroes the countdown. Under 1000 ms the whole-second count is 0, so here
         * too the view is hidden and the tag is set to 已结束.
         */
        public void refreshTime(long leftTime) {
            if (leftTime > 0) {
                countdownView.setVisibility(View.VISIBLE);
                long second = leftTime / 1000;
                if (second <= 0) {
                    countdownView.setVisibility(View.GONE);
                    timeTagTv.setText("已结束");
                } else {
                    countdownView.setVisibility(View.VISIBLE);
                    DynamicConfig.Builder dynamicConfigBuilder = new DynamicConfig.Builder();
                    // Splits whole seconds into days, hours, minutes and leftover seconds. For
                    // example, leftTime 93,784,000 gives second 93,784: day 1, hour 2 (7,384 s
                    // left), minute 3 and 4 seconds, so only the day branch below applies.
                    long day = second / (60 * 60 * 24); //取整算出天数
                    long hour = (second - day * (60 * 60 * 24)) / (60 * 60); //取整算出小时数
                    long minute = (second - day * (60 * 60 * 24) - hour * (60 * 60)) / 60; //取整算出分钟数
                    long secondLeft = second - day * (60 * 60 * 24) - hour * (60 * 60) - minute * 60;

                    // Units are tried from the largest down: any day shows days with 天, else any
                    // hour shows hours with 小时, else any minute shows minutes with 分钟, else
                    // seconds with 秒. For example, 3,000,000 ms is 3,000 s, with zero days and
                    // hours and 50 minutes, so 50 is shown with 分钟. Minutes and seconds use one
                    // colour, days and hours another.
                    if (day == 0) {    //没有天数时
                        if (hour == 0) { //没有天和小时时，显示分钟或秒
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
                                dynamicConfigBuilder
                                        .setShowDay(false)
                                        .setShowHour(false)
                                        .setShowMillisecond(false)
                                        .setShowMinute(true)
                                        .setShowSecond(false)
                                        .setSuffix("分钟")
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
                                    .setSuffix("小时")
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
                    // The config is applied before start so the view begins ticking in the chosen
                    // unit.
                    countdownView.dynamicShow(dynamicConfigBuilder.build());
                }
                countdownView.start(leftTime);
            } else {
                countdownView.setVisibility(View.GONE);
                timeTagTv.setText("已结束");
                countdownView.stop();
                countdownView.allShowZero();
            }
        }

        /**
         * Lets the adapter stop this row's countdown on detach.
         */
        public CountdownView getCountdownView() {
            return countdownView;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemListener(ProductListItemListener productListItemListener) {
        this.productListItemListener = productListItemListener;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull CampaignHolder holder) {
        // The countdown was stopped on detach. Remaining time is recomputed from now so the
        // restart is not stale. A row whose position is unknown is skipped: it is bound again
        // before it shows, or it is being removed.
        int pos = holder.getAdapterPosition();
        HomePageProtocol.CampaignsBean campaignsBean = pos == RecyclerView.NO_POSITION ? null : list.get(pos);
        if (campaignsBean != null) {
            holder.refreshTime(DateUtil.getTime(campaignsBean.endAt) - System.currentTimeMillis());
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull CampaignHolder holder) {
        // Every detach stops the row's countdown, so timers of rows that are scrolled away or
        // recycled do not keep running.
        holder.getCountdownView().stop();
    }


    /**
     * The item id is the index, so an id follows the position and not the campaign.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
