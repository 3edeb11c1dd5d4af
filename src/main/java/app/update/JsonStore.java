/*
 * Wraps one private SharedPreferences file, json_store, and picks the typed getter or setter from
 * the runtime class of the value or default passed in. Anything that is not Integer, Boolean, Long
 * or Float is saved as its toString. Objects are saved as a class name and Gson JSON joined by a
 * newline, which readObject splits again. Writes use apply, so they return before reaching disk
 * but are visible at once to later reads in the same process. A key must always be read with a
 * default of the same type it was written with.
 */
package app.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Small values and whole objects kept in the app's SharedPreferences.
 */
public class JsonStore {
    private static final String NAME = "json_store";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored value of the default's type, or the default when there is none.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = preferences(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A null or String default lands here; any other default type throws ClassCastException at
        // this cast.
        return sp.getString(key, (String) defaultValue);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // putString with null is treated by SharedPreferences as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static void remove(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }

    /**
     * Keeps the object as its class name and its JSON, so readObject gives back the same class.
     */
    public static void putObject(Context context, String key, Object object) {
        // object must not be null. An object of class pkg.Foo is stored as "pkg.Foo", a newline,
        // then its JSON; class names hold no newline, so the first newline is the split point.
        put(context, key, object.getClass().getName() + "\n" + new Gson().toJson(object));
    }

    /**
     * The object stored under key, or null when there is none.
     */
    public static Object readObject(Context context, String key) {
        // The key must hold a String; a key written as an int makes getString throw.
        String value = (String) get(context, key, null);
        if (value == null) {
            return null;
        }
        int split = value.indexOf('\n');
        try {
            // The class name comes before the first newline and the JSON after it; a class no
            // longer present gives null.
            return new Gson().fromJson(value.substring(split + 1), Class.forName(value.substring(0, split)));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
