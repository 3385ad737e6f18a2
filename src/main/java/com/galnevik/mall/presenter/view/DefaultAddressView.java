/*
 * Declares the success and failure callbacks, each taking a String message, for the default
 * address.
 */
package com.galnevik.mall.presenter.view;

public interface DefaultAddressView extends BaseView {

    void getDefaultAddressSuccess(String msg);

    void getDefaultAddressFailure(String msg);
}
