/*
 * Test screen with three buttons that drive a banner ad manager: load and show, load only, and
 * show a loaded ad. The manager renders into banner_container and is registered as a lifecycle
 * observer of the activity. onCreate binds the views, sets the ad unit id shown in the label,
 * wires the buttons and then creates the manager.
 */
package k.i.w.i.m.ads.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.sdk.AppSignature;

import k.i.w.i.ads.R;
import k.i.w.i.m.ads.manager.AdBannerManager;
import k.i.w.i.m.ads.utils.BaseAdManager;

public final class BannerActivity extends AppCompatActivity {
    public Button downloadShowButton;
    public Button downloadButton;
    public Button showButton;
    public TextView adUnitIdText;

    public String adUnitId;

    public FrameLayout adContainer;

    public AdBannerManager adManager;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_banner);

        this.downloadShowButton = findViewById(R.id.btn_download_show);
        this.downloadButton = findViewById(R.id.btn_download);
        this.showButton = findViewById(R.id.btn_show);
        this.adUnitIdText = findViewById(R.id.tv_ad_unit_id);

        this.adContainer = findViewById(R.id.banner_container);

        this.adUnitId = "YOUR_AD_UNIT_ID";

        TextView tv = this.adUnitIdText;
        if (tv != null) {
            tv.setText("当前广告位id位" + this.adUnitId);
        }

        // The listeners read adManager only when clicked, so wiring them before the manager is
        // created still works.
        this.setupButtons();
        this.initAdManager();

        // Logs the app signature hash returned by AppSignature.getSha1 for this context.
        Log.d("aasdadasdasdaw", AppSignature.getSha1(this));
    }

    public final void setupButtons() {
        Button downloadShowBtn = this.downloadShowButton;
        downloadShowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Both load buttons go through the BaseAdManager type. The show button needs the
                // AdBannerManager type for showAd.
                BaseAdManager manager = getAdManager(BannerActivity.this);
                if (manager != null) {
                    manager.loadAndShowAd(getAdUnitId(BannerActivity.this));
                }
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                BaseAdManager manager = getAdManager(BannerActivity.this);
                if (manager != null) {
                    manager.loadAd(getAdUnitId(BannerActivity.this));
                }
            }
        });

        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AdBannerManager manager = getAdManager(BannerActivity.this);
                if (manager != null) {
                    manager.showAd();
                }
            }
        });
    }

    public final void initAdManager() {
        this.adManager = new AdBannerManager(this, this.adContainer);
        // Registering as an observer lets the manager receive this activity's lifecycle events.
        this.getLifecycle().addObserver(this.adManager);
    }

    public static final AdBannerManager getAdManager(BannerActivity bannerActivity) {
        return bannerActivity.adManager;
    }

    public static final String getAdUnitId(BannerActivity bannerActivity) {
        return bannerActivity.adUnitId;
    }
}
