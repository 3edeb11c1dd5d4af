/*
 * Runs on the main thread after a download and shares the item in mode 1 either way: a non-empty
 * path replaces its image address, while an empty one keeps the old address and shows an error
 * toast first.
 */
package share;

import android.text.TextUtils;

import app.update.AppUtils;
import update.ShareManager;

class DownloadRunnable implements Runnable{

    final String path;
    final DownloadCallback callback;

    DownloadRunnable(DownloadCallback callback, String path) {
        this.callback = callback;
        this.path = path;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(path)) {
            callback.shareItem.imageurl = path;
        }else {
            AppUtils.showToast(callback.context,"图片地址有误，请重新尝试！");
        }
        ShareManager.share(callback.context, callback.shareItem, 1);
    }
}
