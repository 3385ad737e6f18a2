/*
 * Loads a product list by GET and passes the result to a ProductListView through getListFailure,
 * getListSuccess and loginInvalid. The caller sets the final AsyncHttpUtils flag through
 * needToken, so one presenter can serve requests made with it set or cleared.
 */
package com.galnevik.mall.presenter;

import android.content.Context;

import com.galnevik.mall.presenter.view.ProductListView;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;

public class ProductListPresenter {

    private ProductListView productListView;

    public ProductListPresenter(ProductListView productListView) {
        this.productListView = productListView;
    }

    public void getProductList(Context context, String url, boolean needToken) {
        // No parameters are sent and the string given to the view is the unparsed response; a null
        // view drops it.
        AsyncHttpUtils.getData(context, url, null, new BaseRequestCallback() {
            @Override
            public void failure(String failure) {
                if (productListView != null) {
                    productListView.getListFailure(failure);
                }
            }

            @Override
            public void success(String responseBody) {
                if (productListView != null) {
                    productListView.getListSuccess(responseBody);
                }
            }

            @Override
            public void loginInvalid(String reason) {
                if (productListView != null) {
                    productListView.loginInvalid(reason);
                }
            }
        }, needToken);
    }
}
