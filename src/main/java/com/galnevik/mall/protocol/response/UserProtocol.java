/*
 * Wraps a single user profile under the user field. It holds ids, timestamps, avatar, nickname,
 * phone, gender, age, birthdate and constellation as loose values, plus a location and a list of
 * addresses. Only LocationBean and AddressBean implement Serializable; User and UserProtocol do
 * not.
 */
package com.galnevik.mall.protocol.response;

import java.io.Serializable;
import java.util.List;

public class UserProtocol {


    /**
     * user : {"__v":1,"_id":"59ba07ea3f995b26fdb5f19c","createAt":"2017-09-14T02:47:06.268Z","updateAt":"2017-09-14T02:47:32.492Z","avatarImageUrl":"available","nickname":"available","gender":"unknown","age":-1,"birthdate":"unknown","constellation":"unknown","addresses":[],"location":{"province":"","city":"","district":""}}
     */

    public User user;

    public static class User {
        /**
         * __v : 1
         * _id : 59ba07ea3f995b26fdb5f19c
         * createAt : 2017-09-14T02:47:06.268Z
         * updateAt : 2017-09-14T02:47:32.492Z
         * avatarImageUrl : available
         * nickname : available
         * gender : unknown
         * age : -1
         * birthdate : unknown
         * constellation : unknown
         * addresses : []
         * location : {"province":"","city":"","district":""}
         */

        public int __v;
        public String _id;
        public String createAt;
        public String updateAt;
        public String avatarImageUrl;
        public String nickname;
        public String gender;
        /**
         * age is an int with no range check here, and the sample uses a negative value. birthdate
         * is kept as a string.
         */
        public int age;
        public String birthdate;
        public String phone;
        public String constellation;
        /**
         * location and addresses have the same shape as in UpdateAccountProtocol, but they use
         * this class's own nested types, which cannot be assigned across.
         */
        public LocationBean location;
        public List<AddressBean> addresses;

        public static class LocationBean implements Serializable {
            /**
             * province :
             * city :
             * district :
             */

            public String _id;
            public String province;
            public String city;
            public String district;
        }

        /**
         * This AddressBean has no _id field, unlike UpdateAccountProtocol.AddressBean.
         */
        public static class AddressBean implements Serializable {
            /**
             * content : advaes
             * receiver : adves
             * phone : avca
             * isMain : false
             */

            public String content;
            public String receiver;
            public String phone;
            public boolean isMain;
        }
    }
}
