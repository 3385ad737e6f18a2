/*
 * Fetches coupons by posting a StringEntity built by the caller to a URL the caller supplies, and
 * passes the outcome to a ValidCouponListView. It follows the same POST pattern as
 * ValidCouponCountPresenter but reports to the list-specific view methods.
 */
package com.galnevik.mall.presenter;

import android.content.Context;

import com.galnevik.mall.presenter.view.ValidCouponListView;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;

import cz.msebera.android.httpclient.entity.StringEntity;

public class ValidCouponPresenter {

    /**
     * Set once by the constructor; if it is null, the request still goes out but its failure,
     * success or loginInvalid result is dropped.
     */
    private ValidCouponListView validCouponListView;

    public ValidCouponPresenter(ValidCouponListView validCouponListView) {
        this.validCouponListView = validCouponListView;
    }

    public void getValidCoupon(Context context, String url, StringEntity stringEntity) {
        // The final true flag is fixed here, so callers cannot clear it for this request.
        AsyncHttpUtils.postData(context, url, stringEntity, new BaseRequestCallback() {
            @Override
            public void failure(String failure) {
                if (validCouponListView != null) {
                    validCouponListView.getValidCouponListFailure(failure);
                }
            }

            @Override
            public void success(String responseBody) {
                if (validCouponListView != null) {
                    validCouponListView.getValidCouponListSuccess(responseBody);
                }
            }

            @Override
            public void loginInvalid(String reason) {
                if (validCouponListView != null) {
                    validCouponListView.loginInvalid(reason);
                }
            }
        }, true);
    }

}
