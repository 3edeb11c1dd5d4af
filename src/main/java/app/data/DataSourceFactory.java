/*
 * Hands out a new, separate DataSource on every call to create.
 */
package app.data;

import android.content.Context;

public class DataSourceFactory {
    public static DataSource create(Context context) {
        return new DataSource();
    }
}
