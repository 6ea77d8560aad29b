package com.app.model.net;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The backend's base urls (scheme://host[:port]) from the app config, and the one in use. When a
 * host fails, HttpResponseHandler moves on to the next one.
 */
public class UrlManager {

    private final List<String> urls = new ArrayList<>();
    public String currentUrl = "";

    public UrlManager(String[] baseUrls) {
        if (baseUrls == null) {
            return;
        }
        for (String url : baseUrls) {
            if (!TextUtils.isEmpty(url)) {
                urls.add(url.endsWith("/") ? url.substring(0, url.length() - 1) : url);
            }
        }
        if (!urls.isEmpty()) {
            currentUrl = urls.get(0);
        }
    }

    public int urlCount() {
        return urls.size();
    }

    public boolean isOurHost(String host) {
        for (String url : urls) {
            if (TextUtils.equals(Uri.parse(url).getHost(), host)) {
                return true;
            }
        }
        return false;
    }

    public boolean isOurUrl(String url) {
        return !TextUtils.isEmpty(url) && isOurHost(Uri.parse(url).getHost());
    }

    /**
     * Makes the url after the one of lastHost current (the first again after the last) and
     * returns it.
     */
    public synchronized String getNextUrl(String lastHost) {
        for (int i = 0; i < urls.size(); i++) {
            if (TextUtils.equals(Uri.parse(urls.get(i)).getHost(), lastHost)) {
                currentUrl = urls.get((i + 1) % urls.size());
                break;
            }
        }
        return currentUrl;
    }
}
