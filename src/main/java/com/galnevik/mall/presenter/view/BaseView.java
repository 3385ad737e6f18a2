/*
 * Declares loginInvalid, the one callback that every interface extending it inherits.
 */
package com.galnevik.mall.presenter.view;

public interface BaseView {

    void loginInvalid(String msg);
}
