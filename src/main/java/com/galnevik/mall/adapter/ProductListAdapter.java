/*
 * Shows auction items in a RecyclerView in one of two modes fixed at construction. Not-started
 * items show a starting price, a remind button and a countdown to beginAt; running items show the
 * current price, a bid count and a countdown to endAt. onBindViewHolder fills the static fields
 * and then calls ProductHolder.bindData, which starts the holder's CountdownView.
 * onViewDetachedFromWindow stops that countdown and onViewAttachedToWindow restarts it from the
 * current clock, so only attached rows tick. Taps on the row and on the remind button go to the
 * listener set with setOnItemListener, together with the bound position.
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
import android.widget.RadioButton;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.galnevik.mall.R;
import com.galnevik.mall.protocol.response.ProductListProrocol;
import com.galnevik.mall.utils.DateUtil;
import com.galnevik.mall.utils.NumberUtils;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.view.RoundImageView;
import com.galnevik.mall.view.listener.ProductListItemListener;

import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ProductHolder> {

    private Context context;
    /**
     * Held by reference. onBindViewHolder and onViewAttachedToWindow index it by adapter position,
     * so any change must be followed by a notify call to keep positions in step.
     */
    private List<ProductListProrocol> list;

    /**
     * Optional. Both click handlers check it for null, so taps before setOnItemListener is called
     * are ignored.
     */
    private ProductListItemListener productListItemListener;
    /**
     * Fixed for the adapter's life and passed down to the holder. It chooses between beginAt and
     * endAt, between starting and current price, and the wording of every time label.
     */
    private boolean isNotGoing;//是否是未开始

    public ProductListAdapter(Context context, List<ProductListProrocol> list, boolean isNotGoing) {
        this.context = context;
        this.list = list;
        this.isNotGoing = isNotGoing;
    }

    @Override
    public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_product_new, parent, false);
        return new ProductHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductHolder holder, final int position) {
        ProductListProrocol productListProrocol = list.get(position);

        if (productListProrocol != null) {

            // Cleared first because the not-started branch never writes it, and a recycled holder
            // may still show a bid count from a running item.
            holder.countTv.setText("");
            if (isNotGoing) {
                holder.remingBtn.setVisibility(View.VISIBLE);
                holder.countLayout.setVisibility(View.GONE);
                holder.priceTypeTv.setText("起拍价");
                holder.priceTv.setText("¥" + NumberUtils.formatDouble(productListProrocol.startingPrice));
                holder.timeTagTv.setText("后开始");

                // Both branches set selected, checked, text and enabled together, so a recycled
                // button never mixes states. An already notified item shows 已关注 and is disabled;
                // otherwise the button shows 提醒我 and stays clickable.
                if (productListProrocol.hasNotified) {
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
                holder.timeTagTv.setText("后结束");

                holder.countLayout.setVisibility(View.VISIBLE);
                holder.priceTv.setText("¥" + NumberUtils.formatDouble(productListProrocol.currentPrice));
                // A zero or negative bid count leaves the text empty instead of showing 共 0 次出价.
                if (productListProrocol.biddersNumber > 0) {
                    holder.countTv.setText("共 " + productListProrocol.biddersNumber + " 次出价");
                } else {
                    holder.countTv.setText("");
                }
            }

            // The resize query is appended to whichever URL is chosen, so an item with no images
            // yields a URL that is only the query. R.mipmap.stock_list_image is passed to TempData
            // alongside it.
            String productImgUrl = "";
            if(productListProrocol.imageUrls != null  && productListProrocol.imageUrls.size() > 0) {
                productImgUrl = productListProrocol.imageUrls.get(0);
            }

            TempData.loadImageToRoundImageview(context, holder.productImg, productImgUrl + "?imageView2/0/w/300/h/300", R.mipmap.stock_list_image);

            if (productListProrocol.productId != null) {
                holder.basePriceTv.setText("原价: ¥" + NumberUtils.formatDouble(productListProrocol.productId.retailPrice));
                holder.basePriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//加删除线

                // The discount is the shown price times ten over retailPrice. A currentPrice of
                // 600 against a retailPrice of 1000 gives 6.0, which goes to
                // NumberUtils.formatDouble with 1 and gets the 折 suffix. The not-started mode uses
                // startingPrice instead.
                if (productListProrocol.productId.retailPrice == 0) {
                    // A zero retail price shows 0 instead of dividing.
                    holder.discountTv.setText("0折");
                } else if (isNotGoing) {
                    holder.discountTv.setText("" + NumberUtils.formatDouble(productListProrocol.startingPrice * 10.0 / productListProrocol.productId.retailPrice, 1) + "折");
                } else {
                    holder.discountTv.setText("" + NumberUtils.formatDouble(productListProrocol.currentPrice * 10.0 / productListProrocol.productId.retailPrice, 1) + "折");
                }

                holder.brandTv.setText(productListProrocol.productId.brandEnglishName);

                holder.productLevelImg.setVisibility(View.VISIBLE);
                // depreciationRate codes 100, 200 and 300 map to the level_s, level_a and level_b
                // icons. The view is made visible first, so a holder hidden earlier for a missing
                // productId shows the icon again.
                if (productListProrocol.productId.depreciationRate == 100) {
                    holder.productLevelImg.setImageResource(R.mipmap.level_s_icon);
                } else if (productListProrocol.productId.depreciationRate == 200) {
                    holder.productLevelImg.setImageResource(R.mipmap.level_a_icon);
                } else if (productListProrocol.productId.depreciationRate == 300) {
                    holder.productLevelImg.setImageResource(R.mipmap.level_b_icon);
                }
            } else {
                // Without a productId, the level icon is INVISIBLE rather than GONE, so the row
                // keeps its layout space. The texts derived from retailPrice are cleared.
                holder.productLevelImg.setVisibility(View.INVISIBLE);
                holder.brandTv.setText("");
                holder.basePriceTv.setText("");
                holder.discountTv.setText("");
            }

            holder.nameTv.setText(productListProrocol.title);

            // Both listeners capture the position passed to this bind. They are replaced on every
            // bind, so a recycled holder reports its current row.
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

            // Runs last because the countdown may overwrite timeTagTv. If it ran earlier, an item
            // whose time has already passed would have 已开始 or 已结束 reset to 后开始 or 后结束.
            holder.bindData(productListProrocol, isNotGoing);
        }

    }

    public void setOnItemListener(ProductListItemListener productListItemListener) {
        this.productListItemListener = productListItemListener;
    }

    /**
     * Restarts the countdown with the time left now, because onViewDetachedFromWindow stopped it
     * while the row was off screen. A row whose position is unknown is skipped: it is bound again
     * before it shows, or it is being removed.
     */
    @Override
    public void onViewAttachedToWindow(ProductHolder holder) {
        int pos = holder.getAdapterPosition();
        ProductListProrocol productListProrocol = pos == RecyclerView.NO_POSITION ? null : list.get(pos);
        if(productListProrocol != null) {
            if (isNotGoing) {
                holder.refreshTime(DateUtil.getTime(productListProrocol.beginAt) - System.currentTimeMillis(), isNotGoing);
            } else {
                holder.refreshTime(DateUtil.getTime(productListProrocol.endAt) - System.currentTimeMillis(), isNotGoing);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(ProductHolder holder) {
        // Halts the ticking, so a detached row does not keep calling setTime every second.
        holder.getCountdownView().stop();
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position as its id.
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Holds one row's views and drives its CountdownView. The adapter calls bindData on each bind
     * and refreshTime on each reattach.
     */
    static class ProductHolder extends RecyclerView.ViewHolder {

        ImageView productImg;
        TextView brandTv;
        TextView nameTv;
        TextView priceTypeTv;
        TextView priceTv;
        LinearLayout countLayout;
        TextView countTv;
        TextView timeTv;

        RoundImageView imageView1;
        RoundImageView imageView2;
        RoundImageView imageView3;

        RadioButton remingBtn;

        TextView timeTagTv;
        CountdownView countdownView;
        LinearLayout layout;

        ImageView productLevelImg;
        TextView basePriceTv;
        TextView discountTv;

        /**
         * Set by bindData to the item most recently bound to this holder.
         */
        ProductListProrocol productListProrocol;

        public ProductHolder(View itemView) {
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

            productLevelImg = (ImageView) itemView.findViewById(R.id.product_level_imageview);
            basePriceTv = (TextView) itemView.findViewById(R.id.base_price_textview);
            discountTv = (TextView) itemView.findViewById(R.id.discount_textview);
        }

        /**
         * 绑定数据，设置时间
         *
         * @param productListProrocol
         */
        public void bindData(ProductListProrocol productListProrocol, boolean isNotGoing) {
            // isNotGoing is the adapter's flag, so true counts down to beginAt and false to endAt.
            // The difference from System.currentTimeMillis is the milliseconds left.
            this.productListProrocol = productListProrocol;

            if (isNotGoing) {
                refreshTime(DateUtil.getTime(productListProrocol.beginAt) - System.currentTimeMillis(), isNotGoing);
            } else {
                refreshTime(DateUtil.getTime(productListProrocol.endAt) - System.currentTimeMillis(), isNotGoing);
            }
        }

        /**
         * 设置剩余时间
         *
         * @param leftTime 剩余时间
         */
        public void refreshTime(long leftTime, boolean isNotGoing) {
            //倒计时结束
            countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                // Both listeners are replaced on every call, so a rebound holder reacts only with
                // the isNotGoing value of its latest call.
                @Override
                public void onEnd(CountdownView cv) {
                    endTime(isNotGoing);
                }
            });

            //每秒获取剩余时间
            countdownView.setOnCountdownIntervalListener(1000, new CountdownView.OnCountdownIntervalListener() {
                @Override
                public void onInterval(CountdownView cv, long remainTime) {
                    // remainTime arrives in milliseconds, and integer division truncates it. For
                    // example, 59999 becomes 59 seconds, which setTime shows with the 秒 suffix.
                    setTime(remainTime / 1000, isNotGoing);
                }
            });

            //开始倒计时
            if (leftTime > 0) {
                countdownView.setVisibility(View.VISIBLE);
                long time = leftTime / 1000;
                // The label is set before start, so the row shows the right unit at once instead
                // of waiting for the first one-second interval callback.
                setTime(time, isNotGoing);
                countdownView.start(leftTime);
            } else {
                // Zero or negative time left, such as a beginAt already in the past, goes straight
                // to the finished state without starting the countdown.
                endTime(isNotGoing);
            }
        }

        /**
         * Selects only the largest non-zero unit of the remaining seconds, in red under one hour
         * and blue from one hour up. For 90061 seconds, leftDay is 1 and the remaining 3661 gives
         * leftHour 1 and leftMinute 1, so only the day field with 天 is shown. For 3599 seconds,
         * leftDay and leftHour are 0 and leftMinute is 59, so only the minute field with 分钟 is
         * shown. Zero or less hides the countdown and sets the finished label instead.
         */
        private void setTime(long time, boolean isNotGoing) {
            if (time <= 0) {
                //时间为0
                countdownView.setVisibility(View.GONE);
                if (isNotGoing) {
                    timeTagTv.setText("已开始");
                } else {
                    timeTagTv.setText("已结束");
                }
            } else {
                countdownView.setVisibility(View.VISIBLE);

                // A fresh config is built on each call, and dynamicShow applies it, so the unit
                // and colour can change from one tick to the next.
                DynamicConfig.Builder dynamicConfigBuilder = new DynamicConfig.Builder();

                int day = 24 * 60 * 60;
                int hour = 60 * 60;
                int minute = 60;

                // Splits the seconds into whole days, then hours and minutes from what remains.
                // The multiplications are done in long because leftDay, leftHour and leftMinute
                // are long.
                long leftDay = time / day;
                long leftHour = (time - day * leftDay) / hour;
                long leftMinute = (time - day * leftDay - hour * leftHour) / minute;
                long leftSecond = (time - day * leftDay - hour * leftHour - minute * leftMinute);

                if (leftDay == 0) {
                    if (leftHour == 0) {
                        if (leftMinute == 0) {
                            dynamicConfigBuilder.setShowDay(false)
                                    .setShowHour(false).setShowMillisecond(false)
                                    .setShowMinute(false).setShowSecond(true).setSuffix("秒")
                                    .setTimeTextColor(Color.parseColor("#ed4e4e"))
                                    .setSuffixTextColor(Color.parseColor("#ed4e4e"));
                        } else {

                            dynamicConfigBuilder.setShowDay(false)
                                    .setShowHour(false).setShowMillisecond(false)
                                    .setShowMinute(true).setShowSecond(false).setSuffix("分钟")
                                    .setTimeTextColor(Color.parseColor("#ed4e4e"))
                                    .setSuffixTextColor(Color.parseColor("#ed4e4e"));
                        }
                    } else {
                        dynamicConfigBuilder.setShowDay(false)
                                .setShowHour(true).setShowMillisecond(false)
                                .setShowMinute(false).setShowSecond(false).setSuffix("小时")
                                .setTimeTextColor(Color.parseColor("#4F6BE2"))
                                .setSuffixTextColor(Color.parseColor("#4F6BE2"));
                    }
                } else {
                    dynamicConfigBuilder.setShowDay(true)
                            .setShowHour(false).setShowMillisecond(false)
                            .setShowMinute(false).setShowSecond(false).setSuffix("天")
                            .setTimeTextColor(Color.parseColor("#4F6BE2"))
                            .setSuffixTextColor(Color.parseColor("#4F6BE2"));
                }

                countdownView.dynamicShow(dynamicConfigBuilder.build());
            }
        }

        /**
         * The finished state, used both when a countdown runs out and when it had no time left. It
         * hides the view, switches the tag to 已开始 or 已结束 by mode, stops ticking and sets every
         * digit to zero.
         */
        private void endTime(boolean isNotGoing) {
            countdownView.setVisibility(View.GONE);
            if (isNotGoing) {
                timeTagTv.setText("已开始");
            } else {
                timeTagTv.setText("已结束");
            }
            countdownView.stop();
            countdownView.allShowZero();
        }

        /**
         * Exposed so the adapter can stop the countdown when the row detaches.
         */
        public CountdownView getCountdownView() {
            return countdownView;
        }
    }
}
