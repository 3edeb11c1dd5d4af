/*
 * Checks how AppConfig.init cleans the parsed layout: it drops tabs and menu entries that lack an
 * icon or a target, clamps the home index, puts the main URL on the home tab and derives
 * isLeftMenu. It also checks that a stored server answer replaces the layout only when its v_no is
 * newer, the cache-time rule, and reading the ip table. Each test starts from TestApp.fresh() and
 * a new AppConfig instance.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.google.gson.Gson;
import com.obdara.app.MainApplication;
import com.obdara.app.TestApp;
import com.obdara.app.modes.UpdateMode;
import com.obdara.app.uiconfig.LayoutItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import app.data.LayoutConfig;
import app.data.LayoutConfigLoader;
import app.db.IpEntity;
import app.update.JsonStore;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    /**
     * A valid tab has url, icon and selected icon; NO_ICON lacks the icon and NO_TARGET lacks the
     * url, so both must be dropped.
     */
    private static final String TAB = "<item><url>%s</url><icon>a</icon><selected_icon>b</selected_icon></item>";
    private static final String NO_ICON = "<item><url>https://x/</url><selected_icon>b</selected_icon></item>";
    private static final String NO_TARGET = "<item><icon>a</icon><selected_icon>b</selected_icon></item>";

    private Context ctx;
    private AppConfig config;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        TestApp.fresh();
        config = AppConfig.getInstance(ctx);
    }

    /**
     * Parses with the app's own XStream setup, so aliases and attributes are read as the app reads
     * them; homeIndex becomes the home_index attribute.
     */
    private static LayoutConfig layout(int homeIndex, String tabs, String menu) {
        String xml = "<layout><bottom_nav home_index=\"" + homeIndex + "\">" + tabs + "</bottom_nav><left_menu>"
                + menu + "</left_menu></layout>";
        return (LayoutConfig) LayoutConfigLoader.newXStream(LayoutConfig.class).fromXML(xml);
    }

    private static String tab(String url) {
        return String.format(TAB, url);
    }

    /**
     * Stores a minimal answer holding only v_no, is_bottom_menu and mainurl under "bottom_json".
     */
    private void storeServerUpdate(int vNo, int bottomMenu, String mainUrl) {
        String json = "{\"datas\":{\"v_no\":" + vNo + ",\"is_bottom_menu\":" + bottomMenu + ",\"mainurl\":\"" + mainUrl + "\"}}";
        JsonStore.putObject(ctx, "bottom_json", new Gson().fromJson(json, UpdateMode.class));
    }

    @Test
    public void twoInvalidItemsInARowAreBothDropped() {
        // Tabs a, NO_ICON, NO_TARGET, d leave a and d. In the menu, refresh with an icon is kept,
        // the icon-only and url-only entries are dropped, and d with an icon is kept.
        config.layoutConfig = layout(0, tab("https://a/") + NO_ICON + NO_TARGET + tab("https://d/"),
                "<item><left_action>refresh</left_action><menu_icon>m</menu_icon></item>"
                        + "<item><menu_icon>m</menu_icon></item>"
                        + "<item><url>https://c/</url></item>"
                        + "<item><url>https://d/</url><menu_icon>m</menu_icon></item>");
        config.init(ctx);

        List<LayoutItem> tabs = config.layoutConfig.getBottomNav().getItems();
        assertEquals(2, tabs.size());
        // Tab 0 is the home tab here, so its url is replaced by mainUrl.
        assertEquals(config.mainUrl, tabs.get(0).getUrl());
        assertEquals("https://d/", tabs.get(1).getUrl());
        List<LayoutItem> menu = config.layoutConfig.getLeftMenu().getItems();
        assertEquals(2, menu.size());
        assertEquals("refresh", menu.get(0).getLeftAction());
        assertEquals("https://d/", menu.get(1).getUrl());
        assertTrue(config.isLeftMenu);
    }

    @Test
    public void outOfRangeHomeIndexFallsBackToFirstTab() {
        // Dropping NO_ICON leaves two tabs, so home index 2 is out of range and becomes 0.
        config.layoutConfig = layout(2, tab("https://a/") + tab("https://b/") + NO_ICON, "");
        config.init(ctx);

        LayoutConfig.Menu nav = config.layoutConfig.getBottomNav();
        assertEquals(0, nav.getHomeIndex());
        assertEquals(config.mainUrl, nav.getItems().get(0).getUrl());
        assertEquals("https://b/", nav.getItems().get(1).getUrl());
        assertFalse(config.isLeftMenu);
    }

    @Test
    public void storedServerLayoutAppliesOnlyWhenNewerThanTheApp() throws Exception {
        File downloaded = new File(ctx.getExternalFilesDir("xml"), "layout_Config.xml");
        Files.write(downloaded.toPath(), ("<layout><bottom_nav home_index=\"1\">" + tab("https://a/") + tab("https://b/")
                + "</bottom_nav><left_menu/></layout>").getBytes(StandardCharsets.UTF_8));

        // v_no 1 counts as not newer, so the three-tab default layout and the default main URL
        // stay.
        storeServerUpdate(1, 1, "https://new.example/");
        TestApp.fresh();
        config = AppConfig.getInstance(ctx);
        assertEquals("https://www.example.com/", config.mainUrl);
        assertEquals(3, config.layoutConfig.getBottomNav().getItems().size());

        // v_no 2 is newer: the downloaded file's layout is used, and its home tab at index 1 takes
        // the new main URL.
        storeServerUpdate(2, 1, "https://new.example/");
        TestApp.fresh();
        config = AppConfig.getInstance(ctx);
        List<LayoutItem> tabs = config.layoutConfig.getBottomNav().getItems();
        assertEquals("https://new.example/", config.mainUrl);
        assertEquals("https://a/", tabs.get(0).getUrl());
        assertEquals("https://new.example/", tabs.get(1).getUrl());

        // With is_bottom_menu 0 the bottom nav shrinks to a single tab holding the main URL.
        storeServerUpdate(2, 0, "https://new.example/");
        TestApp.fresh();
        config = AppConfig.getInstance(ctx);
        assertFalse(config.isBottomMenu);
        assertEquals(1, config.layoutConfig.getBottomNav().getItems().size());
        assertEquals("https://new.example/", config.layoutConfig.getBottomNav().getItems().get(0).getUrl());
    }

    @Test
    public void initOnSettingsReadWithoutALayoutHidesTheLeftMenu() throws Exception {
        for (boolean bottomMenu : new boolean[]{false, true}) {
            // Read straight from the asset, bypassing getInstance, so no layout is attached; init
            // must cope with that for both bottom-menu settings.
            AppConfig read = (AppConfig) LayoutConfigLoader.newXStream(AppConfig.class).fromXML(ctx.getAssets().open("config.xml"));
            read.isBottomMenu = bottomMenu;
            read.init(ctx);
            assertEquals(null, read.layoutConfig);
            assertFalse(read.isLeftMenu);
            assertEquals(3600L, read.cacheTimeMillis);
        }
    }

    @Test
    public void cacheTimeIsKeptOnlyWhenClearingIsOnAndPositive() {
        assertEquals(3600L, config.cacheTimeMillis);
        // Zero, negative and unparsable values all turn caching off, shown as -1; the assertion
        // message names the failing input.
        for (String bad : new String[]{"0", "-5", "abc"}) {
            config.cacheTime = bad;
            config.init(ctx);
            assertEquals(bad, -1L, config.cacheTimeMillis);
        }
        config.cacheTime = "3600";
        // A valid time still gives -1 when clearing is off.
        config.isClearCache = false;
        config.init(ctx);
        assertEquals(-1L, config.cacheTimeMillis);
    }

    @Test
    public void getIpListReadsTheRows() {
        for (String ip : new String[]{"10.0.0.1", "10.0.0.2"}) {
            ContentValues row = new ContentValues();
            row.put("ip", ip);
            // Rows go straight into the ip table; getIpList must return them in insertion order.
            MainApplication.ipDao.getWritableDatabase().insert("ip", null, row);
        }
        List<IpEntity> ips = config.getIpList();
        assertEquals(2, ips.size());
        assertEquals("10.0.0.1", ips.get(0).ip);
        assertEquals("10.0.0.2", ips.get(1).ip);
    }
}
