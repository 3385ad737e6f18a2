/*
 * Base request holding a sign string; LoginRequestProtocol inherits it.
 */
package com.galnevik.mall.protocol.request;

public class BaseRequestProtocol {
    public String sign;//校验码
}
