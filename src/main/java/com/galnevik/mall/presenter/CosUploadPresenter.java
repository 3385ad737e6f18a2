/*
 * Requests a token for getCosToken and passes the reply to a CosUpLoadView. A GET with no entity
 * goes through AsyncHttpUtils.getData with true as the final flag. The callback forwards failure,
 * success or loginInvalid text to the matching view method, guarded by a null check.
 */
package com.galnevik.mall.presenter;

import android.content.Context;

import com.galnevik.mall.presenter.view.CosUpLoadView;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;

public class CosUploadPresenter {
    private CosUpLoadView cosUpLoadView;

    public CosUploadPresenter(CosUpLoadView cosUpLoadView) {
        this.cosUpLoadView = cosUpLoadView;
    }

    /**
     * Nothing is cached here. Each call sends a new request, and the token reaches the view only
     * as the raw success content string.
     */
    public void getCosToken(Context context, String url) {
        AsyncHttpUtils.getData(context, url, null, new BaseRequestCallback() {
            @Override
            public void failure(String content) {
                if (cosUpLoadView != null) {
                    cosUpLoadView.getCosTokenFailure(content);
                }
            }

            @Override
            public void success(String content) {
                if (cosUpLoadView != null) {
                    cosUpLoadView.getCosTokenSuccess(content);
                }
            }

            @Override
            public void loginInvalid(String content) {
                if (cosUpLoadView != null) {
                    cosUpLoadView.loginInvalid(content);
                }
            }
        }, true);
    }
}
