/*
 * Renders auction campaigns as list rows in one of two modes chosen once at construction: not yet
 * started, with starting price, a remind button and time until the start, or ongoing, with current
 * price, up to three bidder avatars and time until the end. onBindViewHolder fills each row from
 * the campaign at its position and then calls the holder's bindData, which starts the row's
 * countdown through refreshTime. Countdowns are stopped in onViewDetachedFromWindow and restarted
 * in onViewAttachedToWindow from the current clock, so a row that scrolls back into view shows
 * fresh remaining time. Row and button clicks go to the listener given through setOnItemListener,
 * which is read only when a click happens.
 */
package com.galnevik.mall.adapter;

import android.content.Context;
import android.graphics.Color;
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

public class NewProductAadapter extends RecyclerView.Adapter<NewProductAadapter.NewProductHolder> {
    /**
     * May stay null; both click handlers check it before use, so it can be set before or after
     * rows are bound.
     */
    private ProductListItemListener productListItemListener;
    /**
     * Stored as given, not copied; rows, the item count and the attach-time countdown all read
     * this same list by position.
     */
    private List<HomePageProtocol.CampaignsBean> list;
    /**
     * True selects the not-started mode for every row, so all rows use beginAt; false uses endAt
     * and shows bidders instead.
     */
    private boolean isNotGoing;
    private Context context;

    public NewProductAadapter(Context context, List<HomePageProtocol.CampaignsBean> list, boolean isNotGoing) {
        this.context = context;
        this.list = list;
        this.isNotGoing = isNotGoing;
    }

    @Override
    public NewProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // still passed so the layout params from the item layout apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_product_new, parent, false);
        return new NewProductHolder(view);
    }

    public void setOnItemListener(ProductListItemListener productListItemListener) {
        this.productListItemListener = productListItemListener;
    }

    @Override
    public void onBindViewHolder(final NewProductHolder holder, final int position) {
        // A null entry skips all binding, so that row keeps whatever a recycled holder showed
        // before.
        HomePageProtocol.CampaignsBean campaignsBean = list.get(position);
        if (campaignsBean != null) {
            // Cleared before the mode branch so a recycled row never keeps a bidder count from an
            // earlier campaign.
            holder.countTv.setText("");
            if (isNotGoing) {
                //未开始
                holder.remingBtn.setVisibility(View.VISIBLE);
                // The bidder area is removed with GONE in this mode, while the ongoing mode with
                // no bidders uses INVISIBLE and keeps its space.
                holder.countLayout.setVisibility(View.GONE);
                holder.priceTypeTv.setText("起拍价");
                holder.priceTv.setText("¥" + NumberUtils.formatDouble(campaignsBean.startingPrice));
                holder.timeTagTv.setText("后开始");
                // A campaign already marked for reminding gets an unchecked, disabled "已关注"
                // button. Only unmarked campaigns can trigger remind.
                if (campaignsBean.hasNotified) {
                    //关注过
                    holder.remingBtn.setSelected(false);
                    holder.remingBtn.setChecked(false);
                    holder.remingBtn.setText("已关注");
                    holder.remingBtn.setEnabled(false);
                } else {
                    //未关注
                    holder.remingBtn.setSelected(true);
                    holder.remingBtn.setChecked(true);
                    holder.remingBtn.setText("提醒我");
                    holder.remingBtn.setEnabled(true);
                }
            } else {
                holder.remingBtn.setVisibility(View.GONE);
                holder.priceTypeTv.setText("当前价");
                holder.timeTagTv.setText("后结束");
                holder.countLayout.setVisibility(View.VISIBLE);
                holder.priceTv.setText("¥" + NumberUtils.formatDouble(campaignsBean.currentPrice));
                // A null or empty bidder list hides the area but keeps its space, so rows with and
                // without bidders stay aligned.
                if (campaignsBean.firstThreeBidders == null || campaignsBean.firstThreeBidders.size() <= 0) {
                    holder.countLayout.setVisibility(View.INVISIBLE);
                } else {
                    // All three avatars are hidden first and then only as many as there are
                    // bidders are shown again, so a recycled row does not keep stale avatars.
                    holder.imageView1.setVisibility(View.INVISIBLE);
                    holder.imageView3.setVisibility(View.INVISIBLE);
                    holder.imageView2.setVisibility(View.INVISIBLE);

                    // The label shows the full total, not the overflow: biddersNumber 5 gives
                    // "+5"; 3 or fewer shows nothing.
                    if (campaignsBean.biddersNumber > 3) {
                        holder.countTv.setText("+" + campaignsBean.biddersNumber);
                    } else {
                        holder.countTv.setText("");
                    }

                    // More than three entries are treated like exactly three: only the first three
                    // avatars load, each with a query suffix asking for a 100 by 100 image.
                    if (campaignsBean.firstThreeBidders.size() > 3) {
                        holder.imageView1.setVisibility(View.VISIBLE);
                        holder.imageView2.setVisibility(View.VISIBLE);
                        holder.imageView3.setVisibility(View.VISIBLE);
                        TempData.loadImage(context.getApplicationContext(), holder.imageView1, campaignsBean.firstThreeBidders.get(0).avatarImageUrl + "?imageView2/0/w/100/h/100", R.mipmap.user_default_img);
                        TempData.loadImage(context.getApplicationContext(), holder.imageView2, campaignsBean.firstThreeBidders.get(1).avatarImageUrl + "?imageView2/0/w/100/h/100", R.mipmap.user_default_img);
                        TempData.loadImage(context.getApplicationContext(), holder.imageView3, campaignsBean.firstThreeBidders.get(2).avatarImageUrl + "?imageView2/0/w/100/h/100", R.mipmap.user_default_img);
                    } else if (campaignsBean.firstThreeBidders.size() == 3) {
                        TempData.loadImage(context.getApplicationContext(), holder.imageView1, campaignsBean.firstThreeBidders.get(0).avatarImageUrl + "?imageView2/0/w/100/h/100", R.mipmap.user_default_img);
                        TempData.loadImage(context.getApplicationContext(), holder.imageView2, campaignsBean.firstThreeBidders.get(1).avatarImageUrl + "?imageView2/0/w/100/h/100", R.mipmap.user_default_img);
                        TempData.loadImage(context.getApplicationContext(), holder.imageView3, campaignsBean.firstThreeBidders.get(2).avatarImageUrl + "?imageView2/0/w/100/h/100", R.mipmap.user_default_img);
                        holder.imageView1.setVisibility(View.VISIBLE);
                        holder.imageView2.setVisibility(View.VISIBLE);
                        holder.imageView3.setVisibility(View.VISIBLE);
                    } else if (campaignsBean.firstThreeBidders.size() == 2) {
                        TempData.loadImage(context.getApplicationContext(), holder.imageView1, campaignsBean.firstThreeBidders.get(0).avatarImageUrl + "?imageView2/0/w/100/h/100", R.mipmap.user_default_img);
                        TempData.loadImage(context.getApplicationContext(), holder.imageView2, campaignsBean.firstThreeBidders.get(1).avatarImageUrl + "?imageView2/0/w/100/h/100", R.mipmap.user_default_img);
                        holder.imageView1.setVisibility(View.VISIBLE);
                        holder.imageView2.setVisibility(View.VISIBLE);
                    } else if (campaignsBean.firstThreeBidders.size() == 1) {
                        holder.imageView1.setVisibility(View.VISIBLE);
                        TempData.loadImage(context.getApplicationContext(), holder.imageView1, campaignsBean.firstThreeBidders.get(0).avatarImageUrl + "?imageView2/0/w/100/h/100", R.mipmap.user_default_img);
                    }
                }
            }

            // With no images the loaded URL is just the size query suffix, and the stock
            // placeholder resource is passed for the loader to use.
            String productImgUrl = "";
            if (campaignsBean.imageUrls != null && campaignsBean.imageUrls.size() > 0) {
                productImgUrl = campaignsBean.imageUrls.get(0);
            }
            TempData.loadImageToRoundImageview(context.getApplicationContext(), holder.productImg, productImgUrl + "?imageView2/0/w/300/h/300", R.mipmap.stock_list_image);
            if (campaignsBean.productId != null) {
                holder.basePriceTv.setText("¥" + NumberUtils.formatDouble(campaignsBean.productId.retailPrice));
                holder.brandTv.setText(campaignsBean.productId.brandEnglishName);
                holder.pruductLevelImg.setVisibility(View.VISIBLE);
                // Rates 100, 200 and 300 select the S, A and B level icons; any other rate leaves
                // the view visible with whatever icon it held from an earlier binding.
                if (campaignsBean.productId.depreciationRate == 100) {
                    holder.pruductLevelImg.setImageResource(R.mipmap.level_s_icon);
                } else if (campaignsBean.productId.depreciationRate == 200) {
                    holder.pruductLevelImg.setImageResource(R.mipmap.level_a_icon);
                } else if (campaignsBean.productId.depreciationRate == 300) {
                    holder.pruductLevelImg.setImageResource(R.mipmap.level_b_icon);
                }

            } else {
                holder.brandTv.setText("");
                holder.basePriceTv.setText("");
                holder.pruductLevelImg.setVisibility(View.INVISIBLE);
            }


            // New listeners are set on every bind, each capturing the position this row was bound
            // at.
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
            // Must run after the views above are set, since it overwrites the time label only when
            // the start or end time has passed.
            holder.bindData(campaignsBean, isNotGoing);
        }
    }

    @Override
    public void onViewAttachedToWindow(NewProductHolder holder) {
        // A row whose position is unknown is skipped: it is bound again before it shows, or it is
        // being removed.
        int pos = holder.getAdapterPosition();
        // Checking NO_POSITION keeps list.get from being called with -1.
        HomePageProtocol.CampaignsBean campaignsBean = pos == RecyclerView.NO_POSITION ? null : list.get(pos);
        if (campaignsBean != null) {
            if (isNotGoing) {
                // Remaining time is recomputed from the current clock, so a row stopped while off
                // screen resumes with the right value instead of where it paused.
                holder.refreshTime(DateUtil.getTime(campaignsBean.beginAt) - System.currentTimeMillis(), isNotGoing);
            } else {
                holder.refreshTime(DateUtil.getTime(campaignsBean.endAt) - System.currentTimeMillis(), isNotGoing);
            }
        }

    }

    @Override
    public void onViewDetachedFromWindow(NewProductHolder holder) {
        // Stops the tick while the row is off screen; onViewAttachedToWindow starts it again.
        holder.getCountdownView().stop();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it follows the row slot rather than the campaign in
        // it.
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Caches every view lookup once per inflated row; the countdown itself keeps running inside
     * countdownView between binds.
     */
    static class NewProductHolder extends RecyclerView.ViewHolder {
        TextView brandTv, nameTv, priceTv, timeTv, countTv, priceTypeTv, timeTagTv, basePriceTv;
        RoundImageView imageView1, imageView2, imageView3;
        LinearLayout countLayout, layout;
        RadioButton remingBtn;
        CountdownView countdownView;
        ImageView productImg, pruductLevelImg;
        HomePageProtocol.CampaignsBean campaignsBean;


        public NewProductHolder(View itemView) {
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
        }

        /**
         * Remaining milliseconds are the parsed begin or end time minus now; a time already past
         * gives zero or less and refreshTime shows the started or ended label.
         */
        public void bindData(HomePageProtocol.CampaignsBean campaignsBean, boolean isNotGoing) {
            this.campaignsBean = campaignsBean;
            if (isNotGoing) {
                refreshTime(DateUtil.getTime(campaignsBean.beginAt) - System.currentTimeMillis(), isNotGoing);
            } else {
                refreshTime(DateUtil.getTime(campaignsBean.endAt) - System.currentTimeMillis(), isNotGoing);
            }
        }

        /**
         * 更新计时器
         *
         * @param leftTime
         */
        public void refreshTime(long leftTime, boolean isNotGoing) {
            // Any positive remainder shows the countdown; zero or negative hides it and marks the
            // campaign started or ended.
            if (leftTime > 0) {
                countdownView.setVisibility(View.VISIBLE);
                // Whole seconds only drive the display format; e.g. leftTime 500 gives time 0, so
                // the view is hidden and the label set, yet the countdown is still started below
                // with the 500 ms.
                long time = leftTime / 1000;
                if (time <= 0) {
                    countdownView.setVisibility(View.GONE);
                    if (isNotGoing) {
                        timeTagTv.setText("已开始");
                    } else {
                        timeTagTv.setText("已结束");
                    }
                } else {
                    countdownView.setVisibility(View.VISIBLE);
                    DynamicConfig.Builder dynamicConfigBuilder = new DynamicConfig.Builder();
                    // Splits seconds into units; e.g. 90061 s gives day 1, hour 1, minute 1,
                    // second 1, since 86400 + 3600 + 60 + 1 = 90061.
                    long day = time / (60 * 60 * 24);
                    long hour = (time - (day * 60 * 60 * 24)) / (60 * 60);
                    long minute = (time - (day * 60 * 60 * 24) - hour * 60 * 60) / 60;
                    long second = time - (day * 60 * 60 * 24) - hour * 60 * 60 - minute * 60;
                    // Only the largest non-zero unit is shown with its suffix: days when a full
                    // day remains, else hours, else minutes, else seconds. For example, 5400 s
                    // shows hours, and 120 s shows minutes. Less than an hour uses one text color
                    // and an hour or more uses another.
                    if (day == 0) {
                        if (hour == 0) {
                            if (minute == 0) {
                                dynamicConfigBuilder.setShowDay(false).setShowHour(false).setShowMillisecond(false).setShowMinute(false).setShowSecond(true).setSuffix("秒").setTimeTextColor(Color.parseColor("#ed4e4e")).setSuffixTextColor(Color.parseColor("#ed4e4e"));
                            } else {
                                dynamicConfigBuilder.setShowDay(false).setShowHour(false).setShowMillisecond(false).setShowMinute(true).setShowSecond(false).setSuffix("分钟").setTimeTextColor(Color.parseColor("#ed4e4e")).setSuffixTextColor(Color.parseColor("#ed4e4e"));
                            }
                        } else {
                            dynamicConfigBuilder.setShowDay(false).setShowHour(true).setShowMillisecond(false).setShowMinute(false).setShowSecond(false).setSuffix("小时").setTimeTextColor(Color.parseColor("#6b707c")).setSuffixTextColor(Color.parseColor("#6b707c"));
                        }
                    } else {
                        dynamicConfigBuilder.setShowDay(true).setShowHour(false).setShowMillisecond(false).setShowMinute(false).setShowSecond(false).setSuffix("天").setTimeTextColor(Color.parseColor("#6b707c")).setSuffixTextColor(Color.parseColor("#6b707c"));
                    }
                    // The display config must be applied before start so the first tick already
                    // uses the chosen unit.
                    countdownView.dynamicShow(dynamicConfigBuilder.build());
                }
                // The full millisecond remainder is passed so the view counts down on its own from
                // here.
                countdownView.start(leftTime);
            } else {
                countdownView.setVisibility(View.GONE);
                if (isNotGoing) {
                    timeTagTv.setText("已开始");
                } else {
                    timeTagTv.setText("已结束");
                }
                // Stopping and zeroing ensures a recycled row does not keep ticking a countdown
                // left over from a previous campaign.
                countdownView.stop();
                countdownView.allShowZero();
            }
        }

        /**
         * Exposed so the adapter can stop this row's countdown when it leaves the window.
         */
        public CountdownView getCountdownView() {
            return countdownView;
        }

    }


}
