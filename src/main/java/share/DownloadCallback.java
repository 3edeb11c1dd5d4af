/*
 * Receives the outcome of a share-image download and posts the single downloaded path to the main
 * thread, where a DownloadRunnable shares the stored item; the list callback does nothing.
 */
package share;

import android.content.Context;

import com.obdara.app.modes.ShareItem;

import update.DownloadUtils;
import update.MainHandler;

import java.util.List;

class DownloadCallback implements DownloadUtils.DownloadListener {
    final ShareItem shareItem;
    final Context context;
    DownloadCallback(ShareItem shareItem, Context context) {
        this.shareItem = shareItem;
        this.context = context;
    }

    @Override
    public void getDownPath(String path) {
        MainHandler.get().post(new DownloadRunnable(this,path));
    }

    @Override
    public void onDownPath(List<String> path) {

    }
}
