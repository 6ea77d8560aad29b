/*
 * Hosts TmyhAudioTagWidget. onCreateContent inflates the layout and, after the base step, sets the
 * title and a back arrow that finishes the activity; onCreateWidget finds the widget and starts
 * it.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import tmyh.m.assemble.R;
import tmyh.m.subinfo.audiotag.TmyhAudioTagWidget;

/**
 * Hosts TmyhAudioTagWidget (AppRouter.openAudioTag), for the profile editor's result.
 */
public class TmyhAudioTagActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_audio_tag);
        super.onCreateContent(savedInstanceState);
        setTitle(R.string.me_audio_title);
        setLeftPic(R.mipmap.icon_back_black, v -> finish());
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // Relies on the layout having a TmyhAudioTagWidget with id widget.
        TmyhAudioTagWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
