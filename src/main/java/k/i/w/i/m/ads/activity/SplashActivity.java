package k.i.w.i.m.ads.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import k.i.w.i.m.ads.manager.AdBannerManager;
import vg.AdCallback;
import vg.ConfirmDialog;

/** Demo screen: an ad over the whole screen, which closes when the ad is closed or fails. */
public final class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        AdBannerManager manager = new AdBannerManager(this, container);
        getLifecycle().addObserver(manager);
        manager.setAdListener(new AdCallback() {
            @Override
            public void onLoadFailed(ConfirmDialog error) {
                finish();
            }

            @Override
            public void onShowFail(ConfirmDialog error) {
                finish();
            }

            @Override
            public void onClose() {
                finish();
            }
        });
        // Used as given; loading a real ad needs a valid unit id here.
        manager.loadAndShowAd("YOUR_SPLASH_AD_UNIT_ID");
    }
}
