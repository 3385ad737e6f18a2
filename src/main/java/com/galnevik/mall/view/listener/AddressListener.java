/*
 * Row callbacks for an address list: tap, delete, edit and set default, each by position.
 */
package com.galnevik.mall.view.listener;

import android.view.View;

public interface AddressListener extends RecyclerItemClickListener{
    void deleteAddress(View view, int position);
    void editAddress(View view, int position);
    void setDefaultAddress(View view, int position);
}
