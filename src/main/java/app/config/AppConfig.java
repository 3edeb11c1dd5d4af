/*
 * Holds the app's settings, most of them read from an XML document whose element names the XStream
 * aliases give, and builds runtime values from them. getInstance creates one shared object whose
 * constructor loads a layout, either the bundled one or a downloaded one. The caller must then
 * call init, which throws unless the shared instance is set. init reconciles the bottom navigation
 * with stored server data, prunes unusable menu items, parses colours, alpha values and the cache
 * time, builds icon and URL tables, and loads the replace rules. Fields marked XStreamOmitField
 * are never read from XML and are filled only by these steps or by setters.
 */
package app.config;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.obdara.app.MainApplication;
import com.obdara.app.ke.R;
import com.obdara.app.modes.GuideImages;
import com.obdara.app.modes.UpdateMode;
import com.obdara.app.uiconfig.LayoutItem;
import com.google.gson.JsonSyntaxException;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import app.data.LayoutConfig;
import app.data.DataSource;
import app.data.DataSourceFactory;
import app.data.LayoutConfigLoader;

import app.update.ResourceUtils;
import app.update.JsonStore;
import app.update.ReplaceRuleParser;
import app.update.AppUtils;

import app.db.IpEntity;

import app.replace.ReplaceConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * When XStream handles this class, its root element is named config and each alias maps one XML
 * element to the field below it.
 */
@XStreamAlias("config")
public class AppConfig {

    @XStreamAlias("isReadContacts")
    public boolean isReadContacts;

    @XStreamAlias("isNativeMainNav")
    public boolean isNativeMainNav;

    @XStreamAlias("nativeMainNavRightImg")
    public String nativeMainNavRightImg;

    @XStreamAlias("nativeListNavRightFuntion")
    public String nativeListNavRightFunction;

    @XStreamAlias("nativeMemberNavTitleColor")
    public String nativeMemberNavTitleColor;

    @XStreamAlias("isYMStatistics")
    public boolean isYMStatistics;
    @XStreamAlias("StatusBarColor")
    public String statusBarColor;
    @XStreamAlias("isOpenZJAd")
    public boolean isOpenZJAd;
    @XStreamAlias("everyPrivacyStatement")
    public boolean everyPrivacyStatement;

    @XStreamAlias("isPermissionDetailed")
    public boolean isPermissionDetailed;

    @XStreamAlias("keyListen")
    public boolean keyListen;
    @XStreamAlias("interceptVideo")
    public boolean interceptVideo;


    @XStreamAlias("controlHidenNavBar")
    public String controlHiddenNavBar;

    @XStreamAlias("LeftBGImage")
    public String leftBgImage;


    /**
     * Drawable id that parseColors resolves from the leftBgImage name through ResourceUtils; it is
     * not read from XML.
     */
    @XStreamOmitField
    public int leftBgImageId;
    @XStreamAlias("nativeListNavLeftFuntion")
    public String nativeListNavLeftFunction;
    @XStreamAlias("NavBarLeftBtnFunction")
    public String navBarLeftBtnFunction;
    @XStreamAlias("isIntentExternal")
    public boolean isIntentExternal;



    @XStreamAlias("open_new_window")
    public boolean openNewWindow;

    @XStreamAlias("isAliBC")
    public boolean isAliBC;

    @XStreamAlias("isCheckAppInstall")
    public boolean isCheckAppInstall;

    @XStreamAlias("selectLoginAuth")
    public int selectLoginAuth;

    @XStreamAlias("TabbarAlpha")
    public String tabbarAlpha;

    @XStreamOmitField
    public ArrayList<String> tagList = new ArrayList<>();
    /**
     * Derived by init from tabbarAlpha through AppUtils.getAlphaValue, so it is stale until init
     * runs.
     */
    @XStreamOmitField
    public String tabbarAlphaValue;
    @XStreamAlias("is_nav")
    public boolean isNav;
    @XStreamAlias("isNativeListNav")
    public boolean isNativeListNav;
    @XStreamAlias("x5_video_full")
    public boolean x5VideoFull;
    /**
     * The XML value can be overridden during init: server data may set it from is_bottom_menu, and
     * the single-page fallback forces it to false.
     */
    @XStreamAlias("is_bottom_menu")
    public boolean isBottomMenu;
    @XStreamAlias("hiddeLunchImgProsess")
    public String hiddenLaunchImgProcess;
    @XStreamAlias("is_ssid")
    public boolean isSsid;
    @XStreamAlias("isFinger")
    public boolean isFinger;
    @XStreamAlias("isAutomaticLogin")
    public boolean isAutomaticLogin;
    @XStreamAlias("isGuideEvery")
    public boolean isGuideEvery;
    @XStreamAlias("isInjectJS")
    public boolean isInjectJS;
    @XStreamAlias("is_location")
    public boolean isLocation;
    @XStreamAlias("LeftBtn")
    public String leftBtn;
    @XStreamAlias("is_pay")
    public boolean isPay;

    @XStreamAlias("hbMark")
    public String hbMark;
    @XStreamAlias("isShowSkip")
    public boolean isShowSkip;

    @XStreamAlias("isOpenTIMPush")
    public boolean isOpenTIMPush;

    @XStreamAlias("isFaceLiveness")
    public boolean isFaceLiveness;

    @XStreamAlias("isReadResource")
    public boolean isReadResource;

    @XStreamAlias("isHideStatusbar")
    public boolean isHideStatusbar;

    @XStreamAlias("nativeMemberNavRightImg")
    public String nativeMemberNavRightImg;

    @XStreamAlias("jsButtonMethod")
    public String jsButtonMethod;

    @XStreamAlias("is_portrait")
    public boolean isPortrait;
    @XStreamAlias("txSplashAd")
    public boolean txSplashAd;

    @XStreamAlias("is_share")
    public boolean isShare;
    /**
     * Rebuilt on each init call with three entries from string resources, in the order main, list,
     * member.
     */
    @XStreamOmitField
    public List<String> nativeMatchUrls;
    @XStreamAlias("is_timeout")
    public boolean isTimeout;
    @XStreamAlias("splashType")
    public int splashType;

    @XStreamAlias("isH5FaceVerify")
    public boolean isH5FaceVerify;

    @XStreamAlias("is_swipe")
    public String isSwipe;

    @XStreamAlias("start_page_time")
    public String startPageTime;

    @XStreamAlias("isOpenPrivacyStatement")
    public boolean isOpenPrivacyStatement;

    @XStreamAlias("navBackgroundImage")
    public String navBackgroundImage;
    @XStreamAlias("exit_type")
    public String exitType;

    @XStreamAlias("is_loading")
    public boolean isLoading;

    @XStreamAlias("hideNavigationBar")
    public int hideNavigationBar;
    @XStreamAlias("isReadPhone")
    public boolean isReadPhone;
    @XStreamAlias("SlideHideNavWithTabLayout")
    public boolean slideHideNavWithTabLayout;



    @XStreamAlias("permissionPattern")
    public int permissionPattern;
    /**
     * Replaced by the stored server value when that data is newer than the installed app, and then
     * written into the home tab's URL.
     */
    @XStreamAlias("mainUrl")
    public String mainUrl;

    /**
     * Parsed from navColor only when isNav is true; otherwise it keeps its previous value, 0 on
     * first use.
     */
    @XStreamOmitField
    public int navColorValue;

    @XStreamAlias("AboutSlideLength")
    public int aboutSlideLength;
    @XStreamAlias("is_js_LeftMenu")
    public boolean isJsLeftMenu;
    @XStreamAlias("is_js_navigator")
    public boolean isJsNavigator;
    @XStreamAlias("appoint_browser")
    public String appointBrowser;
    @XStreamAlias("controlHidenTabBar")
    public String controlHiddenTabBar;
    @XStreamAlias("mapCoordinatesystem")
    public String mapCoordinatesystem;

    @XStreamAlias("nav_text_color")
    public String navTextColor;

    /**
     * Parsed from statusBarColor on every init, whatever isNav holds.
     */
    @XStreamOmitField
    public int statusBarColorValue;

    @XStreamAlias("NavigationBarColor")
    public String navigationBarColor;

    @XStreamAlias("isOpenLinkpage")
    public boolean isOpenLinkpage;
    @XStreamAlias("jsControlRefresh")
    public boolean jsControlRefresh;
    @XStreamAlias("tabBackgroundType")
    public int tabBackgroundType;

    @XStreamAlias("tabBackgroundImage")
    public String tabBackgroundImage;
    @XStreamAlias("webType")
    public String webType;

    @XStreamAlias("nativeMemberNavRightFuntion")
    public String nativeMemberNavRightFunction;
    /**
     * Defaults to utf-8 and changes only through setCharset.
     */
    @XStreamOmitField
    public String charset = "utf-8";
    @XStreamAlias("adveType")
    public String adveType;
    /**
     * Numeric text that parseCacheTime turns into cacheTimeMillis, and only when isClearCache is
     * true.
     */
    @XStreamAlias("CacheTime")
    public String cacheTime;
    @XStreamAlias("loactionService")
    public int loactionService;

    @XStreamAlias("nativeMemberViewType")
    public String nativeMemberViewType;
    /**
     * 页面是否下拉刷新
     */
    @XStreamAlias("is_Refresh")
    public boolean isRefresh;
    @XStreamAlias("verisonType")
    public int versionType;
    @XStreamAlias("hxSplashAd")
    public boolean hxSplashAd;
    @XStreamAlias("notNetAdName")
    public String notNetAdName;
    @XStreamAlias("RightBtn")
    public String rightBtn;
    @XStreamAlias("csjSplashAd")
    public boolean csjSplashAd;
    @XStreamAlias("is_left_menu_top_image")
    public boolean isLeftMenuTopImage;
    @XStreamAlias("splashWaitTime")
    public int splashWaitTime;
    @XStreamAlias("NavigationBarButtonColor")
    public int navigationBarButtonColor;
    @XStreamAlias("loadingTime_100")
    public String loadingTime100;
    @XStreamAlias("notification_icon")
    public String notificationIcon;
    @XStreamAlias("nativeListNavLeftImg")
    public String nativeListNavLeftImg;
    /**
     * Derived by init from navBarAlpha the same way tabbarAlphaValue is derived from tabbarAlpha.
     */
    @XStreamOmitField
    public String navBarAlphaValue;

    @XStreamAlias("nativeMainNavColor")
    public String nativeMainNavColor;

    @XStreamAlias("isFloatBt")
    public boolean isFloatBt;
    @XStreamAlias("slideHideNavWithTabBar")
    public boolean slideHideNavWithTabBar;
    @XStreamAlias("qrCallbackType")
    public String qrCallbackType;

    @XStreamAlias("mtjSwitch")
    public boolean mtjSwitch;

    @XStreamAlias("is_left_menu_top_image_circle")
    public boolean isLeftMenuTopImageCircle;

    @XStreamAlias("isNavTitle")
    public boolean isNavTitle = true;
    @XStreamAlias("is_tag_push")
    public boolean isTagPush;
    @XStreamAlias("selectAdCorp")
    public int selectAdCorp;
    @XStreamAlias("saveImageNameRule")
    public int saveImageNameRule;

    @XStreamAlias("jsOpenXCX")
    public boolean jsOpenXCX;

    @XStreamAlias("IsBrightness")
    public boolean isBrightness;
    @XStreamAlias("isShareByPlatform")
    public boolean isShareByPlatform;

    @XStreamAlias("nativeLinkageNavTitleColor")
    public String nativeLinkageNavTitleColor;

    @XStreamAlias("CustomUA")
    public String customUA;
    @XStreamAlias("is_js_screen")
    public boolean isJsScreen;
    @XStreamAlias("loadNoCache")
    public boolean loadNoCache;

    @XStreamAlias("IsAutoClearCache")
    public boolean isAutoClearCache;
    @XStreamAlias("isJsScreenshot")
    public boolean isJsScreenshot;

    @XStreamAlias("nativeMemberNavColor")
    public String nativeMemberNavColor;

    @XStreamAlias("enterType")
    public String enterType;
    @XStreamAlias("isOpenPullSpring")
    public boolean isOpenPullSpring;
    @XStreamAlias("TabBarLineColor")
    public String tabBarLineColor;
    @XStreamAlias("loadType")
    public String loadType;


    @XStreamAlias("selectOpenAdlink")
    public String selectOpenAdlink;
    @XStreamAlias("userAgentType")
    public String userAgentType;
    @XStreamAlias("is_adve")
    public boolean isAdve;

    @XStreamAlias("NavBarRightBtnFunction")
    public String navBarRightBtnFunction;

    @XStreamAlias("NavBarAlpha")
    public String navBarAlpha;
    @XStreamAlias("is_js_BottomTab")
    public boolean isJsBottomTab;

    @XStreamAlias("isOpenAllStorage")
    public boolean isOpenAllStorage;
    /**
     * 后台更新接口地址
     */
    @XStreamAlias("api_updata")
    public String apiUpdate;


    @XStreamAlias("isOpenTxAd")
    public boolean isOpenTxAd;
    @XStreamOmitField
    public String download_path;
    @XStreamOmitField
    public String splashAdvUrl;

    /**
     * 上传照片压缩
     */
    @XStreamAlias("upload_image_compress")
    public boolean uploadImageCompress;
    /**
     * 上传图片质量
     */
    @XStreamAlias("upload_image_compress_quality")
    public int uploadImageCompressQuality;

    @XStreamAlias("isDyAd")
    public boolean isDyAd;
    @XStreamAlias("isOpenZb")
    public boolean isOpenZb;

    @XStreamAlias("is_login")
    public boolean isLogin;

    /**
     * Forced to false by init when no usable left menu item remains.
     */
    @XStreamAlias("is_left_menu")
    public boolean isLeftMenu;


    @XStreamAlias("nativeMemberNavLeftFuntion")
    public String nativeMemberNavLeftFunction;

    @XStreamAlias("left_menu_type")
    public String leftMenuType;

    @XStreamOmitField
    public ArrayList<String> whiteList;

    @XStreamAlias("isNetMethod")
    public boolean isNetMethod;

    @XStreamAlias("navBackgroundType")
    public int navBackgroundType;

    @XStreamAlias("isSelectFolder")
    public boolean isSelectFolder;

    @XStreamAlias("back_key_func")
    public int backKeyFunc;

    /**
     * Recomputed on each init: true only when isTTSvoice is set and both TTS secret string
     * resources are non-empty, so any value read from XML is overwritten.
     */
    @XStreamAlias("isPushToAudio")
    public boolean isPushToAudio;
    /**
     * Created by DataSourceFactory on the first init call and reused by later calls.
     */
    @XStreamOmitField
    public DataSource dataSource;
    /**
     * Set by the constructor and replaced by each init call; initNativeMatchUrls and
     * loadReplaceRules read this field, not a parameter.
     */
    @XStreamOmitField
    private Context context;
    @XStreamOmitField
    public String webUrl;
    @XStreamAlias("splashImageScaleType")
    public int splashImageScaleType;


    @XStreamAlias("x5InstallFinishDialog")
    public boolean x5InstallFinishDialog;
    @XStreamAlias("file_upload_type")
    public int fileUploadType;

    @XStreamAlias("is_guid_images")
    public boolean isGuidImages;

    @XStreamAlias("is_exit_dialog")
    public boolean isExitDialog;
    @XStreamAlias("isNoNetworkToReplace")
    public boolean isNoNetworkToReplace;


    @XStreamAlias("exit_mode")
    public String exitMode;

    @XStreamAlias("isNativeLinkageNav")
    public boolean isNativeLinkageNav;

    @XStreamAlias("nativeLinkageNavColor")
    public String nativeLinkageNavColor;

    @XStreamAlias("isRongYunSwitch")
    public boolean isRongYunSwitch;

    /**
     * Maps JS button codes, as strings, to drawable ids; filled by init, so it is null before
     * then.
     */
    @XStreamOmitField
    public Map<String, Integer> jsButtonIcons;

    @XStreamAlias("isOpenCsjAd")
    public boolean isOpenCsjAd;

    @XStreamAlias("nav_back_icon")
    public String navBackIcon;


    @XStreamAlias("loadingTime_70")
    public String loadingTime70;
    @XStreamAlias("nativeLinkageNavRightFuntion")
    public String nativeLinkageNavRightFunction;
    @XStreamAlias("isJuLiangSDK")
    public boolean isJuLiangSDK;

    @XStreamAlias("isCsjDPSdk")
    public boolean isCsjDPSdk;

    @XStreamAlias("isOpenBackLocation")
    public boolean isOpenBackLocation;

    @XStreamAlias("jsAudioSwitch")
    public boolean jsAudioSwitch;

    @XStreamAlias("isCsjDJXSdk")
    public boolean isCsjDJXSdk;

    @XStreamAlias("isAudioSwitch")
    public boolean isAudioSwitch;

    @XStreamAlias("nativeMainNavLeftImg")
    public String nativeMainNavLeftImg;
    @XStreamAlias("isCsjNovSdk")
    public boolean isCsjNovSdk;

    @XStreamAlias("isOpenSplash")
    public boolean isOpenSplash;

    @XStreamAlias("nativeLinkageNavRightImg")
    public String nativeLinkageNavRightImg;
    @XStreamAlias("splashAnimator")
    public int splashAnimator;

    @XStreamAlias("isOpenADfilter")
    public boolean isOpenADfilter;

    @XStreamAlias("clear_load_animation")
    public String clearLoadAnimation;
    @XStreamAlias("nativeMemberNavLeftImg")
    public String nativeMemberNavLeftImg;
    @XStreamOmitField
    public String savePath = "";
    @XStreamAlias("load_animation")
    public String loadAnimation;

    @XStreamAlias("nativeLinkageNavLeftFuntion")
    public String nativeLinkageNavLeftFunction;

    @XStreamAlias("isOpenSSLCheck")
    public boolean isOpenSSLCheck;
    @XStreamAlias("is_qrcode")
    public boolean isQrcode;

    @XStreamAlias("isOpenSeepchRecog")
    public boolean isOpenSeepchRecog;

    @XStreamAlias("jsDownloadFile")
    public boolean jsDownloadFile;

    @XStreamAlias("CacheLimitSize")
    public int CacheLimitSize = 100;

    @XStreamAlias("isOpenHXad")
    public boolean isOpenHXad;

    @XStreamAlias("isOpenAdSet")
    public boolean isOpenAdSet;
    @XStreamAlias("NavBarLineColor")
    public String navBarLineColor;
    @XStreamAlias("fullScreenStart")
    public boolean fullScreenStart;

    @XStreamAlias("openAdSetSplashAd")
    public boolean openAdSetSplashAd;

    @XStreamAlias("isOpenMeiQiaSdk")
    public boolean isOpenMeiQiaSdk;

    @XStreamAlias("isOpenCsjGroMoreAd")
    public boolean isOpenCsjGroMoreAd;

    @XStreamAlias("isTTSvoice")
    public boolean isTTSvoice;

    @XStreamAlias("isOpenUPPay")
    public boolean isOpenUPPay;

    @XStreamAlias("openUpClearCache")
    public boolean openUpClearCache;

    @XStreamAlias("isSupportzoom")
    public boolean isSupportZoom;

    /**
     * Loaded once in the constructor, then changed in place by init: invalid items are removed,
     * the home URL is set, or the bottom items are replaced by a single page.
     */
    @XStreamOmitField
    public LayoutConfig layoutConfig;

    @XStreamAlias("stateBarTextColor")
    public int stateBarTextColor;

    @XStreamAlias("is_imei")
    public boolean isImei;

    @XStreamAlias("isNativeMemberNav")
    public boolean isNativeMemberNav;

    @XStreamAlias("guide_images")
    public GuideImages guideImages;

    @XStreamAlias("nativeListNavColor")
    public String nativeListNavColor;

    @XStreamAlias("is_copyrightBtn")
    public boolean isCopyrightBtn;

    @XStreamAlias("isTodayOpenNumber")
    public boolean isTodayOpenNumber;

    @XStreamAlias("todayOpenNumber")
    public int todayOpenNumber;

    @XStreamAlias("nativeMainNavLeftFuntion")
    public String nativeMainNavLeftFunction;

    @XStreamAlias("nativeListNavRightImg")
    public String nativeListNavRightImg;

    @XStreamAlias("isBaiduAIText")
    public boolean isBaiduAIText;

    @XStreamAlias("apiNewWind")
    public boolean apiNewWind;

    @XStreamAlias("nativeMainNavRightFuntion")
    public String nativeMainNavRightFunction;

    @XStreamAlias("inid")
    public String inid;

    @XStreamAlias("jsCallNativeNav")
    public boolean jsCallNativeNav;

    @XStreamAlias("nativeMainNavTitleColor")
    public String nativeMainNavTitleColor;

    @XStreamAlias("nativeListNavTitleColor")
    public String nativeListNavTitleColor;

    @XStreamAlias("isNotNetAd")
    public boolean isNotNetAd;

    @XStreamAlias("downloadOpenFileDialog")
    public boolean downloadOpenFileDialog;

    @XStreamAlias("api_adve")
    public String apiAdve;

    @XStreamAlias("browserOpenPrivacy")
    public boolean browserOpenPrivacy;

    @XStreamAlias("api_updata2")
    public String apiUpdate2;

    @XStreamAlias("title_text_size")
    public String titleTextSize;

    @XStreamAlias("is_clear_cache")
    public boolean isClearCache;

    /**
     * Either the positive CacheTime value exactly as parsed, or -1 when clearing is off or the
     * text is not a positive number.
     */
    @XStreamOmitField
    public long cacheTimeMillis;

    @XStreamAlias("openRememberWindow")
    public boolean openRememberWindow;

    @XStreamAlias("isOpenMic")
    public boolean isOpenMic;

    @XStreamAlias("isOpenStep")
    public boolean isOpenStep;

    @XStreamAlias("isKeepScreenOn")
    public boolean isKeepScreenOn;

    @XStreamAlias("is_push_message")
    public boolean isPushMessage;

    @XStreamAlias("isOpenProjection")
    public boolean isOpenProjection;

    @XStreamAlias("floatBtLocation")
    public String floatBtLocation;

    @XStreamAlias("isOpenWXKF")
    public boolean isOpenWXKF;

    @XStreamAlias("isLongClick")
    public boolean isLongClick;

    @XStreamAlias("openZjSplashAd")
    public boolean openZjSplashAd;

    @XStreamAlias("nav_color")
    public String navColor;

    @XStreamAlias("longClickSaveImage")
    public boolean longClickSaveImage;

    @XStreamAlias("isOpenULink")
    public boolean isOpenULink;

    @XStreamAlias("longClickCopyImageUrl")
    public boolean longClickCopyImageUrl;

    @XStreamAlias("longClickCopyUrl")
    public boolean longClickCopyUrl;

    @XStreamAlias("wx_mch_id")
    public String wxMchId;

    /**
     * Parsed from navTextColor only when isNav is true, together with navColorValue.
     */
    @XStreamOmitField
    public int navTextColorValue;

    @XStreamAlias("wx_pay_notif_url")
    public String wxPayNotifUrl;

    @XStreamAlias("wx_mch_key")
    public String wxMchKey;

    @XStreamAlias("is_browser")
    public boolean isBrowser;

    // ================== 单例 ==================

    @XStreamOmitField
    private static volatile AppConfig instance;

    /**
     * Works only when the bottom menu is enabled and the layout has items, and edits the list held
     * by the layout directly.
     */
    private void removeInvalidBottomItems() {
        if (this.isBottomMenu && this.layoutConfig != null && !this.layoutConfig.getBottomNav().getItems().isEmpty()) {

            List<LayoutItem> list = this.layoutConfig.getBottomNav().getItems();

            // Walks from the end so that removing index i does not shift items that are still to
            // be visited.
            for (int i = list.size() - 1; i >= 0; i--){
                LayoutItem layoutItem = list.get(i);
              // An item is dropped when it has neither url nor action, or when it lacks either
              // icon. For example, with items A (url and both icons), B (no url, no action) and C
              // (url, no selected icon), only A remains.
              if( (TextUtils.isEmpty(layoutItem.getUrl()) && TextUtils.isEmpty(layoutItem.getAction()) ) || TextUtils.isEmpty(layoutItem.getIcon()) || TextUtils.isEmpty(layoutItem.getSelectedIcon())){
                    this.layoutConfig.getBottomNav().getItems().remove(i);
                }
            }


        }
    }

    /**
     * Applies the same pruning to the left menu, using leftAction and menuIcon in place of the
     * bottom bar's action and icons.
     */
    private void removeInvalidLeftMenuItems() {

        if (this.isLeftMenu && this.layoutConfig != null && !this.layoutConfig.getLeftMenu().getItems().isEmpty()) {
            List<LayoutItem> list = this.layoutConfig.getLeftMenu().getItems();
            for (int i = list.size() - 1; i >= 0; i--){
                LayoutItem layoutItem = list.get(i);

                // Items with no url and no leftAction go first; the else branch then drops items
                // that have a target but no menuIcon, so an item survives only with both.
                if ((TextUtils.isEmpty(layoutItem.getUrl())  && TextUtils.isEmpty(layoutItem.getLeftAction())))
                {
                      this.layoutConfig.getLeftMenu().getItems().remove(i);

                }
                else {
                    if(TextUtils.isEmpty(layoutItem.getMenuIcon())){
                        this.layoutConfig.getLeftMenu().getItems().remove(i);

                    }
                }
            }
        }

    }

    /**
     * Double-checked locking on the class with a volatile field: only the first call builds the
     * object and uses its context, and later calls return the same instance whatever context they
     * pass. init is not called here.
     */
    public static AppConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig(context);

                }
            }
        }
        return instance;
    }
    // ================== 构造 ==================



    private AppConfig(Context context) {
        this.context=context;
        // Server data saved under the key bottom_json decides which layout to load; when none is
        // stored, the bundled default is used.
        UpdateMode bottomData = (UpdateMode) JsonStore.readObject(context, "bottom_json");
        if (bottomData != null) {
            int versionNo = AppUtils.getVersionCode(context);
            // The default layout wins when the installed version code is at least the server's
            // v_no, or when layout_Config.xml is missing from the external xml folder. With
            // version code 12 and v_no 15, an existing file is loaded; with v_no 12 the default is
            // loaded.
            if (versionNo >= bottomData.getDatas().getV_no() || !AppUtils.fileExists(context.getExternalFilesDir("xml").getAbsolutePath()+ File.separator + "layout_Config.xml")) //判断本地导航数据是否是最新的版本
            {
                layoutConfig = LayoutConfigLoader.loadDefault(context);
            }
            else {
                layoutConfig = LayoutConfigLoader.loadDownloaded(context);
            }
        }
        else {
            layoutConfig = LayoutConfigLoader.loadDefault(context);
        }
    }


    public void setDownloadPath(String download_path) {
        this.download_path = download_path;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getDownloadPath() {
        return download_path;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
    @XStreamOmitField
    private List<IpEntity> ipList;

    /**
     * The first non-null query result is cached and returned by later calls. If queryAll throws,
     * the exception is printed and null is returned; the cache stays empty, so the next call
     * queries again.
     */
    public List<IpEntity> getIpList() {

        if (ipList != null)
            return ipList;
        try {
            ipList = MainApplication.ipDao.queryAll();
            return ipList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public ArrayList<String> getWhiteList() {
        return whiteList;
    }

    /**
     * Fills the derived fields in a fixed order and returns this for chaining. Calling it again
     * recomputes the same values from the current fields.
     */
    public AppConfig init(Context context) {
        this.context = context;

        // Refuses to run until getInstance or setInstance has set the shared instance.
        if (instance==null){
            throw new IllegalStateException("先调用getInstance()方法");
        }

        if (dataSource == null) {
            dataSource = DataSourceFactory.create(context);
        }


        // Runs before refreshLeftMenuState and the parsing steps, and needs context already set
        // because initNativeMatchUrls reads the field.
        applyServerConfig(context); //设置底部导航数据
        refreshLeftMenuState(context);  // 判断左侧导航按钮是否显示

        if (isTTSvoice && !TextUtils.isEmpty(context.getString(R.string.tx_tts_secret_id)) && !TextUtils.isEmpty(context.getString(R.string.tx_tts_secret_key))) {
            isPushToAudio = true;
        } else {
            isPushToAudio = false;
        }

        navBarAlphaValue = AppUtils.getAlphaValue(navBarAlpha);


        tabbarAlphaValue = AppUtils.getAlphaValue(tabbarAlpha);

        // statusBarColor is parsed on every call, so a missing or malformed value makes
        // Color.parseColor throw and init stops before the icon, cache and replace steps.
        parseColors(context);  // 状态栏/导航栏相关颜色和资源 ID

        initJsButtonIcons(); // JS 按钮图标映射


        parseCacheTime(); //清除缓存 设置 毫秒信息cacheTimeMillis

        // Runs last, so ReplaceConfig.replaceRules is updated only after every earlier step has
        // completed.
        loadReplaceRules();  //加载配置

       return this;
    }
    private void applyServerConfig(Context context) {
        // Server values override the XML ones only when the stored v_no is newer than the
        // installed version code. Unlike the constructor, this ignores whether the downloaded
        // layout file exists, so a newer mainUrl and bottom menu flag still apply on top of the
        // default layout.
        UpdateMode bottomData = (UpdateMode) JsonStore.readObject(context, "bottom_json");
        if (bottomData != null) {
            int versionNo = AppUtils.getVersionCode(context);
            if (versionNo < bottomData.getDatas().getV_no() ) { //判断本地导航数据是否是最新的版本
                // The bottom menu is enabled only when is_bottom_menu equals 1; any other value
                // disables it.
                isBottomMenu = (bottomData.getDatas().getIs_bottom_menu() == 1);
                mainUrl = bottomData.getDatas().getMainurl();  // 首页地址
            }
        }
        initNativeMatchUrls(); // 匹配地址，有些页面用原生样式
        // Pruning happens before the fallback check, so a bar whose items are all invalid ends up
        // with the single-page fallback.
        removeInvalidBottomItems();
        // Fallback when there is no usable bottom menu: the bar gets a single selected item
        // pointing at mainUrl, with home index 0. isBottomMenu is then forced off, so the app
        // shows one page without tabs. Without a layout there is no bar to fill.
        if (layoutConfig != null && (!isBottomMenu || layoutConfig.getBottomNav().getItems().isEmpty())) {
            layoutConfig.getBottomNav().setHomeIndex(0);
            List<LayoutItem> list = new ArrayList<>();
            LayoutItem layoutItem = new LayoutItem();
            layoutItem.setUrl(mainUrl);
            layoutItem.setTitle("");
            list.add(layoutItem);
            layoutItem.setSelected(true);
            this.layoutConfig.getBottomNav().setItems(list);
            isBottomMenu = false;
        }
        // This block runs only when the fallback did not, because the fallback sets isBottomMenu
        // to false.
        if (isBottomMenu && layoutConfig != null && !layoutConfig.getBottomNav().getItems().isEmpty()) {

            List<LayoutItem> list = layoutConfig.getBottomNav().getItems();

            int stopIndex = layoutConfig.getBottomNav().getHomeIndex();
            // The tab at homeIndex always takes mainUrl. An index past the end resets home to 0:
            // with 3 items and homeIndex 3, item 0 gets mainUrl.
            if (stopIndex <= list.size() - 1) {
                LayoutItem layoutItem = list.get(stopIndex);
                layoutItem.setUrl(mainUrl);  // 固定一成不变地址
            } else {
                layoutConfig.getBottomNav().setHomeIndex(0);
                list.get(0).setUrl(mainUrl);
            }
        }
    }

    /**
     * Uses the stored context, so init must set it first.
     */
    private void initNativeMatchUrls() {
        nativeMatchUrls = new ArrayList<>();
        nativeMatchUrls.add(context.getString(R.string.nativeMainMatchUrl));
        nativeMatchUrls.add(context.getString(R.string.nativeListMatchUrl));
        nativeMatchUrls.add(context.getString(R.string.nativeMemberMatchUrl));
    }
    /**
     * Codes 6, 15 and 16 share the back icon. A code that is not listed returns null from the map.
     */
    private void initJsButtonIcons() {
        jsButtonIcons = new HashMap<>();
        jsButtonIcons.put("0", R.drawable.js_share);
        jsButtonIcons.put("1", R.drawable.js_qr);
        jsButtonIcons.put("2", R.drawable.js_about);
        jsButtonIcons.put("3", R.drawable.js_clear);
        jsButtonIcons.put("4", R.drawable.js_link);
        jsButtonIcons.put("5", R.drawable.js_go);
        jsButtonIcons.put("6", R.drawable.js_back);
        jsButtonIcons.put("15", R.drawable.js_back);
        jsButtonIcons.put("16", R.drawable.js_back);
        jsButtonIcons.put("7", R.drawable.js_refresh);
        jsButtonIcons.put("8", R.drawable.js_close);
        jsButtonIcons.put("9", R.drawable.js_slide);

    }

    /**
     * An empty left menu after cleanup, or no layout at all, hides the menu, even when the XML
     * enabled it.
     */
    private void refreshLeftMenuState(Context context) {
        // Pruning happens only when isLeftMenu is already true, so a disabled menu keeps its items
        // and its flag stays false.
        removeInvalidLeftMenuItems();
        if (layoutConfig == null || layoutConfig.getLeftMenu().getItems().isEmpty()) {
            isLeftMenu = false;
        }

    }

    private void parseColors(Context context) {
        // Both navigation colours are parsed only for a native navigation bar, so navColor and
        // navTextColor may be absent when isNav is false.
        if (isNav) {
            navColorValue = Color.parseColor(navColor);
            navTextColorValue = Color.parseColor(navTextColor);
        }
        statusBarColorValue = Color.parseColor(statusBarColor);
        leftBgImageId = ResourceUtils.getDrawableId(context, leftBgImage);
    }

    /**
     * Produces cacheTimeMillis from cacheTime. For example, 3600 gives 3600; 0 or -5 gives -1;
     * text such as abc, or null, raises NumberFormatException and also gives -1.
     */
    private void parseCacheTime() {
        if (isClearCache) {
            long parsedCacheTime;
            try {
                parsedCacheTime = Long.parseLong(cacheTime);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                parsedCacheTime = -1;
            }

            if (parsedCacheTime > 0) {
                cacheTimeMillis = parsedCacheTime;
            } else {
                cacheTimeMillis = -1L;
            }
        } else {
            cacheTimeMillis = -1;
        }
    }
    /**
     * 解析并加载替换规则。
     *
     */
    private void loadReplaceRules() {
        // Reads the text of the replace asset and stores the parsed rules in the static
        // ReplaceConfig.replaceRules, which every user of that field shares.
        String assetJson = AppUtils.readAssetText(context, "replace");
        try {
            ReplaceConfig.replaceRules = ReplaceRuleParser.parse(assetJson);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the shared instance with no locking and no init call. Later getInstance calls
     * return this object, so the caller must run init on it before it is used.
     */
    public static void setInstance(AppConfig config) {
        AppConfig.instance = config;
    }
}
