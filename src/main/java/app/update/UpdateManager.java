/*
 * Checks a server for a newer APK and related settings, then prompts, downloads and installs it.
 * checkUpdate runs on a worker thread and posts device and version details through the server API.
 * It stores bottom-menu and CSS/JS injection settings in JsonStore, then chains into
 * requestUpdateInfo, and each response reaches showUpdateDialog. That method chooses between an
 * error dialog, a silent background download, a cached-APK install prompt and a
 * notification-tracked download. Downloads go through ApkDownloader; only the notification path
 * reports back, through downloadHandler, which updates notification 0 and installs from apkPath
 * when done.
 */
package app.update;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.config.AppConfig;
import app.dialog.ErrorDialog;
import app.dialog.MessageDialog;
import app.dialog.PermissionHintDialog;
import com.obdara.app.MainApplication;
import com.obdara.app.activity.MainActivity;
import com.obdara.app.ke.R;
import com.obdara.app.modes.UpdateMode;
import share.AppManager;

import java.io.File;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <p>              UpdateManager
 * <li>Description: The UpdateManager class is used to check for app updates.
 */
public class UpdateManager {
    /**
     * Used for storage paths, preferences, dialogs and notifications; checkStoragePermission casts
     * it to MainActivity, so it must be that activity whenever a permission is missing.
     */
    private Context context;
    /**
     * Set together with downloadVersion by both download entry points and read by startDownload,
     * so a direct call to startDownload reuses the last values, or null if none were set.
     */
    private String downloadPath;
    private String downloadVersion;
    /**
     * Fixed at construction; the same file is deleted before a notification download, checked for
     * a cached install, and installed when downloadHandler receives completion.
     */
    private String apkPath;
    /**
     * Target of the bottom-menu config download, deleted whenever the server closes the menu or
     * the installed version already reaches v_no.
     */
    private String configPath;
    // Dialog component
    private MessageDialog updateDialog = null;
    /**
     * Also read inside its own click listener, so it must be assigned before the dialog is shown.
     */
    private ErrorDialog errorDialog = null;
    // Notification
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Created only in showDownloadNotification; downloadHandler dereferences it and
     * notificationBuilder, and startDownload builds the notification before handing the handler to
     * ApkDownloader.
     */
    private NotificationManager notificationManager;
    /**
     * Chooses the download path in startDownload; each entry point sets it before calling.
     */
    private boolean showNotification = true;
    /**
     * Starts true and is set false by checkUpdate when the bottom menu is open and the installed
     * version is below v_no; nothing here sets it back, so afterwards this instance shows only
     * error dialogs.
     */
    private boolean promptEnabled = true;

    /**
     * Built without a Looper argument, so it runs on the looper of the thread that constructs this
     * manager; every notify reuses id 0, so each message replaces the same notification instead of
     * adding one.
     */
    private Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: // download started
                    notificationBuilder.setContentTitle("\u5f00\u59cb\u4e0b\u8f7d...");
                    notificationManager.notify(0, notificationBuilder.build());
                    break;
                case 2: // progress update
                    // arg1 is drawn against a maximum of 100, e.g. arg1 = 42 shows the bar 42%
                    // full; values outside 0..100 are passed through unchanged.
                    int progress = msg.arg1;
                    notificationBuilder.setProgress(100, progress, false);
                    notificationBuilder.setContentTitle("\u6b63\u5728\u4e0b\u8f7d...");
                    notificationBuilder.setContentText("\u6b63\u5728\u4e0b\u8f7d...");
                    notificationManager.notify(0, notificationBuilder.build());
                    break;
                case 3: // download cancelled
                    notificationManager.cancel(0);
                    break;
                case 4: // download complete
                    notificationManager.cancel(0);
                    // Installs from apkPath, the same path handed to downloadWithHandler, so the
                    // finished download is the file installed.
                    AppUtils.installApk(context, new File(apkPath));
                    break;
            }
        }
    };

    public UpdateManager(Context context) {
        this.context = context;
        // The APK name is fixed, so every download for this app targets the one update.apk in the
        // external cache directory.
        apkPath = context.getExternalCacheDir().getAbsolutePath() + File.separator + "update.apk";
        configPath = context.getExternalFilesDir("xml").getAbsolutePath() + File.separator + "layout_Config.xml";
    }

    /**
     * Initiate download
     */
    public void downloadInBackground(String downloadPath, String versionCode) {
        // Silent path: when checkStoragePermission returns false it has already shown its prompts,
        // and the download is not retried from here.
        this.downloadPath = downloadPath;
        this.downloadVersion = versionCode;
        this.showNotification = false;
        boolean hasPermission = checkStoragePermission();
        if (hasPermission) {
            startDownload();
        }
    }


    /**
     * Initiate download
     */
    public void downloadWithProgress(String downloadPath, String versionCode) {
        // Goes straight to startDownload with the notification path and performs no permission
        // check of its own.
        this.downloadPath = downloadPath;
        this.downloadVersion = versionCode;
        this.showNotification = true;
        startDownload();
    }

    /**
     * Start download task
     */
    public void startDownload() {
        if (this.showNotification) {
            // Any earlier file at apkPath is removed before a tracked download starts; the
            // background branch does not delete it here.
            File file = new File(apkPath);
            if (file.exists()) {
                file.delete();
            }
            // Must run before downloadWithHandler so that the handler finds notificationManager
            // and notificationBuilder already set.
            showDownloadNotification();
            new ApkDownloader().downloadWithHandler(context, downloadPath, apkPath, downloadVersion, downloadHandler);
        } else {
            // No handler is passed, so nothing here installs the result; a later showUpdateDialog
            // offers it once the stored updateVersionCode matches v_no.
            new ApkDownloader().download(context, downloadPath, apkPath, downloadVersion);
        }
    }

    /**
     * Dismiss all Dialogs
     */
    public void dismissDialogs() {
        // Nulling each field after dismissing means a second call does nothing for dialogs already
        // closed.
        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
    }

    private void installApk(File file) {
        AppUtils.installApk(context, file);
    }

    /**
     * Returns true only when one representative permission is granted: READ_MEDIA_IMAGES from API
     * 33 (TIRAMISU) on, WRITE_EXTERNAL_STORAGE below. Every other outcome returns false at once,
     * after either sending the user towards app settings or requesting the whole permissions
     * array.
     */
    private boolean checkStoragePermission() {
        String permission;
        String[] permissions;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO, android.Manifest.permission.READ_MEDIA_AUDIO};
            permission = android.Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            permissions = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
            permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        int res = ContextCompat.checkSelfPermission(context, permission);
        if (res != PackageManager.PERMISSION_GRANTED) {
            // A non-empty value marks that a request was made before. First denial: key empty, so
            // "1" is stored and the hint plus request follow. Later denial with no rationale to
            // show: the settings dialog is shown instead.
            String shareValue = (String) JsonStore.get(context, "permission_storage_key", "");
            // If a value exists, indicate that the permission has been requested
            if (!TextUtils.isEmpty(shareValue) && !ActivityCompat.shouldShowRequestPermissionRationale((MainActivity) context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(context.getString(R.string.permission_WRITE_EXTERNAL_STORAGE))
                        .setNegativeButton(context.getString(R.string.permission_no), null)
                        .setPositiveButton(context.getString(R.string.permission_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens this app's details screen in system settings using request
                                // code 1200; the result is not handled in this class.
                                Intent localIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
                                ((MainActivity) context).startActivityForResult(localIntent, 1200);
                            }
                        });
                builder.create().show();
                return false;
            }
            if (TextUtils.isEmpty(shareValue)) {
                JsonStore.put(context, "permission_storage_key", "1");
            }
            PermissionHintDialog permissionHintDialog = new PermissionHintDialog(context, context.getString(R.string.permission_hint_storage_write_read_title), context.getString(R.string.permission_hint_storage_write_read_detailed));
            permissionHintDialog.show();
            // Request code 120; the grant result arrives at the activity's callback, and this
            // method does not wait for it.
            ActivityCompat.requestPermissions((MainActivity) context, permissions, 120);
            return false;
        } else {
            return true;
        }
    }

    /**
     *  Show Notification progress bar
     */
    private void showDownloadNotification() {
        // On API 26 and above a notification posted to a channel id that does not exist is not
        // shown, so channel "bsl" is created first; creating it again on later downloads is
        // harmless.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = "bsl";
            NotificationChannel notificationChannel = new NotificationChannel(channelId, context.getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationBuilder = new NotificationCompat.Builder(context, "bsl");
        Intent intent = new Intent(context, MainActivity.class);
        // Tapping the notification opens MainActivity; FLAG_IMMUTABLE is required for
        // PendingIntents on recent Android versions.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 200, intent, PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(pendingIntent)
                .setContentTitle("\u51c6\u5907\u4e0b\u8f7d...")
                .setWhen(System.currentTimeMillis())
                .setPriority(android.app.Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setOngoing(false)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setProgress(100, 0, false);
        // Shows the bar at 0 of 100 before any progress message arrives.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Get update information
     */
    public void requestUpdateInfo(String mainUrl) {
        // enqueue is already asynchronous, so this thread only builds the call and hands it to
        // Retrofit.
        new Thread() {
            public void run() {
                Call<UpdateMode> updateCall = MainApplication.getServerAPI().getUpdateInfo(AppConfig.getInstance(context).apiUpdate);
                updateCall.enqueue(new Callback<UpdateMode>() {
                    @Override
                    public void onResponse(Call<UpdateMode> call, Response<UpdateMode> response) {
                        if (response.body() == null)
                            return;
                        UpdateMode updateMode = response.body();
                        if (updateMode == null)
                            return;
                        // A code of "200" ends here with no dialog; every other code, including
                        // UpdateMode.ERROR_CODE, goes to showUpdateDialog.
                        if ("200".equals(updateMode.getCode())) {
                            return;
                        }
                        showUpdateDialog(updateMode);
                    }

                    // Failures of this second request are ignored.
                    @Override
                    public void onFailure(Call<UpdateMode> call, Throwable t) {
                    }
                });
            }
        }.start();
    }

    /**
     * Application update detection
     */
    public void checkUpdate(String mainUrl) {
        // When AppUtils.getNetworkType returns 0 nothing is sent, so neither requestUpdateInfo nor
        // the injection flags are touched.
        if (AppUtils.getNetworkType(context) == 0) {
            return;
        }
        new Thread() {
            public void run() {
                // The stored CSS version is reported only while the recorded file still exists;
                // otherwise "-1" is sent, e.g. a deleted CSS file reports "-1" even if cssCode is
                // set.
                String cssFilePath = (String) JsonStore.get(context, "downloadcsspath", "");
                String cssVersionNo = "-1";
                if (!TextUtils.isEmpty(cssFilePath) && AppUtils.fileExists(cssFilePath)) {
                    cssVersionNo = (String) JsonStore.get(context, "cssCode", "");
                    if (TextUtils.isEmpty(cssVersionNo)) {
                        cssVersionNo = "-1";
                    }
                }
                String jsFilePath = (String) JsonStore.get(context, "downloadjspath", "");
                String jsVersionNo = "-1";
                if (!TextUtils.isEmpty(jsFilePath) && AppUtils.fileExists(jsFilePath)) {
                    jsVersionNo = (String) JsonStore.get(context, "jsCode", "");
                    if (TextUtils.isEmpty(jsVersionNo)) {
                        jsVersionNo = "-1";
                    }
                }

                String release = Build.VERSION.RELEASE;
                String brand = Build.BRAND;
                String model = Build.MODEL;
                // Concatenating with an empty string turns a null brand, model or release into the
                // text "null" rather than passing null to the call.
                Call<UpdateMode> updateCall = MainApplication.getServerAPI().postCheckUpdate(AppConfig.getInstance(context).apiUpdate2, AppConfig.getInstance(context).inid, String.valueOf(AppUtils.getVersionCode(context)), mainUrl, jsVersionNo, cssVersionNo, brand + "", model + "", release + "");
                updateCall.enqueue(new Callback<UpdateMode>() {
                    @Override
                    public void onResponse(Call<UpdateMode> call, Response<UpdateMode> response) {
                        if (response.body() == null)
                            return;
                        UpdateMode updateMode = response.body();
                        // Bottom navigation bar
                        if (!TextUtils.isEmpty(updateMode.getDatas().getOpen()) && updateMode.getDatas().getOpen().equals("1")) {
                            int versionCode = AppUtils.getVersionCode(context);
                            if (versionCode >= updateMode.getDatas().getV_no()) {
                                JsonStore.remove(context, "bottom_json");
                                AppUtils.deleteFile(configPath);
                            } else {
                                promptEnabled = false;
                                JsonStore.putObject(context, "bottom_json", updateMode);
                                if (updateMode.getDatas().getIs_bottom_menu() == 1 && !TextUtils.isEmpty(updateMode.getDatas().getOpencon())) {
                                    new ApkDownloader().downloadFile(context, updateMode.getDatas().getOpencon(), configPath, 0);
                                }
                            }
                        } else {
                            JsonStore.remove(context, "bottom_json");
                            AppUtils.deleteFile(configPath);
                        }

                        // Runs after every successful response, so one checkUpdate can reach
                        // showUpdateDialog twice, and the later dialog replaces the reference held
                        // in updateDialog or errorDialog.
                        requestUpdateInfo(AppConfig.getInstance(context).mainUrl);
                        // CSS/JS injection
                        applyInjectConfig(updateMode);
                        showUpdateDialog(updateMode);
                    }

                    @Override
                    public void onFailure(Call<UpdateMode> call, Throwable t) {
                        // The second request is still issued when this one fails, so update info
                        // can arrive without the bottom-menu or injection handling.
                        requestUpdateInfo(AppConfig.getInstance(context).mainUrl);
                    }
                });
            }
        }.start();
    }

    /**
     *  Apply CSS/JS injection files
     */
    private void applyInjectConfig(UpdateMode updateMode) {
        // Uses the external cache directory, falling back to the internal one; each flag is set to
        // 1 whenever its open field is "1", even when no URL is given and nothing is downloaded.
        if (updateMode.getInject() != null) {
            String absolutePath = context.getExternalCacheDir() == null ? null : context.getExternalCacheDir().getAbsolutePath();
            if (absolutePath == null) {
                absolutePath = context.getCacheDir().getAbsolutePath();
                if (TextUtils.isEmpty(absolutePath)) {
                    return;
                }
            }
            if (!TextUtils.isEmpty(updateMode.getInject().getCssopen()) && updateMode.getInject().getCssopen().equals("1")) {
                if (!TextUtils.isEmpty(updateMode.getInject().getCssurl())) {
                    // The version is stored before the download starts; checkUpdate reports it on
                    // later runs only while the downloadcsspath file exists.
                    JsonStore.put(context, "cssCode", updateMode.getInject().getCssno());
                    new ApkDownloader().downloadFile(context, updateMode.getInject().getCssurl(), absolutePath + File.separator + "mycss.css", 0);
                }
                JsonStore.put(context, "InjectCssOpen", 1);
            } else {
                JsonStore.put(context, "InjectCssOpen", 0);
            }
            if (!TextUtils.isEmpty(updateMode.getInject().getJsopen()) && updateMode.getInject().getJsopen().equals("1")) {
                if (!TextUtils.isEmpty(updateMode.getInject().getJsurl())) {
                    JsonStore.put(context, "jsCode", updateMode.getInject().getJsno());
                    new ApkDownloader().downloadFile(context, updateMode.getInject().getJsurl(), absolutePath + File.separator + "myjs.js", 1);
                }
                JsonStore.put(context, "InjectJsOpen", 1);
            } else {
                JsonStore.put(context, "InjectJsOpen", 0);
            }
        } else {
            // A response with no inject section turns both injection flags off.
            JsonStore.put(context, "InjectCssOpen", 0);
            JsonStore.put(context, "InjectJsOpen", 0);
        }
    }

    /**
     * Prompt the user with a dialog for download
     */
    public void showUpdateDialog(UpdateMode updateMode) {
        // Recorded once as a millisecond timestamp string and never overwritten here.
        String firstPostTime = (String) JsonStore.get(context, "firstPostTime", "");
        if (TextUtils.isEmpty(firstPostTime)) {
            long time = new Date().getTime();
            JsonStore.put(context, "firstPostTime", "" + time);
        }

        // Error responses are shown regardless of promptEnabled or version; the button exits the
        // app only when force is "1" and close is 1, otherwise it just hides the dialog.
        if (TextUtils.equals(updateMode.getCode(), UpdateMode.ERROR_CODE)) {
            errorDialog = new ErrorDialog(context, updateMode.getMsg(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    errorDialog.hide();
                    if ("1".equals(updateMode.getDatas().getForce()) && 1 == updateMode.getDatas().getClose()) {
                        // Forced exit
                        AppManager.getInstance().exitApp();
                    } else if ("0".equals(updateMode.getDatas().getForce())) {
                        updateMode.getDatas().getClose();
                    }
                }
            });
            errorDialog.setCanceledOnTouchOutside(false);
            errorDialog.showError(updateMode.getDatas().getTitle(),
                    updateMode.getMsg(),
                    updateMode.getDatas().getSite(),
                    updateMode.getDatas().getSign(), " \u786e\u5b9a");
            return;
        }

        if (!promptEnabled) {
            return;
        }

        int versionCode = AppUtils.getVersionCode(context);
        // Example: installed 120 and v_no 120 deletes any cached APK and shows nothing.
        if (versionCode >= updateMode.getDatas().getV_no()) {
            File file = new File(apkPath);
            if (file.exists()) {
                file.delete();
            }
        } else {
            // Reached when force is empty or "2". A network type of 1 either offers the cached APK
            // or starts a silent download; any other type shows a dialog whose button installs the
            // cached APK or starts a tracked download.
            if (TextUtils.isEmpty(updateMode.getDatas().getForce()) || "2".equals(updateMode.getDatas().getForce())) {
                if (AppUtils.getNetworkType(context) == 1) {
                    File file = new File(apkPath);
                    // The cached file counts only when the stored updateVersionCode equals v_no as
                    // text, e.g. v_no 130 must match "130"; a leftover file from another version
                    // falls through to a fresh download.
                    if (file.exists() && (updateMode.getDatas().getV_no() + "").equals(JsonStore.get(context, "updateVersionCode", ""))) {
                        // If it exists, prompt the user to install directly
                        updateDialog = new MessageDialog(context, "title", null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                updateDialog.dismiss();
                                installApk(file);
                            }
                        });
                        if (!TextUtils.isEmpty(updateMode.getDatas().getForce()) && "1".equals(updateMode.getDatas().getForce())) {
                            // Mandatory update: the dialog cannot be cancelled
                            updateDialog.setCanceledOnTouchOutside(false);
                            updateDialog.setCancelable(false);
                            updateDialog.showForceUpdate(updateMode.getMsg());
                        } else {
                            // Not mandatory
                            updateDialog.showUpdate(context.getResources().getString(R.string.update_title),
                                    context.getResources().getString(R.string.update_cancel),
                                    context.getResources().getString(R.string.update_sure),
                                    updateMode.getMsg());
                        }
                    } else { // Background download
                        // The version is passed as text, e.g. v_no 130 becomes "130".
                        downloadInBackground(updateMode.getDatas().getPath(), "" + updateMode.getDatas().getV_no());
                    }
                } else {
                    updateDialog = new MessageDialog(context, "title", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            updateDialog.dismiss();
                            File file = new File(apkPath);
                            // Re-checked at click time, since a background download may have
                            // finished after the dialog opened.
                            if (file.exists() && (updateMode.getDatas().getV_no() + "").equals(JsonStore.get(context, "updateVersionCode", ""))) {
                                installApk(file);
                            } else { // Display the progress bar download
                                downloadWithProgress(updateMode.getDatas().getPath(), "" + updateMode.getDatas().getV_no());
                            }
                        }
                    });
                    if (!TextUtils.isEmpty(updateMode.getDatas().getForce()) && "1".equals(updateMode.getDatas().getForce())) {
                        // Mandatory update: the dialog cannot be cancelled
                        updateDialog.setCanceledOnTouchOutside(false);
                        updateDialog.setCancelable(false);
                        updateDialog.showForceUpdate(updateMode.getMsg());
                    } else {
                        // Not mandatory
                        updateDialog.showUpdate(context.getResources().getString(R.string.update_title),
                                context.getResources().getString(R.string.update_cancel),
                                context.getResources().getString(R.string.update_sure),
                                updateMode.getMsg());
                    }
                }
            } else {
                // Any other force value, such as "1", always downloads afresh with progress, even
                // when a cached APK already matches.
                updateDialog = new MessageDialog(context, "title", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateDialog.dismiss();
                        downloadWithProgress(updateMode.getDatas().getPath(), "" + updateMode.getDatas().getV_no());
                    }
                });
                // Force "1" blocks dismissal by back press or outside touch, so the only way on is
                // the download button.
                if (!TextUtils.isEmpty(updateMode.getDatas().getForce()) && "1".equals(updateMode.getDatas().getForce())) {
                    // Mandatory update: the dialog cannot be cancelled
                    updateDialog.setCanceledOnTouchOutside(false);
                    updateDialog.setCancelable(false);
                    updateDialog.showForceUpdate(updateMode.getMsg());
                } else {
                    // Not mandatory
                    updateDialog.showUpdate(context.getResources().getString(R.string.update_title),
                            context.getResources().getString(R.string.update_cancel),
                            context.getResources().getString(R.string.update_sure),
                            updateMode.getMsg());
                }
            }
        }
    }
}
