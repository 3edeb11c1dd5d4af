package com.sina.weibo.sdk.openapi;

import android.content.Context;

/**
 * Stand-in for the Weibo SDK, whose share path needs its Android-only native library: just the
 * members the app calls.
 */
public class WBAPIFactory {
    public static IWBAPI createWBAPI(Context context) {
        return new IWBAPI();
    }
}
