/*
 * Both collections are static and shared process-wide. The set keeps first-seen order and drops
 * repeated packages; the list keeps every recorded class, repeats included.
 */
package utils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * What the browser chooser records: the browsers it listed and the browser screens it opened.
 */
public class BrowserStats {
    public static final Set<String> browsers = new LinkedHashSet<>();
    public static final List<String> activities = new ArrayList<>();

    public static void saveBrowser(String packageName) {
        browsers.add(packageName);
    }

    public static void saveActivity(String className) {
        activities.add(className);
    }
}
