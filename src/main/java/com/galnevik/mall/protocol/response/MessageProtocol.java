package com.galnevik.mall.protocol.response;

import java.io.Serializable;

/**
 * 描述：消息列表的实体类
 */
@SuppressWarnings("all")
public class MessageProtocol implements Serializable{

    /**
     * _id : 59bf1915569bd14bd9d70bc1
     * userId : 59ac240a59635d5c8c6fe5f9
     * messageType : 2
     * status : 0
     * createAt : 2017-09-18T02:58:45.265Z
     * updateAt : 2017-09-18T02:58:45.284Z
     */

    public String _id;
    public String userId;
    public int messageType;
    /**
     * messageId is the embedded message body, not an id String.
     */
    public MessageIdBean messageId;
    public int status;
    public String createAt;
    public String updateAt;

    /**
     * Serializable because the Serializable outer class holds it as a field.
     */
    public static class MessageIdBean implements Serializable{
        /**
         * relevantCategory : 3
         * content : 尣
         * title : 去菜鸡乞浊
         * orderId :
         * relevantKey : 8
         * campaignId : 59bf1915569bd14bd9d70bc0
         * relevantContent :
         * isBroadCast : false
         * _id : 59bf1915569bd14bd9d70bc2
         * createAt : 2017-09-18T02:58:45.265Z
         * updateAt : 2017-09-18T02:58:45.265Z
         */

        public int relevantCategory;
        public String content;
        public String title;
        public String orderId;
        public String iconImageUrl;
        public String attachImageUrl;
        public int relevantKey;
        public String campaignId;
        public String relevantContent;
        public boolean isBroadCast;
        /**
         * The outer MessageProtocol also has its own messageType; the two are read separately.
         */
        public int messageType;
        public String _id;
        public String createAt;
        public String updateAt;
    }
}
