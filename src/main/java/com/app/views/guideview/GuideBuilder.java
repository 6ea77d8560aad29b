/*
 * Collects guide steps, each a target (a view or an id) paired with a GuideComponent, and shows
 * them one at a time in a GuideView added over the activity's decor view. show() adds the overlay,
 * sets its tap action to advance the step counter and posts the first showStep. Each showStep
 * lights the target and places the step's layout once it is measured. dismiss removes the overlay
 * and tells the listener. isShowing is simply whether the overlay has a parent.
 */
package com.app.views.guideview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import guide.GuideComponent;

/**
 * A guide over an activity: for each added target, in turn, the screen dims and the step's
 * layout appears below the target with its pointer view over the target's centre. A tap goes to
 * the next step; after the last the listener is told.
 */
public class GuideBuilder {
    private final Activity activity;
    /**
     * Each entry is {View or Integer id, GuideComponent}; showStep tells the two kinds apart with
     * instanceof.
     */
    private final List<Object[]> steps = new ArrayList<>();
    private LightShape lightShape = LightShape.NOLIGHT;
    private GuideView.OnDismissListener dismissListener;
    private GuideView guideView;
    /**
     * Index of the current step; each show resets it to 0 and each tap advances it.
     */
    private int step;

    public GuideBuilder(Activity activity) {
        this.activity = activity;
    }

    public GuideBuilder addComponent(View target, GuideComponent component) {
        steps.add(new Object[]{target, component});
        return this;
    }

    /** A target found by id in the activity when the guide shows. */
    public GuideBuilder addComponent(int targetId, GuideComponent component) {
        steps.add(new Object[]{targetId, component});
        return this;
    }

    public GuideBuilder setLightShape(LightShape shape) {
        this.lightShape = shape;
        return this;
    }

    public GuideBuilder setOnDismissListener(GuideView.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public GuideBuilder build() {
        // One GuideView is reused across builds and shows.
        if (guideView == null) guideView = new GuideView(activity);
        return this;
    }

    public void show() {
        // Returns at once with no steps, a finishing activity or the guide already on screen, so
        // the overlay is never added twice.
        if (steps.isEmpty() || activity.isFinishing() || isShowing()) return;
        build();
        step = 0;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(guideView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        guideView.setOnTap(new Runnable() {
            @Override
            public void run() {
                step++;
                // With 3 steps, taps move step to 1 and then 2; the third tap makes step 3, equal
                // to size, and dismisses.
                if (step < steps.size()) showStep();
                else dismiss();
            }
        });
        // Posted so the overlay is laid out before boundsOf and getWidth are read.
        guideView.post(new Runnable() {
            @Override
            public void run() {
                showStep();
            }
        });
    }

    private void showStep() {
        Object[] s = steps.get(step);
        // An id with no matching view gives a null target.
        View target = s[0] instanceof View ? (View) s[0] : activity.findViewById((Integer) s[0]);
        final GuideComponent component = (GuideComponent) s[1];
        guideView.removeAllViews();
        // A null target gives an empty Rect, which GuideView does not cut out. The content then
        // lands at x 0 (its -px start is clamped) and y 0.
        final Rect bounds = target == null ? new Rect() : guideView.boundsOf(target);
        guideView.setLight(lightShape, bounds);
        final View content = LayoutInflater.from(activity).inflate(component.layoutId, guideView, false);
        // Kept invisible until it is measured and moved, so it never shows at its unplaced
        // position.
        content.setVisibility(View.INVISIBLE);
        guideView.addView(content);
        content.post(new Runnable() {
            @Override
            public void run() {
                View pointer = content.findViewById(component.anchorId);
                // The horizontal centre of the pointer view inside the content, or the content's
                // own centre when anchorId finds nothing.
                int px = pointer == null ? content.getWidth() / 2 : pointer.getLeft() + pointer.getWidth() / 2;
                float x = bounds.centerX() - px;
                // Aligns the pointer with the target's centre, kept inside the overlay's width.
                // For example, target centre 100 and pointer centre 40 give x = 60.
                x = Math.max(0, Math.min(x, guideView.getWidth() - content.getWidth()));
                float y = bounds.bottom;
                // Placed below the target unless it would run past the overlay's bottom; then it
                // goes above the target, but never above 0.
                if (y + content.getHeight() > guideView.getHeight()) y = Math.max(0, bounds.top - content.getHeight());
                content.setX(x);
                content.setY(y);
                content.setVisibility(View.VISIBLE);
            }
        });
    }

    public boolean isShowing() {
        return guideView != null && guideView.getParent() != null;
    }

    public void dismiss() {
        if (!isShowing()) return;
        ((ViewGroup) guideView.getParent()).removeView(guideView);
        // The listener runs only when the overlay was actually on screen and got removed.
        if (dismissListener != null) dismissListener.dismiss();
    }
}
