/*
 * Posts a StringEntity built by the caller to a URL the caller gives to obtain a pay result, and
 * passes the reply to a PayView. Each of the three callback outcomes maps to one view method and
 * carries the received string unchanged.
 */
package com.galnevik.mall.presenter;

import android.content.Context;

import com.galnevik.mall.presenter.view.PayView;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;

import cz.msebera.android.httpclient.entity.StringEntity;

public class PayPresenter {

    /**
     * Checked for null in every callback, so a presenter built with a null view still sends the
     * request but reports nothing.
     */
    private PayView payView;

    public PayPresenter(PayView payView) {
        this.payView = payView;
    }

    public void getPayResult(Context context, String url, StringEntity stringEntity) {
        AsyncHttpUtils.postData(context, url, stringEntity, new BaseRequestCallback() {
            @Override
            public void failure(String failure) {
                if (payView != null) {
                    payView.getPayResultFailure(failure);
                }
            }

            @Override
            public void success(String responseBody) {
                if (payView != null) {
                    payView.getPayResultSuccess(responseBody);
                }
            }

            @Override
            public void loginInvalid(String reason) {
                if (payView != null) {
                    payView.loginInvalid(reason);
                }
            }
        }, true);
    }
}
