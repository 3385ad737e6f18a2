/*
 * Fetches a product list with a GET to a URL the caller supplies and forwards the outcome to a
 * ProductListByTagView. Failure text, the raw success body and any login-invalid reason each go to
 * their own view method. The final AsyncHttpUtils flag is fixed at true, unlike
 * ProductListPresenter, which lets the caller choose it.
 */
package com.galnevik.mall.presenter;

import android.content.Context;

import com.galnevik.mall.presenter.view.ProductListByTagView;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;

public class ProductListByTagPresenter {

    private ProductListByTagView productListByTagView;

    public ProductListByTagPresenter(ProductListByTagView productListByTagView) {
        this.productListByTagView = productListByTagView;
    }

    public void getProductList(Context context, String url) {
        // With null parameters, any filter the request needs has to be encoded into the URL by the
        // caller.
        AsyncHttpUtils.getData(context, url, null, new BaseRequestCallback() {
            @Override
            public void failure(String failure) {
                if (productListByTagView != null) {
                    productListByTagView.getProductListFailure(failure);
                }
            }

            @Override
            public void success(String responseBody) {
                if (productListByTagView != null) {
                    productListByTagView.getProductListSuccess(responseBody);
                }
            }

            @Override
            public void loginInvalid(String reason) {
                if (productListByTagView != null) {
                    productListByTagView.loginInvalid(reason);
                }
            }
        }, true);
    }
}
