// Part of the stand-in for the image slider library (a fork not served here; see SliderLayout):
// a page indicator view a slider can show its page in ("n/N").
package com.daimajia.slider.library.Indicators;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PagerIndicator extends TextView {

    /** Whether the page indicator shows. */
    public enum b {
        Visible, Invisible
    }

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(0xFFFFFFFF);
        setTextSize(11);
    }
}
