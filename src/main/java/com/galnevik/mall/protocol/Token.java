/*
 * Wraps a nested token object that holds an access token and a user id.
 */
package com.galnevik.mall.protocol;

public class Token {


    public TokenProtocol token;

    public static class TokenProtocol {

        public String accessToken;
        public String userId;
    }
}
