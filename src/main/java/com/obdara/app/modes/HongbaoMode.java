/*
 * Fields are filled by name from JSON, so they must match its keys; there are no setters, and a
 * missing wtime stays 0.
 */
package com.obdara.app.modes;

/**
 * The ad that AdDialog shows: wtype "2" is a video, anything else a picture shown for wtime
 * seconds; wscurl is the media, wurl the page a tap opens.
 */
public class HongbaoMode {
    private String wtype;
    private String appid;
    private String wurl;
    private String wscurl;
    private int wtime;

    public String getWtype() {
        return wtype;
    }

    public String getAppid() {
        return appid;
    }

    public String getWurl() {
        return wurl;
    }

    public String getWscurl() {
        return wscurl;
    }

    public int getWtime() {
        return wtime;
    }
}
