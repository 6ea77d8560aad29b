/*
 * One shared delegate, set on each registered view, logs every click under the view's id resource
 * name, or its class name when it has no id. It then passes the event on. register replaces any
 * delegate the view already had.
 */
package tracker;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.app.util.MLog;

/** Records clicks on registered views for the usage statistics (through the click event). */
public class ClickTracker {
    private static final ClickTracker INSTANCE = new ClickTracker();

    private final View.AccessibilityDelegate delegate = new View.AccessibilityDelegate() {
        @Override
        public void sendAccessibilityEvent(View host, int eventType) {
            if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                String name = host.getId() == View.NO_ID ? host.getClass().getSimpleName() : idName(host);
                MLog.i("statistics", "click " + name);
            }
            // Calling super keeps the normal accessibility event handling after the log.
            super.sendAccessibilityEvent(host, eventType);
        }
    };

    public static ClickTracker getInstance() {
        return INSTANCE;
    }

    public void register(View view) {
        if (view != null) view.setAccessibilityDelegate(delegate);
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            // If the id has no resource name, the number itself is logged.
            return String.valueOf(view.getId());
        }
    }
}
