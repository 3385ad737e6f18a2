/*
 * Sends a campaign payment confirmation by POST and hands the reply to a ConfirmPayCampaignView.
 * confirmPayCampaign passes the caller's entity to AsyncHttpUtils.postData with true as the final
 * flag. An anonymous BaseRequestCallback forwards each of the three outcomes to the view, but only
 * when the view field is not null.
 */
package com.galnevik.mall.presenter;

import android.content.Context;

import com.galnevik.mall.presenter.view.ConfirmPayCampaignView;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;

import cz.msebera.android.httpclient.entity.StringEntity;

public class ConfirmPayCampaignPresenter {
    /**
     * Only the constructor writes this field. A null here turns all three callbacks into no-ops.
     */
    private ConfirmPayCampaignView confirmPayCampaignView;
    public ConfirmPayCampaignPresenter(ConfirmPayCampaignView confirmPayCampaignView) {
        this.confirmPayCampaignView = confirmPayCampaignView;
    }

    /**
     * The view methods are named confirmCampaign rather than confirmPayCampaign. Failure therefore
     * goes to confirmCampaignFailure, success to confirmCampaignSuccess, and loginInvalid to the
     * view's loginInvalid.
     */
    public void confirmPayCampaign (Context context, String url, StringEntity stringEntity) {
        AsyncHttpUtils.postData(context, url, stringEntity, new BaseRequestCallback() {
            @Override
            public void failure(String content) {
                if (confirmPayCampaignView != null) {
                    confirmPayCampaignView.confirmCampaignFailure(content);
                }
            }

            @Override
            public void success(String content) {
                if (confirmPayCampaignView != null) {
                    confirmPayCampaignView.confirmCampaignSuccess(content);
                }
            }

            @Override
            public void loginInvalid(String content) {
                if (confirmPayCampaignView != null) {
                    confirmPayCampaignView.loginInvalid(content);
                }
            }
        }, true);
    }
}
