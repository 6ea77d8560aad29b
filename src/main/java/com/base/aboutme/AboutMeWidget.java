package com.base.aboutme;

import android.content.Context;
import android.util.AttributeSet;

import com.app.activity.BaseWidget;

/**
 * Base of the "about" widget; the app's subclass loads the layout and shows the version.
 */
public class AboutMeWidget extends BaseWidget {

    public AboutMeWidget(Context context) {
        super(context);
    }

    public AboutMeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AboutMeWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
