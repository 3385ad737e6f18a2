package com.galnevik.mall.protocol.response;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat pay order as the wepay endpoint returns it: flat for a deposit, or under orderInfo
 * (WeChatDefalutProtocol) for the other order types. Each field goes unchanged into a PayReq.
 */
public class WeChatOrderInfoProtocol {

    /**
     * appid : wx_app_id
     * partnerid : 1480000000
     * prepayid : wx201709151616596fde6126810415876786
     * package : Sign=WXPay
     * noncestr : 5K8264ILTKCH16CQ2502SI8ZNMTM67VS
     * timestamp : 1505466229
     * sign : C380BEC2BFD727A4B6845133519F3AD6
     */

    public String appid;
    public String partnerid;
    public String prepayid;
    // "package" is a Java keyword, so the JSON key is mapped by name.
    @SerializedName("package")
    public String packageX;
    public String noncestr;
    public String timestamp;
    public String sign;
}
