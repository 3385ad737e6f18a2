/*
 * Account binding request: phone, password and secure code, alongside openid, access token,
 * refresh token and expiry strings.
 */
package com.galnevik.mall.protocol.request;

public class BindAccountProtocol {
    public String password;
    public String phone;
    public String secureCode;
    public String accessToken;
    public String openid;
    public String expiresIn;
    public String refreshToken;
}
