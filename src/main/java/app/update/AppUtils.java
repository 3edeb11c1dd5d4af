/*
 * Stateless static helpers shared by the update, share and screen code. None of them keep state
 * between calls. The two image flows both write into the shareData folder under the app's external
 * files dir through shareDataFile. The crop result returns to the calling activity under
 * REQUEST_CROP. Files handed to other apps are passed as URIs from ShareHelper.getFileUri, with
 * read permission granted, plus write permission for the crop output.
 */
package app.update;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import share.ShareHelper;

public class AppUtils {
    /**
     * The request code of the crop that cropImage starts; MainActivity shares its result.
     */
    public static final int REQUEST_CROP = 121;

    public static int getVersionCode(Context context) {
        try {
            // Returns 0 only when the app's own package is not found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        // false when the file is missing or cannot be removed; a directory is removed only if it
        // is empty.
        return new File(path).delete();
    }

    /**
     * The whole text of an asset, null when it can't be read.
     */
    public static String readAssetText(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            // Collects raw bytes and decodes once at the end, so a multi-byte UTF-8 character
            // split across two 4096-byte reads stays whole.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * An opacity from 0 to 1 as the two hex digits of a colour's alpha: 1 gives "FF", 0.5 gives
     * "80". A blank or unparsable value gives "FF".
     */
    public static String getAlphaValue(String alpha) {
        try {
            // 0.5 times 255 is 127.5, which rounds to 128, or 80 in hex. Inputs outside 0 to 1 are
            // not clamped, so 2 gives 1FE.
            return String.format("%02X", Math.round(Float.parseFloat(alpha) * 255));
        } catch (NumberFormatException | NullPointerException e) {
            return "FF";
        }
    }

    /**
     * 0 without a connection, 1 on Wi-Fi, 2 on any other network.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as offline.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Mobile, Ethernet and every other type give 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(ShareHelper.getFileUri(context, file), "application/vnd.android.package-archive");
        // The read grant lets the installer open the URI, and NEW_TASK lets a non-activity context
        // start it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("url", text));
    }

    /**
     * Draws the view into a bitmap and saves it as a JPEG under shareData; returns its path.
     */
    public static String captureView(View view, Context context) throws IOException {
        // The view must already be laid out; a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Every capture overwrites the same screenshot.jpg.
        File file = shareDataFile(context, "screenshot.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG quality 90 of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Starts the system crop of the picture at path; the crop is written to shareData/code.jpg.
     */
    public static void cropImage(Activity activity, String path) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(ShareHelper.getFileUri(activity, new File(path)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, ShareHelper.getFileUri(activity, shareDataFile(activity, "code.jpg")));
        // The write grant lets the crop app save its output to the shareData URI given as
        // EXTRA_OUTPUT.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    private static File shareDataFile(Context context, String name) {
        // mkdirs on every call does nothing when the folder already exists.
        File dir = new File(context.getExternalFilesDir(null), "shareData");
        dir.mkdirs();
        return new File(dir, name);
    }
}
