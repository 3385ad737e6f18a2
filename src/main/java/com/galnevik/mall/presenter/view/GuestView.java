/*
 * Declares the success and failure callbacks, each taking a String message, for creating a guest.
 */
package com.galnevik.mall.presenter.view;

public interface GuestView extends BaseView {

    void createGuestSuccess(String msg);

    void createGuestFailure(String msg);
}
