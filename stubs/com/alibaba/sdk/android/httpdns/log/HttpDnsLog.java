// Stand-in for the HTTP DNS SDK (com.alibaba.sdk.android.httpdns), which is not served.
package com.alibaba.sdk.android.httpdns.log;

import com.alibaba.sdk.android.httpdns.ILogger;

/** Hands the resolver's log lines to the logger set, while enabled. */
public class HttpDnsLog {

    private static ILogger logger;
    private static boolean enabled;

    public static void setLogger(ILogger value) {
        logger = value;
    }

    public static void enable(boolean value) {
        enabled = value;
    }

    public static void log(String msg) {
        if (enabled && logger != null) {
            logger.log(msg);
        }
    }
}
