/*
 * Holds one address record in public, mutable fields. It is Serializable, and every field is a
 * String or a boolean.
 */
package com.galnevik.mall.protocol.response;

import java.io.Serializable;

@SuppressWarnings("all")
public class AddressProtocol implements Serializable{
    public String receiver;
    public String phone;
    public String content;
    public String userId;
    public String location;     //海口市
    public boolean isMain;
    public String detailAddress;   //海口市
}
