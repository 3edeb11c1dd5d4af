/*
 * Pairs a SHARE_MEDIA value with the name and icon its share-sheet tile shows; the three fields
 * are set once in the constructor and only read afterwards.
 */
package com.obdara.app.modes;

/**
 * One tile of the share sheet.
 */
public class PlatformBean {
    private SHARE_MEDIA platform;
    private String platformName;
    private int platformIcon;

    public PlatformBean(SHARE_MEDIA platform, String platformName, int platformIcon) {
        this.platform = platform;
        this.platformName = platformName;
        this.platformIcon = platformIcon;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public String getPlatformName() {
        return platformName;
    }

    public int getPlatformIcon() {
        return platformIcon;
    }
}
