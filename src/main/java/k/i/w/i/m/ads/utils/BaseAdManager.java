/*
 * Drives one ad of the SDK for a screen. loadAd starts the SDK, destroys any earlier ad and loads
 * a new one from the subclass's createAd; the SDK reports through sdkListener, which records an
 * AdStatus and forwards each event to the AdCallback. A loaded ad shows at once when
 * showWhenLoaded is set or a loadAndShowAd is pending. The ad is destroyed on ON_DESTROY only once
 * the manager is added as an observer of the screen's lifecycle.
 */
package k.i.w.i.m.ads.utils;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bytedance.msdk.api.v2.ad.GMAd;
import com.bytedance.msdk.api.v2.ad.GMAdError;
import com.bytedance.msdk.api.v2.ad.GMAdListener;

import app.sdk.AdManagerHolder;
import vg.AdCallback;
import vg.AdStatus;
import vg.ConfirmDialog;
import vg.EcpmInfo;

/**
 * Loads and shows one kind of ad of the ad SDK for a screen (whose lifecycle it follows: the ad
 * goes with the screen), and tells its listener what became of the ad. The SDK is started on
 * the first load.
 */
public abstract class BaseAdManager<T extends GMAd> implements LifecycleObserver {

    protected final Activity activity;
    private final ViewGroup container;
    private final boolean showWhenLoaded;
    protected T ad;
    /**
     * An empty callback stands in until setAdListener, so events before that go nowhere.
     */
    private AdCallback listener = new AdCallback() {
    };
    private AdStatus status;
    /**
     * One-shot: set by loadAndShowAd, cleared when that load ends in a show attempt or a load
     * failure.
     */
    private boolean showOnLoad;

    /** container: where the ad shows (null: full screen); showWhenLoaded: every load also shows. */
    protected BaseAdManager(Activity activity, ViewGroup container, boolean showWhenLoaded) {
        this.activity = activity;
        this.container = container;
        this.showWhenLoaded = showWhenLoaded;
    }

    protected abstract T createAd(String unitId);

    public String adName() {
        return getClass().getSimpleName();
    }

    public void setStatus(AdStatus status) {
        this.status = status;
    }

    public void setAdListener(AdCallback listener) {
        this.listener = listener;
    }

    public void loadAd(String unitId) {
        // Called on every load, so the SDK is set up before the first ad is created.
        AdManagerHolder.init(activity);
        if (ad != null) {
            // The previous ad is destroyed before it is replaced, so each manager keeps at most
            // one ad alive.
            ad.destroy();
        }
        ad = createAd(unitId);
        ad.loadAd(sdkListener);
    }

    public void loadAndShowAd(String unitId) {
        showOnLoad = true;
        loadAd(unitId);
    }

    public void showAd() {
        if (ad == null) {
            // Before any loadAd, or after onDestroy, the listener gets onShowFail with code -1 and
            // nothing is shown.
            listener.onShowFail(new ConfirmDialog(-1, "no ad loaded"));
            return;
        }
        ad.showAd(activity, container);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
    }

    private final GMAdListener sdkListener = new GMAdListener() {
        @Override
        public void onAdLoaded() {
            if (showWhenLoaded || showOnLoad) {
                showOnLoad = false;
                showAd();
            }
        }

        @Override
        public void onAdLoadFail(GMAdError error) {
            showOnLoad = false;
            status = AdStatus.failed();
            listener.onLoadFailed(new ConfirmDialog(error.code, error.message));
        }

        @Override
        public void onAdShow() {
            status = AdStatus.shown();
            listener.onShow();
            listener.onAdShown();
            // The ECPM is read from the ad just shown, after the other show callbacks.
            listener.onEcpmReceived(new EcpmInfo(ad.getPreEcpm()));
        }

        @Override
        public void onAdShowFail(GMAdError error) {
            status = AdStatus.failed();
            listener.onShowFail(new ConfirmDialog(error.code, error.message));
        }

        @Override
        public void onAdClick() {
            listener.onClick();
        }

        @Override
        public void onVideoComplete() {
            listener.onVideoComplete();
        }

        @Override
        public void onRewardVerify() {
            status = AdStatus.rewardVerified();
            listener.onRewardVerify();
        }

        @Override
        public void onAdClosed() {
            status = AdStatus.closed();
            listener.onClose();
        }
    };
}
