/*
 * Drives the app's dialogs inside a WebActivity under Robolectric's paused main looper, where time
 * only moves through idle. It covers the image and video ads built from ReplaceConfig.hongbaoMode
 * and the loading and message dialogs' texts and buttons. It also covers the browser chooser:
 * which http handlers it lists, its refusal to confirm with nothing chosen, and its single
 * selection across recycled rows.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.obdara.app.TestApp.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obdara.app.TestApp;
import com.obdara.app.activity.WebActivity;
import com.obdara.app.ke.R;
import com.obdara.app.modes.HongbaoMode;
import com.obdara.app.video.TexureviewVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import app.replace.ReplaceConfig;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Used as the ad picture and, once media info is registered, as the video source.
     */
    private static final String MEDIA = "android.resource://com.obdara.app.ke/drawable/js_go";
    private FragmentActivity activity;

    @Before
    public void setUp() {
        TestApp.fresh();
        Intent intent = new Intent().putExtra("url", "about:blank");
        // setup() runs the activity through create, start and resume, so the dialogs have a window
        // to attach to.
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private AdDialog showAd(String wtype, int wtime) {
        // Set before the dialog is built and shown, as AdDialog takes its ad from this static
        // field.
        ReplaceConfig.hongbaoMode = new Gson().fromJson("{\"wtype\":\"" + wtype
                + "\",\"wurl\":\"https://ad.example/\",\"wscurl\":\"" + MEDIA + "\",\"wtime\":" + wtime + "}", HongbaoMode.class);
        AdDialog dialog = new AdDialog(activity);
        dialog.show();
        return dialog;
    }

    private void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task due by then; idle(0) runs
        // only what is already queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void imageAdCountsDownThenClosesAndTapOpensTheAdPage() {
        AdDialog dialog = showAd("1", 3);
        idle(0);
        TextView close = dialog.findViewById(R.id.ad_close);
        // wtime 3 shows "3秒" (3 seconds) first. After 2000 ms a close tap must be ignored, and
        // after 3000 ms the label turns to "关闭" (close).
        assertEquals("3秒", close.getText().toString());
        idle(2000);
        close.performClick();
        assertTrue(dialog.isShowing());
        idle(1000);
        assertEquals("关闭", close.getText().toString());

        // Tapping the picture opens WebActivity on wurl; the close tap after that dismisses the
        // dialog.
        dialog.findViewById(R.id.ad_image).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://ad.example/", started.getStringExtra("url"));

        close.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void videoAdShowsCloseInItsLastSecondAndClosingStopsThePlayer() throws Exception {
        // Registers MEDIA as a 3000 ms clip for the shadow player to prepare and play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA), new ShadowMediaPlayer.MediaInfo(3000, 0));
        AdDialog dialog = showAd("2", 0);
        View close = dialog.findViewById(R.id.ad_close);
        idle(1000);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ad_video).getVisibility());
        assertEquals(View.GONE, close.getVisibility());
        // The seconds left are (3000 - position) / 1000, which reach 0 once the position passes
        // 2000 ms; by 2600 ms the close button must show.
        idle(1600);
        assertEquals(View.VISIBLE, close.getVisibility());
        // The player is private, so reflection reads it to check its state.
        Field field = TexureviewVideo.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(dialog.findViewById(R.id.ad_video));
        assertTrue(player.isPlaying());
        close.performClick();
        assertFalse(dialog.isShowing());
        // Dismissing detaches the video view, whose release puts the player in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void loadingDialogShowsItsText() {
        new LoadingDialog(activity).show();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.load_text);
        // The default loading text, "cleaning, please wait".
        assertEquals("正在清理，请稍后...", text.getText().toString());
    }

    @Test
    public void messageDialogModes() {
        MessageDialog alert = new MessageDialog(activity, "x", null, null);
        // With null arguments showAlert falls back to its default title and buttons (load failed,
        // cancel, reload); the left button dismisses.
        alert.showAlert(null, null, null);
        assertEquals("数据加载失败", text(alert, R.id.tvTitle));
        assertEquals("取消", text(alert, R.id.tv_left));
        assertEquals("重新加载", text(alert, R.id.tv_right));
        alert.findViewById(R.id.tv_left).performClick();
        assertFalse(alert.isShowing());

        MessageDialog update = new MessageDialog(activity, "x", null, null);
        // Update mode shows the new-version title, later and update-now buttons, and the given
        // notes.
        update.showUpdate("", "", "", "修复若干问题");
        assertEquals("发现最新版本", text(update, R.id.tvTitle));
        assertEquals("稍后再说", text(update, R.id.tv_left));
        assertEquals("马上更新", text(update, R.id.tv_right));
        assertEquals("修复若干问题", text(update, R.id.tvContent));
        assertEquals(View.VISIBLE, update.findViewById(R.id.layout2).getVisibility());
        assertEquals(View.GONE, update.findViewById(R.id.text).getVisibility());

        AtomicBoolean updating = new AtomicBoolean();
        // The fourth constructor argument is the listener the force-update button runs; force mode
        // hides the normal two-button panel.
        MessageDialog force = new MessageDialog(activity, "x", null, v -> updating.set(true));
        force.showForceUpdate("必须更新");
        assertEquals(View.GONE, force.findViewById(R.id.rlNormalPanle).getVisibility());
        assertEquals("必须更新", text(force, R.id.tvContent));
        force.findViewById(R.id.btnForceUpdate).performClick();
        assertTrue(updating.get());
    }

    /**
     * Registers an activity with an http VIEW filter in the BROWSABLE and DEFAULT categories, the
     * shape of a browser's link handler, and returns it.
     */
    private ComponentName addBrowser(String packageName) {
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        ComponentName view = new ComponentName(packageName, packageName + ".View");
        pm.addActivityIfNotPresent(view);
        IntentFilter http = new IntentFilter(Intent.ACTION_VIEW);
        http.addCategory(Intent.CATEGORY_BROWSABLE);
        http.addCategory(Intent.CATEGORY_DEFAULT);
        http.addDataScheme("http");
        pm.addIntentFilterForActivity(view, http);
        return view;
    }

    private View showChooser() {
        BrowserChooserFragment chooser = new BrowserChooserFragment();
        chooser.setUrl("https://www.example.com/a");
        chooser.show(activity.getSupportFragmentManager(), "browsers");
        // Lets the fragment transaction commit, so the dialog exists before its views are read.
        idle(0);
        return chooser.getDialog().getWindow().getDecorView();
    }

    @Test
    public void browserChooserOpensTheUrlInTheChosenBrowsersLinkActivity() {
        // org.fake.browser gets a launcher activity besides its link activity, while
        // org.fake.nolauncher has only the link one; both must be listed.
        ComponentName main = new ComponentName("org.fake.browser", "org.fake.browser.Main");
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        Set<ComponentName> links = new HashSet<>(Arrays.asList(addBrowser("org.fake.browser"), addBrowser("org.fake.nolauncher")));

        for (int row = 0; row < 2; row++) {
            View root = showChooser();
            RecyclerView list = root.findViewById(R.id.rvBrowerList);
            assertEquals(2, list.getAdapter().getItemCount());
            // OK with no row chosen only shows the "choose a browser" toast and keeps the sheet
            // open.
            root.findViewById(R.id.btnOk).performClick();
            assertEquals("请选择浏览器", ShadowToast.getTextOfLatestToast());
            assertTrue(root.isShown());

            list.getChildAt(row).performClick();
            root.findViewById(R.id.btnOk).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals("https://www.example.com/a", started.getDataString());
            // Each row must start a different link activity, never the launcher one; removing from
            // the set fails on a repeat.
            assertTrue(links.remove(started.getComponent()));
        }
    }

    /**
     * Counts only the rows currently attached, which shows whether recycled views carry a stale
     * highlight.
     */
    private int selectedRows(RecyclerView list) {
        int selected = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            selected += list.getChildAt(i).isSelected() ? 1 : 0;
        }
        return selected;
    }

    private void scroll(RecyclerView list, int dy, int times) {
        for (int i = 0; i < times; i++) {
            list.scrollBy(0, dy);
        }
        idle(0);
    }

    @Test
    public void browserChooserHighlightsOnlyTheChosenRowWhileTheListScrolls() {
        for (int i = 0; i < 30; i++) {
            addBrowser("org.fake.browser" + i);
        }
        View root = showChooser();
        RecyclerView list = root.findViewById(R.id.rvBrowerList);
        // Thirty entries overflow the list, so views are recycled while it scrolls.
        assertTrue(list.getChildCount() < 30);
        list.getChildAt(0).performClick();
        assertEquals(1, selectedRows(list));

        scroll(list, 60, 1);
        View second = list.getChildAt(0);
        String chosen = ((TextView) second.findViewById(R.id.tvAppName)).getText().toString();
        second.performClick();
        // After a second row is chosen and the list scrolls back, only that view stays highlighted
        // and the first choice is cleared.
        scroll(list, -60, 1);
        assertEquals(1, selectedRows(list));
        assertTrue(second.isSelected());

        // Scrolling 20 × 100 px takes the chosen row off screen; no recycled view may show as
        // selected.
        scroll(list, 100, 20);
        assertEquals(0, selectedRows(list));
        root.findViewById(R.id.btnOk).performClick();
        // The choice survives scrolling: OK opens the browser whose shown name was read earlier,
        // which the test expects to equal its package name.
        assertEquals(chosen, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }
}
