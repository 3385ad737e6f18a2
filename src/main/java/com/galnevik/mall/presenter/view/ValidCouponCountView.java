/*
 * Declares the success and failure callbacks, each taking a String message, for the valid coupon
 * count.
 */
package com.galnevik.mall.presenter.view;

public interface ValidCouponCountView extends BaseView {

    void getCouponCountSuccess(String msg);

    void getCouponCountFailure(String msg);
}
