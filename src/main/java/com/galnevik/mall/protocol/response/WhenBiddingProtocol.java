/*
 * Carries an end time and a bids list, reusing ProductDetailsProtocol.BiddingsBean.
 */
package com.galnevik.mall.protocol.response;

import java.util.List;

public class WhenBiddingProtocol{
    public String endAt;

    public List<ProductDetailsProtocol.BiddingsBean> biddings;
}
