/*
 * Tag product list request: user, tag and state ids as strings plus an int index.
 */
package com.galnevik.mall.protocol.request;

public class ProductListByTagRequestProtocol{

    public String user_id;
    public String tag_id;
    public String state_id;
    public int index;
}
