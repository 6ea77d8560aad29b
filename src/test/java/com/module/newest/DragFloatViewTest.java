/*
 * Checks that DragFloatView follows a drag and then snaps sideways. The test puts a 100 by 100
 * view in a 1000 by 2000 parent, sends a down and a move through onInterceptTouchEvent and
 * onTouch, and checks the position. It then sends an up and advances the main looper to let the
 * view snap to the right edge.
 */
package com.module.newest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The floating button of the newest list: dragged, it follows the finger; released, it snaps to
 * the nearer side.
 */
@RunWith(RobolectricTestRunner.class)
public class DragFloatViewTest {

    /**
     * Builds an event with zero down and event times and no meta state; only action and position
     * matter here.
     */
    private static MotionEvent event(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    public void dragFollowsTheFingerAndSnapsToTheNearerSide() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        DragFloatView view = new DragFloatView(RuntimeEnvironment.getApplication());
        // Adds a child at (100, 500), which is where the down at (110, 510) lands, 10 px inside
        // the view's corner.
        view.addViewAt(new View(RuntimeEnvironment.getApplication()), 100, 500);
        parent.addView(view, new FrameLayout.LayoutParams(100, 100));
        // Exact measure specs give the parent a fixed 1000 by 2000 area, which sets the snap
        // target below.
        parent.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 1000, 2000);

        view.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 110, 510));
        MotionEvent move = event(MotionEvent.ACTION_MOVE, 710, 560);
        // A move that far past the touch slop must be intercepted, or onTouch would not receive
        // the drag.
        assertTrue(view.onInterceptTouchEvent(move));
        view.onTouch(view, move);
        // The finger moved (+600, +50) from the down, so the view moves from (100, 500) to (700,
        // 550).
        assertEquals(700f, view.getX(), 0.5f);
        assertEquals(550f, view.getY(), 0.5f);

        view.onTouch(view, event(MotionEvent.ACTION_UP, 710, 560));
        // The snap is animated, so one second of main-looper time lets it end; the view's centre
        // at 750 lies right of the midline 500, so it settles at 1000 − 100 = 900.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(900f, view.getX(), 0.5f);
    }
}
