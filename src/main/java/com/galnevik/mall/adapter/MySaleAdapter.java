/*
 * Binds a list of SaleListProtocol entries into item_my_sale rows, and the tag passed to the
 * constructor picks one of three row modes. Mode 0 shows a starting price, a countdown to beginAt
 * and the hasPaid deposit state. Mode 1 shows the current price, the user's own bid and a
 * countdown to endAt. Mode 2 shows the closing price, the user's bid and a fixed ended label.
 * Product details, title and first image are filled the same way in every mode. Row taps go to the
 * SaleListener set through setOnItemClickListener, together with the row position and the tag.
 */
package com.galnevik.mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnevik.mall.R;
import com.galnevik.mall.protocol.response.SaleListProtocol;
import com.galnevik.mall.utils.DateUtil;
import com.galnevik.mall.utils.NumberUtils;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.view.listener.SaleListener;

import java.util.List;

public class MySaleAdapter extends RecyclerView.Adapter<MySaleAdapter.MySaleHolder> {

    /**
     * Held by reference, not copied, so changes the caller makes to this list appear once the
     * caller notifies the adapter.
     */
    private List<SaleListProtocol> list;
    private Context context;
    /**
     * Optional. Rows bound before it is set still reach it, because the click handler reads this
     * field when tapped, not when bound.
     */
    private SaleListener onItemClickListener;
    /**
     * Display mode fixed at construction: 0, 1 and 2 each pick a branch in onBindViewHolder, and
     * any other value skips all three, so only the shared fields are filled.
     */
    private int tag;

    public MySaleAdapter(Context context, List<SaleListProtocol> list, int tag) {
        this.context = context;
        this.list = list;
        this.tag = tag;
    }

    @Override
    public MySaleHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_sale, viewGroup, false);
        return new MySaleHolder(view);
    }

    @Override
    public void onBindViewHolder(MySaleHolder mySaleHolder, final int position) {
        // A null entry binds nothing and attaches no click handler.
        SaleListProtocol saleListProtocol = list.get(position);
        if (saleListProtocol != null) {
            // Without product info the level icon is hidden and the brand and original price are
            // cleared, so a recycled row does not keep another product's values.
            if (saleListProtocol.productId != null) {
                mySaleHolder.textView.setText("原价: ¥"+ NumberUtils.formatDouble(saleListProtocol.productId.retailPrice));
                mySaleHolder.productLevelImg.setVisibility(View.VISIBLE);
                mySaleHolder.brandTv.setText(saleListProtocol.productId.brandEnglishName);
                // Only the three values 100, 200 and 300 are mapped to a level icon resource here.
                if (saleListProtocol.productId.depreciationRate == 100){
                    mySaleHolder.productLevelImg.setImageResource(R.mipmap.level_s_icon);
                }else if (saleListProtocol.productId.depreciationRate == 200){
                    mySaleHolder.productLevelImg.setImageResource(R.mipmap.level_a_icon);
                }else if (saleListProtocol.productId.depreciationRate == 300){
                    mySaleHolder.productLevelImg.setImageResource(R.mipmap.level_b_icon);
                }
            }else{
                mySaleHolder.productLevelImg.setVisibility(View.INVISIBLE);
                mySaleHolder.brandTv.setText("");
                mySaleHolder.textView.setText("");
            }
            mySaleHolder.nameTv.setText(saleListProtocol.title);
            // Both mode-specific views start hidden on every bind, and each tag branch shows only
            // what its mode needs, so a holder recycled from another mode does not show its views.
            mySaleHolder.jingpaiLayout.setVisibility(View.GONE);
            mySaleHolder.statusTv.setVisibility(View.GONE);
            // The URL stays empty when the image list is null or empty, and the loader is still
            // called with that empty string and stock_list_image.
            String url ="";
            if (saleListProtocol.imageUrls != null){
                // Only the first image is used, with a fixed query suffix appended.
                if (saleListProtocol.imageUrls.size() > 0)
                    url = saleListProtocol.imageUrls.get(0)+"?imageView2/0/w/300/h/300";
            }
            TempData.loadImageToRoundImageview(context, mySaleHolder.imageView, url,R.mipmap.stock_list_image);
            if (tag == 0) {
                mySaleHolder.statusTv.setVisibility(View.VISIBLE);
                mySaleHolder.moneyTv.setText("起拍价: ¥"+NumberUtils.formatDouble(saleListProtocol.startingPrice));
                long currTime = System.currentTimeMillis();
                // The result is subtracted from System.currentTimeMillis(), so it is used as epoch
                // milliseconds.
                long startTime = DateUtil.getTime(saleListProtocol.beginAt);
                // Seconds until the start, truncated: a start 1500 ms away gives 1, and one 800 ms
                // away gives 0, which already counts as started. The value is fixed at bind time
                // and changes only when the row is bound again.
                long time = (startTime - currTime) / 1000;
                if (time <= 0){
                    mySaleHolder.timeTv.setText("已开始");
                }else{
                    mySaleHolder.timeTv.setText(getTimeStr(time)+"后开始");
                }
                // Text and colour are set in both branches, so a recycled row never keeps the
                // other state's colour.
                if (saleListProtocol.hasPaid) {
                    mySaleHolder.statusTv.setText("押金已付");
                    mySaleHolder.statusTv.setTextColor(context.getResources().getColor(
                            R.color.color_a0a5b2));
                } else {
                    mySaleHolder.statusTv.setTextColor(context.getResources().getColor(
                            R.color.color_ed4e4e));
                    mySaleHolder.statusTv.setText("押金未付");
                }
            } else  if (tag == 1){
                mySaleHolder.jingpaiLayout.setVisibility(View.VISIBLE);
                // A positive own bid is shown in blue with its amount. Zero or less counts as no
                // bid and is shown in grey with the no-bid label.
                if (saleListProtocol.myCurrentPrice > 0){
                    mySaleHolder.jingpaiImg.setImageResource(R.mipmap.auction_icon_blue);
                    mySaleHolder.jingpaiTv.setText("¥"+NumberUtils.formatDouble(saleListProtocol.myCurrentPrice));
                    mySaleHolder.jingpaiTv.setTextColor(context.getResources().getColor(R.color.color_4f6be2));
                }else{
                    mySaleHolder.jingpaiImg.setImageResource(R.mipmap.auction_gray_icon);
                    mySaleHolder.jingpaiTv.setText("未出价");
                    mySaleHolder.jingpaiTv.setTextColor(context.getResources().getColor(R.color.color_a0a5b2));
                }
                mySaleHolder.moneyTv.setText("当前价: ¥" + NumberUtils.formatDouble(saleListProtocol.currentPrice));
                long currTime = System.currentTimeMillis();
                long endTime = DateUtil.getTime(saleListProtocol.endAt);
                // Once the end has passed, the time field is emptied instead of showing a negative
                // countdown.
                long time = (endTime - currTime) / 1000;
                if (time <= 0) {
                    mySaleHolder.timeTv.setText("");
                } else {
                    mySaleHolder.timeTv.setText(getTimeStr(time) + "后结束");
                }

            }else if(tag == 2){
                mySaleHolder.jingpaiLayout.setVisibility(View.VISIBLE);
                // A closing price of zero or less leaves the price field empty.
                if (saleListProtocol.closingPrice > 0){
                    mySaleHolder.moneyTv.setText("成交价: ¥" + NumberUtils.formatDouble(saleListProtocol.closingPrice));
                }else{
                    mySaleHolder.moneyTv.setText("");
                }
                mySaleHolder.jingpaiLayout.setVisibility(View.VISIBLE);
                if (saleListProtocol.myCurrentPrice > 0){
                    mySaleHolder.jingpaiImg.setImageResource(R.mipmap.auction_icon_blue);
                    mySaleHolder.jingpaiTv.setText("¥"+NumberUtils.formatDouble(saleListProtocol.myCurrentPrice));
                    mySaleHolder.jingpaiTv.setTextColor(context.getResources().getColor(R.color.color_4f6be2));
                }else{
                    mySaleHolder.jingpaiImg.setImageResource(R.mipmap.auction_gray_icon);
                    mySaleHolder.jingpaiTv.setText("未出价");
                    mySaleHolder.jingpaiTv.setTextColor(context.getResources().getColor(R.color.color_a0a5b2));
                }
                // Mode 2 computes no countdown, so the time field always reads the fixed ended
                // label.
                mySaleHolder.timeTv.setText("竞拍结束");
            }
            // A new listener is attached on every bind, and position is the value captured when
            // this row was bound.
            mySaleHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null){
                        onItemClickListener.onItemClick(v, position, tag);
                    }
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id follows the slot rather than the sale entry.
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Formats a seconds count using only its largest non-zero unit and drops the rest. For
     * example, 90061 gives day 1 and so 1天, 3725 gives hour 1 and so 1小时, 125 gives minute 2 and
     * so 2分, and 45 gives 45秒.
     */
    private String getTimeStr(long time) {
        long secondsPerMinute = 60;
        long secondsPerHour = secondsPerMinute * 60;
        long secondsPerDay = secondsPerHour * 24;
        long day = time / secondsPerDay;
        // Each unit is taken from what remains after the larger units are removed. For 3725: day
        // 0, hour 3725/3600 = 1, minute (3725-3600)/60 = 2, second 5.
        long hour = (time - day * secondsPerDay) / secondsPerHour;
        long minute = (time - day * secondsPerDay - secondsPerHour * hour) / secondsPerMinute;
        long second = time - day * secondsPerDay - secondsPerHour * hour - secondsPerMinute * minute;
        String timeStr;
        if (day == 0) {
            if (hour == 0) {
                if (minute == 0)
                    timeStr = second + "秒";
                else
                    timeStr = minute + "分";
            } else {
                timeStr = hour + "小时";
            }
        } else {
            timeStr = day + "天";
        }
        return timeStr;
    }

    public void setOnItemClickListener(SaleListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Caches the row's child views once per inflated row, so each bind avoids repeated
     * findViewById calls.
     */
    public static class MySaleHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameTv;
        TextView brandTv;
        TextView timeTv;
        TextView textView;
        TextView statusTv;
        TextView moneyTv;
        LinearLayout layout;
        ImageView productLevelImg;

        /**
         * Bid group shown only in modes 1 and 2. Its icon and text show the user's own bid.
         */
        LinearLayout jingpaiLayout;
        ImageView jingpaiImg;
        TextView jingpaiTv;

        public MySaleHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.product_image);
            brandTv = (TextView) itemView.findViewById(R.id.product_brand_tv);
            nameTv = (TextView) itemView.findViewById(R.id.product_name_tv);
            textView = (TextView) itemView.findViewById(R.id.textview);
            moneyTv = (TextView) itemView.findViewById(R.id.money_textview);
            timeTv = (TextView) itemView.findViewById(R.id.time_textview);
            statusTv = (TextView) itemView.findViewById(R.id.status_textview);
            layout = (LinearLayout) itemView.findViewById(R.id.layout);
            productLevelImg = (ImageView) itemView.findViewById(R.id.product_level_imageview);

            jingpaiLayout = (LinearLayout) itemView.findViewById(R.id.jingpai_layout);
            jingpaiImg = (ImageView) itemView.findViewById(R.id.icon);
            jingpaiTv = (TextView) itemView.findViewById(R.id.jingpai_textview);
        }
    }
}
