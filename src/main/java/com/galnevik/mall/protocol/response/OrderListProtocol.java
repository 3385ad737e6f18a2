/*
 * Describes one entry in an order list: status and timestamps, delivery strings, a receiver, and
 * nested payment, campaign and product objects. It uses its own nested classes instead of
 * OrderDetailsProtocol's, so the two order shapes differ. Here the receiver has no isMain, the
 * payment has no transaction ids or timestamps, and there is no coupon or delivery history. None
 * of the classes in this file implements Serializable.
 */
package com.galnevik.mall.protocol.response;

import java.util.List;

public class OrderListProtocol {
    /**
     * _id : 59c6295b610f5a1335da5642
     * payment : {"price":200000,"paymentTime":{"payAt":"2017-09-25T00:57:47.635Z","_id":"59c6214384373143361fac11"},"paymentType":0,"status":0,"paymentMethod":1}
     * status : 0
     * createAt : 2017-09-25T00:57:47.634Z
     * updateAt : 2017-09-25T00:57:47.634Z
     * trackingNumber : 12345678
     * deliveryCompany : 顺丰(可以用简写）
     * __v : 0
     * deliverAt : 2017-09-26nyr+-/()B
     * paymentId : {"price":200000,"paymentTime":{"payAt":"2017-09-25T00:57:47.635Z","payId":"测试00","_id":"59c6214384373143361fac11"},"paymentType":0,"status":0,"paymentMethod":1,"_id":"59c6214384373143361fac10"}
     * productId : {"brandEnglishName":"test","_id":"123456","depreciationRate":12}
     */

    public String _id;
    /**
     * paymentId is the nested payment object. Its price is a double, for example 200000 in the
     * sample.
     */
    public PaymentIdBean paymentId;
    /**
     * receiver uses the ReceiverBean defined in this class, not UpdateAccountProtocol.AddressBean
     * as order details do.
     */
    public ReceiverBean receiver;
    /**
     * status is a raw int code; the sample shows 0.
     */
    public int status;
    public String createAt;
    public String updateAt;
    /**
     * trackingNumber, deliveryCompany and deliverAt are kept as plain strings, and nothing here
     * parses or checks them.
     */
    public String trackingNumber;
    public String deliveryCompany;
    public int __v;
    public String deliverAt;
    /**
     * campaignId is the nested CampaignIdBean object, which carries a productId string of its own.
     */
    public CampaignIdBean campaignId;
    /**
     * productId is the nested ProductIdBean. It is distinct from campaignId.productId, which is
     * only an id string.
     */
    public ProductIdBean productId;

    /**
     * PaymentIdBean keeps three int codes, paymentType, status and paymentMethod, and names none
     * of their values.
     */
    public static class PaymentIdBean {
        /**
         * payment : {"price":200000,"paymentTime":{"payAt":"2017-09-25T00:57:47.635Z","_id":"59c6214384373143361fac11"},"paymentType":0,"status":0,"paymentMethod":1}
         * payId : 测试00
         * price : 200000
         * paymentTime : {"payAt":"2017-09-25T00:57:47.635Z","payId":"测试00","_id":"59c6214384373143361fac11"}
         * paymentType : 0
         * status : 0
         * paymentMethod : 1
         * _id : 59c6214384373143361fac10
         */

        public int paymentType;
        public int status;
        public int paymentMethod;
        public String _id;
        /**
         * price is a double. The sample value 200000 would fit in an int, but a double also holds
         * amounts beyond 2147483647 without overflowing.
         */
        public double price;
        public PaymentTimeBean paymentTime;

        /**
         * PaymentTimeBean holds only payAt and _id, both as strings.
         */
        public static class PaymentTimeBean {
            /**
             * payAt : 2017-09-25T00:57:47.635Z
             * payId : 测试00
             * _id : 59c6214384373143361fac11
             */

            public String payAt;
            public String _id;
        }
    }

    /**
     * ReceiverBean stores _id, content, phone and receiver as strings, and each is null until
     * assigned.
     */
    public static class ReceiverBean {
        /**
         * content : 地址
         */

        public String _id;
        public String content;
        public String phone;
        public String receiver;
    }

    /**
     * This CampaignIdBean has the same field names and types as
     * OrderDetailsProtocol.CampaignIdBean, but it is a separate type.
     */
    public static class CampaignIdBean {
        /**
         * title : 拍卖标题
         * productId : 123456
         * bidPrice : 2000
         * category : 0
         * _id : 59c622118c5e3733c4c59943
         * hasPaid : false
         * beginAt : 2017-11-09T05:00:00.000Z
         * endAt : 2017-11-10T05:00:00.000Z
         * closingPrice : 10023
         * startingPrice : 10001
         * incrementNumber : 1234
         * deposit : 10000
         * updateAt : 2017-09-25T00:56:33.272Z
         * createAt : 2017-09-25T00:56:33.272Z
         * currentPrice : 10001
         * isOnline : true
         * tagIds : []
         * __v : 0
         * biddersNumber : 1008
         * status : 2
         * hasNotified : false
         */

        public String detailImageUrl;
        public String title;
        public String productId;
        public double bidPrice;
        public int category;
        public String _id;
        public boolean hasPaid;
        public String beginAt;
        public String endAt;
        public double closingPrice;
        public double startingPrice;
        public int incrementNumber;
        public double deposit;
        public String updateAt;
        public String createAt;
        public double currentPrice;
        public boolean isOnline;
        public int __v;
        public int biddersNumber;
        public int status;
        public boolean hasNotified;
        public List<String> imageUrls;
        /**
         * tagIds is a list of strings, and it is empty in the sample.
         */
        public List<String> tagIds;
        /**
         * firstThreeBidders uses FirstThreeBiddersBean, which has avatarImageUrl but no nickname.
         * The list length is not limited here.
         */
        public List<FirstThreeBiddersBean> firstThreeBidders;

        public static class FirstThreeBiddersBean {
            /**
             * price : 10001
             * updateAt : 2017-09-25T00:56:33.250Z
             * createAt : 2017-09-25T00:56:33.250Z
             * isWinner : true
             * userId : 59c3952c90b8d66f676ade42
             * _id : 59c6214384373143361fac12
             */

            public double price;
            public String updateAt;
            public String createAt;
            public boolean isWinner;
            public String userId;
            public String avatarImageUrl;
            public String _id;
        }
    }

    /**
     * ProductIdBean has a brand, an _id and an int depreciationRate, but no retailPrice.
     */
    public static class ProductIdBean {
        /**
         * brandEnglishName : test
         * _id : 123456
         * depreciationRate : 12
         */

        public String brandEnglishName;
        public String _id;
        public int depreciationRate;
    }
}
