// Stand-in for the ad mediation SDK (com.bytedance.msdk), which is not served: what an ad reports.
package com.bytedance.msdk.api.v2.ad;

public interface GMAdListener {
    default void onAdLoaded() {
    }

    default void onAdLoadFail(GMAdError error) {
    }

    default void onAdShow() {
    }

    default void onAdShowFail(GMAdError error) {
    }

    default void onAdClick() {
    }

    default void onAdClosed() {
    }

    /** A reward ad's video was watched to its end (it earns the reward). */
    default void onVideoComplete() {
    }

    default void onRewardVerify() {
    }
}
