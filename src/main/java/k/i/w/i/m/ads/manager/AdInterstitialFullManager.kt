package k.i.w.i.m.ads.manager

import android.app.Activity
import com.bytedance.msdk.api.v2.ad.GMAd
import k.i.w.i.m.ads.utils.BaseAdManager

/** A full-screen interstitial ad, shown as soon as it loaded. */
class AdInterstitialFullManager(context: Activity) : BaseAdManager<GMAd>(context, null, true) {

    override fun createAd(unitId: String?): GMAd = GMAd(activity, unitId, GMAd.INTERSTITIAL)
}
