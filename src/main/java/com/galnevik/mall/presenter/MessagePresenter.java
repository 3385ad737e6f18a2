/*
 * Three message operations report to one MessageView. getMessageList sends a GET with no entity
 * through getData. readMessage sends a PUT with no entity through putData. deleteMessage sends the
 * caller's entity by POST through postData, not by DELETE. All three pass true as the final flag
 * and build separate callbacks, so their outcomes arrive independently on distinct view methods.
 * loginInvalid is forwarded by getMessageList and deleteMessage, but readMessage ignores it.
 */
package com.galnevik.mall.presenter;

import android.content.Context;

import com.galnevik.mall.presenter.view.MessageView;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;

import cz.msebera.android.httpclient.entity.StringEntity;

public class MessagePresenter {
    /**
     * Shared by all three operations. Each forwarding callback checks it for null before calling
     * the view.
     */
    private MessageView messageView;

    public MessagePresenter(MessageView messageView) {
        this.messageView = messageView;
    }

    /**
     * List results arrive at getMessageSuccess as the raw content string. Failures go to
     * getMessageFailure.
     */
    public void getMessageList(Context context, String url) {
        AsyncHttpUtils.getData(context, url, null, new BaseRequestCallback() {
            @Override
            public void failure(String content) {
                if (messageView != null) {
                    messageView.getMessageFailure(content);
                }
            }

            @Override
            public void success(String content) {
                if (messageView != null) {
                    messageView.getMessageSuccess(content);
                }
            }

            @Override
            public void loginInvalid(String content) {
                if (messageView != null) {
                    messageView.loginInvalid(content);
                }
            }
        }, true);
    }

    /**
     * No entity is sent, so the message to mark must be identified through url alone. Outcomes go
     * to readMessageFailure and readMessageSuccess.
     */
    public void readMessage(Context context, String url) {
        AsyncHttpUtils.putData(context, url, null, new BaseRequestCallback() {
            @Override
            public void failure(String content) {
                if (messageView != null) {
                    messageView.readMessageFailure(content);
                }
            }

            @Override
            public void success(String content) {
                if (messageView != null) {
                    messageView.readMessageSuccess(content);
                }
            }

            // An empty body, so for this request the view's loginInvalid is not called.
            @Override
            public void loginInvalid(String content) {

            }
        }, true);
    }

    /**
     * The deletion goes out as a POST carrying stringEntity, not through deleteData. The entity
     * must therefore hold whatever identifies the messages, unless url already does.
     */
    public void deleteMessage(Context context, String url, StringEntity stringEntity) {
        AsyncHttpUtils.postData(context, url, stringEntity, new BaseRequestCallback() {
            @Override
            public void failure(String content) {
                if (messageView != null) {
                    messageView.deleteMessageFailure(content);
                }
            }

            @Override
            public void success(String content) {
                if (messageView != null) {
                    messageView.deleteMessageSuccess(content);
                }
            }

            @Override
            public void loginInvalid(String content) {
                if (messageView != null) {
                    messageView.loginInvalid(content);
                }
            }
        }, true);
    }
}
