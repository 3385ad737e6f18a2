/*
 * Declares the success and failure callbacks for a password reset, and does not extend BaseView.
 */
package com.galnevik.mall.presenter.view;

public interface ResetPwdView {

    void resetPwdSuccess(String msg);

    void resetPwdFailure(String msg);

}
