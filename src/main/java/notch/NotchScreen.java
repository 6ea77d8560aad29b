/*
 * Holds what a display cutout covers, as a flag and its rectangles, and the callback type that
 * receives that result.
 */
package notch;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/** What a screen's display cutout (notch) covers. */
public class NotchScreen {

    public static class NotchInfo {
        public boolean hasNotch;
        /**
         * Starts empty, so readers can iterate it without a null check.
         */
        public List<Rect> notchRects = new ArrayList<>();
    }

    public interface Callback {
        void onResult(NotchInfo notchInfo);
    }
}
