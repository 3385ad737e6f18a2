/*
 * Stand-in for the one interface of the Tencent COS SDK (not served by any registry) that the
 * app's HttpOkSerializer implements: judges an upload's HTTP response.
 */
package com.tencent.qcloud.network.response.serializer.http;

import okhttp3.Response;

public interface ResponseSerializer {
    boolean serialize(Response response);
}
