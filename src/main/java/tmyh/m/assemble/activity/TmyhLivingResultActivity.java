/*
 * Shows the result of the real-person check. onCreateContent inflates the layout, onCreateWidget
 * finds and starts the TmyhLivingResultWidget, and onAfterCreate sets the title and a back arrow
 * that finishes the activity.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import cm.camera.living.livingresult.TmyhLivingResultWidget;
import listener.NormalClickListener;
import tmyh.m.assemble.R;

/**
 * Result of the real-person check, opened with the RealPersonAuth the check answered.
 */
public class TmyhLivingResultActivity extends BaseActivity {

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.living_certif);
        setLeftPic(R.mipmap.icon_back_black, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_living_result);
        // setContentView comes first, so the base class's onCreateContent already sees this
        // layout.
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        // Needs a TmyhLivingResultWidget with id widget in the layout.
        TmyhLivingResultWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
