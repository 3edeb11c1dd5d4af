/*
 * Holds the helpers the other tests share: a reset that mimics a new process, a wait that drives
 * the main looper, dialog text reading, and reflective writes to static fields.
 */
package com.obdara.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import app.config.AppConfig;
import share.ShareHelper;

/**
 * Robolectric keeps static fields from one test to the next: this drops the settings and share
 * singletons and FileProvider's roots and runs the app's start again, so that each test begins as
 * a fresh process does.
 */
public class TestApp {
    public static MainApplication fresh() {
        // All three resets come before onCreate, so the start runs with none of the previous
        // test's instances.
        AppConfig.setInstance(null);
        setStatic(ShareHelper.class, "instance", null);
        setStatic(FileProvider.class, "sCache", new HashMap<>());
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        app.onCreate();
        return app;
    }

    /**
     * Runs the main looper while background work goes on, for up to five seconds, until the
     * condition holds.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 25 ms make the five seconds. The condition is tested first, so one that
        // already holds returns without sleeping.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold at the limit.
        assertTrue(condition.getAsBoolean());
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    public static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field becomes a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }
}
