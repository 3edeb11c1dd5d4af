/*
 * Runs once per process, before any activity, and fills the static state the screens use: the ip
 * database helper, the Retrofit ServerAPI and the AppConfig settings. Order matters. AppConfig
 * must be read from config.xml and its init run before Theme copies the colour and title values,
 * because Theme keeps plain copies taken at that moment. A missing or unreadable config.xml is
 * only logged, leaving AppConfig as its constructor built it.
 */
package com.obdara.app;

import android.app.Application;

import com.obdara.app.activity.Theme;

import java.io.IOException;
import java.io.InputStream;

import app.config.AppConfig;
import app.data.LayoutConfigLoader;
import app.db.IpDao;
import app.update.ServerAPI;
import retrofit2.Retrofit;
import update.MainHandler;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainApplication extends Application {
    public static IpDao ipDao;
    private static ServerAPI serverAPI;

    public static ServerAPI getServerAPI() {
        return serverAPI;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ipDao = new IpDao(this);
        // Every call passes the whole URL from the settings, so the base URL is never called.
        // Callbacks run on the main thread, which the dialogs they open need.
        serverAPI = new Retrofit.Builder().baseUrl("http://localhost/")
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(MainHandler.get()::post)
                .build().create(ServerAPI.class);
        // The settings are read into the instance that the constructor made, so its layout stays.
        AppConfig config = AppConfig.getInstance(this);
        try (InputStream in = getAssets().open("config.xml")) {
            LayoutConfigLoader.newXStream(AppConfig.class).fromXML(in, config);
        } catch (IOException e) {
            e.printStackTrace();
        }
        config.init(this);
        Theme.STATUS_BAR_COLOR = config.statusBarColorValue;
        Theme.TITLE_SIZE = config.titleTextSize;
        Theme.TITLE_COLOR = config.navTextColor;
    }
}
