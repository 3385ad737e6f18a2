/*
 * Loads an order list by GET and forwards the outcome to an OrderListView. The raw body goes on on
 * success, and the message string on failure or login invalidation. Unlike OrderDetailsPresenter,
 * the caller chooses the final AsyncHttpUtils flag through needToken.
 */
package com.galnevik.mall.presenter;

import android.content.Context;

import com.galnevik.mall.presenter.view.OrderListView;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;

public class OrderListPresenter {

    private OrderListView orderListView;

    public OrderListPresenter(OrderListView orderListView) {
        this.orderListView = orderListView;
    }

    public void getOrderList(Context context, String url, boolean needToken) {
        // needToken is handed straight to AsyncHttpUtils as the last argument; the presenter
        // itself never reads it.
        AsyncHttpUtils.getData(context, url, null, new BaseRequestCallback() {
            @Override
            public void failure(String failure) {
                if (orderListView != null) {
                    orderListView.getOrderListFailure(failure);
                }
            }

            @Override
            public void success(String responseBody) {
                if (orderListView != null) {
                    orderListView.getOrderListSuccess(responseBody);
                }
            }

            @Override
            public void loginInvalid(String reason) {
                if (orderListView != null) {
                    orderListView.loginInvalid(reason);
                }
            }
        }, needToken);
    }
}
