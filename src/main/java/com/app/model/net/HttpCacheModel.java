package com.app.model.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bodies of GET answers kept in memory by their full url, for ApiCacheInterceptor to answer the
 * same GET again without the network. HTTPCaller puts an answer here when its request asks for it.
 */
public class HttpCacheModel {

    private static final int MAX_ENTRIES = 64;
    private static final HttpCacheModel instance = new HttpCacheModel();

    private final Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, byte[]> eldest) {
            return size() > MAX_ENTRIES;
        }
    };

    public static HttpCacheModel getInstance() {
        return instance;
    }

    public synchronized byte[] hit(String url) {
        return entries.get(url);
    }

    public synchronized void put(String url, byte[] data) {
        if (url != null && data != null) {
            entries.put(url, data);
        }
    }
}
