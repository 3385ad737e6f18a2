/*
 * Renders campaign goods as RecyclerView cards. Each card shows a title, starting price and first
 * image, plus brand, a struck-through retail price, a discount and a level icon when product
 * details are present. onCreateViewHolder inflates the views once per holder, and onBindViewHolder
 * refills them from list each time a card is shown. For that reason, each field set in one branch
 * is reset in the other. Taps go to a HomeChoiceListener registered through setOnItemListener,
 * which can happen after construction or never. The sixth card also exposes a "more" area that
 * calls getMore.
 */
package com.galnevik.mall.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnevik.mall.R;
import com.galnevik.mall.protocol.response.HomePageProtocol;
import com.galnevik.mall.utils.NumberUtils;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.view.listener.HomeChoiceListener;

import java.util.List;

public class HomeChoiceGoodsAdapter extends RecyclerView.Adapter<HomeChoiceGoodsAdapter.HomeChoiceGoodsHolder> {

    private Context context;
    /**
     * Held by reference: getItemCount reads its current size, so a caller that changes the list
     * has to notify the adapter.
     */
    private List<HomePageProtocol.CampaignsBean> list;
    /**
     * Null until setOnItemListener is called; both click handlers check it, so taps before
     * registration do nothing.
     */
    private HomeChoiceListener recyclerItemClickListener;

    public HomeChoiceGoodsAdapter(
            Context context,
            List<HomePageProtocol.CampaignsBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public HomeChoiceGoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false applies the item XML's layout params
        // while leaving RecyclerView to add the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_choice_goods_recyclerview, parent, false);
        return new HomeChoiceGoodsHolder(view);
    }

    @Override
    public void onBindViewHolder(HomeChoiceGoodsHolder holder, final int position) {

        // For a null entry nothing below runs, and the holder keeps what it last showed.
        HomePageProtocol.CampaignsBean campaignsBean = list.get(position);

        if (campaignsBean != null) {

            // Hidden on every bind because holders are reused; only position 5, the sixth card,
            // turns it back on, so a holder recycled from that slot loses the more area.
            holder.moreLayout.setVisibility(View.GONE);
            // the sixth item carries the "more" entry
            if (position == 5) {
                holder.moreLayout.setVisibility(View.VISIBLE);
            }
            // With no image the base stays empty, so the URL passed on is only the size suffix.
            String productImgUrl = "";

            if (campaignsBean.imageUrls != null && campaignsBean.imageUrls.size() > 0) {
                productImgUrl = campaignsBean.imageUrls.get(0);
            }
            holder.nameTv.setText(campaignsBean.title);
            holder.priceTv.setText("¥" + NumberUtils.formatDouble(campaignsBean.startingPrice));

            TempData.loadImageToRoundImageview(context,holder.productImg, productImgUrl + "?imageView2/0/w/300/h/300",R.mipmap.stock_list_image);

            if (campaignsBean.productId != null){
                holder.basePriceTv.setText("原价: ¥"+ NumberUtils.formatDouble(campaignsBean.productId.retailPrice));
                // setFlags replaces every paint flag, so ANTI_ALIAS_FLAG is ORed in to keep
                // smoothing alongside the strike-through.
                holder.basePriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holder.basePriceTv.getPaint().setAntiAlias(true);
                // Discount in tenths of the retail price, to one decimal. For example, 80 against
                // 200 gives 80*10/200 = 4.0, shown as "4.0折". A zero retail price shows 0 instead
                // of dividing.
                if (campaignsBean.productId.retailPrice == 0) {
                    holder.discountTv.setText("0折");
                } else {
                    holder.discountTv.setText(NumberUtils.formatDouble(campaignsBean.startingPrice * 10 /campaignsBean.productId.retailPrice,1)+"折" );
                }
                holder.brandTv.setText(campaignsBean.productId.brandEnglishName);

                // Made visible again here because the branch without product details hides it, and
                // the holder may come from such a card.
                holder.productLevelImg.setVisibility(View.VISIBLE);

                if (campaignsBean.productId.depreciationRate == 100){                  //s
                    holder.productLevelImg.setImageResource(R.mipmap.level_s_icon);
                }else if(campaignsBean.productId.depreciationRate == 200){           //A
                    holder.productLevelImg.setImageResource(R.mipmap.level_a_icon);
                }else if (campaignsBean.productId.depreciationRate == 300){           //B
                    holder.productLevelImg.setImageResource(R.mipmap.level_b_icon);
                }

            }else {

                // Clears every product-dependent field so a reused holder does not show another
                // card's brand, prices or level.
                holder.brandTv.setText("");
                holder.basePriceTv.setText("");
                holder.discountTv.setText("");
                holder.productLevelImg.setVisibility(View.INVISIBLE);
            }

            // A fresh listener is attached on each bind and captures this bind's position, which
            // is the value onItemClick receives.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recyclerItemClickListener != null){
                        recyclerItemClickListener.onItemClick(v,position);
                    }
                }
            });

            // Attached on every card, but the area is visible only at position 5, so getMore can
            // be reached from that card alone.
            holder.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recyclerItemClickListener != null){
                        recyclerItemClickListener.getMore();
                    }
                }
            });
        }

    }

    /**
     * Replaces any earlier listener; passing null silences both kinds of tap.
     */
    public void setOnItemListener(HomeChoiceListener recyclerItemClickListener){
        this.recyclerItemClickListener = recyclerItemClickListener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id follows the slot rather than the item in it.
        return position;
    }

    /**
     * Caches the child views of the item layout once, so each bind only sets values.
     */
    static class HomeChoiceGoodsHolder extends RecyclerView.ViewHolder {

        ImageView productImg;
        TextView brandTv;   //品牌名
        TextView priceTv;   //价格
        TextView nameTv;    //产品名
        ImageView productLevelImg;
        TextView basePriceTv;
        LinearLayout layout;
        LinearLayout moreLayout;
        ImageView productTypeImg;
        TextView discountTv;


        public HomeChoiceGoodsHolder(View itemView) {
            super(itemView);
            productImg = (ImageView) itemView.findViewById(R.id.product_image);
            brandTv = (TextView) itemView.findViewById(R.id.product_brand_tv);
            priceTv = (TextView) itemView.findViewById(R.id.price_tv);
            nameTv = (TextView) itemView.findViewById(R.id.product_name_tv);
            productLevelImg = (ImageView) itemView.findViewById(R.id.product_level_imageview);
            basePriceTv = (TextView) itemView.findViewById(R.id.base_price_textview);
            layout = (LinearLayout) itemView.findViewById(R.id.layout);
            moreLayout = (LinearLayout) itemView.findViewById(R.id.more_layout);
            productTypeImg = (ImageView) itemView.findViewById(R.id.product_type_imageview);
            discountTv = (TextView) itemView.findViewById(R.id.discount_textview);
        }
    }

}
