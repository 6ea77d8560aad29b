package k.i.w.i.m.ads.manager;

import android.app.Activity;

import com.bytedance.msdk.api.v2.ad.GMAd;

import k.i.w.i.m.ads.utils.BaseAdManager;

/** A full-screen reward ad, shown as soon as it loaded; closing it after the video earns the reward. */
public class AdRewardManager extends BaseAdManager<GMAd> {

    public AdRewardManager(Activity activity) {
        super(activity, null, true);
    }

    @Override
    protected GMAd createAd(String unitId) {
        return new GMAd(activity, unitId, GMAd.REWARD);
    }
}
