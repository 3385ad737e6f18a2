/*
 * Declares the success and failure callbacks, each taking a String message, for home page data.
 */
package com.galnevik.mall.presenter.view;

public interface HomeView extends BaseView {

    void getHomeDataSuccess(String msg);

    void getHomeDataFailure(String msg);
}
