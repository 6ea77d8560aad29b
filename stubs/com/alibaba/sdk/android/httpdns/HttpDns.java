// Stand-in for the HTTP DNS SDK (com.alibaba.sdk.android.httpdns), which is not served: its
// service resolves host names with the system resolver in the background and keeps the answers.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

/** Hands out the one resolver service of an account. */
public class HttpDns {

    private static HttpDnsService service;

    public static synchronized HttpDnsService getService(Context context, String accountId) {
        if (service == null) {
            service = new HttpDnsService(accountId);
        }
        return service;
    }
}
