package com.galnevik.mall.view.listener;

import android.view.View;

/**
 * Adds the remind action for a product row to item clicks.
 */
public interface ProductListItemListener extends RecyclerItemClickListener{
    void remind(View view, int position);
}
