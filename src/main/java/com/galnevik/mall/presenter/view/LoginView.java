/*
 * Declares login success and failure callbacks with String messages, and does not extend BaseView.
 */
package com.galnevik.mall.presenter.view;

public interface LoginView {

    void loginSuccess(String msg);

    void loginFailure(String msg);
}
