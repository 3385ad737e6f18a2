/*
 * Shows bid records as ranked rows in item_offer_price_record. Row 0 gets an image marker and
 * highlight colours, while other rows show their 1-based rank number. Each row shows the bidder's
 * avatar and nickname when userId is present, plus the price. It also shows when the bid was made,
 * through the static setTimeStr: relative to now if the bid is under a day old, otherwise as a
 * yyyy/MM/dd date.
 */
package com.galnevik.mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevik.mall.R;
import com.galnevik.mall.protocol.response.AllBiddingProtocol;
import com.galnevik.mall.utils.DateUtil;
import com.galnevik.mall.utils.NumberUtils;
import com.galnevik.mall.utils.TempData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OfferPriceRecordAdapter extends RecyclerView.Adapter<OfferPriceRecordAdapter.OfferPriceHolder>{

    private List<AllBiddingProtocol> list;
    private Context context;

    public OfferPriceRecordAdapter(Context context,List<AllBiddingProtocol> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public OfferPriceHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_offer_price_record,viewGroup,false);
        return new OfferPriceHolder(view);
    }

    @Override
    public void onBindViewHolder(OfferPriceHolder offerPriceHolder, int position) {
        // The 1-based rank text is set on every row, even row 0, where it is then hidden.
        offerPriceHolder.positionTv.setText(String.valueOf(position+1));
        // Both branches set visibility and both colours, so a holder recycled from the top row
        // loses its highlight when reused lower down, and the reverse.
        if (position==0) {
            offerPriceHolder.positionTv.setVisibility(View.GONE);
            offerPriceHolder.positionImg.setVisibility(View.VISIBLE);
            offerPriceHolder.moneyTv.setTextColor(context.getResources().getColor(
                    R.color.color_4f6be2));
            offerPriceHolder.nameTv.setTextColor(context.getResources().getColor(
                    R.color.color_4f6be2));
        } else {
            offerPriceHolder.positionTv.setVisibility(View.VISIBLE);
            offerPriceHolder.positionImg.setVisibility(View.INVISIBLE);
            offerPriceHolder.moneyTv.setTextColor(context.getResources().getColor(
                    R.color.color_a0a5b2));
            offerPriceHolder.nameTv.setTextColor(context.getResources().getColor(
                    R.color.color_6b707c));
        }
        AllBiddingProtocol allBiddingProtocol = list.get(position);
        if (allBiddingProtocol != null){
            // Avatar URL and name default to empty strings when the entry has no userId.
            String imgUrl = "";
            String name = "";
            if (allBiddingProtocol.userId != null){
                imgUrl = allBiddingProtocol.userId.avatarImageUrl;
                name = allBiddingProtocol.userId.nickname;
            }
            offerPriceHolder.moneyTv.setText("¥"+ NumberUtils.formatDouble(allBiddingProtocol.price));
            offerPriceHolder.nameTv.setText(name);
            TempData.loadImage(context, offerPriceHolder.userHeadImg, imgUrl+ "?imageView2/0/w/100/h/100", R.mipmap.user_default_img);
            long currentTime = System.currentTimeMillis();
            long startTime = DateUtil.getTime(allBiddingProtocol.createAt);
            // Elapsed seconds since createAt. The same millisecond value builds the Date,
            // formatted as yyyy/MM/dd in the default time zone, which is shown only once the bid
            // is a day or more old.
            long time = (currentTime - startTime) / 1000;
            Date date = new Date();
            date.setTime(startTime);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
            setTimeStr(offerPriceHolder.timeTv, time,simpleDateFormat.format(date));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Public and static, so it needs no adapter instance. For example, 45 gives 45秒前, and 125
     * gives minute 2 and second 5, so 2分5秒前. 3725 gives hour 1 and minute 2, so 1小时2分前, with
     * seconds dropped. 86400 or more gives day 1, so dateStr is shown as it is.
     */
    public static void setTimeStr(TextView textView, long time, String dateStr) {
        long secondsPerMinute = 60;
        long secondsPerHour = secondsPerMinute * 60;
        long secondsPerDay = secondsPerHour * 24;
        long day = time / secondsPerDay;
        long hour = (time - day * secondsPerDay) / secondsPerHour;
        long minute = (time - day * secondsPerDay - secondsPerHour * hour) / secondsPerMinute;
        long second = time - day * secondsPerDay - secondsPerHour * hour - secondsPerMinute * minute;
        if (day == 0){
            if (hour == 0) {
                if (minute == 0)
                    textView.setText(second + "秒前");
                else
                    textView.setText(minute + "分" + second + "秒前");
            }else{
                textView.setText(hour + "小时" + minute + "分前");
            }
        }else{
            textView.setText(dateStr);
        }
    }

    /**
     * Caches the rank, avatar, name, time and price views of one row.
     */
    public static class OfferPriceHolder extends RecyclerView.ViewHolder{
        TextView positionTv;
        ImageView positionImg;
        TextView nameTv;
        ImageView userHeadImg;
        TextView timeTv;
        TextView moneyTv;

        public OfferPriceHolder(View itemView) {
            super(itemView);
            positionImg = (ImageView) itemView.findViewById(R.id.position_imageview);
            positionTv = (TextView) itemView.findViewById(R.id.position_tv);
            nameTv = (TextView) itemView.findViewById(R.id.account_name_tv);
            userHeadImg = (ImageView) itemView.findViewById(R.id.user_head_img);
            timeTv = (TextView) itemView.findViewById(R.id.time_tv);
            moneyTv = (TextView) itemView.findViewById(R.id.money_tv);
        }
    }
}
