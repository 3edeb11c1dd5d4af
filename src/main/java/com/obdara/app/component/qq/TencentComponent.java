/*
 * Creates one Tencent instance for the app id when the component is built. Both share methods send
 * through that instance with a Bundle from params, so QQ and Qzone get identical content for the
 * same arguments. Each share gets its own listener. Only an error reaches the user, as a toast;
 * completion and cancel are ignored.
 */
package com.obdara.app.component.qq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import app.update.AppUtils;

/**
 * Shares to QQ and Qzone through the QQ open SDK: mode 0 a web page, modes 1 and 2 the picture at
 * iconUrl, a local file.
 */
public class TencentComponent {
    private Tencent tencent;

    public TencentComponent(Context context, String appId) {
        tencent = Tencent.createInstance(appId, context);
    }

    public void qqShare(Activity activity, String targetUrl, String iconUrl, String title, String content, int mode) {
        tencent.shareToQQ(activity, params(targetUrl, iconUrl, title, content, mode), listener(activity));
    }

    public void qqShareTOZone(Activity activity, String targetUrl, String iconUrl, String title, String content, int mode) {
        tencent.shareToQzone(activity, params(targetUrl, iconUrl, title, content, mode), listener(activity));
    }

    private Bundle params(String targetUrl, String iconUrl, String title, String content, int mode) {
        Bundle params = new Bundle();
        // Mode 0 sends a link card with title, summary, target and a thumbnail taken from iconUrl.
        // Every other mode sends only the local picture path, so title, content and targetUrl are
        // dropped.
        if (mode == 0) {
            params.putString(Tencent.KEY_TITLE, title);
            params.putString(Tencent.KEY_SUMMARY, content);
            params.putString(Tencent.KEY_TARGET_URL, targetUrl);
            params.putString(Tencent.KEY_IMAGE_URL, iconUrl);
        } else {
            params.putString(Tencent.KEY_IMAGE_LOCAL_URL, iconUrl);
        }
        return params;
    }

    private IUiListener listener(Activity activity) {
        return new IUiListener() {
            @Override
            public void onComplete(Object response) {
            }

            @Override
            public void onError(Exception e) {
                // Shows a short toast to the user; the exception itself is dropped.
                AppUtils.showToast(activity, "分享失败");
            }

            @Override
            public void onCancel() {
            }
        };
    }
}
