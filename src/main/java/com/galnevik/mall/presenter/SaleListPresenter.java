/*
 * Retrieves a sale list with a bodiless GET to the caller's URL. It forwards the failure, success
 * and login-invalid strings to the matching SaleListView methods, with the final AsyncHttpUtils
 * flag always set to true.
 */
package com.galnevik.mall.presenter;

import android.content.Context;

import com.galnevik.mall.presenter.view.SaleListView;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;

public class SaleListPresenter {

    private SaleListView saleListView;

    public SaleListPresenter(SaleListView saleListView) {
        this.saleListView = saleListView;
    }

    public void getSaleList(Context context, String url) {
        // The response body goes to the view unparsed; with a null view every outcome is dropped.
        AsyncHttpUtils.getData(context, url, null, new BaseRequestCallback() {
            @Override
            public void failure(String failure) {
                if (saleListView != null) {
                    saleListView.getSaleListFailure(failure);
                }
            }

            @Override
            public void success(String responseBody) {
                if (saleListView != null) {
                    saleListView.getSaleListSuccess(responseBody);
                }
            }

            @Override
            public void loginInvalid(String reason) {
                if (saleListView != null) {
                    saleListView.loginInvalid(reason);
                }
            }
        }, true);
    }
}
