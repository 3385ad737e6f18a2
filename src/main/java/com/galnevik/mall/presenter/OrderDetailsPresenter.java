/*
 * Fetches one order's details with a GET to a URL the caller supplies and routes the reply to an
 * OrderDetailsView. A failure string, the raw success body or a login-invalid reason each go to
 * their own view method. The body is passed on unparsed, so parsing is left to the view.
 */
package com.galnevik.mall.presenter;

import android.content.Context;

import com.galnevik.mall.presenter.view.OrderDetailsView;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;

public class OrderDetailsPresenter {

    private OrderDetailsView orderDetailsView;

    public OrderDetailsPresenter(OrderDetailsView orderDetailsView) {
        this.orderDetailsView = orderDetailsView;
    }

    public void getOrderDetails(Context context, String url) {
        // No request parameters are sent (null), so anything the server needs must already be in
        // the URL; the final flag is fixed at true.
        AsyncHttpUtils.getData(context, url, null, new BaseRequestCallback() {
            @Override
            public void failure(String failure) {
                if (orderDetailsView != null) {
                    orderDetailsView.getOrderDetailsFailure(failure);
                }
            }

            @Override
            public void success(String responseBody) {
                if (orderDetailsView != null) {
                    orderDetailsView.getOrderDetailsSuccess(responseBody);
                }
            }

            @Override
            public void loginInvalid(String reason) {
                if (orderDetailsView != null) {
                    orderDetailsView.loginInvalid(reason);
                }
            }
        }, true);
    }
}
