/*
 * Receives an HTTP request's outcome as text: success, failure, or an invalid login.
 */
package com.galnevik.mall.utils.http.callback;

public interface BaseRequestCallback{
    void loginInvalid(String msg);
    void success(String responseString);
    void failure(String responseString);
}
