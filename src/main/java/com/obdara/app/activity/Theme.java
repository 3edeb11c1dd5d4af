/*
 * Plain static fields, set once by MainApplication.onCreate; nothing here refreshes them.
 */
package com.obdara.app.activity;

/**
 * The bar colours and title text of the screens, taken from AppConfig once its init has run.
 */
public class Theme {
    public static int STATUS_BAR_COLOR;
    public static String TITLE_SIZE;
    public static String TITLE_COLOR;
}
