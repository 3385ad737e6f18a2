/*
 * Wraps a WeChat token record under wechatToken. The record holds the user id, the access and
 * refresh tokens, the openid and the expiry.
 */
package com.galnevik.mall.protocol.response;

import java.io.Serializable;

/**
 * 描述：微信的用户信息
 */

public class WXTokenProtocol implements Serializable{

    /**
     * wechatToken : {"userId":"5918325d5a17268b29690c5b","expiresIn":"7200","accessToken":"<access-token>","openid":"<openid>","refreshToken":"<refresh-token>"}
     */

    public WXTkoen wechatToken;

    public static class WXTkoen implements Serializable{
        /**
         * userId : 59ac240a59635d5c8c6fe5f9
         * expiresIn : 7200
         * accessToken : <access-token>
         * openid : <openid>
         * refreshToken : <refresh-token>
         */

        public String userId;
        /**
         * expiresIn is a String, such as 7200 in the sample, so it must be parsed before any
         * arithmetic.
         */
        public String expiresIn;
        public String accessToken;
        public String openid;
        public String refreshToken;
    }
}
