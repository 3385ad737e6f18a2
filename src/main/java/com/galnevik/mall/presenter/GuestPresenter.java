/*
 * Sends a POST with no entity to a fixed endpoint through AsyncHttpUtils.postData, with false as
 * the final flag, and relays the reply to a GuestView. Failure text goes to createGuestFailure and
 * success text to createGuestSuccess. loginInvalid has an empty body, so that outcome reaches no
 * view method.
 */
package com.galnevik.mall.presenter;

import android.content.Context;

import com.galnevik.mall.presenter.view.GuestView;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;

public class GuestPresenter {
    private GuestView guestView;

    public GuestPresenter(GuestView guestView) {
        this.guestView = guestView;
    }

    /**
     * The endpoint is hard-coded, so the caller supplies only a Context and cannot redirect this
     * request.
     */
    public void createGuest(Context context) {
        String url = "https://api.shop.example:8443/api/v1/client/users/get_guest_info";
        AsyncHttpUtils.postData(context, url, null, new BaseRequestCallback() {
            @Override
            public void failure(String content) {
                if (guestView != null) {
                    guestView.createGuestFailure(content);
                }
            }

            @Override
            public void success(String content) {
                if (guestView != null) {
                    guestView.createGuestSuccess(content);
                }
            }

            @Override
            public void loginInvalid(String content) {

            }
        }, false);
    }
}
