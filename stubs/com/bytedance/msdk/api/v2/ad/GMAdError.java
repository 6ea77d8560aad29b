// Stand-in for the ad mediation SDK (com.bytedance.msdk), which is not served: why an ad failed.
package com.bytedance.msdk.api.v2.ad;

public class GMAdError {
    public final int code;
    public final String message;

    public GMAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
