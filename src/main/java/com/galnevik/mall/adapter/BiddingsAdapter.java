/*
 * Fills a ListView-style widget with the bids on a product, one item_biddings row per
 * BiddingsBean, in list order. getView reuses a recycled row through the BiddingsHolder kept in
 * its tag. It resets that row to the plain look, fills in avatar, nickname and price, then
 * restyles the rows at index 0, 1 and 2. Because the look is chosen by index, the caller's list
 * order alone decides which bid is shown as leading.
 */
package com.galnevik.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnevik.mall.R;
import com.galnevik.mall.protocol.response.ProductDetailsProtocol;
import com.galnevik.mall.utils.NumberUtils;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.view.RoundedImageView;

import java.util.List;

/**
 * 竞拍出价列表适配器
 */
public class BiddingsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Caller's list, read by index on every call; getCount and getItem follow its current
     * contents.
     */
    private List<ProductDetailsProtocol.BiddingsBean> biddings;

    public BiddingsAdapter(Context context, List<ProductDetailsProtocol.BiddingsBean> biddings) {
        this.context = context;
        this.biddings = biddings;
    }

    @Override
    public int getCount() {
        return biddings.size();
    }

    @Override
    public Object getItem(int position) {
        return biddings.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its index, so ids shift when entries are added or removed ahead of a
        // row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BiddingsHolder biddingsHolder;
        // The first use of a row inflates it and caches its child views in a BiddingsHolder stored
        // as the tag. Later calls with a recycled view take the holder back from the tag instead
        // of searching the views again.
        if (convertView == null) {
            biddingsHolder = new BiddingsHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_biddings, null);
            biddingsHolder.crownImg = (ImageView) convertView.findViewById(R.id.crown_imaageview);
            biddingsHolder.headImg = (RoundedImageView) convertView.findViewById(R.id.user_head_img);
            biddingsHolder.nameTv = (TextView) convertView.findViewById(R.id.name_textview);
            biddingsHolder.priceTv = (TextView) convertView.findViewById(R.id.price_textview);
            biddingsHolder.statusTv = (TextView) convertView.findViewById(R.id.stauts_textview);
            biddingsHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            convertView.setTag(biddingsHolder);
        } else {
            biddingsHolder = (BiddingsHolder) convertView.getTag();
        }
        final ProductDetailsProtocol.BiddingsBean biddingsBean = (ProductDetailsProtocol.BiddingsBean) getItem(position);
        // A bid with no entry or no user is returned unchanged, so a recycled view keeps the
        // previous row's name, price and style.
        if (biddingsBean == null || biddingsBean.userId == null) {
            return convertView;
        }

        // Reset to the trailing look before the position styling below. A recycled view may still
        // carry the crown, 领先 and coloured border of row 0, or the background and colours of rows
        // 0 to 2.
        biddingsHolder.crownImg.setVisibility(View.GONE);
        biddingsHolder.statusTv.setText("落后");
        biddingsHolder.layout.setBackgroundResource(0);
        biddingsHolder.nameTv.setTextColor(context.getResources().getColor(R.color.color_1b1e27));
        biddingsHolder.priceTv.setTextColor(context.getResources().getColor(R.color.color_1b1e27));
        biddingsHolder.statusTv.setTextColor(context.getResources().getColor(R.color.color_6b707c));


            // The avatar comes from the bidder's avatarImageUrl, with user_default_img passed to
            // TempData as the placeholder.
            TempData.loadImageToRoundImageview(context, biddingsHolder.headImg, biddingsBean.userId.avatarImageUrl, R.mipmap.user_default_img);


        // The avatar border is cleared on every bind; only the index 0 branch below gives it a 1f
        // coloured border, so a recycled first row does not pass its border on to other rows.
        biddingsHolder.headImg.setBorderWidth(0f);
        biddingsHolder.headImg.setBorderColor(context.getResources().getColor(R.color.transparent));

        biddingsHolder.priceTv.setText("出价 ¥" + NumberUtils.formatDouble(biddingsBean.price));
        biddingsHolder.nameTv.setText(biddingsBean.userId.nickname);

        // Styling depends only on list position, not on price. Whatever entry sits at index 0 gets
        // 领先, the crown and the coloured border. Rows from index 3 on keep the trailing look set
        // above.
        if (position == 0) {
            biddingsHolder.layout.setBackgroundResource(R.mipmap.biddings_winner_bg);
            biddingsHolder.statusTv.setText("领先");
            biddingsHolder.crownImg.setVisibility(View.VISIBLE);
            biddingsHolder.headImg.setBorderWidth(1f);
            biddingsHolder.headImg.setBorderColor(context.getResources().getColor(R.color.color_F6714F));
            biddingsHolder.priceTv.setTextColor(context.getResources().getColor(R.color.color_F6714F));
            biddingsHolder.statusTv.setTextColor(context.getResources().getColor(R.color.color_F6714F));
        } else if (position == 1) {
            // The second and third rows keep 落后 as their status. They differ from later rows only
            // in background and in one shared colour for name, price and status.
            biddingsHolder.layout.setBackgroundResource(R.mipmap.biddings_second_bg);
            biddingsHolder.priceTv.setTextColor(context.getResources().getColor(R.color.color_9FA3B0));
            biddingsHolder.nameTv.setTextColor(context.getResources().getColor(R.color.color_9FA3B0));
            biddingsHolder.statusTv.setTextColor(context.getResources().getColor(R.color.color_9FA3B0));
        } else if (position == 2) {
            biddingsHolder.layout.setBackgroundResource(R.mipmap.biddings_third_bg);
            biddingsHolder.priceTv.setTextColor(context.getResources().getColor(R.color.color_C1C4CC));
            biddingsHolder.nameTv.setTextColor(context.getResources().getColor(R.color.color_C1C4CC));
            biddingsHolder.statusTv.setTextColor(context.getResources().getColor(R.color.color_C1C4CC));
        }
        return convertView;
    }

    /**
     * Cache of the row's child views, kept in the row's tag so recycling skips findViewById.
     */
    static class BiddingsHolder {
        ImageView crownImg;
        RoundedImageView headImg;
        TextView nameTv;
        TextView priceTv;
        TextView statusTv;
        LinearLayout layout;
    }
}
