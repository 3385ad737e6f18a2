/*
 * Declares the success and failure callbacks, each taking a String message, for registration.
 */
package com.galnevik.mall.presenter.view;

public interface RegisterView extends BaseView {
    void registerSuccess(String msg);

    void registerFailure(String msg);

}
