/*
 * Posts a request built by the caller and relays the reply to a CheckPayView. checkPay passes the
 * entity to AsyncHttpUtils.postData with true as the final flag. The callback forwards the raw
 * content string to checkPayFailure, checkPaySuccess or loginInvalid, after a null check on the
 * view.
 */
package com.galnevik.mall.presenter;

import android.content.Context;

import com.galnevik.mall.presenter.view.CheckPayView;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;

import cz.msebera.android.httpclient.entity.StringEntity;

public class CheckPayPrensenter {
    private CheckPayView checkPayView;
    public CheckPayPrensenter(CheckPayView checkPayView) {
        this.checkPayView = checkPayView;
    }

    /**
     * The content string reaches the view unparsed, so any decoding of the reply happens in the
     * view's methods.
     */
    public void checkPay(Context context, String url, StringEntity stringEntity) {
        AsyncHttpUtils.postData(context, url, stringEntity, new BaseRequestCallback() {
            @Override
            public void failure(String content) {
                if (checkPayView != null) {
                    checkPayView.checkPayFailure(content);
                }
            }

            @Override
            public void success(String content) {
                if (checkPayView != null) {
                    checkPayView.checkPaySuccess(content);
                }
            }

            @Override
            public void loginInvalid(String content) {
                if (checkPayView != null) {
                    checkPayView.loginInvalid(content);
                }
            }
        }, true);
    }
}
