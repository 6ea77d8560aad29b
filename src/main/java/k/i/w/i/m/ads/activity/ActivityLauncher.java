/*
 * Click listener that opens the given activity class from MainAdsActivity with a plain explicit
 * Intent.
 */
package k.i.w.i.m.ads.activity;

import android.content.Intent;
import android.view.View;

public final class ActivityLauncher implements View.OnClickListener {
    public final Class activityClass;
    public final MainAdsActivity activity;

    @Override
    public final void onClick(View it) {
        activity.startActivity(new Intent(activity, activityClass));
    }

    public ActivityLauncher(Class activityClass, MainAdsActivity activity) {
        this.activityClass = activityClass;
        this.activity = activity;
    }
}
