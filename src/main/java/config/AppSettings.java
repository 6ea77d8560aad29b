package config;

import com.app.util.SPManager;

import app.call2.CallDialogManager;

/** Device-wide switches of the app the live screens read. */
public class AppSettings {
    /** Whether the camera preview goes through the beauty engine (set on the beauty settings screen). */
    public static final String KEY_BEAUTY_ENABLED = "beauty_enabled";

    private static AppSettings instance;

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    public boolean isBeautyEnabled() {
        return SPManager.getInstance().getBoolean(KEY_BEAUTY_ENABLED, false);
    }

    public void setBeautyEnabled(boolean enabled) {
        SPManager.getInstance().putBoolean(KEY_BEAUTY_ENABLED, enabled);
    }

    /** True during a one-to-one call, which holds the camera. */
    public boolean isInCall() {
        return CallDialogManager.getInstance().isBusy();
    }
}
