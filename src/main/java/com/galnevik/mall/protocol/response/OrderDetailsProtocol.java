/*
 * Describes one order in full: amount and status, the receiver, delivery tracking strings, and
 * nested campaign, product, payment, coupon and delivery-history objects. The receiver reuses
 * UpdateAccountProtocol.AddressBean, so changing that class changes what an order's receiver can
 * hold. The nested classes here are separate types from the same-named classes in
 * OrderListProtocol, and one cannot be assigned to the other. None of the classes in this file
 * implements Serializable.
 */
package com.galnevik.mall.protocol.response;

import java.util.List;

public class OrderDetailsProtocol {
    /**
     * _id : 59c5435ed0df550d968c101c
     * deliveryInfo : [{"status":"订单得到1次改签","time":"2017-09-24 19:20:24"},{"status":"供货商发货","time":"2017-09-24 19:20:24"},{"status":"拍卖结束","time":"2017-09-24 19:20:24"},{"status":"购买成功","time":"2017-09-24 19:20:24"},{"status":"创建拍品\u201c测试\u201d","time":"2017-09-24 19:20:24"}]
     * productId : {"brandEnglishName":"测试","_id":"59c5435ed0df550d968c101b","depreciationRate":128}
     * winnerId : 59c3952c90b8d66f676ade42
     * price : 99999999999
     * status : -1
     * createAt : 2017-09-24T03:35:10.706Z
     * updateAt : 2017-09-24T03:35:10.706Z
     * receiver : {"content":"地址","province":"上城区","city":"浙江省","district":"杭州市"}
     * paymentId : {"price":999999999,"paymentTime":{"payAt":"2017-09-24 19:20:24","_id":"59c5435ed0df550d968c101d"},"paymentType":0,"status":0,"updateAt":"2017-09-24T03:35:10.705Z","createAt":"2017-09-24T03:35:10.705Z","campaignId":"59c5435ef3d6c44e378f9e29","userId":"59c3952c90b8d66f676ade42","_id":"59c5436e66299013e94b1c58","orderId":"59c5435ef3d6c44e378f9e29","paymentMethod":1,"__v":0}
     */

    public int __v;
    public String _id;
    public String winnerId;
    /**
     * price is a double, so sample values like 99999999999, which is above the int maximum of
     * 2147483647, still fit. A double holds whole numbers exactly up to 2^53.
     */
    public double price;
    /**
     * status is a raw int code; the sample shows -1. No constants here name its values.
     */
    public int status;
    public String createAt;
    public String updateAt;
    /**
     * campaignId is typed as the full nested CampaignIdBean object, not as an id string.
     */
    public CampaignIdBean campaignId;
    /**
     * The receiver's fields are content, receiver, phone, _id and isMain, all taken from
     * UpdateAccountProtocol.AddressBean.
     */
    public UpdateAccountProtocol.AddressBean receiver;
    /**
     * trackingNumber, deliveryCompany and deliverAt are plain strings. No format is enforced on
     * them, and each is null until assigned.
     */
    public String trackingNumber;
    public String deliveryCompany;
    public String deliverAt;
    public ProductIdBean productId;
    public PaymentIdBean paymentId;
    /**
     * deliveryInfo is a list of status and time string pairs. Its time text is space-separated,
     * not in the ISO form used by createAt.
     */
    public List<DeliveryInfoBean> deliveryInfo;
    /**
     * couponId holds a CouponBean with the coupon's _id and priceEffect. It stays null until
     * assigned.
     */
    public CouponBean couponId;

    /**
     * CampaignIdBean mirrors the campaign record. Its prices and deposit are doubles, and
     * biddersNumber and incrementNumber are ints.
     */
    public static class CampaignIdBean {
        /**
         * currentPrice : 999999999
         * deposit : 99999999999
         * bidPrice : 99999999
         * updateAt : 2017-09-24T03:35:08.034Z
         * createAt : 2017-09-24T03:35:08.034Z
         * title : 测试
         * productId : 59c5435ed0df550d968c101b
         * category : 0
         * _id : 59c5435ef3d6c44e378f9e29
         * hasPaid : false
         * beginAt : 2017-11-09T05:00:00.000Z
         * endAt : 2017-12-09T05:00:00.000Z
         * closingPrice : 999999999
         * startingPrice : 999999999
         * biddersNumber : 1
         * firstThreeBidders : [{"price":999999999,"updateAt":"2017-09-24T03:35:08.092Z","createAt":"2017-09-24T03:35:08.092Z","isWinner":true,"userId":"59c3952c90b8d66f676ade42","avatarImageUrl":"用户头像","_id":"59c5436c66299013e94b1c4f"}]
         * tagIds : []
         * incrementNumber : 1122
         * isOnline : true
         * __v : 0
         * hasNotified : false
         * status : 2
         */

        public double currentPrice;
        public double deposit;
        public double bidPrice;
        public String updateAt;
        public String createAt;
        public String detailImageUrl;
        public String title;
        /**
         * This productId is a plain string id, whereas the order's own productId is a
         * ProductIdBean object.
         */
        public String productId;
        public int category;
        public String _id;
        public boolean hasPaid;
        public String beginAt;
        public String endAt;
        public double closingPrice;
        public double startingPrice;
        public int biddersNumber;
        public int incrementNumber;
        public boolean isOnline;
        public int __v;
        public boolean hasNotified;
        public int status;
        /**
         * firstThreeBidders uses FirstThreeBiddersBean, which carries avatarImageUrl but no
         * nickname. The list length is not checked here.
         */
        public List<FirstThreeBiddersBean> firstThreeBidders;
        public List<String> imageUrls;
        /**
         * tagIds is a list of id strings, and it is empty in the sample.
         */
        public List<String> tagIds;

        public static class FirstThreeBiddersBean {
            /**
             * price : 999999999
             * updateAt : 2017-09-24T03:35:08.092Z
             * createAt : 2017-09-24T03:35:08.092Z
             * isWinner : true
             * userId : 59c3952c90b8d66f676ade42
             * avatarImageUrl : 用户头像
             * _id : 59c5436c66299013e94b1c4f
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
     * This ProductIdBean has no retailPrice, unlike HomePageProtocol.ProductIdBean.
     */
    public static class ProductIdBean {
        /**
         * brandEnglishName : 测试
         * _id : 59c5435ed0df550d968c101b
         * depreciationRate : 128
         */

        public String brandEnglishName;
        public String _id;
        public int depreciationRate;
    }

    /**
     * paymentType, status and paymentMethod are raw int codes, and no names for their values exist
     * in this class.
     */
    public static class PaymentIdBean {
        /**
         * price : 999999999
         * paymentTime : {"payAt":"2017-09-24 19:20:24","_id":"59c5435ed0df550d968c101d"}
         * paymentType : 0
         * status : 0
         * updateAt : 2017-09-24T03:35:10.705Z
         * createAt : 2017-09-24T03:35:10.705Z
         * campaignId : 59c5435ef3d6c44e378f9e29
         * userId : 59c3952c90b8d66f676ade42
         * _id : 59c5436e66299013e94b1c58
         * orderId : 59c5435ef3d6c44e378f9e29
         * paymentMethod : 1
         * __v : 0
         */

        public double price;
        /**
         * paymentTime nests a PaymentTimeBean. Its payAt text in the sample is space-separated
         * rather than ISO form.
         */
        public PaymentTimeBean paymentTime;
        public int paymentType;
        public int status;
        public String updateAt;
        public String createAt;
        public String campaignId;
        public String userId;
        public String _id;
        public String orderId;
        public int paymentMethod;
        public int __v;

        /**
         * The WeChat and Alipay transaction ids are separate strings, and each is null until
         * assigned.
         */
        public String wechatTransactionId;
        public String alipayTransactionId;

        public static class PaymentTimeBean {
            /**
             * payAt : 2017-09-24 19:20:24
             * _id : 59c5435ed0df550d968c101d
             */

            public String payAt;
            public String _id;
        }
    }

    /**
     * CouponBean holds only priceEffect and _id. CouponProtocol, by contrast, also nests an image
     * object.
     */
    public static class CouponBean {
        public double priceEffect;
        public String _id;
    }

    /**
     * DeliveryInfoBean's status is display text, not a numeric code like the int status fields
     * elsewhere.
     */
    public static class DeliveryInfoBean {
        /**
         * status : 订单得到1次改签
         * time : 2017-09-24 19:20:24
         */

        public String status;
        public String time;
    }
}
