/*
 * Declares the success and failure callbacks, each taking a String message, for checking a
 * payment.
 */
package com.galnevik.mall.presenter.view;

public interface CheckPayView extends BaseView {

    void checkPaySuccess(String msg);

    void checkPayFailure(String msg);
}
