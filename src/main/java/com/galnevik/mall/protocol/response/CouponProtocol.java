/*
 * Pairs a coupon id and its price effect, such as 50, with a nested object that holds only an
 * image URL.
 */
package com.galnevik.mall.protocol.response;

public class CouponProtocol {

    /**
     * _id : 59c1602cd61aac379ec6169a
     * priceEffect : 50
     */

    public String _id;
    public double priceEffect;
    public CouponIdBean couponId;

    public static class CouponIdBean {
        public String imageUrl;
    }
}
