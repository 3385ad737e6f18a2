/*
 * Submits a registration by posting a StringEntity built by the caller to a fixed register
 * endpoint, and reports failure or success to a RegisterView. The URL is written into the call, so
 * callers supply only the body and the flag.
 */
package com.galnevik.mall.presenter;

import android.content.Context;

import com.galnevik.mall.presenter.view.RegisterView;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;

import cz.msebera.android.httpclient.entity.StringEntity;

public class RegisterPresenter {

    private RegisterView registerView;

    public RegisterPresenter(RegisterView registerView) {
        this.registerView = registerView;
    }

    public void registerAccount(Context context, StringEntity stringEntity, boolean needToken) {
        // needToken is forwarded as given; the callback overrides all three BaseRequestCallback
        // methods.
        AsyncHttpUtils.postData(context, "https://api.shop.example:8443/api/v1/client/user/register/", stringEntity, new BaseRequestCallback() {
            @Override
            public void failure(String failure) {
                if (registerView != null) {
                    registerView.registerFailure(failure);
                }
            }

            @Override
            public void success(String responseBody) {
                if (registerView != null) {
                    registerView.registerSuccess(responseBody);
                }
            }

            // Empty, so a login-invalid outcome produces no RegisterView call.
            @Override
            public void loginInvalid(String reason) {
            }
        }, needToken);
    }
}
