package com.obdara.app.component.oaid;

/**
 * onSuccess returns a String, so every implementation must return a value.
 */
public interface OAIDCallback {
    /**
     * 成功获取 OAID 回调
     */
    public String onSuccess(String oaid);
    /**
     * 获取 OAID 失败回调
     */
    public void onError(Exception e);
}
