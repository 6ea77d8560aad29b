// Stand-in for the ad mediation SDK (com.bytedance.msdk), which is not served: no ad network is
// asked. An ad loads once the SDK was initialized and a unit id is given, and shows as a plain
// placeholder (in the given container, else full screen) until the user taps it (a click) or
// closes it (its close button, tagged "close", or back); a reward ad reports its video complete
// and the reward when it is closed.
package com.bytedance.msdk.api.v2.ad;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;

public class GMAd {
    public static final int REWARD = 1;
    public static final int INTERSTITIAL = 2;
    public static final int BANNER = 3;

    private final String unitId;
    private final int kind;
    private GMAdListener listener;
    private boolean ready;
    private Dialog screen;
    private FrameLayout view;

    public GMAd(Activity activity, String unitId, int kind) {
        this.unitId = unitId;
        this.kind = kind;
    }

    /** Answers on the main thread, as the SDK does. */
    public void loadAd(GMAdListener listener) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!GMMediationAdSdk.configLoadSuccess()) {
                listener.onAdLoadFail(new GMAdError(40000, "sdk not initialized"));
            } else if (TextUtils.isEmpty(unitId)) {
                listener.onAdLoadFail(new GMAdError(40001, "no ad unit id"));
            } else {
                ready = true;
                listener.onAdLoaded();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** No ad network pays here. */
    public String getPreEcpm() {
        return "0";
    }

    public void showAd(Activity activity, ViewGroup container) {
        if (!ready || activity.isFinishing()) {
            listener.onAdShowFail(new GMAdError(40002, "ad not ready"));
            return;
        }
        ready = false;
        view = new FrameLayout(activity);
        view.setBackgroundColor(Color.parseColor("#FF455A64"));
        TextView body = new TextView(activity);
        body.setText("广告 " + unitId);
        body.setGravity(Gravity.CENTER);
        body.setTextColor(Color.WHITE);
        body.setOnClickListener(v -> listener.onAdClick());
        view.addView(body, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView closeButton = new TextView(activity);
        closeButton.setText("关闭");
        closeButton.setTag("close");
        closeButton.setPadding(24, 24, 24, 24);
        closeButton.setTextColor(Color.WHITE);
        closeButton.setOnClickListener(v -> close());
        view.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        if (container != null) {
            container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            screen = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            screen.setContentView(view);
            screen.setOnCancelListener(d -> close());
            screen.show();
        }
        listener.onAdShow();
    }

    private void close() {
        if (view == null) {
            return;
        }
        if (screen != null) {
            screen.dismiss();
        } else if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
        screen = null;
        if (kind == REWARD) {
            listener.onVideoComplete();
            listener.onRewardVerify();
        }
        listener.onAdClosed();
    }

    public void destroy() {
        if (screen != null) {
            screen.dismiss();
        }
        ready = false;
    }
}
