/*
 * Treats a response as successful only when it is non-null with status 200. Any other code,
 * including 204, returns false.
 */
package com.tencent.qcloud.network.response.serializer.http;

import okhttp3.Response;

public class HttpOkSerializer implements ResponseSerializer{

    @Override
    public boolean serialize(Response response){
        if(response == null || response.code() != 200) {
            return false;
        }
        return true;
    }
}
