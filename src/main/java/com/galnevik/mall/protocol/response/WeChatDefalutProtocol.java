/*
 * Wraps a WeChatOrderInfoProtocol under orderInfo. The sample holds an order id, a prepay id and
 * an amount.
 */
package com.galnevik.mall.protocol.response;

public class WeChatDefalutProtocol {

    /**
     * orderInfo : {"wechat_orderId":"201703291616596645487307008949102","wechat_prepayid":"wx201703291616596fde6126810415876786","amount":34665}
     */

    public WeChatOrderInfoProtocol orderInfo;
}
