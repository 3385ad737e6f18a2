package com.galnevik.mall.wxapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * WeChat calls: login, pay and image share. WeChat answers through WXEntryActivity (login, share)
 * and WXPayEntryActivity (pay), which hand the intent to wxapi.
 */
public class WXUtils {

    // The app's WeChat app id (placeholder, no real key).
    public static final String APP_ID = "wx_app_id_placeholder";

    private static final int THUMB_SIZE = 150;

    /**
     * Created on first use; null until then.
     */
    public static IWXAPI wxapi;

    static synchronized IWXAPI getWXAPI(Context context) {
        if (wxapi == null) {
            wxapi = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
            wxapi.registerApp(APP_ID);
        }
        return wxapi;
    }

    /** 微信登录授权 */
    public static void sendAuth(Context context) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "mall_wechat_login";
        getWXAPI(context).sendReq(req);
    }

    /** 调起微信支付 */
    public static void sendPay(Context context, PayReq payReq) {
        getWXAPI(context).sendReq(payReq);
    }

    /**
     * Shares a picture. scene is SendMessageToWX.Req.WXSceneSession (0, a chat) or
     * WXSceneTimeline (1, moments).
     */
    public static void sendImgMessage(Context context, Bitmap bitmap, String title, String description, int scene) {
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.title = title;
        msg.description = description;

        int thumbHeight = bitmap.getWidth() > 0 ? THUMB_SIZE * bitmap.getHeight() / bitmap.getWidth() : THUMB_SIZE;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, Math.max(1, thumbHeight), true);
        msg.thumbData = bmpToByteArray(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        getWXAPI(context).sendReq(req);
    }

    private static byte[] bmpToByteArray(Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, output);
        return output.toByteArray();
    }
}
