package com.galnevik.mall.protocol.response;

public class PayRecordProtocol {

    /**
     * price : 1251266563
     * paymentMethod : 1
     * paymentTime : {"closeAt":"2017-02-06T14:20:18.000Z","refundAt":"2017-02-11T16:46:27.000Z","payAt":"1981-11-26T09:33:37.000Z","startAt":"1978-05-20T06:18:16.000Z","endAt":"1970-05-02T06:22:01.000Z","deductAt":"2002-02-11T16:33:55.000Z","_id":"59db2fdc834d58256b2d2d2f"}
     * paymentType : 0
     * status : 4
     * updateAt : 2017-08-12T15:03:21.358Z
     * createAt : 2017-10-08T04:06:36.639Z
     * userId : 59ac240a59635d5c8c6fe5f9
     * _id : 59d9aa9c5b04592e38f7fb40
     * alipayTransactionId : xxxxxxxx
     * wechatTransactionId : xxxxxxxx
     */

    public CampaignIdBean campaignId;
    /**
     * A double. The sample 1251266563 still fits in an int, but other responses send values past
     * int range.
     */
    public double price;
    public int paymentMethod;
    /**
     * The sample timestamps are not in time order: endAt (1970) comes before startAt (1978). Do
     * not assume any ordering between them.
     */
    public PaymentTimeBean paymentTime;
    public int paymentType;
    public int status;
    public String updateAt;
    public String createAt;
    public String userId;
    public String _id;
    /**
     * Both transaction ids are separate Strings, sent as the sample shows.
     */
    public String alipayTransactionId;
    public String wechatTransactionId;

    public static class CampaignIdBean {
        /**
         * productId : 59a6istage1
         * _id : 59a8299804bd6013f81a2e61
         */

        public String title;
        public String productId;
        public String _id;
    }

    public static class PaymentTimeBean {
        /**
         * closeAt : 2017-02-06T14:20:18.000Z
         * refundAt : 2017-02-11T16:46:27.000Z
         * payAt : 1981-11-26T09:33:37.000Z
         * startAt : 1978-05-20T06:18:16.000Z
         * endAt : 1970-05-02T06:22:01.000Z
         * deductAt : 2002-02-11T16:33:55.000Z
         * _id : 59db2fdc834d58256b2d2d2f
         */

        public String closeAt;
        public String refundAt;
        public String payAt;
        public String startAt;
        public String endAt;
        public String deductAt;
        public String _id;
    }
}
