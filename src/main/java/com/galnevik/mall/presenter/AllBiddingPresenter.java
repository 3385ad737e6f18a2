/*
 * Loads bidding data and relays the reply to an AllBiddingView. getBiddings calls
 * AsyncHttpUtils.getData with true as the final flag, and it is the only getData call in these
 * presenters that passes a request entity. The callback sends failure text to
 * getAllBiddingFailure, success text to getAllBiddingSuccess and loginInvalid text to the view's
 * loginInvalid.
 */
package com.galnevik.mall.presenter;

import android.content.Context;

import com.galnevik.mall.presenter.view.AllBiddingView;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;

import cz.msebera.android.httpclient.entity.StringEntity;

public class AllBiddingPresenter {
    private AllBiddingView biddingView;

    public AllBiddingPresenter(AllBiddingView biddingView) {
        this.biddingView = biddingView;
    }

    /**
     * stringEntity is handed to getData unchanged. Whatever the caller builds, including null, is
     * what the request carries, and this presenter adds nothing.
     */
    public void getBiddings(Context context, String url, StringEntity stringEntity) {
        AsyncHttpUtils.getData(context, url, stringEntity, new BaseRequestCallback() {
            @Override
            public void failure(String content) {
                if (biddingView != null) {
                    biddingView.getAllBiddingFailure(content);
                }
            }
            @Override
            public void success(String content) {
                if (biddingView != null) {
                    biddingView.getAllBiddingSuccess(content);
                }
            }
            @Override
            public void loginInvalid(String content) {
                if (biddingView != null) {
                    biddingView.loginInvalid(content);
                }
            }
        }, true);
    }
}
