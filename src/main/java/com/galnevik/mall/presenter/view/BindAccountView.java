/*
 * Declares the success and failure callbacks, each taking a String message, for binding an
 * account.
 */
package com.galnevik.mall.presenter.view;

public interface BindAccountView extends BaseView {
    void bindAccountSuccess(String msg);

    void bindAccountFailure(String msg);
}
