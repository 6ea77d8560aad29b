// Stand-in for the ad mediation SDK (com.bytedance.msdk), which is not served: it keeps the
// configuration it is given and shows no ads.
package com.bytedance.msdk.api.v2;

/** User details used to pick ads; none are set. */
public class GMConfigUserInfoForSegment {
}
