/*
 * Declares the success and failure callbacks, each taking a String message, for all biddings.
 */
package com.galnevik.mall.presenter.view;

public interface AllBiddingView extends BaseView {

    void getAllBiddingSuccess(String msg);

    void getAllBiddingFailure(String msg);
}
