package com.app.model;

import android.content.Context;

/**
 * The app's configuration, filled in by the Application before the first request.
 */
public class AppConfig {

    /** Backend base urls (plain, e.g. http://host:port), the first is used first. */
    public String[] baseUrls;
    /** Base64 forms of the backend urls that the HTTP DNS resolver resolves ahead; may stay unset. */
    public String[] urls;
    /** Id of the real-time audio/video service. */
    public String agoraId;
    public boolean showAuthVideo;
    public boolean showCpData;
    public boolean show_auth_adolescent_model;
    /** Api path that answers an image url refused with 403 (Img403To302Interceptor); unset: its default. */
    public String img403Api;

    public String getImg403Api() {
        return img403Api;
    }

    /** The app's label as the system shows it, "" before the app has a context. */
    public static String getAppName() {
        Context context = RuntimeData.getInstance().getContext();
        if (context == null) {
            return "";
        }
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
