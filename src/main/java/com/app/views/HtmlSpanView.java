/*
 * Adds nothing to HtmlTextView; each constructor passes its arguments straight to the matching
 * superclass constructor, so it behaves exactly like its parent.
 */
package com.app.views;

import android.content.Context;
import android.util.AttributeSet;

/** An HtmlTextView for list rows (last message lines). */
public class HtmlSpanView extends HtmlTextView {
    public HtmlSpanView(Context context) {
        super(context);
    }

    public HtmlSpanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlSpanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
