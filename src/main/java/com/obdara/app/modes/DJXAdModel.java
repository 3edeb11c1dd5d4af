/*
 * Holds the drama ad settings that AdContainerActivity parses from ad_json with Gson. Its getters
 * supply id, index, currentDuration, defaultUnlock, lockSet, rewardId and callbackUrl as arguments
 * to the CsjAdCommponent factories. No setter checks its value.
 */
package com.obdara.app.modes;

public class DJXAdModel {
    public String getCallbackMethod() {
        return callbackMethod;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public int getCurrentDuration() {
        return currentDuration;
    }

    public int getDefaultUnlock() {
        return defaultUnlock;
    }

    public long getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public String getInfo() {
        return info;
    }

    public int getLockSet() {
        return lockSet;
    }

    public String getRewardId() {
        return rewardId;
    }

    public String getUserId() {
        return userId;
    }

    public void setCallbackMethod(String callbackMethod) {
        this.callbackMethod = callbackMethod;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setCurrentDuration(int currentDuration) {
        this.currentDuration = currentDuration;
    }

    public void setDefaultUnlock(int defaultUnlock) {
        this.defaultUnlock = defaultUnlock;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setLockSet(int lockSet) {
        this.lockSet = lockSet;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * callbackUrl and rewardId start as null when the JSON omits them, unlike the numeric fields,
     * which carry preset values.
     */
    private String callbackUrl;
    private String rewardId;
    private String callbackMethod;
    private long id;
    private String info;
    private String userId;
    /**
     * These initial values survive deserialization when a key is absent, because Gson runs the
     * no-argument constructor first. For example, ad_json holding only an id yields index 1,
     * currentDuration 0, defaultUnlock 5 and lockSet 2.
     */
    private int index=1;
    private int currentDuration = 0;
    private int defaultUnlock = 5;
    private int lockSet = 2;

}
