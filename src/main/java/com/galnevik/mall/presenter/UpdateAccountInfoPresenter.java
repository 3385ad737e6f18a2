/*
 * Updates profile data with a PUT of a StringEntity built by the caller to a fixed endpoint, and
 * forwards the result to an UpdateAccountInfoView. It is the only presenter among these that uses
 * putData. Each outcome, including login invalidation, reaches its own view method.
 */
package com.galnevik.mall.presenter;

import android.content.Context;

import com.galnevik.mall.presenter.view.UpdateAccountInfoView;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;

import cz.msebera.android.httpclient.entity.StringEntity;

public class UpdateAccountInfoPresenter {

    private UpdateAccountInfoView updateAccountInfoView;

    public UpdateAccountInfoPresenter(UpdateAccountInfoView updateAccountInfoView) {
        this.updateAccountInfoView = updateAccountInfoView;
    }

    public void updateAccountInfo(Context context, StringEntity stringEntity) {
        // Unlike RegisterPresenter, ResetPwdPresenter and SendCodePresenter, which also use fixed
        // URLs, this one hard-codes the final flag to true rather than taking it from the caller,
        // and it passes a login-invalid reply on to the view.
        AsyncHttpUtils.putData(context, "https://api.shop.example:8443/api/v1/client/profile", stringEntity, new BaseRequestCallback() {
            @Override
            public void failure(String failure) {
                if (updateAccountInfoView != null) {
                    updateAccountInfoView.updateAccountInfoFailure(failure);
                }
            }

            @Override
            public void success(String responseBody) {
                if (updateAccountInfoView != null) {
                    updateAccountInfoView.updateAccountInfoSuccess(responseBody);
                }
            }

            @Override
            public void loginInvalid(String reason) {
                if (updateAccountInfoView != null) {
                    updateAccountInfoView.loginInvalid(reason);
                }
            }
        }, true);
    }
}
