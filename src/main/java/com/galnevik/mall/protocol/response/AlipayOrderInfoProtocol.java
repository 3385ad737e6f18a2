/*
 * Pairs an order id with its order-info string. Both stay null until set.
 */
package com.galnevik.mall.protocol.response;

public class AlipayOrderInfoProtocol {

    /**
     * orderInfo :
     * orderId : 59b8a91209dffd5c6c455f79
     */

    public String orderInfo;
    public String orderId;
}
