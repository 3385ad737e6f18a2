/*
 * Declares success and failure callback pairs, each taking a String message, for adding an address
 * and for editing one.
 */
package com.galnevik.mall.presenter.view;

public interface EditAddressView extends BaseView {
    void addAddressSuccess(String msg);

    void addAddressFailure(String msg);

    void editAddressSuccess(String msg);

    void editAddressFailure(String msg);
}
