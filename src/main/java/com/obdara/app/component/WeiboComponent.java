/*
 * Each call builds a fresh Weibo API handle, registers the app with the key and the fixed redirect
 * URL, fills one WeiboMultiMessage and hands it to the SDK. The text object always carries
 * content. mode decides whether a web page card or an image is attached. In image modes the title
 * and targetUrl are not sent.
 */
package com.obdara.app.component;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Shares to Weibo through its SDK: mode 0 a web page with the app icon, modes 1 and 2 the picture
 * at imageUrl, a local file.
 */
public class WeiboComponent {
    private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

    public static void shareSina(Activity activity, String appKey, String title, String content, String imageUrl,
                                 String targetUrl, int iconRes, int mode) {
        IWBAPI api = WBAPIFactory.createWBAPI(activity);
        api.registerApp(activity, new AuthInfo(activity, appKey, REDIRECT_URL, ""));
        WeiboMultiMessage message = new WeiboMultiMessage();
        TextObject text = new TextObject();
        text.text = content;
        message.textObject = text;
        if (mode == 0) {
            WebpageObject webpage = new WebpageObject();
            // A random UUID per call gives each shared page its own identifier.
            webpage.identify = UUID.randomUUID().toString();
            webpage.title = title;
            webpage.description = content;
            webpage.actionUrl = targetUrl;
            webpage.defaultText = content;
            ByteArrayOutputStream thumb = new ByteArrayOutputStream();
            // Compresses the icon resource at full PNG quality into the thumbnail bytes. If
            // iconRes does not decode to a bitmap, decodeResource returns null and this line
            // throws.
            BitmapFactory.decodeResource(activity.getResources(), iconRes).compress(Bitmap.CompressFormat.PNG, 100, thumb);
            webpage.thumbData = thumb.toByteArray();
            message.mediaObject = webpage;
        } else {
            ImageObject image = new ImageObject();
            image.imagePath = imageUrl;
            message.imageObject = image;
        }
        api.shareMessage(activity, message, false);
    }
}
