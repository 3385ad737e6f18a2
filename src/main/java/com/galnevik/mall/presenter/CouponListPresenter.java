/*
 * Fetches a coupon list and relays the reply to a CouponListView. getCouponList sends a GET
 * without an entity through AsyncHttpUtils.getData with true as the final flag. An anonymous
 * callback hands failure, success or loginInvalid text to the matching view method, after a null
 * check.
 */
package com.galnevik.mall.presenter;

import android.content.Context;

import com.galnevik.mall.presenter.view.CouponListView;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;

public class CouponListPresenter {
    /**
     * Set by the constructor and never reassigned here. A null view means no callback reaches the
     * screen.
     */
    private CouponListView couponListView;
    public CouponListPresenter(CouponListView couponListView){
        this.couponListView = couponListView;
    }

    /**
     * Any paging or filter values can only travel inside url, since no request entity is passed.
     */
    public void getCouponList(Context context, String url) {
        AsyncHttpUtils.getData(context, url, null, new BaseRequestCallback() {
            @Override
            public void failure(String content) {
                if (couponListView != null) {
                    couponListView.getCouponListFailure(content);
                }
            }

            @Override
            public void success(String content) {
                if (couponListView != null) {
                    couponListView.getCouponListSuccess(content);
                }
            }

            @Override
            public void loginInvalid(String content) {
                if (couponListView != null) {
                    couponListView.loginInvalid(content);
                }
            }
        }, true);
    }
}
