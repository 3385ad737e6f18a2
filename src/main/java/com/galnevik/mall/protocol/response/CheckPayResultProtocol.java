/*
 * Wraps the single flag has_pay, which reads false until it is assigned.
 */
package com.galnevik.mall.protocol.response;

public class CheckPayResultProtocol {

    /**
     * has_pay : true
     */

    public boolean has_pay;
}
