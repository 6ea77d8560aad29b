/*
 * Subclass of HtmlTextView that adds no behaviour of its own; its constructors pass the context
 * and attributes straight to the parent.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;

import com.app.views.HtmlTextView;

/** HtmlTextView of the kiwi dialogs. */
public class HtmlText extends HtmlTextView {
    public HtmlText(Context context) {
        super(context);
    }

    public HtmlText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
