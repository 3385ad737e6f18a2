/*
 * Binds HomePageProtocol.CampaignsBean entries into product rows of a RecyclerView, showing the
 * title, starting price and first image. When the campaign has a product, the row also shows its
 * brand, struck-through retail price, discount and level icon. The brand, base price and discount
 * views are written in both the product and no-product branches, so a recycled row does not keep
 * the previous entry's text. Row clicks are forwarded with the bound position to a
 * RecyclerItemClickListener set through setOnItemClickListener.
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
import com.galnevik.mall.view.listener.RecyclerItemClickListener;

import java.util.List;

public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.GoodsHolder> {

    private Context context;
    /**
     * The caller's list is held directly. getItemCount and onBindViewHolder index into it, so it
     * must not be null.
     */
    private List<HomePageProtocol.CampaignsBean> list;
    private RecyclerItemClickListener recyclerItemClickListener;

    public GoodsAdapter(Context context, List<HomePageProtocol.CampaignsBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public GoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_goods,parent,false);
        GoodsHolder goodsHolder=new GoodsHolder(view);
        return goodsHolder;
    }

    @Override
    public void onBindViewHolder(GoodsHolder holder, final int position) {
        HomePageProtocol.CampaignsBean campaignsBean=list.get(position);
        if(campaignsBean !=null){
            holder.priceTv.setText("¥"+ NumberUtils.formatDouble(campaignsBean.startingPrice));
            holder.nameTv.setText(campaignsBean.title);
            String productImgUrl="";
            // Only the first image is shown. A null or empty imageUrls leaves productImgUrl empty,
            // and the fixed size suffix is still appended below.
            if(campaignsBean.imageUrls !=null && campaignsBean.imageUrls.size()>0){
                productImgUrl=campaignsBean.imageUrls.get(0);
            }

            TempData.loadImageToRoundImageview(context, holder.productImg, productImgUrl + "?imageView2/0/w/300/h/300", R.mipmap.stock_list_image);

            if (campaignsBean.productId != null) {

                holder.basePriceTv.setText("原价: ¥" + NumberUtils.formatDouble(campaignsBean.productId.retailPrice));
                // setFlags replaces all paint flags, so the text ends up with only strike-through
                // and anti-aliasing set.
                holder.basePriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holder.basePriceTv.getPaint().setAntiAlias(true);

                // The discount is the starting price in tenths of the retail price. For example, a
                // starting price of 500 against a retail price of 1000 gives 5 before formatting.
                // A zero retail price shows 0 instead of dividing by zero.
                if (campaignsBean.productId.retailPrice == 0) {
                    holder.discountTv.setText("0折");
                } else {
                    holder.discountTv.setText(NumberUtils.formatDouble(campaignsBean.startingPrice * 10 / campaignsBean.productId.retailPrice, 1) + "折");
                }

                holder.brandTv.setText(campaignsBean.productId.brandEnglishName);
                // Made visible here because the no-product branch hides it, and this holder may be
                // recycled from such a row.
                holder.pruductLevelImg.setVisibility(View.VISIBLE);

                // Only the values 100, 200 and 300 select an icon; they map to the s, a and b
                // level images in that order.
                if(campaignsBean.productId.depreciationRate==100){//表示s级
                    holder.pruductLevelImg.setImageResource(R.mipmap.level_s_icon);
                }else if(campaignsBean.productId.depreciationRate==200){
                    holder.pruductLevelImg.setImageResource(R.mipmap.level_a_icon);
                }else if(campaignsBean.productId.depreciationRate==300){
                    holder.pruductLevelImg.setImageResource(R.mipmap.level_b_icon);
                }

            } else {
                // Without a productId the brand, base price and discount text are cleared and the
                // level icon is hidden.
                holder.brandTv.setText("");
                holder.basePriceTv.setText("");
                holder.discountTv.setText("");
                holder.pruductLevelImg.setVisibility(View.INVISIBLE);

            }


            // A new listener is attached on every bind and captures the position this row was
            // bound with. It checks the field at click time, so setting the listener after binding
            // still works.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(recyclerItemClickListener !=null){
                        recyclerItemClickListener.onItemClick(v,position);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(RecyclerItemClickListener recyclerItemClickListener){
        this.recyclerItemClickListener=recyclerItemClickListener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the position as the id, so an item's id changes if entries before it are
        // inserted or removed.
        return position;
    }

    /**
     * Looks up each child view once when the row is inflated, so binds only set values. The item
     * layout must give each id a view of the type it is cast to, or construction fails.
     */
    static class GoodsHolder extends RecyclerView.ViewHolder{
        ImageView productImg;
        TextView brandTv;
        TextView priceTv;
        TextView nameTv;
        TextView timeTv;
        TextView countTv;
        TextView priceTypeTv;
        TextView timeTagTv;

        LinearLayout layout;

        ImageView pruductLevelImg;

        TextView basePriceTv;//原价
        ImageView productTypeImg;
        TextView discountTv;//折扣

        public GoodsHolder(View itemView) {
            super(itemView);
            productImg= (ImageView) itemView.findViewById(R.id.product_image);
            brandTv= (TextView) itemView.findViewById(R.id.product_brand_tv);
            priceTv= (TextView) itemView.findViewById(R.id.price_tv);
            nameTv= (TextView) itemView.findViewById(R.id.product_name_tv);
            timeTv= (TextView) itemView.findViewById(R.id.time_tv);
            countTv= (TextView) itemView.findViewById(R.id.count_tv);
            priceTypeTv= (TextView) itemView.findViewById(R.id.price_type_tv);
            timeTagTv= (TextView) itemView.findViewById(R.id.time_tag_textview);
            layout= (LinearLayout) itemView.findViewById(R.id.layout);

            pruductLevelImg= (ImageView) itemView.findViewById(R.id.product_level_imageview);

            basePriceTv= (TextView) itemView.findViewById(R.id.base_price_textview);
            productTypeImg = (ImageView) itemView.findViewById(R.id.product_type_imageview);
            discountTv = (TextView) itemView.findViewById(R.id.discount_textview);

        }


    }
}
