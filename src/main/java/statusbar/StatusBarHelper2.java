/*
 * Gives one shared instance that keeps top bars clear of the status bar and reports the display
 * cutout. fitTitleBar grows a view's top padding, and any fixed height, by the status bar height,
 * then tags the view so later calls leave it alone; adjustTopLayout, apply and fitTopView only
 * pass their arguments to it. checkNotch reads the window insets in a runnable posted to the decor
 * view, not at the moment it is called.
 */
package statusbar;

import android.app.Activity;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.app.base.R;
import com.app.util.DisplayHelper;

import notch.NotchScreen;

/** Keeps top bars clear of a transparent status bar, and reports the screen's notch. */
public class StatusBarHelper2 {
    private static final StatusBarHelper2 INSTANCE = new StatusBarHelper2();

    public static StatusBarHelper2 getInstance() {
        return INSTANCE;
    }

    /** Adds the status bar's height to the view's top padding (once per view). */
    public void fitTitleBar(Activity activity, View view) {
        // The tag makes the call run once per view: with a 24px status bar, a second call returns
        // here, so the padding stays 24px above its own value and does not become 48px.
        if (activity == null || view == null || Boolean.TRUE.equals(view.getTag(R.id.tag_status_bar_padded))) return;
        int top = DisplayHelper.getStatusBarHeight(activity);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + top, view.getPaddingRight(), view.getPaddingBottom());
        // Only an exact height grows. A 48px bar becomes 72px, so its content keeps 48px below the
        // added padding. MATCH_PARENT and WRAP_CONTENT are negative and are skipped.
        if (view.getLayoutParams() != null && view.getLayoutParams().height > 0) {
            view.getLayoutParams().height += top;
        }
        view.setTag(R.id.tag_status_bar_padded, Boolean.TRUE);
    }

    public void adjustTopLayout(Activity activity, View view) {
        fitTitleBar(activity, view);
    }

    public void apply(Activity activity, View view) {
        fitTitleBar(activity, view);
    }

    public void fitTopView(Activity activity, View view) {
        fitTitleBar(activity, view);
    }

    /** Tells the callback, once the window is attached, where the display cutout lies. */
    public void checkNotch(Activity activity, NotchScreen.Callback callback) {
        final View decor = activity.getWindow().getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                NotchScreen.NotchInfo info = new NotchScreen.NotchInfo();
                // Null insets, or a cutout with no rectangles, still reach the callback: hasNotch
                // stays false and notchRects stays empty.
                WindowInsets insets = decor.getRootWindowInsets();
                DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                if (cutout != null && !cutout.getBoundingRects().isEmpty()) {
                    info.hasNotch = true;
                    info.notchRects.addAll(cutout.getBoundingRects());
                }
                callback.onResult(info);
            }
        });
    }
}
