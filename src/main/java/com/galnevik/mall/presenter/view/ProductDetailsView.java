/*
 * Declares five success and failure callback pairs, each taking a String message. They cover
 * product details, comments, bidding state, sending a danmu and the top three biddings.
 */
package com.galnevik.mall.presenter.view;

public interface ProductDetailsView extends BaseView {

    void getProductDetailsSuccess(String msg);

    void getProductDetailsFailure(String msg);

    void getCommentsSuccess(String msg);

    void getCommnetsFailure(String msg);

    void getWhenBiddingSuccess(String msg);

    void getWhenBiddingFailure(String msg);

    void sendDanmuSuccess(String msg);

    void sendDanmuFailure(String msg);

    void getTopThreeBiddingsSuccess(String msg);

    void getTopThreeBiddingsFailure(String msg);

}
