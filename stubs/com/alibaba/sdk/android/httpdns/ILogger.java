// Stand-in for the HTTP DNS SDK (com.alibaba.sdk.android.httpdns), which is not served.
package com.alibaba.sdk.android.httpdns;

/** Receives the resolver's log lines. */
public interface ILogger {

    void log(String msg);
}
