/*
 * Request body that pairs a user id with a campaign id.
 */
package com.galnevik.mall.protocol.request;

public class AddNotificationProtocol {
    public String userId;
    public String campaignId;
}
