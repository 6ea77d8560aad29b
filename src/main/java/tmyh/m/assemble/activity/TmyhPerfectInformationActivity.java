/*
 * Shows the profile-completion screen through TmyhPerfectInformationWidget, which onCreateWidget
 * starts and returns to BaseActivity. The bar gets only a title, with no back arrow.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import tmyh.m.assemble.R;
import tmyh.m.perfectinformation.TmyhPerfectInformationWidget;

public class TmyhPerfectInformationActivity extends BaseActivity {
    public TmyhPerfectInformationWidget perfectInformationWidget = null;

    /**
     * This override is empty and does not call super, so the system back key does nothing and the
     * user cannot leave this screen that way.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void addViewAction() {
        setTitle(R.string.perfect_information);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_perfectinformation);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        perfectInformationWidget = findViewById(R.id.widget);
        perfectInformationWidget.start(this);
        return perfectInformationWidget;
    }
}
