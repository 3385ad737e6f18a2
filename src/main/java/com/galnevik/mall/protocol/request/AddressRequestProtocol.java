/*
 * Address request body: receiver, phone, content text and a main-address flag.
 */
package com.galnevik.mall.protocol.request;

public class AddressRequestProtocol {
    public String receiver;
    public String phone;
    public String content;
    public boolean isMain;
}
