/*
 * Declares the success and failure callbacks, each taking a String message, for the sale list.
 */
package com.galnevik.mall.presenter.view;

public interface SaleListView extends BaseView {
    void getSaleListSuccess(String msg);

    void getSaleListFailure(String msg);
}
