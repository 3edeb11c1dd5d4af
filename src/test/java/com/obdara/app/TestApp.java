package com.obdara.app;

import androidx.core.content.FileProvider;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;

import app.config.AppConfig;
import share.ShareHelper;

/**
 * Robolectric keeps static fields from one test to the next: this drops the settings and share
 * singletons and FileProvider's roots and runs the app's start again, so that each test begins as
 * a fresh process does.
 */
public class TestApp {
    public static MainApplication fresh() {
        AppConfig.setInstance(null);
        setStatic(ShareHelper.class, "instance", null);
        setStatic(FileProvider.class, "sCache", new HashMap<>());
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        app.onCreate();
        return app;
    }

    public static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
