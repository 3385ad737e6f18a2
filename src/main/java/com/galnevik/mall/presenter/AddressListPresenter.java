/*
 * Fetches an address list and hands the reply to an AddressesView. getAddressList sends a GET with
 * no request entity through AsyncHttpUtils.getData, with true as the final flag. An anonymous
 * BaseRequestCallback passes the raw content string of a failure, success or loginInvalid outcome
 * to the matching view method.
 */
package com.galnevik.mall.presenter;

import android.content.Context;

import com.galnevik.mall.presenter.view.AddressesView;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;

public class AddressListPresenter {
    /**
     * Set only by the constructor. Every callback checks it for null first, so a presenter built
     * with a null view drops all three outcomes without error.
     */
    private AddressesView addressesView;

    public AddressListPresenter(AddressesView addressesView) {
        this.addressesView = addressesView;
    }

    public void getAddressList(Context context, String url) {
        // The anonymous callback holds a reference to this presenter, so the presenter and its
        // view stay reachable until the request reports back.
        AsyncHttpUtils.getData(context, url, null, new BaseRequestCallback() {
            @Override
            public void failure(String content) {
                if (addressesView != null) {
                    addressesView.getAddressListFailure(content);
                }
            }

            @Override
            public void success(String content) {
                if (addressesView != null) {
                    addressesView.getAddressListSuccess(content);
                }
            }

            @Override
            public void loginInvalid(String content) {
                if (addressesView != null) {
                    addressesView.loginInvalid(content);
                }
            }
        }, true);
    }

}
