/*
 * Account update request holding profile strings, a qrcode relation id, a File and a nested
 * location. Only LocationBean implements Serializable; the outer class does not.
 */
package com.galnevik.mall.protocol.request;

import java.io.File;
import java.io.Serializable;

public class UpdateAccountInfoRequestProtocol {
    public String nickname;
    public String gender;
    public String birthdate;
    public String qrcodeRelationId;
    public File file;
    public LocationBean location;
    public static class LocationBean implements Serializable {

        public String province;
        public String city;
        public String district;

    }
}
