/*
 * Holds the settings for a story ad: banner, reward and page id strings, a numeric id, pageInt and
 * a callback URL. Each is exposed through getters and setters, with no checks on its value.
 */
package com.obdara.app.modes;

public class NovAdModel {
    public String getBannerId() {
        return bannerId;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public int getId() {
        return id;
    }

    public String getPageId() {
        return pageId;
    }

    public int getPageInt() {
        return pageInt;
    }

    public String getRewardId() {
        return rewardId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPageInt(int pageInt) {
        this.pageInt = pageInt;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    private String bannerId;
    private String rewardId;
    private String pageId;
    /**
     * These defaults stay unless something overwrites them: id 0, pageInt 5 and an empty
     * callbackUrl rather than null. The three id strings start as null.
     */
    private int id = 0;
    private int pageInt = 5;
    private String callbackUrl = "";
}
