/*
 * Declares the success and failure callbacks, each taking a String message, for the coupon list.
 */
package com.galnevik.mall.presenter.view;

public interface CouponListView extends BaseView {

    void getCouponListSuccess(String msg);

    void getCouponListFailure(String msg);
}
