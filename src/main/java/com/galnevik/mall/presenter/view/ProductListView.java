/*
 * Declares the success and failure callbacks, each taking a String message, for loading a product
 * list.
 */
package com.galnevik.mall.presenter.view;

public interface ProductListView extends BaseView {

    void getListSuccess(String msg);

    void getListFailure(String msg);
}
