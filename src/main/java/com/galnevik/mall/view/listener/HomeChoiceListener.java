/*
 * Item click callback plus a getMore request for the home choice list.
 */
package com.galnevik.mall.view.listener;

public interface HomeChoiceListener extends RecyclerItemClickListener{
    void  getMore();
}
