/*
 * Holds one auction item's detail view: prices, timing, status, images, flags about the current
 * user's deposit, purchase and win, the bid list and the product specifics. Every class in this
 * file implements Serializable. A new nested type must do the same, or writing the object fails
 * with NotSerializableException once a field of that type is set. WhenBiddingProtocol reuses
 * BiddingsBean.
 */
package com.galnevik.mall.protocol.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class ProductDetailsProtocol implements Serializable{


    public double deposit;
    public String shareUrl;
    public String detailImageUrl;
    public int status;
    public String beginAt;
    public String endAt;
    public double startingPrice;
    public double currentPrice;

    public double closingPrice;

    /**
     * biddings nests each bidder as a UserIdBean object. biddersNumber is a separate count that is
     * not computed from this list.
     */
    public List<BiddingsBean> biddings;
    public int biddersNumber;

    public double bidPrice;

    public String _id;
    public String title;            //拍卖名

    public List<String> imageUrls;
    public boolean hasPaid;         //用户是否已经交了保证金
    public boolean hasPaidRest;
    public boolean hasPurchased;
    public boolean hasNotified;

    public boolean isWinner;        //用户是否为赢家
    public ProductBean product;     //产品的详细参数

    /**
     * productInfos is declared as ArrayList, not List, so any value assigned to it must be an
     * ArrayList.
     */
    public ArrayList<ProductInfo> productInfos;

    public static class BiddingsBean implements Serializable{
        /**
         * price : 99999999999
         * _id : 59cfaea88a5629395a0f2991
         */

        public UserIdBean userId;
        public double price;
        public String _id;

        public static class UserIdBean implements Serializable{
            /**
             * _id : 59ac240a59635d5c8c6fe5f9
             */

            public String avatarImageUrl;
            public String nickname;
            public String _id;
        }
    }


    public static class ProductBean implements Serializable{
        /**
         * brandEnglishName : 测试
         * retailPrice : 999
         * depreciationRate : 8
         * materials: []
         */
        public boolean hasBox;
        public boolean hasIdCard;
        public boolean hasReceipt;
        public String brandEnglishName;
        public double retailPrice;
        public int depreciationRate;
        /**
         * materials is a List<?>, so its elements come back untyped and must be cast before use.
         */
        public List<?> materials;
    }

    /**
     * ProductInfo is a plain pair of name and value strings.
     */
    public static class ProductInfo implements Serializable{
        /**
         * name :
         * value :
         */

        public String name;
        public String value;
    }

}
