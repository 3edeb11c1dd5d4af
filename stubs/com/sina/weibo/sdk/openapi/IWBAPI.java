package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;

import java.io.File;

/**
 * Stand-in for the Weibo SDK, whose share path needs its Android-only native library: just the
 * members the app calls. It hands the share to the Weibo app with a plain send intent; without
 * the app, nothing is sent.
 */
public class IWBAPI {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    private AuthInfo authInfo;

    public void registerApp(Context context, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WEIBO_PACKAGE);
        if (message.imageObject != null) {
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(message.imageObject.imagePath)));
        } else {
            String text = message.textObject.text;
            if (message.mediaObject != null) {
                text = message.mediaObject.title + "\n" + text + "\n" + message.mediaObject.actionUrl;
            }
            intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        }
        intent.putExtra("appKey", authInfo.getAppKey());
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
