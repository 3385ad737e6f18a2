/*
 * Asks the server for a coupon count by posting a StringEntity built by the caller to a URL the
 * caller supplies, and hands the reply to a ValidCouponCountView. Failure text goes to
 * getCouponCountFailure, the raw body to getCouponCountSuccess and a login-invalid reason to
 * loginInvalid.
 */
package com.galnevik.mall.presenter;

import android.content.Context;

import com.galnevik.mall.presenter.view.ValidCouponCountView;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;

import cz.msebera.android.httpclient.entity.StringEntity;

public class ValidCouponCountPresenter {

    private ValidCouponCountView validCouponCountView;

    public ValidCouponCountPresenter(ValidCouponCountView validCouponCountView) {
        this.validCouponCountView = validCouponCountView;
    }

    public void getValidCouponCount(Context context, String url, StringEntity stringEntity) {
        // The query travels in stringEntity rather than in the URL; the final flag is fixed at
        // true, so callers cannot clear it for this request.
        AsyncHttpUtils.postData(context, url, stringEntity, new BaseRequestCallback() {
            @Override
            public void failure(String failure) {
                if (validCouponCountView != null) {
                    validCouponCountView.getCouponCountFailure(failure);
                }
            }

            @Override
            public void success(String responseBody) {
                if (validCouponCountView != null) {
                    validCouponCountView.getCouponCountSuccess(responseBody);
                }
            }

            @Override
            public void loginInvalid(String reason) {
                if (validCouponCountView != null) {
                    validCouponCountView.loginInvalid(reason);
                }
            }
        }, true);
    }
}
