package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK's result listener: just the members the app calls.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(Exception e);

    void onCancel();
}
