/*
 * Describes one auction entry in a product list: title, times, prices, bidder count, a reminder
 * flag, images, a product summary and the leading bidders. None of its classes implements
 * Serializable, unlike HomePageProtocol.CampaignsBean, which holds similar fields.
 */
package com.galnevik.mall.protocol.response;

import java.util.List;

/**
 * 描述：商品列表
 */

public class ProductListProrocol {


    /**
     * _id : 59985a2936ccab1f969d2168
     * productId : {"_id":"59966b6eff01f516b206aa9e","brandEnglishName":"mong","depreciationRate":56,"retailPrice":6187}
     * title : 拍卖的第一条 约标题
     * beginAt : 2017-08-16T03:25:00.000Z
     * endAt : 2017-08-16T04:30:00.000Z
     * currentPrice : 10000
     * startingPrice : 10000
     * biddersNumber : 0
     */

    public String _id;
    public ProductIdBean productId;
    public String title;
    public String beginAt;
    public String endAt;
    /**
     * currentPrice and startingPrice are doubles. In the sample both are 10000, with biddersNumber
     * 0.
     */
    public double currentPrice;
    public double startingPrice;
    public int biddersNumber;
    public boolean hasNotified;     //设置有无提醒
    public List<String> imageUrls;
    /**
     * firstThreeBidders holds BiddersBean entries, and its length is not limited here.
     */
    public List<BiddersBean> firstThreeBidders;

    public static class ProductIdBean {
        /**
         * _id : 59966b6eff01f516b206aa9e
         * brandEnglishName : mong
         * depreciationRate : 56
         * retailPrice : 6187
         */

        public String _id;
        public String brandEnglishName;
        public int depreciationRate;
        public double retailPrice;
    }

    /**
     * BiddersBean has the same field names and types as HomePageProtocol.Biddings, but it is a
     * separate type.
     */
    public static class BiddersBean {
        /**
         * isWinner : false
         * userId : gfsdg
         * price : 1000
         * updateAt : 2017-01-01
         * createAt : 2017-01-01
         */

        public boolean isWinner;
        public String userId;
        public String avatarImageUrl;
        public double price;
        public String updateAt;
        public String createAt;
        public String nickname;
    }
}
