/*
 * Looks the platform dimension up by name at run time, as it has no public constant; a missing
 * name yields id 0.
 */
package screen;

import android.content.Context;

public class StatusBarUtils {
    /**
     * The status bar's height in pixels, 0 when the system names none.
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
