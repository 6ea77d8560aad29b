/*
 * Gives a LinearLayout the AnsenShape background from its XML attributes once, when it is
 * constructed; there are no setters, so later changes go through the public helper followed by
 * shape.apply(this).
 */
package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** LinearLayout with a shape background (AnsenShape attributes). */
public class AnsenLinearLayout extends LinearLayout {
    public final ShapeHelper shape;

    public AnsenLinearLayout(Context context) {
        this(context, null);
    }

    public AnsenLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnsenLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shape = new ShapeHelper(context, attrs);
        // Leaves the layout's own background when no fill, stroke or full gradient is set.
        shape.apply(this);
    }
}
