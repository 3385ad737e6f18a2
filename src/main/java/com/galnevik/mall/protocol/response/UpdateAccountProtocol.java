package com.galnevik.mall.protocol.response;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("all")
public class UpdateAccountProtocol implements Serializable{

    /**
     * _id : 56e13d71c0813d997a0c8ac7
     * __v : 1
     * createAt : 2016-09-13T02:00:00.000Z
     * updateAt : 2017-08-14T08:54:02.536Z
     * avatarImageUrl : avatarImageUrl
     * nickname : nickname
     * gender : male
     * age : 10000
     * birthdate : 1208
     * constellation : 处女座
     * location : {"country":15000,"province":"浙江省","city":"杭州市","district":"上城区"}
     */

    public String _id;
    public int __v;
    public String createAt;
    public String updateAt;
    public String avatarImageUrl;
    public String nickname;
    public String phone;
    public String gender;
    /**
     * An int; the sample value is 10000.
     */
    public int age;
    /**
     * birthdate stays text. The sample 1208 is a String, not a number.
     */
    public String birthdate;
    public String constellation;
    public LocationBean location;
    /**
     * OrderDetailsProtocol.receiver reuses AddressBean, so edits here change that response too.
     */
    public List<AddressBean> addresses;

    /**
     * Nested beans are Serializable because the Serializable outer class holds them.
     */
    public static class LocationBean implements Serializable{
        /**
         * country : 15000
         * province : 浙江省
         * city : 杭州市
         * district : 上城区
         */

        public String _id;
        public String province;
        public String city;
        public String district;
    }

    public static class AddressBean implements Serializable{
        /**
         * _id : 56e13d72c0813d997a0c8ac9
         * isMain : false
         */

        public String content;
        public String receiver;
        public String phone;
        public String _id;
        /**
         * A primitive, so an absent value reads as false.
         */
        public boolean isMain;
    }
}
