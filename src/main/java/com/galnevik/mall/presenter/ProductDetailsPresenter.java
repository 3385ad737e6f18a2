/*
 * Backs a product detail screen with five independent server calls that all report to one
 * ProductDetailsView. The calls fetch the product details, the top three biddings, a
 * getWhenBidding query and the comments, and send a danmu message. The first four are bodiless
 * GETs to URLs the caller supplies, while sendDanmu posts an entity the caller builds. Every call
 * passes true as the final AsyncHttpUtils flag and forwards the received string unchanged to view
 * methods dedicated to that call, so the view can tell which request a reply belongs to. Only the
 * first three forward loginInvalid to the view.
 */
package com.galnevik.mall.presenter;

import android.content.Context;

import com.galnevik.mall.presenter.view.ProductDetailsView;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;

import cz.msebera.android.httpclient.entity.StringEntity;

public class ProductDetailsPresenter {

    /**
     * Shared by all five callbacks; each checks it for null before use, so a null view drops every
     * result.
     */
    private ProductDetailsView productDetailsView;

    public ProductDetailsPresenter(ProductDetailsView productDetailsView) {
        this.productDetailsView = productDetailsView;
    }

    public void getProductDetails(Context context, String url) {
        AsyncHttpUtils.getData(context, url, null, new BaseRequestCallback() {
            @Override
            public void failure(String failure) {
                if (productDetailsView != null) {
                    productDetailsView.getProductDetailsFailure(failure);
                }
            }

            @Override
            public void success(String responseBody) {
                if (productDetailsView != null) {
                    productDetailsView.getProductDetailsSuccess(responseBody);
                }
            }

            @Override
            public void loginInvalid(String reason) {
                if (productDetailsView != null) {
                    productDetailsView.loginInvalid(reason);
                }
            }
        }, true);
    }

    public void getTopThreeBiddings(Context context, String url) {
        // Same shape as getProductDetails but reports to the top-three bidding view methods; since
        // no parameters are passed, the URL alone identifies what is fetched.
        AsyncHttpUtils.getData(context, url, null, new BaseRequestCallback() {
            @Override
            public void failure(String failure) {
                if (productDetailsView != null) {
                    productDetailsView.getTopThreeBiddingsFailure(failure);
                }
            }

            @Override
            public void success(String responseBody) {
                if (productDetailsView != null) {
                    productDetailsView.getTopThreeBiddingsSuccess(responseBody);
                }
            }

            @Override
            public void loginInvalid(String reason) {
                if (productDetailsView != null) {
                    productDetailsView.loginInvalid(reason);
                }
            }
        }, true);
    }

    public void getWhenBidding(Context context, String url) {
        // Also a GET with null parameters and the true flag; results land only in the
        // getWhenBidding view methods, not in the product-details ones.
        AsyncHttpUtils.getData(context, url, null, new BaseRequestCallback() {
            @Override
            public void failure(String failure) {
                if (productDetailsView != null) {
                    productDetailsView.getWhenBiddingFailure(failure);
                }
            }

            @Override
            public void success(String responseBody) {
                if (productDetailsView != null) {
                    productDetailsView.getWhenBiddingSuccess(responseBody);
                }
            }

            @Override
            public void loginInvalid(String reason) {
                if (productDetailsView != null) {
                    productDetailsView.loginInvalid(reason);
                }
            }
        }, true);
    }

    public void getComments(Context context, String url) {
        AsyncHttpUtils.getData(context, url, null, new BaseRequestCallback() {
            @Override
            public void failure(String failure) {
                if (productDetailsView != null) {
                    productDetailsView.getCommnetsFailure(failure);
                }
            }

            @Override
            public void success(String responseBody) {
                if (productDetailsView != null) {
                    productDetailsView.getCommentsSuccess(responseBody);
                }
            }

            // Left empty, so a login-invalid outcome for the comments request reaches no view
            // method.
            @Override
            public void loginInvalid(String reason) {
            }
        }, true);
    }

    public void sendDanmu(Context context, String url, StringEntity stringEntity) {
        // Posts rather than gets: the danmu content travels in stringEntity, which the caller
        // builds.
        AsyncHttpUtils.postData(context, url, stringEntity, new BaseRequestCallback() {
            @Override
            public void failure(String failure) {
                if (productDetailsView != null) {
                    productDetailsView.sendDanmuFailure(failure);
                }
            }

            @Override
            public void success(String responseBody) {
                if (productDetailsView != null) {
                    productDetailsView.sendDanmuSuccess(responseBody);
                }
            }

            // Empty like the comments callback, so login invalidation while sending shows up at
            // the view neither as success nor as failure.
            @Override
            public void loginInvalid(String reason) {
            }
        }, true);
    }
}
