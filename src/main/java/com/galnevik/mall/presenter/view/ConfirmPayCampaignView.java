/*
 * Declares the success and failure callbacks, each taking a String message, for confirming a
 * campaign.
 */
package com.galnevik.mall.presenter.view;

public interface ConfirmPayCampaignView extends BaseView {
    void confirmCampaignSuccess(String msg);

    void confirmCampaignFailure(String msg);
}
