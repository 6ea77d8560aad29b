package app.websocket;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Hands the pushed values a sink holds on, on the main thread: at once, or with the timer a
 * little later so that values arriving together go as one batch. A sink waiting already is not
 * scheduled twice.
 */
public class ConfirmDialogs {

    private static final long TIMER_MS = 300;
    private static final ConfirmDialogs instance = new ConfirmDialogs();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<BatchSink> waiting = new HashSet<>();

    public static ConfirmDialogs getInstance() {
        return instance;
    }

    public void schedule(final BatchSink sink, boolean useTimer) {
        synchronized (waiting) {
            if (!waiting.add(sink)) {
                return;
            }
        }
        mainHandler.postDelayed(() -> {
            synchronized (waiting) {
                waiting.remove(sink);
            }
            sink.onFlush(0, this);
        }, useTimer ? TIMER_MS : 0);
    }
}
