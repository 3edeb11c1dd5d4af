package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK, whose share path needs its Android-only native library: just the
 * members the app calls.
 */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
