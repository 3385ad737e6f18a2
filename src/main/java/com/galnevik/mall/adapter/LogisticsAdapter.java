/*
 * Builds the rows of a delivery-tracking ListView from a list of delivery entries, each with a
 * status text and a timestamp split into date and time. getView reuses convertView and its tagged
 * Holder when one is passed in, then restyles the row. The entry at position 0 gets the blue point
 * and text colours, and every other entry gets the grey ones. A timestamp that fails to parse
 * hides the date and time fields while the status text still shows.
 */
package com.galnevik.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevik.mall.R;
import com.galnevik.mall.protocol.response.OrderDetailsProtocol;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LogisticsAdapter extends BaseAdapter {

    private Context context;
    /**
     * Read on every getCount and getView call; a null entry leaves that row's views as they were.
     */
    private List<OrderDetailsProtocol.DeliveryInfoBean> list;

    public LogisticsAdapter(Context context, List<OrderDetailsProtocol.DeliveryInfoBean> list){

        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; rows are built straight from list in getView instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;

        if (convertView == null){

            // Inflated without a parent, so the layout params on the XML root are not applied; the
            // Holder goes into the tag so recycled rows skip the lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_logistics,null);
            holder = new Holder();
            holder.contentTv = (TextView)convertView.findViewById(R.id.logistics_content_tv);
            holder.dateTv = (TextView)convertView.findViewById(R.id.date_tv);
            holder.timeTv = (TextView)convertView.findViewById(R.id.time_tv);
            holder.pointImg = (ImageView)convertView.findViewById(R.id.point_img);
            holder.statusTv = (TextView)convertView.findViewById(R.id.logistics_status_tv);
            convertView.setTag(holder);
        }else{

            // A recycled row carries the Holder stored when it was first inflated.
            holder = (Holder) convertView.getTag();

        }

        OrderDetailsProtocol.DeliveryInfoBean deliveryBean = list.get(position);

        if (deliveryBean != null){

            // Both branches set the point image and every colour, so a recycled row never keeps
            // the highlight that belongs to position 0.
            if (position == 0){

                holder.pointImg.setImageResource(R.drawable.shape_logistics_point_blue);
                holder.statusTv.setTextColor(context.getResources().getColor(R.color.color_43AAED));
                holder.contentTv.setTextColor(context.getResources().getColor(R.color.color_43AAED));
                holder.timeTv.setTextColor(context.getResources().getColor(R.color.color_43AAED));
                holder.dateTv.setTextColor(context.getResources().getColor(R.color.color_43AAED));

            }else{

                holder.pointImg.setImageResource(R.drawable.shape_logistics_point_nomal);
                holder.statusTv.setTextColor(context.getResources().getColor(R.color.color_6b707c));
                holder.contentTv.setTextColor(context.getResources().getColor(R.color.color_a0a5b2));
                holder.timeTv.setTextColor(context.getResources().getColor(R.color.color_6b707c));
                holder.dateTv.setTextColor(context.getResources().getColor(R.color.color_6b707c));
            }

            // Parses time with the pattern yyyy-MM-dd HH:mm:ss; text that does not match throws
            // ParseException, which is printed and leaves date null.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                date = simpleDateFormat.parse(deliveryBean.time);
            }catch (ParseException e){

                e.printStackTrace();
            }

            if (date != null){

                // Shown explicitly because a recycled row may have had them hidden after an
                // earlier parse failure.
                holder.dateTv.setVisibility(View.VISIBLE);
                holder.timeTv.setVisibility(View.VISIBLE);
                // The one timestamp is split into a MM-dd date and an HH:mm time; a time of
                // 14:05:59 shows as 14:05, with the seconds dropped.
                holder.dateTv.setText(new SimpleDateFormat("MM-dd").format(date));
                holder.timeTv.setText(new SimpleDateFormat("HH:mm").format(date));

            }else{

                holder.dateTv.setVisibility(View.INVISIBLE);
                holder.timeTv.setVisibility(View.INVISIBLE);

            }

            // The status field fills contentTv, while statusTv is only recoloured above.
            holder.contentTv.setText(deliveryBean.status);

        }


        return convertView;
    }

    /**
     * Plain tag object that caches a row's child views.
     */
    static class Holder {

        TextView contentTv;
        TextView dateTv;
        TextView timeTv;
        ImageView pointImg;
        TextView statusTv;
    }

}
