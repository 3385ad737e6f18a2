package com.galnevik.mall.utils;

import android.content.Context;

import com.galnevik.mall.view.listener.UploadCallback;
import com.tencent.qcloud.network.response.serializer.http.HttpOkSerializer;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a local file to the COS bucket: an HTTP PUT of the file to
 * https://{bucket}-{appId}.cossh.myqcloud.com{cosPath}, signed with the temporary secret pair
 * the token endpoint handed out. Runs on OkHttp's background thread; the callback is called on
 * that thread, so callers move to the UI thread themselves.
 */
public class CosUploadUtils {

    private static final long SIGN_VALID_SECONDS = 600;

    private static OkHttpClient client;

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
            String host = bucket + "-" + appId + ".cossh.myqcloud.com";
            File file = new File(localFilePath);
            RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            request = new Request.Builder()
                    .url("https://" + host + cosPath)
                    .header("Authorization", sign(secretId, secretKey, "put", cosPath, host))
                    .put(body)
                    .build();
        } catch (Exception e) {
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

    /**
     * COS request signature (q-sign-algorithm=sha1) over the method, the path and the host header.
     */
    private static String sign(String secretId, String secretKey, String method, String path, String host) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        String keyTime = now + ";" + (now + SIGN_VALID_SECONDS);
        String signKey = hmacSha1(secretKey == null ? "" : secretKey, keyTime);
        String httpString = method + "\n" + path + "\n" + "\n"
                + "host=" + URLEncoder.encode(host.toLowerCase(Locale.US), "UTF-8") + "\n";
        String stringToSign = "sha1\n" + keyTime + "\n" + sha1(httpString) + "\n";
        String signature = hmacSha1(signKey, stringToSign);
        return "q-sign-algorithm=sha1&q-ak=" + secretId + "&q-sign-time=" + keyTime + "&q-key-time=" + keyTime
                + "&q-header-list=host&q-url-param-list=&q-signature=" + signature;
    }

    private static String hmacSha1(String key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        return hex(mac.doFinal(data.getBytes("UTF-8")));
    }

    private static String sha1(String data) throws Exception {
        return hex(MessageDigest.getInstance("SHA-1").digest(data.getBytes("UTF-8")));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
