package controller;

import android.net.Uri;
import android.text.TextUtils;

import com.app.model.protocol.bean.ProtocolUrlB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.UrlApi;

/**
 * The session's url table: the protocol urls the backend gave, and per host an address to reach
 * it by directly, used while switched on.
 */
public class UrlApiImpl implements UrlApi {

    private final List<ProtocolUrlB> protocolUrls = new ArrayList<>();
    private final Map<String, String> directIps = new HashMap<>();

    @Override
    public synchronized void saveUrlList(List<ProtocolUrlB> urls) {
        protocolUrls.clear();
        if (urls != null) {
            protocolUrls.addAll(urls);
        }
    }

    /** The url with its host replaced by the direct address switched on for it, if any. */
    @Override
    public synchronized String resolveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String host = Uri.parse(url).getHost();
        String ip = host == null ? null : directIps.get(host);
        return ip == null ? url : url.replaceFirst("//" + host, "//" + ip);
    }

    @Override
    public void setUrlOption(String url, String ip, boolean isOpen) {
        applyUrlFlags(url, ip, isOpen, false);
    }

    /** Switches the direct address of the url's host on or off (reverse: the other way round). */
    @Override
    public synchronized void applyUrlFlags(String url, String ip, boolean isOpen, boolean reverse) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return;
        }
        if (isOpen != reverse && !TextUtils.isEmpty(ip)) {
            directIps.put(host, ip);
        } else {
            directIps.remove(host);
        }
    }
}
