package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK, whose share path needs its Android-only native library: just the
 * members the app calls.
 */
public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public String defaultText;
    public byte[] thumbData;
}
