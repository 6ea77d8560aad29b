/*
 * About-me screen built on the base widget. It loads its own layout once the base content is
 * created, keeps the version text view, and later fills that view with "V" followed by the app's
 * version name.
 */
package com.module.aboutme;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.app.util.Util;
import com.module.mysetting.R;

public class AboutMeWidget extends com.base.aboutme.AboutMeWidget {

    protected TextView versionText;

    public AboutMeWidget(Context context) {
        super(context);
    }

    public AboutMeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AboutMeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        super.onCreateContent();
        loadLayout(R.layout.about_me_widget);
        versionText = findViewById(R.id.tv_current_version);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Uses the view found in onCreateContent, so that method must already have run. For
        // example, a version name of 2.3.1 displays as V2.3.1.
        versionText.setText("V" + Util.getVersionName(getContext()));
    }
}
