/*
 * Fields are public and named as the JSON keys, which Gson fills directly.
 */
package com.obdara.app.modes;

/**
 * What the page asks to share, read by Gson from its JSON. An empty platform lets the user choose.
 */
public class ShareItem {
    public String title;
    public String content;
    public String targetUrl;
    public String imageurl;
    public String platform;
    public String callbackMethod;
}
