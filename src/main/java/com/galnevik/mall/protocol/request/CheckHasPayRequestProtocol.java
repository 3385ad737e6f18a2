/*
 * Request body with snake_case user, campaign and order type fields, all as strings.
 */
package com.galnevik.mall.protocol.request;

public class CheckHasPayRequestProtocol {
    public String user_id;
    public String campaign_id;//商品ID
    public String order_type;//0商品    6充值
}
