package com.galnevik.mall.protocol.response;

import java.util.List;

public class SaleListProtocol {

    /**
     * _id : 59e696b72623c2171e6a753b
     * productId : {"depreciationRate":56,"brandEnglishName":"adidas","_id":"59a6c05d3f99113d7ff54ca5","retailPrice":12180}
     * title : 33阿迪达斯（adidas）男子运动鞋  12.0
     * beginAt : 2017-10-20T04:29:00.000Z
     * endAt : 2017-10-21T04:29:00.000Z
     * bidPrice : 11111
     * hasPaid : true
     * currentPrice : 123456789
     * hasNotified : true
     * closingPrice : 1234567890
     * startingPrice : 111
     * myCurrentPrice : 99999999999
     */

    public String _id;
    public ProductIdBean productId;
    public String title;
    public String beginAt;
    public String endAt;
    public double bidPrice;
    /**
     * Primitive flags, so absent values read as false.
     */
    public boolean hasPaid;
    public double currentPrice;
    public boolean hasNotified;
    public double closingPrice;
    public double startingPrice;
    /**
     * A double; the sample 99999999999 is past int's 2147483647.
     */
    public double myCurrentPrice;
    public List<String> imageUrls;

    /**
     * A separate type from the other ProductIdBean classes, though it has the same four fields.
     */
    public static class ProductIdBean {
        /**
         * depreciationRate : 56
         * brandEnglishName : adidas
         * _id : 59a6c05d3f99113d7ff54ca5
         * retailPrice : 12180
         */

        public int depreciationRate;
        public String brandEnglishName;
        public String _id;
        public double retailPrice;
    }
}
