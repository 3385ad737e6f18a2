/*
 * Payment request with user, order type, campaign, coupon and address ids. Its receiver reuses
 * UpdateAccountProtocol's AddressBean type.
 */
package com.galnevik.mall.protocol.request;

import com.galnevik.mall.protocol.response.UpdateAccountProtocol;

public class PayProtocol {

    public String userId;
    public String orderType;
    public String campaignId;
    public String couponId;
    public String address_id;
    public UpdateAccountProtocol.AddressBean receiver;
}
