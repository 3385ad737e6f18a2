/*
 * Declares the success and failure callbacks, each taking a String message, for a payment result.
 */
package com.galnevik.mall.presenter.view;

public interface PayView extends BaseView {
    void getPayResultSuccess(String msg);

    void getPayResultFailure(String msg);

}
