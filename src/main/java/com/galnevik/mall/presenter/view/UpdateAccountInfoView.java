/*
 * Declares the success and failure callbacks, each taking a String message, for updating account
 * info.
 */
package com.galnevik.mall.presenter.view;

public interface UpdateAccountInfoView  extends BaseView {

    void updateAccountInfoSuccess(String msg);

    void updateAccountInfoFailure(String msg);
}
