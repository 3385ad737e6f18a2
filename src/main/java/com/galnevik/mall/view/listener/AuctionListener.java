/*
 * Row callbacks for an auction list, adding a delete action to item taps.
 */
package com.galnevik.mall.view.listener;

import android.view.View;

public interface AuctionListener extends RecyclerItemClickListener{
    void deleteAuction(View view, int position);
}
