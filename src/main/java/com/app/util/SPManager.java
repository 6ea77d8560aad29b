/*
 * Wraps one private SharedPreferences file behind a lazily created singleton. Each accessor looks
 * the file up again through the context held by BaseRuntimeData, so that context must be set
 * before the first read or write. Writes use apply, so they return at once and reach storage in
 * the background. The user-scoped pair builds its key from the current user id, which keeps a
 * separate value per user under the same key.
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.model.BaseRuntimeData;

/**
 * The app's shared preferences. The putUserId / getUserId forms keep a value per signed-in user
 * (the key is prefixed with the user's id).
 */
public class SPManager {
    private static final String NAME = "app_preferences";
    private static SPManager instance;

    public static synchronized SPManager getInstance() {
        if (instance == null) instance = new SPManager();
        return instance;
    }

    /**
     * Throws instead of returning null, so a call made before the context is set fails loudly
     * rather than silently losing the value.
     */
    private SharedPreferences sp() {
        Context context = BaseRuntimeData.getInstance().getContext();
        if (context == null) throw new IllegalStateException("no context set in RuntimeData");
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * For user id 42 and key "tip" the stored key is "42_tip"; a null id is concatenated as the
     * text "null".
     */
    private static String userKey(String key) {
        return BaseRuntimeData.getInstance().getUserId() + "_" + key;
    }

    public String getString(String key) {
        return sp().getString(key, "");
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public long getLong(String key) {
        return sp().getLong(key, 0);
    }

    public void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public int getInt(String key, int def) {
        return sp().getInt(key, def);
    }

    public void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public boolean getUserIdBoolean(String key, boolean def) {
        return getBoolean(userKey(key), def);
    }

    public void putUserIdBoolean(String key, boolean value) {
        putBoolean(userKey(key), value);
    }
}
