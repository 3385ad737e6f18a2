/*
 * Declares the success and failure callbacks, each taking a String message, for the address list.
 */
package com.galnevik.mall.presenter.view;

public interface AddressesView extends BaseView {
    void getAddressListSuccess(String msg);

    void getAddressListFailure(String msg);
}
