/*
 * Replacement of RxTool's WechatShareTools (the library is not served): shares a web page or an
 * image to WeChat friends or moments through the WeChat SDK.
 */
package com.vondear.rxfeature.module.wechat.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vondear.rxtool.RxImageTool;

public class WechatShareTools {

    public enum SharePlace {
        /** A chat with friends. */
        Friend,
        /** Moments. */
        Zone
    }

    private static IWXAPI api;

    public static void init(Context context, String appId) {
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }

    public static boolean shareURL(WechatShareModel model, SharePlace place) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = model.getUrl();
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = model.getTitle();
        message.description = model.getDescription();
        message.thumbData = model.getThumbData();
        return send("webpage", message, place);
    }

    public static boolean shareImage(Bitmap bitmap, SharePlace place) {
        WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap));
        int height = Math.max(1, bitmap.getHeight() * 120 / Math.max(1, bitmap.getWidth()));
        message.thumbData = RxImageTool.bitmap2Bytes(Bitmap.createScaledBitmap(bitmap, 120, height, true), Bitmap.CompressFormat.JPEG);
        return send("img", message, place);
    }

    private static boolean send(String type, WXMediaMessage message, SharePlace place) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = type + System.currentTimeMillis();
        req.message = message;
        req.scene = place == SharePlace.Zone ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }
}
