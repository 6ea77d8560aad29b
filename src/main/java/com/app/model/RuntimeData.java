package com.app.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import com.app.activity.CoreActivity;
import com.app.model.net.UrlManager;
import com.app.model.protocol.bean.Location;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import network.NetworkCallback;

/**
 * The app's runtime state: configuration, backend urls, network and login state, the last
 * location, on top of what BaseRuntimeData keeps.
 */
public class RuntimeData extends BaseRuntimeData {

    private static final String PREFS = "runtime_data";
    private static final String KEY_PRIVACY_SHOWN = "privacy_policy_shown";

    private static RuntimeData instance;

    /** Backend urls; never null, empty until the configuration is set. */
    public UrlManager urlManager = new UrlManager(null);
    public volatile boolean isNetUsable = true;
    public volatile boolean isLogin = false;

    private AppConfig appConfig;
    private Location location;
    private final String appSessionId = UUID.randomUUID().toString();
    private final LinkedHashMap<String, NetworkCallback> netCallbacks = new LinkedHashMap<>();

    public static synchronized RuntimeData getInstance() {
        if (instance == null) {
            instance = new RuntimeData();
        }
        return instance;
    }

    @Override
    public void setContext(Context context) {
        Context old = getContext();
        super.setContext(context);
        if (getContext() != old) {
            watchNetwork();
        }
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    /** Sets the configuration and takes the backend urls from it. */
    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
        urlManager = new UrlManager(appConfig == null ? null : appConfig.baseUrls);
    }

    /** The full url of an api path on the current backend; a full url is returned as it is. */
    public String getURL(String api) {
        if (api == null) {
            api = "";
        }
        if (api.startsWith("http://") || api.startsWith("https://")) {
            return api;
        }
        return urlManager.currentUrl + api;
    }

    public CoreActivity getCurrentCoreActivity() {
        Object activity = getCurrentActivity();
        return activity instanceof CoreActivity ? (CoreActivity) activity : null;
    }

    public void updateLocation(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    /** Records a usage event with its value (a text or a map); there is no analytics service. */
    public void addStatisticalEvent(String event, Object value) {
        MLog.i("statistics", event + ": " + value);
    }

    public String getAppSessionId() {
        return appSessionId;
    }

    public boolean hasShownPrivacyPolicyDialog() {
        SharedPreferences sp = prefs();
        return sp != null && sp.getBoolean(KEY_PRIVACY_SHOWN, false);
    }

    public void setShownPrivacyPolicyDialog(boolean shown) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putBoolean(KEY_PRIVACY_SHOWN, shown).apply();
        }
    }

    /**
     * The callback is told once when the network is usable, at once if it already is. A later
     * registration under the same key replaces an earlier one.
     */
    public void registerNetCallback(String key, NetworkCallback callback) {
        synchronized (netCallbacks) {
            netCallbacks.put(key, callback);
        }
        if (isNetUsable) {
            fireNetCallbacks();
        }
    }

    private void fireNetCallbacks() {
        List<NetworkCallback> callbacks;
        synchronized (netCallbacks) {
            callbacks = new ArrayList<>(netCallbacks.values());
            netCallbacks.clear();
        }
        for (NetworkCallback callback : callbacks) {
            callback.netCallback();
        }
    }

    private SharedPreferences prefs() {
        Context context = getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void watchNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        isNetUsable = info != null && info.isConnected();
        cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                isNetUsable = true;
                fireNetCallbacks();
            }

            @Override
            public void onLost(Network network) {
                isNetUsable = false;
            }
        });
    }
}
