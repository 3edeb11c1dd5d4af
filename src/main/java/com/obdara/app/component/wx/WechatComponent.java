/*
 * Registers the app id with the WeChat open SDK once per component and sends one request per
 * share. The two public methods differ only in the scene, a single chat or Moments. Both go
 * through share, which builds either a web page message or an image message depending on mode.
 */
package com.obdara.app.component.wx;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares to WeChat through its SDK: mode 0 a web page, modes 1 and 2 the picture at iconUrl, a
 * local file.
 */
public class WechatComponent {
    private IWXAPI api;

    public WechatComponent(Context context, String appId, String secret) {
        // true asks the SDK to check the WeChat app's signature.
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }

    public void shareWX(String title, String content, String iconUrl, String targetUrl, int mode) {
        share(SendMessageToWX.Req.WXSceneSession, title, content, iconUrl, targetUrl, mode);
    }

    public void shareWXTimeline(String title, String content, String iconUrl, String targetUrl, int mode) {
        share(SendMessageToWX.Req.WXSceneTimeline, title, content, iconUrl, targetUrl, mode);
    }

    private void share(int scene, String title, String content, String iconUrl, String targetUrl, int mode) {
        WXMediaMessage message;
        // Mode 0 wraps targetUrl as a web page with title and description. Other modes send the
        // file at iconUrl as an image, and the text is not sent.
        if (mode == 0) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = targetUrl;
            message = new WXMediaMessage(webpage);
            message.title = title;
            message.description = content;
        } else {
            WXImageObject image = new WXImageObject();
            image.imagePath = iconUrl;
            message = new WXMediaMessage(image);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current milliseconds serve as the transaction tag that identifies this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = scene;
        api.sendReq(req);
    }
}
