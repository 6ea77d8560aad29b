// Stand-in for the HTTP DNS SDK (com.alibaba.sdk.android.httpdns), which is not served.
package com.alibaba.sdk.android.httpdns;

/** Which address families to resolve. */
public enum RequestIpType {
    v4, v6, both
}
