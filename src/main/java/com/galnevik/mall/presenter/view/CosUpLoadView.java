/*
 * Declares the success and failure callbacks, each taking a String message, for fetching a COS
 * token.
 */
package com.galnevik.mall.presenter.view;

public interface CosUpLoadView extends BaseView {

    void getCosTokenSuccess(String msg);

    void getCosTokenFailure(String msg);
}
