/*
 * Drives sharing to WeChat, QQ, Qzone, Weibo and the clipboard, and also offers plain Android
 * share intents for text and images. A process-wide singleton keeps the first Context it was
 * given, and the platform components, share parameters and dialog live on that instance. Instance
 * callers fill the share fields through setShareParams or shareTo, then reach shareToMedia either
 * directly or through the bottom-sheet grid built by showShareDialog. A separate static path
 * parses a JSON item and captures the page in shareFromJson, which must run before shareFromData
 * so that the later call finds the static item and host context.
 */
package share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dialog.CustomBottomSheetDialog;

import com.obdara.app.activity.MainActivity;
import com.obdara.app.component.WeiboComponent;
import com.obdara.app.component.qq.TencentComponent;
import com.obdara.app.component.wx.WechatComponent;
import com.obdara.app.fragment.WebFragment;
import com.obdara.app.ke.R;
import com.obdara.app.modes.PlatformBean;
import com.obdara.app.modes.SHARE_MEDIA;
import com.obdara.app.modes.ShareItem;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import app.update.AppUtils;
import update.DownloadUtils;
import update.MainHandler;
import update.ShareManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享帮助类
 */
public class ShareHelper {

    /**
     * Created once by getInstance and never reassigned afterwards, so every later context argument
     * is ignored.
     */
    private static ShareHelper instance;
    /**
     * Context from the first getInstance call; the platform components, dialog and shareToMedia
     * use it, and several paths cast it to Activity, or to MainActivity for COPY, so those paths
     * need it to be one.
     */
    private static Context appContext;
    /**
     * Set by shareFromJson from the captured view and read by shareFromData to locate and share
     * the screenshot.
     */
    private static Context hostContext;
    /**
     * Item parsed by shareFromJson; shareFromData overwrites its image address with the screenshot
     * path before sharing.
     */
    private static ShareItem shareItem;
    private WechatComponent wechatComponent;
    private TencentComponent tencentComponent;
    /**
     * Current share parameters, filled by setShareParams or shareTo and read by shareToMedia.
     */
    private String title, content, targetUrl, imageUrl;
    /**
     * Passed through unchanged to the platform components; the static paths use 1 after a download
     * and 2 for screenshots.
     */
    private int mode;
    /**
     * Latest dialog from showShareDialog; shareToMedia dismisses it before launching a share.
     */
    BottomSheetDialog dialog;
    /**
     * Stays null until setSinaAppKey is called, and is read only by the SINA branch of
     * shareToMedia.
     */
    String sinaAppKey;

    /**
     * 初始化
     *
     * @param context 上下文
     */
    private ShareHelper(Context context) {
        // Writes a static field; because getInstance constructs only once, this holds the first
        // context ever passed.
        appContext = context;
    }

    public static Uri getFileUri(Context context, File file) {
        // The authority is the package name plus ".fileprovider", so for package a.b it is
        // a.b.fileprovider and must match the provider declared in the manifest; getUriForFile
        // throws IllegalArgumentException for files outside the provider's configured paths.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * The URI a share hands on for a local file.
     */
    private static Uri shareUri(Context context, File file) {
        //Android 7及以上通过FileProvider获取Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getFileUri(context, file);
        }
        return Uri.fromFile(file);
    }

    /**
     * The null check has no locking, and the context argument matters only on the first call.
     */
    public static ShareHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ShareHelper(context);
        }
        return instance;
    }

    /**
     * 以保存的截图作为分享图片进行分享
     */
    public static void shareFromData() {
        // Points the item's image at a fixed file name in the app's external files directory, so
        // the screenshot must already be saved there.
        shareItem.imageurl = hostContext.getExternalFilesDir(null) + "/shareData/code.jpg";
        // Posting to the main thread lets callers invoke this from any thread.
        MainHandler.get().post(new Runnable() {
            @Override
            public void run() {
                // A non-empty platform name is matched case-insensitively against each constant's
                // toString, so "weixin" selects WEIXIN; a name matching no constant ends the loop
                // and nothing is shared.
                if (!TextUtils.isEmpty(shareItem.platform)) {
                    for (SHARE_MEDIA media : SHARE_MEDIA.values()) {
                        if (media.toString().equalsIgnoreCase(shareItem.platform)) {
                            getInstance(hostContext).shareTo(media, shareItem.title, shareItem.content, shareItem.targetUrl, shareItem.imageurl, 2, shareItem.callbackMethod);
                            return;
                        }
                    }
                } else {
                    // Without a platform name, the whole item goes to ShareManager in mode 2.
                    ShareManager.share(hostContext, shareItem, 2);
                }
            }
        });
    }


    /**
     * 从JSON获取分享数据并截取页面
     */
    public static void shareFromJson(String shareJson, ViewGroup screenView) {
        // Saved statically for shareFromData, and cast to Activity below for cropping.
        hostContext = screenView.getContext();
        try {
            // Any failure in parsing, capture or cropping, including a context that is not an
            // Activity, ends in the same format-error toast; a parse failure leaves the previous
            // item in place.
            shareItem = new Gson().fromJson(shareJson, ShareItem.class);
            String savePicturePath = AppUtils.captureView(screenView, hostContext);
            //裁剪图片
            AppUtils.cropImage((Activity) hostContext, savePicturePath);
        } catch (Exception e) {
            AppUtils.showToast(hostContext, "分享数据格式错误！");
        }
    }



    /**
     * 下载分享图片
     *
     * @param context
     * @param shareItem
     */
    public static void downloadAndShare(Context context, ShareItem shareItem) {
        // The image goes to shareData/shareImae.png under the app's external files directory, and
        // DownloadCallback then shares the item with that local path in mode 1.
        String path = context.getExternalFilesDir(null) + "/shareData/";
        String imagePath = "shareImae.png";
        DownloadUtils.download(context, true, shareItem.imageurl, path, imagePath, new DownloadCallback(shareItem, context));
    }


    /**
     * 分享图片到微信朋友圈
     *
     * @param activity  上下文
     * @param content   分享文字内容
     * @param imageFiles 分享图片
     */
    public static void shareImagesToWeChatTimeline(Context activity, String content, List<String> imageFiles) {
        // The explicit component targets WeChat's timeline screen, so startActivity throws
        // ActivityNotFoundException when no such activity is installed.
        Intent intent = new Intent();
        //要跳转微信哪个页面，这里是分享到强制分享到朋友圈，如果分享到好友页面，这里改成com.tencent.mm.ui.tools.ShareImgUI
        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
        //定义多张图片的格式
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        ArrayList<Uri> imageUris = new ArrayList<>();
        // Missing files are skipped, and if none remain a toast is shown and no activity starts.
        for (String fileName : imageFiles) {
            File imageFile = new File(fileName);
            if (imageFile.exists()) {
                imageUris.add(shareUri(activity, imageFile));
            }
        }
        if (imageUris.size() == 0) {
            Toast.makeText(activity, "图片不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, imageUris);
        intent.putExtra("Kdescription", content);
        activity.startActivity(intent);
    }

    /**
     * 分享图片到微信
     */
    public static void shareImagesToWeChat(Context context, List<String> files) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ArrayList<Uri> uris = new ArrayList<>();
        // Unlike the timeline variant, files are not checked for existence before being turned
        // into URIs.
        for (int i = 0; i < files.size(); i++) {
            Uri uri = shareUri(context, new File(files.get(i)));
            uris.add(uri);
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.setType("image/*");
        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
        // The explicit WeChat intent is still wrapped in a chooser titled with the string shown.
        context.startActivity(Intent.createChooser(intent, "分享图片"));
    }

    //单张图片分享
    public static void shareImage(Context context, String file) {
        Intent intent = new Intent();
        // These grants let the chosen app open the FileProvider content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        Uri imageUri = shareUri(context, new File(file));
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        intent.setType("image/*");
        context.startActivity(Intent.createChooser(intent, ""));
    }

    //多张图片分享
    public static void shareImages(Context context, List<String> files) {
        ArrayList<Uri> imageUris = new ArrayList<>();
        // Every path becomes a URI through shareUri, in list order, whether or not the file
        // exists.
        for (int i = 0; i < files.size(); i++) {
            Uri imageUri = shareUri(context, new File(files.get(i)));
            imageUris.add(imageUri);
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);//设置分享行为
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        //添加图片
        shareIntent.setType("image/*");
        context.startActivity(Intent.createChooser(shareIntent, ""));
    }

    /**
     * 分享文本
     *
     * @param context 上下文
     * @param text    分享的文本
     */
    public static void shareText(Context context, String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        // The text goes through the system chooser with an empty title.
        context.startActivity(Intent.createChooser(sendIntent, ""));
    }

    public ShareHelper initQq(String QQ_APPID, String QQ_AppSecret) {
        // Must run before shareQq or shareQzone, which call tencentComponent without a null check;
        // it returns the singleton for chaining.
        tencentComponent = new TencentComponent(appContext, QQ_APPID);
        return instance;
    }

    public ShareHelper configureDefault(String type, String code) {
        return instance;
    }

    public ShareHelper setSinaAppKey(String SINA_APPKEY) {
        // Read by the SINA branch of shareToMedia.
        sinaAppKey = SINA_APPKEY;
        return instance;
    }

    public ShareHelper initWechat(String WX_APPID, String WX_AppSecret) {
        // Replaces any earlier WeChat component; until this runs, the WeChat share methods do
        // nothing.
        wechatComponent = new WechatComponent(appContext, WX_APPID, WX_AppSecret);
        return instance;
    }


    public void setShareParams(String title, String content, String targetUrl, String imageUrl, final int mode) {
        // A null or empty title falls back to the app_name string resource; the other fields are
        // stored as given, nulls included.
        if (TextUtils.isEmpty(title)) {
            this.title = appContext.getResources().getString(R.string.app_name);
        } else {
            this.title = title;
        }
        this.content = content;
        this.targetUrl = targetUrl;
        this.imageUrl = imageUrl;
        this.mode = mode;
    }


    /**
     * 通过媒介进行分享
     *
     * @param shareMedia
     */
    public void shareToMedia(SHARE_MEDIA shareMedia) {
        // Taps in the grid route here, so the sheet is closed before the platform screen opens.
        if (dialog != null) {
            dialog.dismiss();
        }
        switch (shareMedia) {
            case WEIXIN:
                shareWechat(appContext, title, content, imageUrl, targetUrl, mode);
                break;
            case WEIXIN_TIMELINE:
                shareWechatTimeline(appContext, title, content, imageUrl, targetUrl, mode);
                break;
            case SINA:
                // Casts the stored context to Activity and passes the launcher icon resource along
                // with the share fields.
                WeiboComponent.shareSina((Activity) appContext, sinaAppKey, title, content, imageUrl, targetUrl, R.mipmap.ic_launcher, mode);
                break;
            case QQ:
                shareQq(appContext, title, content, imageUrl, targetUrl, mode);
                break;
            case QZONE:
                shareQzone(appContext, title, content, imageUrl, targetUrl, mode);
                break;
            case COPY:
                // Needs the stored context to be a MainActivity; it copies the current page URL,
                // or "" when getWebFragment returns null, since instanceof is false for null.
                WebFragment webFragment = ((MainActivity) appContext).getWebFragment();
                String url = "";
                if (webFragment instanceof WebFragment) {
                    url = webFragment.getUrl();
                }
                AppUtils.copyToClipboard(appContext, url);
                break;

        }
    }

    /**
     * 初始化对应平台后按指定平台分享
     */
    public void shareTo(SHARE_MEDIA shareMedia, String title, String content, String targetUrl, String imageUrl, int mode,String callbackMethod) {
        // Writes the fields directly, so unlike setShareParams an empty title is not replaced, and
        // it sets the static ShareManager.callbackMethod.
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
        this.imageUrl = imageUrl;
        this.mode = mode;
        ShareManager.callbackMethod = callbackMethod;
        // Returns this same singleton; the context argument has no effect here.
        ShareHelper instance = ShareHelper.getInstance(appContext);
        // Each platform's SDK is set up from string resources before sharing, with names compared
        // case-insensitively, so "QZONE" matches "qzone"; COPY and any other value return without
        // sharing.
        if ("WEIXIN".equalsIgnoreCase(shareMedia.toString())) {
            instance.initWechat(appContext.getResources().getString(R.string.WX_APP_ID), appContext.getResources().getString(R.string.WX_AppSecret));
        } else if ("WEIXIN_TIMELINE".equalsIgnoreCase(shareMedia.toString())) {
            instance.initWechat(appContext.getResources().getString(R.string.WX_APP_ID), appContext.getResources().getString(R.string.WX_AppSecret));
        } else if ("QQ".equalsIgnoreCase(shareMedia.toString())) {
            instance.initQq(appContext.getResources().getString(R.string.QQ_APP_ID), appContext.getResources().getString(R.string.QQ_AppSecret));
        } else  if ("qzone".equalsIgnoreCase(shareMedia.toString())) {
            instance.initQq(appContext.getResources().getString(R.string.QQ_APP_ID), appContext.getResources().getString(R.string.QQ_AppSecret));
        } else  if ("sina".equalsIgnoreCase(shareMedia.toString())) {
            instance.setSinaAppKey(appContext.getResources().getString(R.string.SINA_APP_KEY));
        } else {
            return;
        }

        shareToMedia(shareMedia);
    }

    /**
     * 分享到QQ好友
     *
     * @param targetUrl 跳转地址
     * @param iconUrl   图标地址
     * @param title     分享标题
     * @param content   分享内容
     */
    public void shareQq(Context context, String title, String content, String iconUrl, String targetUrl, int mode) {
        // The stored context must be an Activity for this cast.
        tencentComponent.qqShare((Activity) context, targetUrl, iconUrl, title, content, mode);

    }

    /**
     * 分享到Qzone
     *
     * @param targetUrl 跳转地址
     * @param iconUrl   图标地址
     * @param title     分享标题
     * @param content   分享内容
     */
    public void shareQzone(Context context, String title, String content, String iconUrl, String targetUrl, int mode) {
        tencentComponent.qqShareTOZone((Activity) context, targetUrl, iconUrl, title, content, mode);

    }

    /**
     * 分享到微信好友
     *
     * @param targetUrl 跳转地址
     * @param iconUrl   图标地址
     * @param title     分享标题
     * @param content   分享内容
     */
    public void shareWechat(Context context, String title, String content, String iconUrl, String targetUrl, int mode) {
        if (wechatComponent != null) {
            // Does nothing when initWechat has not been called.
            wechatComponent.shareWX(title, content, iconUrl, targetUrl, mode);
        }
    }

    /**
     * 分享到微信朋友圈
     *
     * @param targetUrl 跳转地址
     * @param iconUrl   图标地址
     * @param title     分享标题
     * @param content   分享内容
     */
    public void shareWechatTimeline(Context context, String title, String content, String iconUrl, String targetUrl, int mode) {
        if (wechatComponent != null) {
            // Same guard as shareWechat, so nothing happens without an earlier initWechat.
            wechatComponent.shareWXTimeline(title, content, iconUrl, targetUrl, mode);
        }
    }




    public void showShareDialog(SHARE_MEDIA... platformMedias) {
        // Null entries are skipped, argument order becomes grid order, and a repeated constant
        // adds a repeated button.
        List<PlatformBean> platforms = new ArrayList<>();
        for (SHARE_MEDIA media : platformMedias) {
            if (media == null) {
                continue;
            }
            switch (media) {
                case WEIXIN:
                    platforms.add(new PlatformBean(SHARE_MEDIA.WEIXIN, "发送给朋友", R.drawable.share_wechat));
                    break;
                case WEIXIN_TIMELINE:
                    platforms.add(new PlatformBean(SHARE_MEDIA.WEIXIN_TIMELINE, "微信朋友圈", R.drawable.share_circle));
                    break;
                case SINA:
                    platforms.add(new PlatformBean(SHARE_MEDIA.SINA, "新浪微博", R.drawable.share_sina));
                    break;
                case QQ:
                    platforms.add(new PlatformBean(SHARE_MEDIA.QQ, "QQ好友", R.drawable.share_qq));
                    break;
                case QZONE:
                    platforms.add(new PlatformBean(SHARE_MEDIA.QZONE, "QQ空间", R.drawable.share_qzone));
                    break;
                case COPY:
                    platforms.add(new PlatformBean(SHARE_MEDIA.COPY, "复制当前链接", R.drawable.share_copy));
                    break;
            }
        }
        // A new dialog is built on every call and replaces the field, so shareToMedia dismisses
        // only the latest one.
        dialog = new CustomBottomSheetDialog(appContext);
        View view = LayoutInflater.from(appContext).inflate(R.layout.bottom_sheet_dialog, null);
        dialog.setContentView(view);
        view.findViewById(R.id.mTvCancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        RecyclerView mRlv = view.findViewById(R.id.mRlv);
        // Lays the buttons out four per row.
        mRlv.setLayoutManager(new GridLayoutManager(appContext, 4));
        // Taps call back into this helper's shareToMedia, which uses whatever share fields were
        // set beforehand.
        mRlv.setAdapter(new ShareAdapter(appContext, platforms, this));


        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;
                // On show, the sheet is looked up by Material's container id and set to fully
                // expanded.
                FrameLayout bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        // The dialog was created just above, so isShowing is false unless its constructor shows
        // it, and show is called.
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else {
            dialog.show();
        }
    }


}
