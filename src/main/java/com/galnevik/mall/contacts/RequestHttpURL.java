/*
 * Builds each server endpoint by appending a path to a base from BaseHttpURL, so the environment
 * flag there moves all of them together. Most sit under the client API base; the COS token uses
 * the plain base and the socket uses the socket base. The strings come in three shapes: complete
 * paths, paths ending in a slash or an open query parameter that the caller extends, and
 * MessageFormat templates whose numbered placeholders are filled in order.
 */
package com.galnevik.mall.contacts;

public class RequestHttpURL {

    public static final String UNREAD_MESSAGE_URL = BaseHttpURL.API_BASE_URL + "/message/has_unread";//未读消息
    public static final String MESSAGE_LIST_URL = BaseHttpURL.API_BASE_URL + "/message"; //消息列表
    /**
     * Ends in a slash, so whatever is appended becomes the next path segment.
     */
    public static final String READ_MESSAGE_URL = BaseHttpURL.API_BASE_URL + "/message/";//阅读消息
    public static final String CHECK_HAS_PAY = BaseHttpURL.API_BASE_URL + "/payment/payment_result";//检查支付信息
    public static final String SEND_COMMENT = BaseHttpURL.API_BASE_URL + "/comment";//评论
    public static final String TOP_THREE_BIDDING_URL = BaseHttpURL.API_BASE_URL + "/top_three_bidding/";//获取前三名出价
    public static final String ALIPAY_URL = BaseHttpURL.API_BASE_URL + "/payment/alipay";
    public static final String WECHAT_PAY_URL = BaseHttpURL.API_BASE_URL + "/payment/wepay";
    public static final String PAYMENT_COUNT_URL = BaseHttpURL.API_BASE_URL + "/payment/deposit_total";//获取账号保证金数量
    /**
     * Ends with an open campaign_id parameter whose value is appended as plain text; this is not a
     * MessageFormat template.
     */
    public static final String GET_COMMNET_LIST_URL = BaseHttpURL.API_BASE_URL + "/comment?campaign_id=";//获取已评论列表
    public static final String TAG_INTRO_URL = BaseHttpURL.API_BASE_URL + "/tag/";//获取所有标签
    public static final String GET_PRODUCT_BY_TAG_ID = BaseHttpURL.API_BASE_URL + "/campaign/tag";//根据标签ID获取商品
    /**
     * Uses BASE_URL, so the path has no /client segment, unlike its neighbours.
     */
    public static final String GET_COS_TOKEN_URL = BaseHttpURL.BASE_URL + "/shared/cos/token";//获取COS token

    /**
     * Socket host over https on port 8000, separate from the API host on port 8443.
     */
    public static final String SOCKET_URL = BaseHttpURL.SOCKET_BASE_URL + "/campaign";//socket

    //订单相关
    public static final String ORDER_LIST_URL = BaseHttpURL.API_BASE_URL + "/order?status={0}&page_index={1}";//订单列表
    public static final String ORDER_DETAILS_URL = BaseHttpURL.API_BASE_URL + "/order/";//订单详情

    //用户账号相关
    public static final String ACCOUNT_INFO_URL = BaseHttpURL.API_BASE_URL + "/profile/";
    /**
     * Same path as ACCOUNT_INFO_URL without the trailing slash.
     */
    public static final String UPDATE_ACCOUNT_INFO_URL = BaseHttpURL.API_BASE_URL + "/profile";//更新或获取账号信息
    public static final String CREATE_ACCOUNT_FROM_WECHAT = BaseHttpURL.API_BASE_URL + "/user/wechat";//根据微信新建账号
    public static final String CREATE_GUEST_URL = BaseHttpURL.API_BASE_URL + "/users/get_guest_info";
    public static final String LOGIN_URL = BaseHttpURL.API_BASE_URL + "/user/login/";
    public static final String REGISTER_ACCOUNT_URL = BaseHttpURL.API_BASE_URL + "/user/register/";
    public static final String SEND_CODE_URL = BaseHttpURL.API_BASE_URL + "/user/security_code/";
    public static final String RESET_PWD_URL = BaseHttpURL.API_BASE_URL + "/user/reset_password";
    public static final String GET_WEXIN_TOKEN_URL = BaseHttpURL.API_BASE_URL + "/user/wechat_token";

    //地址相关
    public static final String ADDRESS_LIST_URL = BaseHttpURL.API_BASE_URL + "/profile/address/";//地址列表

    //优惠券相关
    public static final String COUPON_LIST_URL = BaseHttpURL.API_BASE_URL + "/coupon?category={0}&page_index={1}";
    /**
     * Open category parameter, so the value is appended directly. COUPON_LIST_URL above is a
     * template instead: category 100 and offset 10 fill it as ?category=100&page_index=10.
     */
    public static final String UNUSED_COUPON_COUNT_URL = BaseHttpURL.API_BASE_URL + "/coupon/count?category=";
    public static final String EXCHANGE_COUPON_URL = BaseHttpURL.API_BASE_URL + "/coupon/activity/get_coupon";
    /**
     * Same path as the coupon list but with no query. CouponListActivity sends a JSON body of
     * campaign and user id with it instead.
     */
    public static final String VALID_COUPON_LIST_URL = BaseHttpURL.API_BASE_URL + "/coupon";
    public static final String VALID_COUPON_COUNT_URL = BaseHttpURL.API_BASE_URL + "/coupon/valid_coupons_count";

    public static final String HOME_URL = BaseHttpURL.API_BASE_URL + "/main_page/v2";
    public static final String CATEGORY_LIST_URL = BaseHttpURL.API_BASE_URL + "/category";
    public static final String BRAND_LIST_URL = BaseHttpURL.API_BASE_URL + "/brand";

    public static final String NOTIFICITION_URL = BaseHttpURL.API_BASE_URL + "/follow_campaign";//消息通知
    public static final String GET_DEFAULT_ADDRESS_URL = BaseHttpURL.API_BASE_URL + "/profile/address/default";//获取默认地址
    public static final String UPLOAD_IMAGE_URL = BaseHttpURL.API_BASE_URL + "/profile/avatar";//更换头像
    public static final String FEED_BACK_URL = BaseHttpURL.API_BASE_URL + "/feedback/";//意见反馈

    //商品相关
    public static final String PRODUCT_DETAILS_URL = BaseHttpURL.API_BASE_URL + "/campaign/";//获取商品详情
    public static final String COMPAIGN_FOLLOWED_LIST_URL = BaseHttpURL.API_BASE_URL + "/campaign/following";//订阅商品列表
    public static final String COMPAIGN_GOING_LIST_URL = BaseHttpURL.API_BASE_URL + "/campaign/bidding";//正在竞拍商品列表
    public static final String COMPAIGN_END_LIST_URL = BaseHttpURL.API_BASE_URL + "/campaign/finished";//已完成竞拍商品列表

    /**
     * {0} fills the segment between /campaign/ and /when_bidding, so it must be formatted, not
     * appended.
     */
    public static final String WHEN_BIDDING_URL = BaseHttpURL.API_BASE_URL + "/campaign/{0}/when_bidding";//获取开拍时间
    public static final String GET_ALL_BIDDINGS = BaseHttpURL.API_BASE_URL + "/campaign/{0}/bidding";
    public static final String DELETE_MESSAGE_URL = BaseHttpURL.API_BASE_URL + "/messages/change_state/remove";
    public static final String PAY_CAMPAIGN = BaseHttpURL.API_BASE_URL + "/bidding";

    /**
     * Bare /campaign; other campaign endpoints extend it with a slash for an id or with a
     * sub-path.
     */
    public static final String PRODUCT_GOING_URL = BaseHttpURL.API_BASE_URL + "/campaign";//获取所有正在拍卖的商品

}
