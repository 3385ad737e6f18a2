/*
 * Shows the user's messages as RecyclerView cards with a title, icon, text, optional attached
 * picture, unread dot and creation time. onBindViewHolder first hides the dot and the attachment.
 * It then fills the card from one of three sources: fixed welcome text for one message type, the
 * nested messageId content, or blank fields when messageId is missing. Tapping the attached
 * picture opens ShowImageActivity with the picture's URL without the size suffix. Card and delete
 * taps go to an AuctionListener set through setOnItemClickListener.
 */
package com.galnevik.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galnevik.mall.R;
import com.galnevik.mall.message.ShowImageActivity;
import com.galnevik.mall.protocol.response.MessageProtocol;
import com.galnevik.mall.utils.DateUtil;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.view.listener.AuctionListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.AuctionHolder> {

    private Context context;
    /**
     * Held by reference; getItemCount reads its live size, so the adapter must be notified after
     * the list changes.
     */
    private List<MessageProtocol> list;
    /**
     * Null until setOnItemClickListener is called; both tap handlers skip the call while it is
     * null.
     */
    private AuctionListener onItemClickListener;

    public MessageListAdapter(Context context, List<MessageProtocol> list) {

        this.context = context;
        this.list = list;

    }

    @Override
    public AuctionHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_auction, parent, false);
        return new AuctionHolder(view);
    }

    @Override
    public void onBindViewHolder(AuctionHolder holder, final int position) {

        final MessageProtocol messageProtocol = list.get(position);
        if (messageProtocol != null) {

            // Both are reset on every bind because holders are reused; the branches below only
            // ever turn them on.
            holder.pointImg.setVisibility(View.INVISIBLE);
            holder.imageView.setVisibility(View.GONE);

            // unread message
            if (messageProtocol.status == 100){

                holder.pointImg.setVisibility(View.VISIBLE);
            }

            // welcome message
            if (messageProtocol.messageType == 400){

                // The welcome card uses fixed text and a local icon, so nothing is read from
                // messageId here.
                holder.titleTv.setText("新人大礼包");
                holder.productImg.setImageResource(R.mipmap.welcome_icon);
                holder.contentTv.setText("嘿，等你很久了。欢迎来到优品，我们准备了惊喜礼物等你哦～");

            }else{

                if (messageProtocol.messageId != null) {

                    holder.titleTv.setText(messageProtocol.messageId.title);

                    TempData.loadImage(context, holder.productImg, messageProtocol.messageId.iconImageUrl + "?imageView2/0/w/300/h/300", R.mipmap.stock_list2_image);
                    holder.contentTv.setText(messageProtocol.messageId.content);

                    if (!TextUtils.isEmpty(messageProtocol.messageId.attachImageUrl)) {

                        holder.imageView.setVisibility(View.VISIBLE);
                        // The size suffix is only for the thumbnail; the intent below receives the
                        // bare attachImageUrl.
                        String url = messageProtocol.messageId.attachImageUrl + "?imageView2/0/w/500/h/280";

                        if (!TextUtils.isEmpty(url)) {

                            // Plain substring replacement: every occurrence of "cossh" anywhere in
                            // the URL becomes "picsh".
                            url = url.replace("cossh", "picsh");
                        }

                        // DiskCacheStrategy.ALL caches both the downloaded source and the resized
                        // result, and HIGH priority asks Glide to serve this load ahead of
                        // normal-priority ones.
                        Glide.with(context)
                                .load(url)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .priority(Priority.HIGH)
                                .into(holder.imageView);

                        holder.imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Started from the adapter's context, so that context has to be
                                // one that can start activities, such as an Activity.
                                Intent intent = new Intent(context, ShowImageActivity.class);
                                intent.putExtra("url", messageProtocol.messageId.attachImageUrl);
                                context.startActivity(intent);
                            }
                        });
                    }
                } else {
                    // Clears the texts and puts the placeholder icon back, so a recycled card
                    // shows nothing from its previous message.
                    holder.titleTv.setText("");
                    holder.productImg.setImageResource(R.mipmap.stock_list2_image);
                    holder.contentTv.setText("");
                }
            }

            // DateUtil turns createAt into epoch milliseconds, which are shown to the second as
            // yyyy/MM/dd HH:mm:ss in the device's default time zone.
            long time = DateUtil.getTime(messageProtocol.createAt);
            Date date = new Date();
            date.setTime(time);
            holder.timeTv.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(date));

            // Each bind attaches new listeners that capture this bind's position; deleteAuction
            // and onItemClick receive that value.
            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.deleteAuction(v, position);
                    }
                }
            });

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });

        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they follow the slot rather than the message.
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }



    /**
     * Caches the card's child views once per holder so each bind only sets values.
     */
    static public class AuctionHolder extends RecyclerView.ViewHolder {

        TextView titleTv;
        TextView contentTv;
        TextView timeTv;
        ImageView productImg;
        LinearLayout deleteLayout;
        LinearLayout layout;
        ImageView pointImg;
        ImageView imageView;

        public AuctionHolder(View itemView) {
            super(itemView);

            titleTv = (TextView) itemView.findViewById(R.id.title_tv);
            contentTv = (TextView) itemView.findViewById(R.id.content_textview);
            timeTv = (TextView) itemView.findViewById(R.id.time_tv);
            productImg = (ImageView) itemView.findViewById(R.id.product_img);
            deleteLayout = (LinearLayout) itemView.findViewById(R.id.delete_layout);
            layout = (LinearLayout) itemView.findViewById(R.id.auction_layout);
            pointImg = (ImageView) itemView.findViewById(R.id.msg_point_img);
            imageView = (ImageView)itemView.findViewById(R.id.imageview);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns off delete and card taps.
     */
    public void setOnItemClickListener (AuctionListener onItemClickListener){

        this.onItemClickListener = onItemClickListener;

    }



}
