// Stand-in for the ad mediation SDK (com.bytedance.msdk), which is not served: it keeps the
// configuration it is given and shows no ads.
package com.bytedance.msdk.api.v2;

/** What the ad SDK may read about the device; the app overrides the answers. */
public abstract class GMPrivacyConfig {

    public String getMacAddress() {
        return "";
    }

    public boolean isCanUsePhoneState() {
        return false;
    }

    public GMAdConstant.ADULT_STATE getAgeGroup() {
        return GMAdConstant.ADULT_STATE.AGE_ADULT;
    }
}
