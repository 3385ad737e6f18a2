/*
 * Describes one bid: the bidder as a nested object with nickname and avatar, a double price,
 * string timestamps, the campaign id and a win flag.
 */
package com.galnevik.mall.protocol.response;

public class AllBiddingProtocol {

    /**
     * _id : 59bc07858010da2653c1f7d1
     * price : 456789
     * createAt : 2017-09-15T09:03:49.506Z
     * updateAt : 2017-09-15T09:03:49.506Z
     * campaignId : 59bc07858010da2653c1f7d0
     * isWinner : true
     */

    public String _id;
    public UserIdBean userId;
    public double price;
    public String createAt;
    public String updateAt;
    public String campaignId;
    public boolean isWinner;

    public static class UserIdBean {
        public String nickname;
        public String avatarImageUrl;
        public String _id;
    }
}
