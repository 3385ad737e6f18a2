/*
 * Sends add and remove requests for a notification and passes each server outcome to a
 * NotificationView. addNotification posts a body built by the caller to a URL the caller gives.
 * removeNotification issues a delete with no body. Both hand AsyncHttpUtils an anonymous
 * BaseRequestCallback whose failure, success and loginInvalid methods forward the string they
 * receive to the matching view method. The one view field is shared by both requests.
 */
package com.galnevik.mall.presenter;

import android.content.Context;

import com.galnevik.mall.presenter.view.NotificationView;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;

import cz.msebera.android.httpclient.entity.StringEntity;

public class NotificationPresenter {

    /**
     * Set once in the constructor and read by every callback below; a null view turns each outcome
     * into a no-op instead of a NullPointerException.
     */
    private NotificationView notificationView;

    public NotificationPresenter(NotificationView notificationView) {
        this.notificationView = notificationView;
    }

    public void addNotification(Context context, String url, StringEntity stringEntity) {
        AsyncHttpUtils.postData(context, url, stringEntity, new BaseRequestCallback() {
            @Override
            public void failure(String failure) {
                if (notificationView != null) {
                    notificationView.addNotificationFailure(failure);
                }
            }

            @Override
            public void success(String responseBody) {
                if (notificationView != null) {
                    notificationView.addNotificationSuccess(responseBody);
                }
            }

            @Override
            public void loginInvalid(String reason) {
                if (notificationView != null) {
                    notificationView.loginInvalid(reason);
                }
            }
        }, true);
    }

    public void removeNotification(Context context, String url) {
        // Passes null as the third argument, so the delete carries no entity; the trailing true is
        // the same flag the post above sends.
        AsyncHttpUtils.deleteData(context, url, null, new BaseRequestCallback() {
            @Override
            public void failure(String failure) {
                if (notificationView != null) {
                    notificationView.removeNotificationFailure(failure);
                }
            }

            @Override
            public void success(String responseBody) {
                if (notificationView != null) {
                    notificationView.removeNotificationSuccess(responseBody);
                }
            }

            @Override
            public void loginInvalid(String reason) {
                if (notificationView != null) {
                    notificationView.loginInvalid(reason);
                }
            }
        }, true);
    }
}
