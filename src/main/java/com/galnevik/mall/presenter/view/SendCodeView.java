/*
 * Declares the success and failure callbacks, each taking a String message, for sending a code.
 */
package com.galnevik.mall.presenter.view;

public interface SendCodeView extends BaseView {

    void sendCodeSuccess(String msg);

    void sendCodeFailure(String msg);


}
