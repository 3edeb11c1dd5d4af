/*
 * Exercises ShareHelper and ShareManager on a MainActivity started from fresh state. It covers the
 * share sheet and its tiles, sharing to the target registered by installQq, and sharing from page
 * JSON through a crop step. It also covers downloading a picture before sharing, and the text and
 * image share intents with their content URIs. Robolectric records started activities instead of
 * running them, so each test reads them, and any dialogs and toasts, off shadows. Main-looper work
 * is run by idle and background downloads by TestApp.await.
 */
package share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdara.app.TestApp;
import com.obdara.app.activity.MainActivity;
import com.obdara.app.ke.R;
import com.obdara.app.modes.SHARE_MEDIA;
import com.obdara.app.modes.ShareItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import dialog.CustomBottomSheetDialog;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import update.ShareManager;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {
    private MainActivity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        // Drops the ShareHelper singleton and other statics kept from an earlier test.
        TestApp.fresh();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers one activity under that package with a filter for ACTION_SEND of any type in the
     * default category, so package queries find a share target there. Tests that expect an intent
     * sent to that package need this first.
     */
    private void installQq() throws Exception {
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(qq);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(qq, filter);
    }

    /**
     * Reads tile labels from the grid's laid-out children in screen order, so only tiles that were
     * bound count.
     */
    private List<String> tiles(Dialog dialog) {
        RecyclerView grid = dialog.findViewById(R.id.mRlv);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i)).getText().toString());
        }
        return names;
    }

    /**
     * Gives the page a 100 by 100 size so shareFromJson has bounds to work with.
     */
    private ViewGroup page() {
        FrameLayout page = new FrameLayout(activity);
        page.layout(0, 0, 100, 100);
        return page;
    }

    /**
     * A crop intent must be started for result. It is cleared from the started list so later reads
     * see only what follows, and a RESULT_OK with null data is fed back to let the share go on.
     */
    private void shareFromPage(String json) {
        ShareHelper.shareFromJson(json, page());
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadow.clearNextStartedActivities();
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
        idle();
    }

    @Test
    public void sheetShowsAskedTilesInOrderAndCopyPutsPageUrlOnClipboard() {
        // Tiles must follow the order of the arguments.
        ShareHelper.getInstance(activity).showShareDialog(SHARE_MEDIA.COPY, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN_TIMELINE);
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof CustomBottomSheetDialog);
        assertEquals(Arrays.asList("复制当前链接", "QQ好友", "微信朋友圈"), tiles(sheet));

        ((RecyclerView) sheet.findViewById(R.id.mRlv)).getChildAt(0).performClick();
        // Tapping the copy tile must close the sheet and put the current page URL, here the
        // shipped home page, on the clipboard.
        idle();
        assertFalse(sheet.isShowing());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://www.example.com/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void sheetQqTileOnFreshStartHandsTheItemToQq() throws Exception {
        installQq();
        ShareItem item = new ShareItem();
        item.title = "T";
        item.content = "C";
        item.targetUrl = "https://www.example.com/p";
        // With 0 as the last argument, share opens the sheet and waits for a tile to be tapped.
        ShareManager.share(activity, item, 0);
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((RecyclerView) sheet.findViewById(R.id.mRlv)).getChildAt(tiles(sheet).indexOf("QQ好友")).performClick();
        // The tile was found by its label, so a change in tile order does not break the test. The
        // sent text joins title, content and target URL with newlines.
        Intent sent = shadow.getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("qq", sent.getStringExtra("target"));
        assertEquals("T\nC\nhttps://www.example.com/p", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareFromJsonWithBadJsonShowsItsMessageAndStartsNoCrop() {
        ShareHelper.shareFromJson("not json", page());
        // Bad JSON is reported by a toast, and no crop is started.
        assertEquals("分享数据格式错误！", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivityForResult());
    }

    @Test
    public void shareFromDataWithPlatformSharesTheCroppedPictureThere() throws Exception {
        installQq();
        // With platform qq, the cropped picture, saved as shareData/code.jpg in the external files
        // dir, goes as a file URI stream to the installQq package with target qq.
        shareFromPage("{\"platform\":\"qq\",\"title\":\"T\",\"targetUrl\":\"https://www.example.com/p\","
                + "\"imageurl\":\"https://www.example.com/i.png\"}");
        Intent sent = shadow.getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("qq", sent.getStringExtra("target"));
        assertEquals(Uri.fromFile(new File(activity.getExternalFilesDir(null), "shareData/code.jpg")), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareFromDataWithoutPlatformShowsTheSheetOfSix() {
        shareFromPage("{\"title\":\"T\",\"targetUrl\":\"https://www.example.com/p\"}");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof CustomBottomSheetDialog);
        assertTrue(sheet.isShowing());
        // Without a platform, the sheet offers six tiles and nothing is started until one is
        // tapped.
        assertEquals(6, tiles(sheet).size());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void downloadAndShareSharesTheSavedPicture() throws Exception {
        installQq();
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody(new Buffer().write(picture)));
            server.start(InetAddress.getByName("127.0.0.1"), 0);
            ShareItem item = new ShareItem();
            // An upper-case platform still reaches the same package as qq.
            item.platform = "QQ";
            item.imageurl = server.url("/p.png").toString();
            ShareHelper.downloadAndShare(activity, item);
            // The download runs off the main thread, so the test waits up to five seconds for the
            // share intent.
            TestApp.await(() -> shadow.peekNextStartedActivity() != null);
            Intent sent = shadow.getNextStartedActivity();
            // The picture is saved under this fixed name in shareData and shared as a file URI,
            // not a content URI.
            File saved = new File(activity.getExternalFilesDir(null), "shareData/shareImae.png");
            assertEquals("com.tencent.mobileqq", sent.getPackage());
            assertEquals(Uri.fromFile(saved), sent.getParcelableExtra(Intent.EXTRA_STREAM));
            assertTrue(Arrays.equals(picture, Files.readAllBytes(saved.toPath())));
        }
    }

    @Test
    public void shareTextStartsChooserWithText() {
        ShareHelper.shareText(activity, "hello");
        // The send intent is wrapped in a chooser and travels as its EXTRA_INTENT.
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void imageSharesHandOnTheAppsContentUris() throws Exception {
        File picture = new File(activity.getExternalFilesDir(null), "shareData/a.jpg");
        picture.getParentFile().mkdirs();
        // One byte is enough; the last test shows that a missing file starts nothing for the
        // timeline share.
        Files.write(picture.toPath(), new byte[]{1});
        // The app's FileProvider authority with its external_files root maps the external files
        // dir, so shareData/a.jpg becomes this URI.
        Uri uri = Uri.parse("content://com.obdara.app.ke.fileprovider/external_files/shareData/a.jpg");
        List<String> files = Collections.singletonList(picture.getPath());

        // The first three calls start a chooser, so the stream is read from the wrapped intent: a
        // single URI for one image and a list for the others.
        ShareHelper.shareImage(activity, picture.getPath());
        assertEquals(uri, shadow.getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM));
        ShareHelper.shareImages(activity, files);
        assertEquals(Collections.singletonList(uri), shadow.getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        ShareHelper.shareImagesToWeChat(activity, files);
        assertEquals(Collections.singletonList(uri), shadow.getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        // The timeline share goes straight to the timeline component, with no chooser.
        ShareHelper.shareImagesToWeChatTimeline(activity, "c", files);
        Intent timeline = shadow.getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", timeline.getComponent().getClassName());
        assertEquals(Collections.singletonList(uri), timeline.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void weChatTimelineWithNoExistingFileStartsNothing() {
        // A missing file gives a toast and starts nothing.
        ShareHelper.shareImagesToWeChatTimeline(activity, "c",
                Collections.singletonList(new File(activity.getFilesDir(), "missing.jpg").getPath()));
        assertNull(shadow.getNextStartedActivity());
        assertEquals("图片不存在", ShadowToast.getTextOfLatestToast());
    }
}
