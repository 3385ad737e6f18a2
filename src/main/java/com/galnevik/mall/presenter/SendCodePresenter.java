/*
 * Requests a code by posting a StringEntity built by the caller to a fixed security-code endpoint,
 * and reports the outcome to a SendCodeView through sendCodeFailure or sendCodeSuccess.
 */
package com.galnevik.mall.presenter;

import android.content.Context;

import com.galnevik.mall.presenter.view.SendCodeView;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;

import cz.msebera.android.httpclient.entity.StringEntity;

public class SendCodePresenter {

    private SendCodeView sendCodeView;

    public SendCodePresenter(SendCodeView sendCodeView) {
        this.sendCodeView = sendCodeView;
    }

    public void sendCode(Context context, StringEntity stringEntity, boolean needToken) {
        // needToken is passed through unchanged as the last argument, so the caller picks the flag
        // for this request.
        AsyncHttpUtils.postData(context, "https://api.shop.example:8443/api/v1/client/user/security_code/", stringEntity, new BaseRequestCallback() {
            // Left empty, so login invalidation produces no SendCodeView call; only failure and
            // success reach the view.
            @Override
            public void loginInvalid(String failure) {
            }

            @Override
            public void failure(String failure) {
                if (sendCodeView != null) {
                    sendCodeView.sendCodeFailure(failure);
                }
            }

            @Override
            public void success(String responseBody) {
                if (sendCodeView != null) {
                    sendCodeView.sendCodeSuccess(responseBody);
                }
            }
        }, needToken);
    }
}
