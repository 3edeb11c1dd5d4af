package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * Stand-in for the QQ open SDK, which no registry serves: just the members the app calls. It hands
 * the share to the QQ app with a plain send intent, and reports an error when QQ isn't installed.
 */
public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String KEY_TITLE = "title";
    public static final String KEY_SUMMARY = "summary";
    public static final String KEY_TARGET_URL = "targetUrl";
    public static final String KEY_IMAGE_URL = "imageUrl";
    public static final String KEY_IMAGE_LOCAL_URL = "imageLocalUrl";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        send(activity, params, "qq", listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, params, "qzone", listener);
    }

    private void send(Activity activity, Bundle params, String target, IUiListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE);
        String localImage = params.getString(KEY_IMAGE_LOCAL_URL);
        if (localImage != null) {
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(localImage)));
        } else {
            intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT, params.getString(KEY_TITLE) + "\n"
                    + params.getString(KEY_SUMMARY) + "\n" + params.getString(KEY_TARGET_URL));
        }
        intent.putExtra("appId", appId).putExtra("target", target);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            listener.onError(new IllegalStateException("QQ is not installed"));
            return;
        }
        activity.startActivity(intent);
        listener.onComplete(null);
    }
}
