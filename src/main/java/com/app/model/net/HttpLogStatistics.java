/*
 * One shared instance keeps the newest timing entries in arrival order; add is synchronized, so
 * several request threads can record at once.
 */
package com.app.model.net;

import java.util.LinkedList;

/**
 * The latest request timings (HttpLog) recorded by HttpEventListener.
 */
public class HttpLogStatistics {

    private static final int MAX_LOGS = 100;
    private static final HttpLogStatistics instance = new HttpLogStatistics();

    private final LinkedList<HttpLog> logs = new LinkedList<>();

    public static HttpLogStatistics instance() {
        return instance;
    }

    public synchronized void add(HttpLog log) {
        logs.addLast(log);
        // Trims one entry per add, so the list holds at most MAX_LOGS.
        if (logs.size() > MAX_LOGS) {
            logs.removeFirst();
        }
    }
}
