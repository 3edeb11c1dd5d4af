/*
 * Bridges page share requests to ShareHelper; callbackMethod is static, so it is shared by every
 * caller in the process.
 */
package update;

import android.content.Context;
import android.text.TextUtils;

import com.obdara.app.modes.SHARE_MEDIA;
import com.obdara.app.modes.ShareItem;

import share.ShareHelper;

public class ShareManager {
    /**
     * The page's method to call once a share finishes.
     */
    public static String callbackMethod;

    /**
     * An item that names a platform is shared there; otherwise the sheet offers all six.
     */
    public static void share(Context context, ShareItem item, int mode) {
        ShareHelper helper = ShareHelper.getInstance(context);
        if (!TextUtils.isEmpty(item.platform)) {
            for (SHARE_MEDIA media : SHARE_MEDIA.values()) {
                // Matching ignores case, so "weixin" selects WEIXIN; a name matching no constant
                // falls through to the sheet.
                if (media.toString().equalsIgnoreCase(item.platform)) {
                    helper.shareTo(media, item.title, item.content, item.targetUrl, item.imageurl, mode, item.callbackMethod);
                    return;
                }
            }
        }
        // mode is passed on unchanged in both paths.
        helper.setShareParams(item.title, item.content, item.targetUrl, item.imageurl, mode);
        helper.showShareDialog(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_TIMELINE, SHARE_MEDIA.SINA,
                SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.COPY);
    }
}
