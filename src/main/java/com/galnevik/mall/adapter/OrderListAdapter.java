/*
 * Binds order entries into item_order rows, and the state passed to the constructor decides which
 * date appears in the time field. State 100 shows a countdown to 24 hours after createAt, 200
 * shows the date 24 hours after createAt, 300 shows the payment date parsed from a compact
 * timestamp, and 400 and 500 show the delivery date. Brand and level icon come from productId,
 * while title, first image, closing price and the product or campaign tag come from campaignId.
 * Row taps go to the RecyclerItemClickListener set through setOnItemClickListener, with the bound
 * position.
 */
package com.galnevik.mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnevik.mall.R;
import com.galnevik.mall.protocol.response.OrderListProtocol;
import com.galnevik.mall.utils.DateUtil;
import com.galnevik.mall.utils.NumberUtils;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.view.listener.RecyclerItemClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderListHolder> {

    private Context context;
    private List<OrderListProtocol> list;
    private RecyclerItemClickListener recyclerItemClickListener;
    /**
     * Fixed per adapter. Any value other than 100, 200, 300, 400 or 500 matches no case, so the
     * time field stays empty.
     */
    private int orderState;

    public OrderListAdapter(Context context,List<OrderListProtocol> list,int state) {
        this.context = context;
        this.list = list;
        this.orderState = state;
    }

    @Override
    public OrderListHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order, viewGroup, false);
        return new OrderListHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderListHolder orderListHolder, final int position) {
        OrderListProtocol orderListProtocol = list.get(position);
        if (orderListProtocol != null){
            // Cleared before the switch, so a recycled holder never keeps the previous order's
            // time when the new order yields nothing.
            orderListHolder.timeTv.setText("");
            switch (orderState){
                case 100:
                    if (!TextUtils.isEmpty(orderListProtocol.createAt)){
                        // An empty countdown means the 24-hour window has passed, and the field
                        // then stays cleared. Otherwise the countdown is placed into
                        // order_time_remainder_hint and the result is parsed as HTML.
                        String str = getTimeStr(orderListProtocol.createAt);
                        if (!TextUtils.isEmpty(str))
                            orderListHolder.timeTv.setText(Html.fromHtml(String.format(context.getString(R.string.order_time_remainder_hint),str)));
                    }
                    break;
                case 200:
                    if (!TextUtils.isEmpty(orderListProtocol.createAt)){
                        long timeMillis = DateUtil.getTime(orderListProtocol.createAt);
                        if (timeMillis > 0){
                            // Adds one day in milliseconds (86,400,000) to the creation time, then
                            // formats it as yyyy/MM/dd in the default time zone.
                            timeMillis += 24 * 60 * 60 * 1000;
                            Date date = new Date();
                            date.setTime(timeMillis);
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                            orderListHolder.timeTv.setText("关闭时间: "+simpleDateFormat.format(date));
                        }
                    }
                    break;
                case 300:
                    // Each link of paymentId.paymentTime.payAt is checked for null. An unparseable
                    // payAt gives an empty string, which leaves the field blank.
                    if (orderListProtocol.paymentId != null){
                        if (orderListProtocol.paymentId.paymentTime != null){
                            String payTime = getTime(orderListProtocol.paymentId.paymentTime.payAt);
                            if (!TextUtils.isEmpty(payTime)){
                                orderListHolder.timeTv.setText("支付时间: "+payTime);
                            }
                        }
                    }
                    break;
                // States 400 and 500 run identical code. A getTime result of zero or less means no
                // delivery date is shown.
                case 400:
                    long deliverAt400 = DateUtil.getTime(orderListProtocol.deliverAt);
                    if (deliverAt400 > 0){
                        Date date = new Date();
                        date.setTime(deliverAt400);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                        orderListHolder.timeTv.setText("发货时间: "+simpleDateFormat.format(date));
                    }
                    break;
                case 500:
                    long deliverAt500 = DateUtil.getTime(orderListProtocol.deliverAt);
                    if (deliverAt500 > 0){
                        Date date = new Date();
                        date.setTime(deliverAt500);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                        orderListHolder.timeTv.setText("发货时间: "+simpleDateFormat.format(date));
                    }
                    break;
            }
            String brand = "";
            String name = "";
            String url = "";
            // Any rate other than 100 or 200 maps to level_b_icon, so a non-null product always
            // gets a level icon.
            if (orderListProtocol.productId != null){
                brand = orderListProtocol.productId.brandEnglishName;
                if (orderListProtocol.productId.depreciationRate == 100){
                    orderListHolder.productLevelImg.setImageResource(R.mipmap.level_s_icon);
                }else if (orderListProtocol.productId.depreciationRate == 200){
                    orderListHolder.productLevelImg.setImageResource(R.mipmap.level_a_icon);
                }else{
                    orderListHolder.productLevelImg.setImageResource(R.mipmap.level_b_icon);
                }
            }
            // Hidden by default and shown only when campaign data is present, because the tag
            // image depends on it.
            orderListHolder.productTypeImg.setVisibility(View.GONE);
            if (orderListProtocol.campaignId != null){
                name = orderListProtocol.campaignId.title;
                if (orderListProtocol.campaignId.imageUrls != null){
                    if (orderListProtocol.campaignId.imageUrls.size() > 0){
                        url = orderListProtocol.campaignId.imageUrls.get(0)+"?imageView2/0/w/300/h/300";
                    }
                }
                orderListHolder.priceTv.setText("¥"+ NumberUtils.formatDouble(orderListProtocol.campaignId.closingPrice));
                orderListHolder.productTypeImg.setVisibility(View.VISIBLE);
                // Category 100 picks the product tag and the order-amount label. Every other
                // category picks the campaign tag and the deal-price label.
                if (orderListProtocol.campaignId.category == 100){
                    orderListHolder.productTypeImg.setImageResource(R.mipmap.icon_product_tag);
                    orderListHolder.priceTypeTv.setText("订单金额");
                }else{
                    orderListHolder.productTypeImg.setImageResource(R.mipmap.icon_campaign_tag);
                    orderListHolder.priceTypeTv.setText("成交价");
                }
            } else {
                orderListHolder.priceTv.setText("");
                orderListHolder.priceTypeTv.setText("");
            }
            orderListHolder.nameTv.setText(name);
            TempData.loadImageToRoundImageview(context, orderListHolder.productImg,url,R.mipmap.stock_list_image);
            orderListHolder.brandTv.setText(brand);
            orderListHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recyclerItemClickListener != null)
                        recyclerItemClickListener.onItemClick(v, position);
                }
            });
        }
    }

    /**
     * Parses a yyyyMMddHHmmss timestamp as Shanghai time and reformats it as yyyy/MM/dd in the
     * device's default zone, so near midnight the shown date can differ by a day from the Shanghai
     * date. Empty input, or a parse failure (which only prints its stack trace), returns an empty
     * string.
     */
    private String getTime(String timeStr){
        String dateStr = "";
        if (!TextUtils.isEmpty(timeStr)){
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            // China Standard Time ("CST" alone resolves to US Central time)
            TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
            simpleDateFormat.setTimeZone(timeZone);
            Date date = null;
            try {
                date = simpleDateFormat.parse(timeStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null){
                SimpleDateFormat simple = new SimpleDateFormat("yyyy/MM/dd");
                dateStr = simple.format(date);
            }
        }
        return dateStr;
    }

    /**
     * Returns the time left until 24 hours after the given creation time. It returns an empty
     * string if the input is empty, getTime gives zero or less, or the window has already closed.
     */
    private String getTimeStr(String timeStr) {
        String timer = "";
        if (!TextUtils.isEmpty(timeStr)){
            long timeLong = DateUtil.getTime(timeStr);
            if (timeLong>0){
                // Remaining milliseconds = creation + 86,400,000 − now. Dividing by 1000
                // truncates, so under one second left gives 0 and an empty result.
                timeLong += 24 * 60 * 60 * 1000 - System.currentTimeMillis();
                long time = timeLong / 1000;
                if (time > 0){
                    long minute = time / 60;
                    if (time == 0){
                        timer = time+"秒";
                    }else{
                        // Under an hour it shows minutes and seconds, e.g. 125 s gives 2分5秒. From
                        // an hour on it adds hours: 82800 s (created one hour ago) gives minute
                        // 1380, hour 23, minute 0 and second 0, so 23小时0分0秒.
                        if (minute < 60){
                            long second = time%60;
                            timer = minute+"分"+second+"秒";
                        }else{
                            long hour = minute/60;
                            minute = minute%60;
                            long second = time - hour*3600 - minute*60;
                            timer = hour+"小时"+minute+"分"+second+"秒";
                        }

                    }
                }
            }
        }
        return timer;
    }

    public void setOnItemClickListener(RecyclerItemClickListener recyclerItemClickListener) {
        this.recyclerItemClickListener = recyclerItemClickListener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they identify slots rather than orders.
        return position;
    }

    /**
     * Caches the row's views, so binding reads fields instead of searching the view tree each
     * time.
     */
    public static class OrderListHolder extends RecyclerView.ViewHolder{
        LinearLayout layout;
        TextView nameTv;
        TextView brandTv;
        TextView timeTv;
        ImageView productImg;
        TextView priceTv;
        ImageView productLevelImg;
        TextView priceTypeTv;
        ImageView productTypeImg;

        public OrderListHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.content_layout);
            brandTv = (TextView) itemView.findViewById(R.id.product_brand_tv);
            nameTv = (TextView) itemView.findViewById(R.id.product_name_tv);
            priceTv = (TextView) itemView.findViewById(R.id.price_tv);
            timeTv = (TextView) itemView.findViewById(R.id.time_tv);
            productImg = (ImageView) itemView.findViewById(R.id.product_image);
            productLevelImg = (ImageView) itemView.findViewById(R.id.product_level_imageview);
            productTypeImg = (ImageView) itemView.findViewById(R.id.type_imageview);
            priceTypeTv = (TextView) itemView.findViewById(R.id.price_type_tv);
        }
    }
}
