/*
 * Shows the privacy settings on top of TmyhPrivacySettingBaseActivity. onCreateContent inflates
 * the layout, and onCreateWidget starts the TmyhPrivacySettingWidget under R.id.widget with this
 * activity and returns it. Once the base setup has run, onAfterCreate titles the bar and wires the
 * back arrow.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.widget.CoreWidget;

import listener.NormalClickListener;

import tmyh.m.assemble.R;
import tmyh.m.privacysetting.TmyhPrivacySettingBaseActivity;
import tmyh.m.privacysetting.TmyhPrivacySettingWidget;

/**
 * 功能描述：隐私设置类
 */

public class TmyhPrivacySettingActivity extends TmyhPrivacySettingBaseActivity {

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.privacy_setting);
        // The back arrow only finishes this activity; it sets no result for whoever opened it.
        setLeftPic(R.mipmap.icon_back_black, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                TmyhPrivacySettingActivity.this.finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_privacy_setting);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        TmyhPrivacySettingWidget privacySettingWidget = findViewById(R.id.widget);
        privacySettingWidget.start(this);
        return privacySettingWidget;
    }
}
