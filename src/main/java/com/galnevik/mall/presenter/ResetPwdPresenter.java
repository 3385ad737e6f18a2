/*
 * Posts a password-reset request, built by the caller as a StringEntity, to a fixed endpoint. It
 * passes the server's failure message or success body to a ResetPwdView. Login invalidation is
 * received but not forwarded.
 */
package com.galnevik.mall.presenter;

import android.content.Context;

import com.galnevik.mall.presenter.view.ResetPwdView;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;

import cz.msebera.android.httpclient.entity.StringEntity;

public class ResetPwdPresenter {

    /**
     * Public, unlike the view fields of the other presenters, so outside code can replace or null
     * it before a callback runs; the null checks below then make the result drop silently.
     */
    public ResetPwdView resetPwdView;

    public ResetPwdPresenter(ResetPwdView resetPwdView) {
        this.resetPwdView = resetPwdView;
    }

    public void resetPwd(Context context, StringEntity stringEntity, boolean needToken) {
        AsyncHttpUtils.postData(context, "https://api.shop.example:8443/api/v1/client/user/reset_password", stringEntity, new BaseRequestCallback() {
            @Override
            public void failure(String failure) {
                if (resetPwdView != null) {
                    resetPwdView.resetPwdFailure(failure);
                }
            }

            @Override
            public void success(String responseBody) {
                if (resetPwdView != null) {
                    resetPwdView.resetPwdSuccess(responseBody);
                }
            }

            @Override
            public void loginInvalid(String reason) {
            }
        }, needToken);
    }
}
