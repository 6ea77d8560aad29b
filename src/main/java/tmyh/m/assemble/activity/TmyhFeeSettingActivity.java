/*
 * Shows the fee settings screen on top of a shared fee-settings base activity. It sets the title
 * and a back icon that closes the screen, inflates the layout, and then hands the screen to the
 * widget declared in that layout, which is started with this activity and returned as the screen's
 * CoreWidget.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.widget.CoreWidget;

import tmyh.m.assemble.R;
import tmyh.m.feesetting.TmyhFeeSettingBaseActivity;
import tmyh.m.feesetting.TmyhFeeSettingWidget;

import listener.NormalClickListener;

public class TmyhFeeSettingActivity extends TmyhFeeSettingBaseActivity
{

    @Override
    public void onAfterCreate(Bundle savedInstanceState)
    {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.fee_setting);
        setLeftPic(R.mipmap.icon_back_black, new NormalClickListener()
        {
            @Override
            public void onNormalClick(View v)
            {
                finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState)
    {
        // The layout has to be set before onCreateWidget looks up R.id.widget; otherwise
        // findViewById returns null and the start call throws.
        setContentView(R.layout.activity_tmyh_fee_setting);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget()
    {
        // The concrete widget type comes from the layout, so the widget declared under R.id.widget
        // must be a TmyhFeeSettingWidget.
        TmyhFeeSettingWidget baseWidget = findViewById(R.id.widget);
        baseWidget.start(this);
        return baseWidget;
    }
}
