/*
 * Applies an AnsenShape background to a ConstraintLayout when it is inflated. Colours can be
 * changed in code later, but the setters only store them in the shared ShapeHelper, so c() must be
 * called afterwards to rebuild and set the background.
 */
package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/** ConstraintLayout with a shape background (AnsenShape attributes). */
public class AnsenConstraintLayout extends ConstraintLayout {
    /**
     * Public so callers can change other shape values directly; as with the setters, nothing
     * changes on screen until c() runs.
     */
    public final ShapeHelper shape;

    public AnsenConstraintLayout(Context context) {
        this(context, null);
    }

    public AnsenConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * With a null attrs the helper has every colour unset, so apply leaves the layout's background
     * alone.
     */
    public AnsenConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shape = new ShapeHelper(context, attrs);
        shape.apply(this);
    }

    /**
     * Stores the colour only; the visible background stays as it was until c() rebuilds it.
     */
    public void setSolidColor(int color) {
        shape.solidColor = color;
    }

    public void setStartColor(int color) {
        shape.startColor = color;
    }

    public void setEndColor(int color) {
        shape.endColor = color;
    }

    /** Applies the shape after its colours were changed. */
    public void c() {
        // Builds a new drawable from the current values; if no fill, stroke or complete start/end
        // gradient is set, hasShape is false and the existing background is kept.
        shape.apply(this);
    }
}
