package com.galnevik.mall.protocol.request;

/**
 * Both ints are numeric codes whose values are listed in the field comments.
 */
public class SendCodeRequestProtocol {
    public int sendType;// 0短信   1邮件
    public int codeType;//验证码用途 0.注册  1.找回密码  2.绑定账号
    public String phone;
}
