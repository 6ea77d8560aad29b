package listener;

import android.view.View;

/**
 * Click listener that drops a second click coming within the guard interval (unless built with
 * false), then hands the click to onNormalClick.
 */
public abstract class NormalClickListener implements View.OnClickListener {
    public static final long INTERVAL = 500;
    private final boolean guard;
    private long lastClick;

    public NormalClickListener() {
        this(true);
    }

    public NormalClickListener(boolean guard) {
        this.guard = guard;
    }

    @Override
    public void onClick(View v) {
        long now = android.os.SystemClock.elapsedRealtime();
        if (guard && lastClick != 0 && now - lastClick < INTERVAL) {
            return;
        }
        lastClick = now;
        onNormalClick(v);
    }

    public abstract void onNormalClick(View v);
}
