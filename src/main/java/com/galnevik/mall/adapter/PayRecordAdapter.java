/*
 * Binds each payment record from a caller-supplied list into an item_pay_record row, showing the
 * campaign title, a payment-method icon, a status label with a status-specific timestamp, and the
 * amount. onCreateViewHolder inflates the row, and PayRecordHolder looks up its views once.
 * onBindViewHolder then fills those views for a position, formatting times through getDateStr and
 * amounts through NumberUtils.addSeparator. The list is held by reference, so after changing it
 * the caller must notify the adapter.
 */
package com.galnevik.mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevik.mall.R;
import com.galnevik.mall.protocol.response.PayRecordProtocol;
import com.galnevik.mall.utils.NumberUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PayRecordAdapter extends RecyclerView.Adapter<PayRecordAdapter.PayRecordHolder> {
    private Context context;
    /**
     * Assigned by reference, not copied. getItemCount and onBindViewHolder read it directly, so it
     * must not be null.
     */
    private List<PayRecordProtocol> list;

    public PayRecordAdapter(Context context, List<PayRecordProtocol> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public PayRecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so that the layout params from item_pay_record apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_pay_record, parent, false);
        return new PayRecordHolder(view);
    }

    @Override
    public void onBindViewHolder(PayRecordHolder holder, final int position) {
        PayRecordProtocol payRecordProtocol = list.get(position);
        if (payRecordProtocol != null) {

            // A record with no campaign gets an empty name, so a recycled row never keeps the
            // previous title.
            if (payRecordProtocol.campaignId != null) {
                holder.nameTv.setText(payRecordProtocol.campaignId.title);
            } else {
                holder.nameTv.setText("");
            }

            // paymentMethod 100 shows the wexinpay_icon mipmap. Every other value, including 0 or
            // an unknown code, falls through to alipay_icon.
            if (payRecordProtocol.paymentMethod == 100) {
                holder.typeImg.setImageResource(R.mipmap.wexinpay_icon);
            } else {
                holder.typeImg.setImageResource(R.mipmap.alipay_icon);
            }

            // Each status picks its own label, colour and timestamp field: 300 deducted uses
            // closeAt, 400 frozen uses payAt, 500 refunded uses refundAt, 600 offset uses
            // deductAt, 200 uses payAt with no label, and 700 refunding uses payAt. Any other
            // status clears the label and time.
            if (payRecordProtocol.status == 300) {
                holder.typeTv.setText("已扣除");
                holder.typeTv.setTextColor(context.getResources().getColor(R.color.color_a0a5b2));
                if (payRecordProtocol.paymentTime != null) {
                    holder.timeTv.setText("扣除时间: " + getDateStr(payRecordProtocol.paymentTime.closeAt));
                } else {
                    holder.timeTv.setText("");
                }
            } else if (payRecordProtocol.status == 400) {
                holder.typeTv.setText("冻结中");
                holder.typeTv.setTextColor(context.getResources().getColor(R.color.color_ed4e4e));
                if (payRecordProtocol.paymentTime != null) {
                    holder.timeTv.setText("支付时间: " + getDateStr(payRecordProtocol.paymentTime.payAt));
                } else {
                    holder.timeTv.setText("");
                }
            } else if (payRecordProtocol.status == 500) {
                holder.typeTv.setText("已退款");
                holder.typeTv.setTextColor(context.getResources().getColor(R.color.color_4f6be2));
                if (payRecordProtocol.paymentTime != null) {
                    holder.timeTv.setText("退款时间: " + getDateStr(payRecordProtocol.paymentTime.refundAt));
                } else {
                    holder.timeTv.setText("");
                }
            } else if (payRecordProtocol.status == 600) {
                holder.typeTv.setText("已抵扣");
                holder.typeTv.setTextColor(context.getResources().getColor(R.color.color_4f6be2));
                if (payRecordProtocol.paymentTime != null) {
                    holder.timeTv.setText("抵扣时间: " + getDateStr(payRecordProtocol.paymentTime.deductAt));
                } else {
                    holder.timeTv.setText("");
                }
            } else if (payRecordProtocol.status == 200) {
                holder.typeTv.setText("");
                if (payRecordProtocol.paymentTime != null) {
                    holder.timeTv.setText("付款时间: " + getDateStr(payRecordProtocol.paymentTime.payAt));
                } else {
                    holder.timeTv.setText("");
                }
            } else if (payRecordProtocol.status == 700) {
                holder.typeTv.setText("退款中");
                holder.typeTv.setTextColor(context.getResources().getColor(R.color.color_4f6be2));
                if (payRecordProtocol.paymentTime != null) {
                    holder.timeTv.setText("支付时间: " + getDateStr(payRecordProtocol.paymentTime.payAt));
                } else {
                    holder.timeTv.setText("");
                }
            } else {
                holder.typeTv.setText("");
                holder.timeTv.setText("");
            }

            // The price goes through NumberUtils.addSeparator and gets a ¥ prefix. This runs for
            // every non-null record, whatever its status.
            holder.moneyTv.setText("¥" + NumberUtils.addSeparator(payRecordProtocol.price));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Converts a compact yyyyMMddHHmmss timestamp into yyyy/MM/dd HH:mm:ss for display. Null or
     * empty input returns "". A string the parser rejects prints the stack trace and also returns
     * "", so the row shows only the prefix, such as "支付时间: ".
     */
    public String getDateStr(String timeStr) {
        String dateStr = "";
        if (TextUtils.isEmpty(timeStr)) {
            dateStr = "";
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            try {
                Date date = sdf.parse(timeStr);
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                dateStr = sdf1.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return dateStr;
    }

    /**
     * Caches the five row views found in the constructor, so onBindViewHolder does no view lookups
     * while scrolling.
     */
    public static class PayRecordHolder extends RecyclerView.ViewHolder {

        TextView moneyTv;
        TextView nameTv;
        TextView timeTv;
        ImageView typeImg;
        TextView typeTv;
        public PayRecordHolder(View itemView) {
            super(itemView);

            nameTv = (TextView) itemView.findViewById(R.id.product_name_tv);
            moneyTv = (TextView) itemView.findViewById(R.id.money_textview);
            timeTv = (TextView) itemView.findViewById(R.id.time_tv);
            typeImg = (ImageView) itemView.findViewById(R.id.type_imageview);
            typeTv = (TextView) itemView.findViewById(R.id.type_textview);
        }
    }
}
