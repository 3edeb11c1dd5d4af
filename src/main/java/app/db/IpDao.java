/*
 * Opens app.db at version 1 through SQLiteOpenHelper, which creates the ip table when the file is
 * first opened, and reads its rows back as IpEntity objects. The database itself opens only on the
 * first getReadableDatabase call, so constructing the helper early, as MainApplication does,
 * touches no disk.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite database and its ip table.
 */
public class IpDao extends SQLiteOpenHelper {

    public IpDao(Context context) {
        super(context, "app.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite assigns id; ip holds free text.
        db.execSQL("CREATE TABLE ip (id INTEGER PRIMARY KEY AUTOINCREMENT, ip TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<IpEntity> queryAll() {
        List<IpEntity> list = new ArrayList<>();
        // The column order of the SELECT fixes the cursor indexes 0 and 1 read below.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id, ip FROM ip", null)) {
            while (cursor.moveToNext()) {
                IpEntity entity = new IpEntity();
                entity.id = cursor.getLong(0);
                entity.ip = cursor.getString(1);
                list.add(entity);
            }
        }
        // An empty table gives an empty list, never null.
        return list;
    }
}
