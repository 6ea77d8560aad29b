/*
 * Decides which ad the screen shows and reports what happens to it. An ad passed to the screen is
 * used directly when it carries a slot id. Otherwise the server is asked for an ad of its type,
 * and a failed answer closes the screen. Each later status, click or eCPM change is written into
 * the chosen ad, and the whole ad is sent to the server.
 */
package se;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AdBean;
import com.app.util.SceneFromConst;

import api.AppFacade;
import mvp.BasePresenter2;
import mvp.BaseView;
import vg.AdStatus;
import vg.EcpmInfo;

/**
 * The presenter of the ad screen: which ad slot to show (the one the screen was opened with, or
 * the server's slot for its kind), and what became of the ad, reported to the server.
 */
public class AlbumPagerAdapter extends BasePresenter2 {

    private final AdsViewContract view;
    /**
     * Stays null until an ad is chosen, and the report methods do nothing before then.
     */
    private AdBean ad;

    public AlbumPagerAdapter(AdsViewContract view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadAdsConfig() {
        view.showLoading();
        AdBean given = view.getParam() instanceof AdBean ? (AdBean) view.getParam() : null;
        if (given != null && !TextUtils.isEmpty(given.getAd_slot_id())) {
            ad = given;
            view.onAdsConfigLoaded(given);
            return;
        }
        // When there is no given ad, or it has no type, the scene is "reward".
        String scene = given == null || TextUtils.isEmpty(given.getAd_type()) ? "reward" : given.getAd_type();
        AppFacade.getRelationService().fetchAdByScene(new SceneFromConst(scene), new RequestDataCallback<AdBean>(this) {
            @Override
            public void dataCallback(AdBean answer) {
                if (answer != null && answer.isSuccess() && !TextUtils.isEmpty(answer.getAd_slot_id())) {
                    ad = answer;
                    view.onAdsConfigLoaded(answer);
                } else {
                    // A missing answer closes the screen with a null message.
                    view.finishOnFailure(answer == null ? null : answer.getError_reason());
                }
            }
        });
    }

    public void reportAdStatus(AdStatus status) {
        if (ad != null) {
            ad.setStatus(status.name);
            report();
        }
    }

    public void reportClick(int count) {
        if (ad != null) {
            // Clicks accumulate: with 2 already counted and count 1, the ad reports 3.
            ad.setClick_num(ad.getClick_num() + count);
            report();
        }
    }

    public void reportEcpm(EcpmInfo info) {
        if (ad != null) {
            ad.setEcpm(info.getEcpm());
            report();
        }
    }

    private void report() {
        AppFacade.getRelationService().reportAd(ad, new RequestDataCallback<AdBean>(this) {
            @Override
            public void dataCallback(AdBean answer) {
            }
        });
    }
}
