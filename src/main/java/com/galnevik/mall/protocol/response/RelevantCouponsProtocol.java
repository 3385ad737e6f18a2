/*
 * Holds a coupon id, image URLs for its valid and invalid states, and a hasGot flag.
 */
package com.galnevik.mall.protocol.response;

import java.io.Serializable;

public class RelevantCouponsProtocol implements Serializable{
    public String couponId;
    public String imageUrlForValid;
    public String imageUrlForInvalid;
    public boolean hasGot;
}
