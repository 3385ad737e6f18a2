/*
 * Password reset request carrying phone, secure code and password strings.
 */
package com.galnevik.mall.protocol.request;

public class ResetPwdRequestProtocol {
    public String phone;
    public String secureCode;
    public String password;
}
