/*
 * Owns the single AsyncHttpClient used for JSON requests and wraps its POST, GET, PUT and DELETE
 * calls. Each public method checks isNeedToken: with no stored token it reports onLoginInvalid and
 * sends nothing; otherwise it builds an Authorization header for that request alone. The private
 * overloads issue the request with a wrapper handler. That handler forwards failures through a
 * retry path driven by retryCount and passes on successes only for HTTP 200. Requests are tagged
 * with the caller's Context so cancelRequests can drop them together.
 */
package com.galnevik.mall.utils.http;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;
import com.galnevik.mall.R;
import com.galnevik.mall.utils.NetHelper;
import com.galnevik.mall.utils.PreferenceUtils;
import com.galnevik.mall.utils.http.callback.BaseTextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.client.params.ClientPNames;
import cz.msebera.android.httpclient.message.BasicHeader;

public class MallAsyncHttp {
	
	/**
	 * Starting value for retryCount; the handlers retry only while it is below zero, so with 0 a
	 * first failure goes straight to the caller.
	 */
	public final static int RETRY_COUNT  = 0;

	/**
	 * Milliseconds, used for the general, connect and response timeouts alike.
	 */
	private static final int HTTP_REQUEST_TIMEOUT = 20000;
	/**
	 * Upper bound on concurrent connections for the shared client.
	 */
	private static final int HTTP_MAX_CONNECTIONS = 30;

	private static final String HTTP_ACCEPT = "text/html;charset=UTF-8,application/json";
	private static final String HTTP_CONTENT_TYPE = "application/json;charset=UTF-8";
	private static final String HTTP_CONNECTION = "close";

	private static AsyncHttpClient asyncHttpClient;

	static {
		// false leaves the library's no-HTTP-response workaround off; 80 and 443 are the HTTP and
		// HTTPS ports.
		asyncHttpClient = new AsyncHttpClient(false, 80, 443);
		asyncHttpClient.setTimeout(HTTP_REQUEST_TIMEOUT);
		asyncHttpClient.setResponseTimeout(HTTP_REQUEST_TIMEOUT);
		asyncHttpClient.setConnectTimeout(HTTP_REQUEST_TIMEOUT);
		asyncHttpClient.setMaxConnections(HTTP_MAX_CONNECTIONS);
		// These headers go on every request from this client, in addition to any per-request
		// Authorization header.
		asyncHttpClient.addHeader("Accept", HTTP_ACCEPT);
		asyncHttpClient.addHeader("Content-Type", HTTP_CONTENT_TYPE);
		asyncHttpClient.addHeader("Connection", HTTP_CONNECTION);
		asyncHttpClient.addHeader("User-Agent", "Android");
		asyncHttpClient.setEnableRedirects(true);
		// Redirects are followed even when they lead back to a URL already visited.
		asyncHttpClient.getHttpClient().getParams().setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);

	}

	/**
	 * Plain post with no body and no Authorization header.
	 */
	public static void post(String url, ResponseHandlerInterface responseHandler) {
		// Sends only the shared client's default headers.
		asyncHttpClient.post(url, responseHandler);
	}
	
	/**
	 * 执行post请求
	 * @param context
	 * @param url
	 * @param entity
	 * @param textHttpResponseHandler
	 * @param isNeedToken
	 */
	public static void post(Context context, String url, HttpEntity entity,
			BaseTextHttpResponseHandler textHttpResponseHandler, boolean isNeedToken) {
		// headers stays null for requests that need no token.
		Header[] headers = null;
		if (isNeedToken) {
			// An empty or missing token ends the call here through onLoginInvalid, which
			// AsyncHttpUtils forwards to the caller's loginInvalid.
			if(TextUtils.isEmpty(PreferenceUtils.getUserToken(context))){
				textHttpResponseHandler.onLoginInvalid(context.getString(R.string.login_again));
				return;
			}
			headers = authorization(context);
		}
		post(context, url, headers, entity, textHttpResponseHandler, RETRY_COUNT);
	}
	
	/**
	 * 内部执行post请求
	 * @param context
	 * @param url
	 * @param entity
	 * @param textHttpResponseHandler
	 * @param retryCount
	 */
	private static void post(final Context context, final String url, final Header[] headers, final HttpEntity entity,
			final TextHttpResponseHandler textHttpResponseHandler, final int retryCount) {

		// The Context tags the request for cancelRequests; "application/json" is the content type
		// given with the entity.
		asyncHttpClient.post(
				context,
				url,
				headers,
				entity, 
				"application/json",
				new BaseTextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] responseHeaders, String responseString, Throwable throwable) {
						// Example: the public overload starts at RETRY_COUNT 0, so 0 < 0 is false
						// and the failure is forwarded unchanged. Only a negative start would
						// resend with retryCount + 1, and only while the device is online.
						if (retryCount < 0) {
							if (NetHelper.IsHaveInternet(context)) {
								post(context, url, headers, entity, textHttpResponseHandler, retryCount + 1);
							} else {
								textHttpResponseHandler.onFailure(statusCode, responseHeaders, responseString, throwable);
							}
						} else {
							textHttpResponseHandler.onFailure(statusCode, responseHeaders, responseString, throwable);
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] responseContentHeaders, String responseString) {
						// Only status 200 reaches the caller; any other success code produces no
						// callback at all.
						if (statusCode == 200) {
							textHttpResponseHandler.onSuccess(statusCode, responseContentHeaders, responseString);
						}
					}

					@Override
					public void onLoginInvalid(String msg) {
						
					}

				});
	}

	/**
	 * 执行get请求
	 * @param context
	 * @param url
	 * @param entity
	 * @param textHttpResponseHandler
	 * @param isNeedToken
	 */
	public static void get(Context context, String url, HttpEntity entity, BaseTextHttpResponseHandler textHttpResponseHandler, boolean isNeedToken) {
		Header[] headers = null;
		if (isNeedToken) {
			// Same token gate as post; the entity parameter is accepted but not passed on.
			if(TextUtils.isEmpty(PreferenceUtils.getUserToken(context))){
				textHttpResponseHandler.onLoginInvalid(context.getString(R.string.login_again));
				return;
			}
			headers = authorization(context);
		}
		get(context, url, headers, textHttpResponseHandler, RETRY_COUNT);
	}

	/**
	 * 内部执行get请求
	 * @param context
	 * @param url
	 * @param textHttpResponseHandler
	 * @param retryCount
	 */
	private static void get(final Context context, final String url, final Header[] headers, 
			final TextHttpResponseHandler textHttpResponseHandler, final int retryCount) {
		// Retry and 200-only rules as in the post variant. loopj takes the request's own headers on a
		// GET only without a body, so the entity is not sent.
		asyncHttpClient.get(context, url, headers, null, new BaseTextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] responseHeaders, String responseString, Throwable throwable) {
				if (retryCount < 0) {
					if (NetHelper.IsHaveInternet(context)) {
						get(context, url, headers, textHttpResponseHandler, retryCount + 1);
					} else {
						textHttpResponseHandler.onFailure(statusCode, responseHeaders, responseString, throwable);
					}
				} else {
					textHttpResponseHandler.onFailure(statusCode, responseHeaders, responseString, throwable);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] responseContentHeaders, String responseString) {
				if (statusCode == 200) {
					textHttpResponseHandler.onSuccess(statusCode, responseContentHeaders, responseString);
				}
			}

			@Override
			public void onLoginInvalid(String msg) {
				
			}
		});
	}

	/**
	 * 执行delete请求
	 * @param context
	 * @param url
	 * @param entity
	 * @param textHttpResponseHandler
	 * @param isNeedToken
	 */
	public static void delete(Context context, String url, HttpEntity entity, BaseTextHttpResponseHandler textHttpResponseHandler, boolean isNeedToken) {
		Header[] headers = null;
		if (isNeedToken) {
			// Same token gate as post and get.
			if(TextUtils.isEmpty(PreferenceUtils.getUserToken(context))){
				textHttpResponseHandler.onLoginInvalid(context.getString(R.string.login_again));
				return;
			}
			headers = authorization(context);
		}
		delete(context, url, headers, textHttpResponseHandler, RETRY_COUNT);
	}

	/**
	 * 内部执行delete请求
	 * @param context
	 * @param url
	 * @param textHttpResponseHandler
	 * @param retryCount
	 */
	private static void delete(final Context context, final String url, final Header[] headers,
			final TextHttpResponseHandler textHttpResponseHandler, final int retryCount) {
		// As in get, the request's own headers go only without a body.
		asyncHttpClient.delete(context, url, headers, null, new BaseTextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] responseHeaders, String responseString, Throwable throwable) {
				if (retryCount < 0) {
					if (NetHelper.IsHaveInternet(context)) {
						delete(context, url, headers, textHttpResponseHandler, retryCount + 1);
					} else {
						textHttpResponseHandler.onFailure(statusCode, responseHeaders, responseString, throwable);
					}
				} else {
					textHttpResponseHandler.onFailure(statusCode, responseHeaders, responseString, throwable);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] responseContentHeaders, String responseString) {
				if (statusCode == 200) {
					textHttpResponseHandler.onSuccess(statusCode, responseContentHeaders, responseString);
				}
			}

			@Override
			public void onLoginInvalid(String msg) {
				
			}
		});

	}

	/**
	 * Same token gate as post; unlike get and delete, the entity is sent as the request body.
	 */
	public static void put(Context context, String url, HttpEntity entity, BaseTextHttpResponseHandler textHttpResponseHandler, boolean isNeedToken) {
		Header[] headers = null;
		if (isNeedToken) {
			if(TextUtils.isEmpty(PreferenceUtils.getUserToken(context))){
				textHttpResponseHandler.onLoginInvalid(context.getString(R.string.login_again));
				return;
			}
			headers = authorization(context);
		}
		put(context, url, headers, entity, textHttpResponseHandler, RETRY_COUNT);
	}

	private static void put(final Context context, final String url, final Header[] headers, final HttpEntity entity,
			final TextHttpResponseHandler textHttpResponseHandler, final int retryCount) {
		// The body and "application/json" content type are passed as in post, and the retry and
		// 200-only rules match too.
		asyncHttpClient.put(context, url, headers, entity, "application/json", new BaseTextHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] responseHeaders, String responseString, Throwable throwable) {
				if (retryCount < 0) {
					if (NetHelper.IsHaveInternet(context)) {
						put(context, url, headers, entity, textHttpResponseHandler, retryCount + 1);
					} else {
						textHttpResponseHandler.onFailure(statusCode, responseHeaders, responseString, throwable);
					}
				} else {
					textHttpResponseHandler.onFailure(statusCode, responseHeaders, responseString, throwable);
				}
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] responseContentHeaders, String responseString) {
				if (statusCode == 200) {
					textHttpResponseHandler.onSuccess(statusCode, responseContentHeaders, responseString);
				}
			}
			
			@Override
			public void onLoginInvalid(String msg) {
				
			}
		});
	}

	/**
	 * The stored token's Authorization header. It goes with one request alone, so a later call
	 * cannot change or remove it before that one is sent.
	 */
	private static Header[] authorization(Context context) {
		// Reads the token again at build time, after the caller checked that it is non-empty, and
		// places it after "Bearer ".
		return new Header[] {new BasicHeader("Authorization", "Bearer " + PreferenceUtils.getUserToken(context))};
	}

	public static void cancelRequests(Context context) {
		// A null context is ignored; otherwise every request started with this Context is
		// cancelled, interrupting running ones.
		if (null != context) {
			asyncHttpClient.cancelRequests(context, true);
		}
	}
}
