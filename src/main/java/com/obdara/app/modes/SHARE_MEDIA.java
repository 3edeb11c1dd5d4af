/*
 * Share targets; ShareManager matches a page's platform string against these names, ignoring case.
 */
package com.obdara.app.modes;

/**
 * 分享平台
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_TIMELINE,
    SINA,
    QQ,
    QZONE,
    COPY
}
