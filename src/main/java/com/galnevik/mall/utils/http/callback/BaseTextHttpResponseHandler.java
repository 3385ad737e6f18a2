/*
 * Extends the loopj text response handler with an abstract invalid-login callback that every
 * subclass must implement.
 */
package com.galnevik.mall.utils.http.callback;

import com.loopj.android.http.TextHttpResponseHandler;

public abstract class BaseTextHttpResponseHandler extends TextHttpResponseHandler{
    public abstract void onLoginInvalid(String msg);
}
