/*
 * Declares the success and failure callbacks, each taking a String message, for a category product
 * list.
 */
package com.galnevik.mall.presenter.view;

public interface CategorySearchResultView extends BaseView {
    void getProductListSuccess(String msg);

    void getProductListFailure(String msg);
}
