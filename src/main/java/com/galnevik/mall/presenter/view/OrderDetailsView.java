/*
 * Declares the success and failure callbacks, each taking a String message, for order details.
 */
package com.galnevik.mall.presenter.view;

public interface OrderDetailsView extends BaseView {
    void getOrderDetailsSuccess(String msg);

    void getOrderDetailsFailure(String msg);

}
