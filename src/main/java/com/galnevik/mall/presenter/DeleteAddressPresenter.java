/*
 * Two address operations report to one DeleteAddressView. deleteAddress sends a DELETE with no
 * entity through AsyncHttpUtils.deleteData. setDefaultAddress sends the caller's entity by PUT
 * through putData. Both pass true as the final flag and build their own callback, so the two
 * requests can run at once without sharing state. Each has its own failure and success methods on
 * the view, but both send loginInvalid to the same view method.
 */
package com.galnevik.mall.presenter;

import android.content.Context;

import com.galnevik.mall.presenter.view.DeleteAddressView;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;

import cz.msebera.android.httpclient.entity.StringEntity;

public class DeleteAddressPresenter {
    /**
     * Shared by both operations' callbacks and null-checked in each one.
     */
    private DeleteAddressView deleteAddressView;
    public DeleteAddressPresenter(DeleteAddressView deleteAddressView) {
        this.deleteAddressView = deleteAddressView;
    }

    /**
     * With no entity, the address to remove must be identified by url alone.
     */
    public void deleteAddress(Context context, String url) {
        AsyncHttpUtils.deleteData(context, url, null, new BaseRequestCallback() {
            @Override
            public void failure(String content) {
                if (deleteAddressView != null) {
                    deleteAddressView.deleteAddressFailure(content);
                }
            }

            @Override
            public void success(String content) {
                if (deleteAddressView != null) {
                    deleteAddressView.deleteAddressSuccess(content);
                }
            }

            // This loginInvalid goes to the same view method as the one in setDefaultAddress, so
            // the view cannot tell which request triggered it.
            @Override
            public void loginInvalid(String content) {
                if (deleteAddressView != null) {
                    deleteAddressView.loginInvalid(content);
                }
            }
        }, true);
    }

    /**
     * Unlike deleteAddress, this call carries a body. stringEntity is passed to putData unchanged,
     * and outcomes go to setDefaultAddressFailure and setDefaultAddressSuccess.
     */
    public void setDefaultAddress(Context context, String url, StringEntity stringEntity) {
        AsyncHttpUtils.putData(context, url, stringEntity, new BaseRequestCallback() {
            @Override
            public void failure(String content) {
                if (deleteAddressView != null) {
                    deleteAddressView.setDefaultAddressFailure(content);
                }
            }

            @Override
            public void success(String content) {
                if (deleteAddressView != null) {
                    deleteAddressView.setDefaultAddressSuccess(content);
                }
            }

            @Override
            public void loginInvalid(String content) {
                if (deleteAddressView != null) {
                    deleteAddressView.loginInvalid(content);
                }
            }
        }, true);
    }
}
