/*
 * Shows the living-body certification screen on a shared base activity. It sets the title and a
 * back icon that closes the screen, inflates the layout, and starts the TmyhLivingCertifWidget
 * from that layout, returning it as the screen's CoreWidget.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import cm.camera.living.livingcertif.TmyhLivingCertifBaseActivity;
import cm.camera.living.livingcertif.TmyhLivingCertifWidget;

import com.app.widget.CoreWidget;

import tmyh.m.assemble.R;

import listener.NormalClickListener;

public class TmyhLivingCertifActivity extends TmyhLivingCertifBaseActivity {

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        // The superclass runs first, so the title and back icon set here override anything it set.
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.living_certif);
        setLeftPic(R.mipmap.icon_back_black,new NormalClickListener(){
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout must be in place before onCreateWidget looks up R.id.widget.
        setContentView(R.layout.activity_tmyh_living_certif);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        // The cast needs R.id.widget in activity_tmyh_living_certif to be a
        // TmyhLivingCertifWidget.
        TmyhLivingCertifWidget livingCertifWidget=(TmyhLivingCertifWidget)findViewById(R.id.widget);
        livingCertifWidget.start(this);
        return livingCertifWidget;
    }

}
