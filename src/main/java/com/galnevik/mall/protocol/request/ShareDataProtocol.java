package com.galnevik.mall.protocol.request;

import java.io.Serializable;

/**
 * Serializable so share data can pass between screens, with prices kept as strings. stateId uses
 * the numeric codes listed beside it.
 */
public class ShareDataProtocol implements Serializable {
    public String brand;//品牌
    public String title;//商品标题
    public String price;//回购参考价
    public String basePrice;//起拍价 bigdecimal
    public String time;//时间 ，本地拼接
    public int stateId;//商品状态     0 待售       1 预拍         2 竞拍中           3 成交         4 分享
    public String qrcode;
    public String product_url;
}
