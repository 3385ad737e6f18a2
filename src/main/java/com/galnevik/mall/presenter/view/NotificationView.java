/*
 * Declares success and failure callback pairs, each taking a String message, for adding a
 * notification and for removing one.
 */
package com.galnevik.mall.presenter.view;

public interface NotificationView extends BaseView {

    void addNotificationSuccess(String msg);

    void addNotificationFailure(String msg);


    void removeNotificationSuccess(String msg);

    void removeNotificationFailure(String msg);
}
