/*
 * Fetches the default address and hands the reply to a DefaultAddressView. getDefaultAddress sends
 * a GET with no entity through AsyncHttpUtils.getData with true as the final flag. The anonymous
 * BaseRequestCallback forwards the content string of failure, success or loginInvalid to
 * getDefaultAddressFailure, getDefaultAddressSuccess or loginInvalid.
 */
package com.galnevik.mall.presenter;

import android.content.Context;

import com.galnevik.mall.presenter.view.DefaultAddressView;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;

public class DefaultAddressPresenter {
    /**
     * Checked for null in each callback, so results are dropped rather than crashing when no view
     * was supplied.
     */
    private DefaultAddressView defaultAddressView;

    public DefaultAddressPresenter(DefaultAddressView defaultAddressView) {
        this.defaultAddressView = defaultAddressView;
    }

    /**
     * No entity is sent, so which address is meant can only be expressed by url.
     */
    public void getDefaultAddress(Context context, String url) {
        AsyncHttpUtils.getData(context, url, null, new BaseRequestCallback() {
            @Override
            public void failure(String content) {
                if (defaultAddressView != null) {
                    defaultAddressView.getDefaultAddressFailure(content);
                }
            }

            @Override
            public void success(String content) {
                if (defaultAddressView != null) {
                    defaultAddressView.getDefaultAddressSuccess(content);
                }
            }

            @Override
            public void loginInvalid(String content) {
                if (defaultAddressView != null) {
                    defaultAddressView.loginInvalid(content);
                }
            }
        }, true);
    }

}
