// Stand-in for the easy-sharedpreference library: a small working replacement that keeps values in
// one SharedPreferences file of the app, simple types natively and any other object as Gson JSON.
package com.kingfisher.easy_sharedpreference_library;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * One instance over the file "<package name>_prefs". Call init before getInstance; init again
 * with another application (a new test run) binds the instance to that application's file.
 */
public class SharedPreferencesManager {

    private static SharedPreferencesManager sInstance;

    private final Context mAppContext;
    private final SharedPreferences mPreferences;
    private final Gson mGson = new Gson();

    private SharedPreferencesManager(Context appContext) {
        mAppContext = appContext;
        mPreferences = appContext.getSharedPreferences(appContext.getPackageName() + "_prefs",
                Context.MODE_PRIVATE);
    }

    /**
     * The flag is accepted as callers pass it; this replacement always uses the one file.
     */
    public static synchronized void init(Context context, boolean useDefaultFile) {
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        if (sInstance == null || sInstance.mAppContext != appContext) {
            sInstance = new SharedPreferencesManager(appContext);
        }
    }

    public static synchronized SharedPreferencesManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("SharedPreferencesManager.init(Context, boolean) was not called");
        }
        return sInstance;
    }

    /**
     * Boolean, Integer, Long, Float and String are stored natively, anything else as JSON.
     * A null value removes the key.
     */
    public void putValue(String key, Object value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            editor.putString(key, mGson.toJson(value));
        }
        editor.apply();
    }

    /**
     * Returns null when the key is absent or its value can't be read as the given type (so a
     * Boolean read must not be unboxed directly).
     */
    public <T> T getValue(String key, Class<T> type) {
        Object stored = mPreferences.getAll().get(key);
        if (stored == null) {
            return null;
        }
        if (type.isInstance(stored)) {
            return type.cast(stored);
        }
        if (stored instanceof String) {
            try {
                return mGson.fromJson((String) stored, type);
            } catch (JsonParseException e) {
                return null;
            }
        }
        return null;
    }
}
