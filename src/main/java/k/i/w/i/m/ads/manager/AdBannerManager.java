package k.i.w.i.m.ads.manager;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.msdk.api.v2.ad.GMAd;

import k.i.w.i.m.ads.utils.BaseAdManager;

/** A banner ad in the screen's container, shown when asked (or on load with loadAndShowAd). */
public class AdBannerManager extends BaseAdManager<GMAd> {

    public AdBannerManager(Activity activity, ViewGroup container) {
        super(activity, container, false);
    }

    @Override
    protected GMAd createAd(String unitId) {
        return new GMAd(activity, unitId, GMAd.BANNER);
    }
}
