/*
 * Runs MainActivity's update check against a local MockWebServer and checks what each answer leads
 * to: the optional or forced update dialog, the refusal dialogs, a downloaded bottom-nav layout,
 * and injected CSS and JS files. The dispatcher records each form body posted to /check and
 * answers it with the answer field. It serves info for /info and the FILES map for any other path,
 * with 404 for unknown ones. setUp points both update URLs at this server before any activity
 * starts. Each test sets the answer first, because building the activity sends the first check.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.obdara.app.TestApp.await;
import static com.obdara.app.TestApp.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.obdara.app.MainApplication;
import com.obdara.app.TestApp;
import com.obdara.app.activity.MainActivity;
import com.obdara.app.ke.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.config.AppConfig;
import app.data.LayoutConfig;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    /**
     * Bottom-nav item template: the first %s is the title and the second is appended to the
     * example site, so an empty path gives the site root.
     */
    private static final String TAB = "<item><title>%s</title><url>https://www.example.com/%s</url><icon>js_go</icon><selected_icon>js_back</selected_icon></item>";
    private static final Map<String, String> FILES = Map.of(
            "/layout.xml", "<layout><bottom_nav home_index=\"0\">" + String.format(TAB, "Home", "") + String.format(TAB, "Tab2", "b") + "</bottom_nav><left_menu/></layout>",
            "/inject.css", "body{color:red}",
            "/inject.js", "console.log(1)",
            "/update.apk", "apk bytes");

    private final MockWebServer server = new MockWebServer();
    /**
     * These are written on the server's dispatch thread and read on the test thread, hence the
     * copy-on-write list and the volatile fields.
     */
    private final List<String> checks = new CopyOnWriteArrayList<>();
    private volatile String answer;
    /**
     * Default /info answer; only the refusal test replaces it.
     */
    private volatile String info = "{\"code\":\"200\",\"datas\":{}}";
    private MainApplication app;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.equals("/check")) {
                    checks.add(request.getBody().readUtf8());
                    return new MockResponse().setBody(answer);
                }
                if (path.equals("/info")) {
                    return new MockResponse().setBody(info);
                }
                return FILES.containsKey(path) ? new MockResponse().setBody(FILES.get(path)) : new MockResponse().setResponseCode(404);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        app = TestApp.fresh();
        point(AppConfig.getInstance(app));
    }

    /**
     * The newer-layout test calls this again on the instance made after a second TestApp.fresh,
     * whose URLs setUp never set.
     */
    private void point(AppConfig config) {
        config.apiUpdate2 = server.url("/check").toString();
        config.apiUpdate = server.url("/info").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private MainActivity start(String json) {
        answer(json);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void answer(String json) {
        answer = json.replace('\'', '"').replace("URL", server.url("").toString());
    }

    /**
     * Waits up to the await limit for any dialog, then returns the newest one.
     */
    private static Dialog awaitDialog() throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void checkShowsOptionalUpdateWithServerMessage() throws Exception {
        start("{'code':'1','msg':'Fixes','datas':{'v_no':2,'force':'0','path':'URLupdate.apk'}}");
        Dialog dialog = awaitDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.update_title), text(dialog, R.id.tvTitle));
        assertEquals("Fixes", text(dialog, R.id.tvContent));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rlNormalPanle).getVisibility());
        // On a fresh start the check sends version code 1, the shipped home page form-encoded, and
        // -1 for both injection numbers.
        assertTrue(checks.get(0).startsWith("inid=ke-1001&versionCode=1&mainUrl=https%3A%2F%2Fwww.example.com%2F&jsNo=-1&cssNo=-1&"));
    }

    @Test
    public void forcedUpdateCannotBeCancelledAndItsButtonDownloadsAndInstalls() throws Exception {
        MainActivity activity = start("{'code':'1','msg':'Must','datas':{'v_no':2,'force':'1','path':'URLupdate.apk'}}");
        Dialog dialog = awaitDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.findViewById(R.id.rlNormalPanle).getVisibility());
        assertEquals("Must", text(dialog, R.id.tvContent));
        // The click closes the dialog and the apk is fetched in the background, so the install
        // intent is awaited rather than read at once.
        dialog.findViewById(R.id.btnForceUpdate).performClick();
        assertFalse(dialog.isShowing());
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("apk bytes", Files.readString(new File(app.getExternalCacheDir(), "update.apk").toPath()));
        assertEquals("2", JsonStore.get(app, "updateVersionCode", ""));
    }

    @Test
    public void refusalOfBothChecksShowsTwoErrorDialogsEachClosedByItsButtonThenAppClosesWhenForced() throws Exception {
        // The same refusal, code -1 with force 1, is served to both /check and /info, so each
        // check shows its own error dialog.
        String refusal = "{'code':'-1','msg':'Refused','datas':{'force':'1','close':1,'title':'Stopped','site':'https://s.example/','sign':'ke'}}";
        info = refusal.replace('\'', '"');
        MainActivity activity = start(refusal);
        await(() -> ShadowDialog.getShownDialogs().size() == 2);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertEquals("Stopped", text(dialog, R.id.error_title));
            assertEquals("Refused", text(dialog, R.id.error_msg));
            assertEquals("https://s.example/", text(dialog, R.id.error_site));
            assertEquals("ke", text(dialog, R.id.error_sign));
            dialog.findViewById(R.id.error_button).performClick();
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        // With force set, closing the dialogs finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newerLayoutIsStoredAndDownloadedWithoutPromptThenLoadedAndDroppedOnceCurrent() throws Exception {
        // is_bottom_menu with open 1 and an opencon URL makes the app fetch the layout into
        // xml/layout_Config.xml and store bottom_json, and no dialog is shown.
        MainActivity activity = start("{'code':'1','msg':'New','datas':{'v_no':2,'is_bottom_menu':1,'mainurl':'https://www.example.com/home','open':'1','opencon':'URLlayout.xml','force':'0'}}");
        File layout = new File(app.getExternalFilesDir("xml"), "layout_Config.xml");
        // Waiting for the full file length keeps the checks from reading a half-written layout.
        await(() -> layout.length() == FILES.get("/layout.xml").length());
        assertTrue(JsonStore.readObject(app, "bottom_json") != null);
        assertNull(ShadowDialog.getLatestDialog());

        // A new settings instance reads the stored layout. mainurl replaces the main URL, and the
        // home tab, whose template path is empty, takes that main URL instead of the site root.
        // Tab2 keeps its own URL.
        AppConfig config = AppConfig.getInstance(TestApp.fresh());
        LayoutConfig.Menu tabs = config.layoutConfig.getBottomNav();
        assertEquals("https://www.example.com/home", config.mainUrl);
        assertEquals("https://www.example.com/b", tabs.getItems().get(1).getUrl());
        assertEquals("https://www.example.com/home", tabs.getItems().get(0).getUrl());

        point(config);
        // A v_no of 1 equals the version code the app sends, so the stored layout is dropped:
        // bottom_json is cleared and the file is deleted.
        answer("{'code':'200','msg':'','datas':{'v_no':1,'open':'1','opencon':'URLlayout.xml'}}");
        new UpdateManager(activity).checkUpdate(config.mainUrl);
        await(() -> JsonStore.readObject(app, "bottom_json") == null);
        assertFalse(layout.exists());
    }

    @Test
    public void injectionFlagsAndFilesAreStoredAndTheirNumbersSentOnNextCheck() throws Exception {
        MainActivity activity = start("{'code':'200','msg':'','datas':{'v_no':1,'open':'0'},'inject':{'cssopen':'1','cssurl':'URLinject.css','cssno':'3','jsopen':'1','jsurl':'URLinject.js','jsno':'4'}}");
        // Waiting until both stored paths are non-empty gives the downloads time to finish before
        // the files are read.
        await(() -> !"".equals(JsonStore.get(app, "downloadcsspath", "")) && !"".equals(JsonStore.get(app, "downloadjspath", "")));
        assertEquals(1, JsonStore.get(app, "InjectCssOpen", -1));
        assertEquals(1, JsonStore.get(app, "InjectJsOpen", -1));
        assertEquals(FILES.get("/inject.css"), Files.readString(new File((String) JsonStore.get(app, "downloadcsspath", "")).toPath()));
        assertEquals(FILES.get("/inject.js"), Files.readString(new File((String) JsonStore.get(app, "downloadjspath", "")).toPath()));

        // This answer turns both flags off. Its request must carry the numbers stored from the
        // first answer, jsNo 4 and cssNo 3.
        answer("{'code':'200','msg':'','datas':{'v_no':1,'open':'0'},'inject':{'cssopen':'0','jsopen':'0'}}");
        new UpdateManager(activity).checkUpdate(AppConfig.getInstance(app).mainUrl);
        await(() -> (int) JsonStore.get(app, "InjectCssOpen", -1) == 0);
        assertEquals(0, JsonStore.get(app, "InjectJsOpen", -1));
        assertTrue(checks.get(1).contains("&jsNo=4&cssNo=3&"));
    }
}
