/*
 * Sends account-binding data by POST and reports the result to a BindAccountView. bindAccount
 * passes the caller's entity to AsyncHttpUtils.postData with false as the final flag, where most
 * requests in these presenters pass true. Only failure and success reach the view, because the
 * loginInvalid override has an empty body.
 */
package com.galnevik.mall.presenter;

import android.content.Context;

import com.galnevik.mall.presenter.view.BindAccountView;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;

import cz.msebera.android.httpclient.entity.StringEntity;

public class BindAccountPresenter {
    /**
     * Null-checked in both forwarding callbacks, so a null view means the outcome is silently
     * discarded.
     */
    private BindAccountView bindAccountView;
    public BindAccountPresenter(BindAccountView bindAccountView) {
        this.bindAccountView = bindAccountView;
    }

    public void bindAccount(Context context, String url, StringEntity stringEntity) {
        AsyncHttpUtils.postData(context, url, stringEntity, new BaseRequestCallback() {
            @Override
            public void failure(String content) {
                if (bindAccountView != null) {
                    bindAccountView.bindAccountFailure(content);
                }
            }

            @Override
            public void success(String content) {
                if (bindAccountView != null) {
                    bindAccountView.bindAccountSuccess(content);
                }
            }

            // An empty body, so no view method runs for this outcome.
            @Override
            public void loginInvalid(String content) {

            }
        }, false);
    }
}
