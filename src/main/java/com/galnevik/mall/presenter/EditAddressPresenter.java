/*
 * Edits or adds an address and reports to an EditAddressView. editAddress sends the caller's
 * entity by PUT through AsyncHttpUtils.putData. addAdress sends it by POST through postData.
 * Unlike most presenters here, both methods take the final flag from the caller instead of fixing
 * it. Each has its own failure and success view methods, while loginInvalid from either request
 * goes to the single view loginInvalid.
 */
package com.galnevik.mall.presenter;

import android.content.Context;

import com.galnevik.mall.presenter.view.EditAddressView;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;

import cz.msebera.android.httpclient.entity.StringEntity;

public class EditAddressPresenter {
    /**
     * Read by both methods' callbacks. A null view makes every outcome a no-op.
     */
    private EditAddressView editAddressView;

    public EditAddressPresenter(EditAddressView editAddressView) {
        this.editAddressView = editAddressView;
    }

    /**
     * needtoken is forwarded unchanged as the last argument of putData, so the caller decides what
     * AsyncHttpUtils does with it.
     */
    public void editAddress(Context context, String url, StringEntity stringEntity, boolean needtoken) {
        AsyncHttpUtils.putData(context, url, stringEntity, new BaseRequestCallback() {
            @Override
            public void failure(String content) {
                if (editAddressView != null) {
                    editAddressView.editAddressFailure(content);
                }
            }

            @Override
            public void success(String content) {
                if (editAddressView != null) {
                    editAddressView.editAddressSuccess(content);
                }
            }

            @Override
            public void loginInvalid(String content) {
                if (editAddressView != null) {
                    editAddressView.loginInvalid(content);
                }
            }
        }, needtoken);
    }

    /**
     * The same pattern as editAddress, but it uses POST and reports to addAddressFailure and
     * addAddressSuccess. needToken is forwarded unchanged to postData.
     */
    public void addAdress(Context context, String url, StringEntity stringEntity, boolean needToken) {
        AsyncHttpUtils.postData(context, url, stringEntity, new BaseRequestCallback() {
            @Override
            public void failure(String content) {
                if (editAddressView != null) {
                    editAddressView.addAddressFailure(content);
                }
            }

            @Override
            public void success(String content) {
                if (editAddressView != null) {
                    editAddressView.addAddressSuccess(content);
                }
            }

            @Override
            public void loginInvalid(String content) {
                if (editAddressView != null) {
                    editAddressView.loginInvalid(content);
                }
            }
        }, needToken);
    }
}
