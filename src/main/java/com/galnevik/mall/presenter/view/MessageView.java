/*
 * Declares three success and failure callback pairs, each taking a String message, for getting,
 * reading and deleting messages.
 */
package com.galnevik.mall.presenter.view;

public interface MessageView extends BaseView {

    void getMessageSuccess(String msg);

    void getMessageFailure(String msg);

    void readMessageSuccess(String msg);

    void readMessageFailure(String msg);

    void deleteMessageSuccess(String msg);

    void deleteMessageFailure(String msg);

}
