/*
 * Declares success and failure callback pairs, each taking a String message, for two operations:
 * deleting an address and setting the default address.
 */
package com.galnevik.mall.presenter.view;

public interface DeleteAddressView extends BaseView {
    void deleteAddressSuccess(String msg);

    void deleteAddressFailure(String msg);

    void setDefaultAddressSuccess(String msg);

    void setDefaultAddressFailure(String msg);
}
