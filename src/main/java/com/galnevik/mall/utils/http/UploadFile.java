/*
 * Uploads a picture file as a multipart form field on a client of its own. That client has a
 * 60-second timeout and none of the JSON headers or Authorization header used by MallAsyncHttp.
 * The callback receives the raw response body, without the envelope parsing that AsyncHttpUtils
 * applies.
 */
package com.galnevik.mall.utils.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.galnevik.mall.R;
import com.galnevik.mall.utils.NetHelper;
import com.galnevik.mall.utils.PreferenceUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;
import com.galnevik.mall.utils.http.callback.BaseTextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;

public class UploadFile {
	
	private static AsyncHttpClient uploadAsyncHttpClient;

	static {
		uploadAsyncHttpClient = new AsyncHttpClient(false, 80, 443);
		// 60 * 1000 ms, longer than the 20 s used for JSON calls.
		uploadAsyncHttpClient.setTimeout(60 * 1000);
	}

	public static void uploadPicture(final Context context, File picture,final BaseRequestCallback baseRequestCallback) {
		if(!NetHelper.IsHaveInternet(context)){
			baseRequestCallback.failure(context.getString(R.string.check_no_internet));
			return;
		}
		RequestParams params = new RequestParams();
		try {
			// Throws FileNotFoundException if the file is missing; then the callback fails.
			params.put("file", picture, "image/*");
			// The stored user id is appended straight onto the endpoint path with no separator;
			// with none stored, the empty default leaves the bare endpoint.
			uploadAsyncHttpClient.post(context, "https://api.mall.example:8443/api/v1/client/profile/avatar" + PreferenceUtils.getPrefString(context, "account_user_id", ""), params, new BaseTextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// Failures pass the raw response body, not a message string from resources.
					baseRequestCallback.failure(responseString);
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					// Success passes the raw body too, so no token or user id is saved from this
					// reply.
					baseRequestCallback.success(responseString);
				}
				@Override
				public void onLoginInvalid(String msg) {
					
				}
			});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			baseRequestCallback.failure(e.getMessage());
		}
	}
}
