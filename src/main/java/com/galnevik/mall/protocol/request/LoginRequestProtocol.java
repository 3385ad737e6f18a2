/*
 * Login request with phone, secure code and password, plus the inherited sign field.
 */
package com.galnevik.mall.protocol.request;

public class LoginRequestProtocol extends BaseRequestProtocol{
    public String phone;
    public String secureCode;
    public String password;//密码
}
