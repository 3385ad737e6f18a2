/*
 * Posts login data to a fixed endpoint and relays the reply to a LoginView. login passes the
 * caller's entity and flag to AsyncHttpUtils.postData unchanged. Failure goes to loginFailure and
 * success to loginSuccess. The loginInvalid override has an empty body, so that outcome never
 * reaches the view.
 */
package com.galnevik.mall.presenter;

import android.content.Context;

import com.galnevik.mall.presenter.view.LoginView;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;

import cz.msebera.android.httpclient.entity.StringEntity;

public class LoginPresener {
    private LoginView loginView;

    public LoginPresener(LoginView loginView) {
        this.loginView = loginView;
    }

    /**
     * Credentials can only travel in stringEntity, since the url is fixed here. needToken is
     * forwarded as the last argument of postData.
     */
    public void login(Context context, StringEntity stringEntity, boolean needToken) {
        String url = "https://api.shop.example:8443/api/v1/client/user/login/";
        AsyncHttpUtils.postData(context, url, stringEntity, new BaseRequestCallback() {
            @Override
            public void failure(String content) {
                if (loginView != null) {
                    loginView.loginFailure(content);
                }
            }

            @Override
            public void success(String content) {
                if (loginView != null) {
                    loginView.loginSuccess(content);
                }
            }

            @Override
            public void loginInvalid(String content) {

            }
        }, needToken);
    }
}
