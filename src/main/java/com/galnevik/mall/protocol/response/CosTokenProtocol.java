package com.galnevik.mall.protocol.response;

/**
 * Field names mirror the sample keys one to one. Every value is a String, including appId.
 */
@SuppressWarnings("all")
public class CosTokenProtocol {

    /**
     * appId : <app-id>
     * region : ap-beijing
     * bucket : <bucket>
     * secretId : <secret-id>
     * authorization : <authorization>
     * secretKey : <secret-key>
     * path : dolores.jpg
     */

    public String appId;
    public String region;
    public String bucket;
    public String secretId;
    public String authorization;
    public String secretKey;
    public String path;
}
