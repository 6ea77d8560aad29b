package com.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Place of the gift combo (send again) button over a gift screen. */
public class GiftComboView extends FrameLayout {
    public GiftComboView(Context context) {
        super(context);
    }

    public GiftComboView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
