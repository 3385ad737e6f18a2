/*
 * Retrieves pay records with a bodiless GET and forwards the server's answer to a PayRecordView
 * through its failure, success and loginInvalid methods.
 */
package com.galnevik.mall.presenter;

import android.content.Context;

import com.galnevik.mall.presenter.view.PayRecordView;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;

public class PayRecordPresenter {

    /**
     * Only state of the presenter; read by the callbacks once the request completes.
     */
    private PayRecordView payRecordView;

    public PayRecordPresenter(PayRecordView payRecordView) {
        this.payRecordView = payRecordView;
    }

    public void getPayRecord(Context context, String url, boolean needToken) {
        // With null request parameters the URL alone selects what is fetched; needToken is passed
        // through unchanged as the final argument.
        AsyncHttpUtils.getData(context, url, null, new BaseRequestCallback() {
            @Override
            public void failure(String failure) {
                if (payRecordView != null) {
                    payRecordView.getPayRecordFailure(failure);
                }
            }

            @Override
            public void success(String responseBody) {
                if (payRecordView != null) {
                    payRecordView.getPayRecordSuccess(responseBody);
                }
            }

            @Override
            public void loginInvalid(String reason) {
                if (payRecordView != null) {
                    payRecordView.loginInvalid(reason);
                }
            }
        }, needToken);
    }
}
