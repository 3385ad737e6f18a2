/*
 * Gathers what a home page shows into one object: intro popup settings, banners, several campaign
 * lists, hot campaigns and tags. The campaign lists share CampaignsBean, which nests a
 * ProductIdBean and a firstThreeBidders list of Biddings. HomeTagsBean also holds CampaignsBean
 * lists. Only some nested beans implement Serializable, not the outer class, so a single campaign
 * or tag can be serialized on its own. A list left unassigned is null, not empty.
 */
package com.galnevik.mall.protocol.response;

import java.io.Serializable;
import java.util.List;

public class HomePageProtocol {

    /**
     * ifNeedPopIntro : true
     * introContent : <p>介绍</p>
     * introCategory : 0
     * introKey : 0
     */

    public boolean ifNeedPopIntro;
    /**
     * The sample content is an HTML fragment. It is kept as raw text, and nothing here renders or
     * parses it.
     */
    public String introContent;
    public int introCategory;
    public int introKey;
    public List<BannersBean> banners;
    /**
     * allNormalCampaigns, notYetCampaigns, allBiddingCampaigns and onGoingCampaigns all use
     * CampaignsBean, so code that handles one of these lists handles the others.
     */
    public List<CampaignsBean> allNormalCampaigns;
    public List<CampaignsBean> notYetCampaigns;
    public List<CampaignsBean> allBiddingCampaigns;
    /**
     * hotCampaigns uses the lighter HotCampaignsBean. It is not Serializable and has no status,
     * bidder or start fields.
     */
    public List<HotCampaignsBean> hotCampaigns;
    public List<HomeTagsBean> tags;
    public List<CampaignsBean> onGoingCampaigns;

    /**
     * BannersBean pairs its content with an integer key and category, in the same way as the intro
     * fields above. The sample leaves campaignId blank.
     */
    public static class BannersBean {
        /**
         * relevantContent : <p>介绍</p>
         * campaignId :
         * relevantKey : 0
         * relevantCategory : 0
         */

        public String imageUrl;
        public String relevantContent;
        public String campaignId;
        public int relevantKey;
        public int relevantCategory;
    }

    /**
     * Because this class is Serializable, any field value written out must be serializable as
     * well. ProductIdBean and Biddings implement Serializable. A value that does not makes
     * ObjectOutputStream throw NotSerializableException.
     */
    public static class CampaignsBean implements Serializable {

        public int biddersNumber;
        public int status;
        /**
         * _id : 59ab85b70b1b8e710e4717bb
         * productId : {"brandEnglishName":"adidas","_id":"59a6c02708f82187d5ad0e32","retailPrice":16700,"depreciationRate":56}
         * title : 阿迪达斯（adidas）男子运动鞋  18.0
         */

        public String _id;
        public ProductIdBean productId;
        public String title;
        public double currentPrice;
        public int category;

        public List<String> imageUrls;

        public boolean hasNotified;
        public List<Biddings> firstThreeBidders;

        /**
         * endAt and beginAt stay strings. The samples use ISO-8601 UTC text, and nothing in this
         * class parses it.
         */
        public String endAt;

        public String beginAt;

        public double startingPrice;

    }

    /**
     * Biddings fills CampaignsBean.firstThreeBidders. Its userId is a plain string id here,
     * whereas in AllBiddingProtocol userId is a nested object.
     */
    public static class Biddings implements Serializable {
        /**
         * isWinner : false
         * userId : 59ac240a59635d5c8c6fe5f9
         * price : 789
         * updateAt : 2017-09-06T08:02:50.664Z
         * createAt : 2017-09-06T08:02:50.664Z
         */

        public boolean isWinner;
        public String userId;
        public String avatarImageUrl;
        public double price;
        public String updateAt;
        public String createAt;
        public String nickname;
    }

    /**
     * HomeTagsBean carries its own relevantCampaigns list of CampaignsBean, so a tag travels
     * together with its campaigns.
     */
    public static class HomeTagsBean implements Serializable {
        /**
         * category : 0
         * _id : 59bdfbf67ff5050ce8fd41f2
         * name : tagcampaign
         * campaignCounts : 1
         */

        public int category;
        public String _id;
        public String name;
        public int campaignCounts;
        public String outerImageUrl;
        public List<CampaignsBean> relevantCampaigns;
    }

    /**
     * ProductIdBean is shared by CampaignsBean and HotCampaignsBean. depreciationRate is an int,
     * while retailPrice is a double.
     */
    public static class ProductIdBean implements Serializable {
        /**
         * _id : someId
         * retailPrice : 12180
         * depreciationRate : 56
         */

        public String _id;
        public String brandEnglishName;
        public int depreciationRate;
        public double retailPrice;
    }

    public static class HotCampaignsBean {
        public String _id;
        public ProductIdBean productId;
        public double currentPrice;
        public String title;
        public String endAt;
        public List<String> imageUrls;
    }

    /**
     * TagsBean uses tagId instead of _id. The tags field above is typed as HomeTagsBean, not
     * TagsBean.
     */
    public static class TagsBean implements Serializable {
        /**
         * createAt : 2017-09-22T05:56:16.044Z
         * tagId : 59c498e009ec7235c9da47b0
         * updateAt : 2017-09-22T05:56:16.044Z
         * name : 测试
         */

        public String createAt;
        public String tagId;
        public String updateAt;
        public String imageUrl;
        public String name;
    }


}
