/*
 * Declares the success and failure callbacks, each taking a String message, for the order list.
 */
package com.galnevik.mall.presenter.view;

public interface OrderListView extends BaseView {
    void getOrderListSuccess(String msg);

    void getOrderListFailure(String msg);

}
