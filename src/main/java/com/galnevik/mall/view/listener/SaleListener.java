/*
 * Item clicks that can also carry a position within a nested sub-list.
 */
package com.galnevik.mall.view.listener;

import android.view.View;

public interface SaleListener extends RecyclerItemClickListener {
    void onItemClick(View v,int position,int subPosition);
}
