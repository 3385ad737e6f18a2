/*
 * Declares the success and failure callbacks, each taking a String message, for a product list by
 * tag.
 */
package com.galnevik.mall.presenter.view;

public interface ProductListByTagView extends BaseView {

    void getProductListSuccess(String msg);

    void getProductListFailure(String msg);
}
