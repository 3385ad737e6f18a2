package com.galnevik.mall.protocol.response;

public class DanmuProtocol {

    /**
     * _id : 59d8168d121bb749d693f5b4
     * contents : 随便发点弹幕而已.
     * createAt : 2017-10-07T12:33:49.496Z
     * __v : 0
     * updateAt : 2017-10-07T12:33:49.496Z
     * campaignId : 59d7b6a7908c0924e7b53810
     */

    public String _id;
    public String contents;
    public String createAt;
    public int __v;
    public String updateAt;
    public String campaignId;
    /**
     * userId is an embedded user object, unlike the plain String campaignId beside it.
     */
    public UserIdBean userId;

    /**
     * Same three fields as AllBiddingProtocol.UserIdBean but a separate type, so edits there do
     * not carry over.
     */
    public static class UserIdBean {
        /**
         * _id : 59c3952c90b8d66f676ade42
         */

        public String nickname;
        public String avatarImageUrl;
        public String _id;
    }

}
