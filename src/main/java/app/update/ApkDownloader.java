/*
 * Each public method starts a new thread that calls save, which streams the response body into the
 * file. On success the outcome is recorded in JsonStore. Only downloadWithHandler reports
 * progress; the other two are silent. The version or path key is written only after save returns
 * true, so a stored updateVersionCode, CSS path or JS path always refers to a file that arrived
 * whole. save deletes the file on any caught failure, and all threads share one OkHttpClient.
 */
package app.update;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads on a background thread. The handler gets what 1 at the start, 2 with arg1 the percent
 * done, 4 when the file is complete and 3 when the download fails.
 */
public class ApkDownloader {
    /**
     * One client for every download, so all of them share its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public void downloadWithHandler(Context context, String url, String apkPath, String version, Handler handler) {
        new Thread(() -> {
            if (save(url, apkPath, handler)) {
                // Stored before message 4 is sent, so the handler can already read the new
                // version.
                JsonStore.put(context, "updateVersionCode", version);
                handler.sendEmptyMessage(4);
            } else {
                handler.sendEmptyMessage(3);
            }
        }).start();
    }

    public void download(Context context, String url, String apkPath, String version) {
        new Thread(() -> {
            if (save(url, apkPath, null)) {
                JsonStore.put(context, "updateVersionCode", version);
            }
        }).start();
    }

    /**
     * Saves any file; type 0 records its path as the CSS file, type 1 as the JS file.
     */
    public void downloadFile(Context context, String url, String path, int type) {
        new Thread(() -> {
            if (save(url, path, null)) {
                // Any type other than 0 is stored as the JS path.
                JsonStore.put(context, type == 0 ? "downloadcsspath" : "downloadjspath", path);
            }
        }).start();
    }

    /**
     * Saves url at path on the calling thread; true when the whole file arrived.
     */
    public static boolean save(String url, String path, Handler handler) {
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
        File file = new File(path);
        // path must have a parent directory; missing parents are created before the request.
        file.getParentFile().mkdirs();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status returns false before the file is opened, so nothing is written.
            if (!response.isSuccessful() || body == null) {
                return false;
            }
            // -1 when the server sends no length; progress messages are then skipped, but the
            // download still completes.
            long total = body.contentLength();
            long done = 0;
            int percent = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Sends only when the whole percent changes, and percent starts at -1 so the
                    // first read always reports. For example, with total 20000 and 8192-byte
                    // reads, done goes 8192 to 16384 to 20000, giving 40, then 81 (1638400 / 20000
                    // = 81.92), then 100.
                    if (handler != null && total > 0 && done * 100 / total != percent) {
                        percent = (int) (done * 100 / total);
                        handler.sendMessage(Message.obtain(handler, 2, percent, 0));
                    }
                }
            }
            return true;
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            file.delete();
            return false;
        }
    }
}
