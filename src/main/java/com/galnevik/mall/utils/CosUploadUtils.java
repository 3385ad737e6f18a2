/*
 * Builds a PUT request with the file as an octet-stream body and enqueues it on one OkHttp client
 * that all uploads share. Failure is reported when the request cannot be built or the call fails;
 * otherwise the result of HttpOkSerializer on the response decides success or failure. The
 * callback may be null, and then the result is dropped.
 */
package com.galnevik.mall.utils;

import android.content.Context;

import com.galnevik.mall.view.listener.UploadCallback;
import com.tencent.qcloud.network.response.serializer.http.HttpOkSerializer;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a local file to the COS bucket: an HTTP PUT of the file to
 * https://{bucket}-{appId}.cossh.myqcloud.com{cosPath}. Runs on OkHttp's background thread; the
 * callback is called on that thread, so callers move to the UI thread themselves.
 */
public class CosUploadUtils {

    private static OkHttpClient client;

    /**
     * The client is created on first use, and synchronized keeps two simultaneous first uploads
     * from each making one.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static void startAsync(Context context, String appId, String bucket, String region, String secretId,
                                  String secretKey, String cosPath, String localFilePath, final UploadCallback uploadCallback) {
        final Request request;
        try {
            // The URL is the host followed directly by cosPath, so cosPath needs its leading
            // slash. For example, bucket "photos", appId "123" and cosPath "/a.jpg" give a host
            // starting with "photos-123", with "/a.jpg" as the path.
            String host = bucket + "-" + appId + ".cossh.myqcloud.com";
            File file = new File(localFilePath);
            RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            request = new Request.Builder()
                    .url("https://" + host + cosPath)
                    .put(body)
                    .build();
        } catch (Exception e) {
            // Building fails for a null file path or for a URL that OkHttp rejects. The failure is
            // then reported on the calling thread and nothing is sent.
            e.printStackTrace();
            if (uploadCallback != null) {
                uploadCallback.uploadFailure();
            }
            return;
        }

        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if (uploadCallback != null) {
                    uploadCallback.uploadFailure();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                boolean success;
                try {
                    // The response is closed in finally, so its connection is released even if
                    // serializing throws.
                    success = new HttpOkSerializer().serialize(response);
                } finally {
                    response.close();
                }
                if (uploadCallback != null) {
                    if (success) {
                        uploadCallback.uploadSuccess();
                    } else {
                        uploadCallback.uploadFailure();
                    }
                }
            }
        });
    }
}
