/*
 * Declares the success and failure callbacks, each taking a String message, for payment records.
 */
package com.galnevik.mall.presenter.view;

public interface PayRecordView extends BaseView {

    void getPayRecordSuccess(String msg);

    void getPayRecordFailure(String msg);
}
