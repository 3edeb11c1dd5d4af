/*
 * Runs each download on its own new thread and calls the listener from that thread, so a caller
 * that touches views must post back to the main thread.
 */
package update;

import android.content.Context;

import java.io.File;
import java.util.List;

import app.update.ApkDownloader;

public class DownloadUtils {

    public interface DownloadListener {
        /**
         * The saved file's path, or "" when the download failed.
         */
        void getDownPath(String path);

        void onDownPath(List<String> path);
    }

    /**
     * Saves url as dir/fileName on a background thread. Without replace, a file of that name is
     * kept and handed on as it is.
     */
    public static void download(Context context, boolean replace, String url, String dir, String fileName, DownloadListener listener) {
        File file = new File(dir, fileName);
        new Thread(() -> {
            // An existing file with replace false is reported at once, without fetching url.
            if (file.exists() && !replace) {
                listener.getDownPath(file.getAbsolutePath());
            } else {
                listener.getDownPath(ApkDownloader.save(url, file.getAbsolutePath(), null) ? file.getAbsolutePath() : "");
            }
        }).start();
    }
}
