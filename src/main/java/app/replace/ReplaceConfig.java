/*
 * Two static fields with no guard, null until something assigns them, read and written from
 * anywhere.
 */
package app.replace;

import com.obdara.app.modes.HongbaoMode;

import java.util.Map;

/**
 * Shared state: the replace rules from the assets (text to find, text to put in its place) and
 * the ad that AdDialog shows.
 */
public class ReplaceConfig {
    public static Map<String, String> replaceRules;
    public static HongbaoMode hongbaoMode;
}
