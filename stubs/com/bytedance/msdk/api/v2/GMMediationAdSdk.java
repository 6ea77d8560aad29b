// Stand-in for the ad mediation SDK (com.bytedance.msdk), which is not served: it keeps the
// configuration it is given; its ads (ad.GMAd) are plain placeholders.
package com.bytedance.msdk.api.v2;

import android.content.Context;

/** Entry point of the ad SDK. */
public class GMMediationAdSdk {

    private static GMAdConfig config;

    /** Keeps the configuration; no ad network is contacted. */
    public static void initialize(Context context, GMAdConfig adConfig) {
        config = adConfig;
    }

    /** Whether initialize came first (an ad loads only then). */
    public static boolean configLoadSuccess() {
        return config != null;
    }
}
