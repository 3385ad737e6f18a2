/*
 * Loads home-page data from a fixed endpoint and hands it to a HomeView. getHomeData sends a GET
 * with no entity through AsyncHttpUtils.getData with true as the final flag. The callback forwards
 * failure, success or loginInvalid text to getHomeDataFailure, getHomeDataSuccess or loginInvalid,
 * after a null check on the view.
 */
package com.galnevik.mall.presenter;

import android.content.Context;

import com.galnevik.mall.presenter.view.HomeView;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;

public class HomePresenter {
    private HomeView homeView;

    public HomePresenter(HomeView homeView) {
        this.homeView = homeView;
    }

    /**
     * The endpoint is hard-coded, so all inputs beyond the Context are fixed and every call
     * repeats the same request.
     */
    public void getHomeData(Context context) {
        String url = "https://api.shop.example:8443/api/v1/client/main_page/v2";
        AsyncHttpUtils.getData(context, url, null, new BaseRequestCallback() {
            @Override
            public void failure(String content) {
                if (homeView != null) {
                    homeView.getHomeDataFailure(content);
                }
            }

            @Override
            public void success(String content) {
                if (homeView != null) {
                    homeView.getHomeDataSuccess(content);
                }
            }

            @Override
            public void loginInvalid(String content) {
                if (homeView != null) {
                    homeView.loginInvalid(content);
                }
            }
        }, true);
    }

}
