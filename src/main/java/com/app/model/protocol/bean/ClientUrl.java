package com.app.model.protocol.bean;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/** A client link such as "app://family/chats?family_id=1": reads the values of its query. */
public class ClientUrl {
    private final Map<String, String> query = new HashMap<>();

    public ClientUrl(String url) {
        int start = url == null ? -1 : url.indexOf('?');
        if (start < 0) return;
        String part = url.substring(start + 1);
        int hash = part.indexOf('#');
        if (hash >= 0) part = part.substring(0, hash);
        for (String pair : part.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    /** The value of a query parameter, or null when the link has none. */
    public String getQuery(String key) { return query.get(key); }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
