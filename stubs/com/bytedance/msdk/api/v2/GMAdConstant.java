// Stand-in for the ad mediation SDK (com.bytedance.msdk), which is not served: it keeps the
// configuration it is given and shows no ads.
package com.bytedance.msdk.api.v2;

/** Constants of the ad SDK. */
public class GMAdConstant {

    public enum ADULT_STATE {
        AGE_ADULT
    }
}
