package com.galnevik.mall.view.listener;

import android.view.View;

/**
 * Adds the reamin action for a product row to item clicks.
 */
public interface ProductListItemListener extends RecyclerItemClickListener{
    void reamin(View view, int position);
}
