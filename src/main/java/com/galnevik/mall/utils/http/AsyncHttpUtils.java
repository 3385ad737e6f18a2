/*
 * Sends JSON requests for the app and turns each reply into calls on a BaseRequestCallback. Each
 * public method first checks connectivity and fails at once with the no-internet string. Otherwise
 * it hands the request to MallAsyncHttp with a handler that routes library failures to failure,
 * HTTP 200 bodies to success, and a missing stored token to loginInvalid. success reads the
 * envelope status; any status other than 200 is reparsed by failure as an error body. A reply
 * carrying a token in its results also updates the stored token and user id.
 */
package com.galnevik.mall.utils.http;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.galnevik.mall.R;
import com.galnevik.mall.protocol.BaseError;
import com.galnevik.mall.protocol.BaseProtocol;
import com.galnevik.mall.protocol.Token;
import com.galnevik.mall.utils.NetHelper;
import com.galnevik.mall.utils.PreferenceUtils;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;
import com.galnevik.mall.utils.http.callback.BaseTextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

public class AsyncHttpUtils {

	/**
	 * When offline, the callback fails with the no-internet message and MallAsyncHttp is never
	 * called; getData, putData and deleteData follow the same pattern.
	 */
	public static void postData(final Context context, String requestUrl, StringEntity requestContent, final BaseRequestCallback baseRequestCallback, boolean isNeedToken){
		if(!NetHelper.IsHaveInternet(context)){
			baseRequestCallback.failure(context.getString(R.string.check_no_internet));
			return;
		}
		MallAsyncHttp.post(context, requestUrl, requestContent, new BaseTextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				failure(context, statusCode, responseString, baseRequestCallback);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				success(context, responseString, baseRequestCallback);
			}

			@Override
			public void onLoginInvalid(String msg) {
				baseRequestCallback.loginInvalid(msg);
			}
		}, isNeedToken);
	}
	
	public static void getData(final Context context,String requestUrl, StringEntity requestContent, final BaseRequestCallback baseRequestCallback, boolean isNeedToken) {
		if(!NetHelper.IsHaveInternet(context)){
			baseRequestCallback.failure(context.getString(R.string.check_no_internet));
			return;
		}
		MallAsyncHttp.get(context, requestUrl, requestContent, new BaseTextHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				failure(context, statusCode, responseString, baseRequestCallback);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				success(context, responseString, baseRequestCallback);
			}
			@Override
			public void onLoginInvalid(String msg) {
				baseRequestCallback.loginInvalid(msg);
			}
		}, isNeedToken);
	}
	
	public static void putData(final Context context,String requestUrl, StringEntity requestContent, final BaseRequestCallback baseRequestCallback, boolean isNeedToken) {
		if(!NetHelper.IsHaveInternet(context)){
			baseRequestCallback.failure(context.getString(R.string.check_no_internet));
			return;
		}
		MallAsyncHttp.put(context, requestUrl, requestContent, new BaseTextHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				failure(context, statusCode, responseString, baseRequestCallback);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				success(context, responseString, baseRequestCallback);
			}
			@Override
			public void onLoginInvalid(String msg) {
				baseRequestCallback.loginInvalid(msg);
			}
		}, isNeedToken);
	}
	
	public static void deleteData(final Context context,String requestUrl, StringEntity requestContent, final BaseRequestCallback baseRequestCallback, boolean isNeedToken) {
		if(!NetHelper.IsHaveInternet(context)){
			baseRequestCallback.failure(context.getString(R.string.check_no_internet));
			return;
		}
		MallAsyncHttp.delete(context, requestUrl, requestContent, new BaseTextHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				failure(context, statusCode, responseString, baseRequestCallback);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				success(context, responseString, baseRequestCallback);
			}
			@Override
			public void onLoginInvalid(String msg) {
				baseRequestCallback.loginInvalid(msg);
			}
		}, isNeedToken);
	}
	
	
	/**
	 * Parses the body as BaseError; a JSON syntax error leaves it null. Error code 5001 becomes
	 * loginInvalid with a fixed message asking the user to log in again. Any other error object
	 * passes on its message, or an empty string when that is blank. A body with no error object,
	 * or one that failed to parse, gives the generic request-data-error string.
	 */
	private static void failure(Context context, int statusCode, String responseString, final BaseRequestCallback baseRequestCallback){
		BaseError baseError = null;
		try {
			baseError = TempData.getGson().fromJson(responseString, BaseError.class);
		} catch (JsonSyntaxException e) {
			
		}
		// Example: {"error":{"code":5001}} goes to loginInvalid,
		// {"error":{"code":400,"message":"x"}} goes to failure("x"), and {} goes to the generic
		// error string.
		if (baseError != null) {
			if (baseError.error != null) {
				if (baseError.error.code == 5001) {
					baseRequestCallback.loginInvalid("令牌失效，请重新登录");
				} else {
					baseRequestCallback.failure(TextUtils.isEmpty(baseError.error.message) ? "" : baseError.error.message);
				}
			} else {
				baseRequestCallback.failure(context.getString(R.string.request_data_error));
			}
		} else {
			baseRequestCallback.failure(context.getString(R.string.request_data_error));
		}
	}
	
	/**
	 * Parses the body as the BaseProtocol envelope; input that fails to parse gives the
	 * data-analysis-error string instead.
	 */
	private static void success(Context context, String responseString, final BaseRequestCallback baseRequestCallback){
		BaseProtocol baseProtocol = null;
		try {
			baseProtocol = TempData.getGson().fromJson(responseString, BaseProtocol.class);
		} catch (JsonSyntaxException e) {
			
		}
		if (baseProtocol == null) {
			baseRequestCallback.failure(context.getString(R.string.data_analysis_error));
			return;
		}
		// Only status 200 counts as success; other statuses send the same body to failure with
		// code -1, so an error object inside it still selects loginInvalid or its own message.
		if (baseProtocol.status == 200) {
			if (baseProtocol.results != null) {
				// Results are also tried as a Token. When they hold a token object, its access
				// token and user id are saved under account_token and account_user_id in
				// application-context preferences; the avatar upload URL reads account_user_id.
				Token token = null;
				try {
					token = TempData.getGson().fromJson(baseProtocol.results, Token.class);
				} catch (JsonSyntaxException e) {
					
				}
				if (token != null && token.token != null) {
					PreferenceUtils.setPrefString(context.getApplicationContext(), "account_token", token.token.accessToken);
					PreferenceUtils.setPrefString(context.getApplicationContext(), "account_user_id", token.token.userId);
				}
			}
			// The caller receives results as text even after a token was saved, or an empty string
			// when results are absent.
			baseRequestCallback.success(baseProtocol.results == null ? "" : baseProtocol.results.toString());
		} else {
			failure(context, -1, responseString, baseRequestCallback);
		}
	}
}
