package tmyh.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import t.m.speeddataing.TelriNexWidgetKiwi;
import tmyh.m.assemble.R;

/**
 * Speed dating: matches the user with someone for a video or voice call (the type is the
 * screen's string parameter, "video" or "audio").
 */
public class TymhTelriNexActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tymh_telri_nex);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        TelriNexWidgetKiwi widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
