/*
 * Looks drawables up by name through Resources.getIdentifier and builds android.resource URIs from
 * the resulting numeric id.
 */
package app.update;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

public class ResourceUtils {
    /**
     * The id of the drawable with that name, 0 when the name is blank or unknown.
     */
    public static int getDrawableId(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static Uri getResourceUri(Context context, String name) {
        // An unknown or blank name still yields a URI, ending in /0, which names no resource.
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + getDrawableId(context, name));
    }
}
