/*
 * Requests a product list for a category search and forwards the reply to a
 * CategorySearchResultView. getProduct sends the caller-built entity by POST through
 * AsyncHttpUtils.postData, with true as the final flag. The anonymous callback maps failure to
 * getProductListFailure, success to getProductListSuccess and loginInvalid to loginInvalid, and
 * each forward is guarded by a null check on the view.
 */
package com.galnevik.mall.presenter;

import android.content.Context;

import com.galnevik.mall.presenter.view.CategorySearchResultView;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;

import cz.msebera.android.httpclient.entity.StringEntity;

public class CategorySearchResultPresenter {
    /**
     * Assigned once in the constructor. The callbacks read it when they run, not when the request
     * is made.
     */
    private CategorySearchResultView categorySearchResultView;

    public CategorySearchResultPresenter(CategorySearchResultView categorySearchResultView) {

        this.categorySearchResultView = categorySearchResultView;
    }

    /**
     * stringEntity goes to postData unchanged, so every search input not carried in url must
     * already be encoded in it by the caller.
     */
    public void getProduct(Context context, String url, StringEntity stringEntity) {
        AsyncHttpUtils.postData(context, url, stringEntity, new BaseRequestCallback() {
            @Override
            public void failure(String content) {
                if (categorySearchResultView != null) {
                    categorySearchResultView.getProductListFailure(content);
                }
            }

            @Override
            public void success(String content) {
                if (categorySearchResultView != null) {
                    categorySearchResultView.getProductListSuccess(content);
                }
            }

            @Override
            public void loginInvalid(String content) {
                if (categorySearchResultView != null) {
                    categorySearchResultView.loginInvalid(content);
                }
            }
        }, true);
    }
}
