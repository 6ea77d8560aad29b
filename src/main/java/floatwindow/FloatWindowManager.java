package floatwindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Small views floating over the screens of the app (a minimised call), by tag; one per tag.
 */
public class FloatWindowManager {

    private static final Map<String, View> views = new HashMap<>();

    /** Floats the view at the top right of the activity's window, replacing the tag's last one. */
    public static synchronized void show(Activity activity, String tag, View view) {
        dismiss(tag);
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        lp.topMargin = lp.rightMargin = (int) (activity.getResources().getDisplayMetrics().density * 80);
        root.addView(view, lp);
        views.put(tag, view);
    }

    public static synchronized void dismiss(String tag) {
        View view = views.remove(tag);
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
