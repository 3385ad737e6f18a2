/*
 * Declares the success and failure callbacks, each taking a String message, for the valid coupon
 * list.
 */
package com.galnevik.mall.presenter.view;

public interface ValidCouponListView  extends BaseView {

    void getValidCouponListSuccess(String msg);

    void getValidCouponListFailure(String msg);
    
}
