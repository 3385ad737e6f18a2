/*
 * Shows a list of addresses in a RecyclerView, one item_address row per AddressBean, and forwards
 * row actions to an AddressListener. onCreateViewHolder inflates the row, and AddressHolder looks
 * up its views once. onBindViewHolder fills in the receiver, phone and address text, marks the
 * default entry and wires four click targets. Each click handler reads itemClickListener only when
 * the click happens, so setItemClick may be called before or after rows are bound. Clicks made
 * while no listener is set are dropped.
 */
package com.galnevik.mall.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnevik.mall.R;
import com.galnevik.mall.protocol.response.UpdateAccountProtocol;
import com.galnevik.mall.view.listener.AddressListener;

import java.util.List;

/**
 * 地址列表适配器
 */
public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressHolder> {
    private Context context;
    /**
     * Backing list shared with the caller; entries are read by index on each bind and may be null,
     * and getItemCount follows its current size.
     */
    private List<UpdateAccountProtocol.AddressBean> list;
    private AddressListener itemClickListener;

    public AddressAdapter(Context context, List<UpdateAccountProtocol.AddressBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public AddressHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_address, parent, false);
        return new AddressHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AddressHolder holder, final int position) {
        // A null entry skips all binding below, so the holder keeps whatever it showed before.
        final UpdateAccountProtocol.AddressBean addressProtocol = list.get(position);
        if (addressProtocol != null) {
            // The checkbox is a TextView whose selected state marks the default address. Both
            // branches set the state, so a recycled row never keeps the previous row's marker.
            if (addressProtocol.isMain) {
                holder.checkBox.setSelected(true);
            } else {
                holder.checkBox.setSelected(false);
            }
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the marker on the address that is already the default does nothing;
                    // only a non-default row asks the listener to make it the default.
                    if (!addressProtocol.isMain) {
                        if (itemClickListener != null) {
                            itemClickListener.setDefaultAddress(v, position);
                        }
                    }
                }
            });
            holder.nickNameTv.setText(addressProtocol.receiver);
            holder.mobileTv.setText(addressProtocol.phone);
            holder.addressTv.setText(addressProtocol.content);

            holder.deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.deleteAddress(v, position);
                    }
                }
            });
            holder.editTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.editAddress(v, position);
                    }
                }
            });

            // The row root is the fourth click target and reports onItemClick for taps that the
            // marker, edit and delete views do not take.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }


    public static class AddressHolder extends RecyclerView.ViewHolder {
        TextView nickNameTv;
        TextView mobileTv;
        TextView addressTv;
        TextView checkBox;
        TextView editTv;
        TextView deleteTv;
        LinearLayout layout;

        /**
         * Resolves each child view once per holder so binding only sets values; the casts rely on
         * item_address using these ids with these view types.
         */
        public AddressHolder(View itemView) {
            super(itemView);
            nickNameTv = (TextView) itemView.findViewById(R.id.name_textview);
            mobileTv = (TextView) itemView.findViewById(R.id.mobile_textview);
            addressTv = (TextView) itemView.findViewById(R.id.address_tv);
            checkBox = (TextView) itemView.findViewById(R.id.checkbox);
            editTv = (TextView) itemView.findViewById(R.id.edit_textview);
            deleteTv = (TextView) itemView.findViewById(R.id.delete_textview);
            layout = (LinearLayout) itemView.findViewById(R.id.layout);

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setItemClick(AddressListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
