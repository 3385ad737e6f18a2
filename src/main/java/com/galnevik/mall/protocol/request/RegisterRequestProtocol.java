/*
 * Registration request with phone, secure code, password and a visitor flag.
 */
package com.galnevik.mall.protocol.request;

public class RegisterRequestProtocol {
    public String phone;
    public String secureCode;
    public boolean isVisitor;
    public String password;
}
