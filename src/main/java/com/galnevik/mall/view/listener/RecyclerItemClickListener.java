/*
 * Base callback reporting the tapped view and its adapter position.
 */
package com.galnevik.mall.view.listener;

import android.view.View;

public interface RecyclerItemClickListener {
    void onItemClick(View view, int position);
}
