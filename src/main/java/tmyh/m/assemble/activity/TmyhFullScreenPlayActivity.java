/*
 * Hosts full-screen video playback. After the activity is named and the layout inflated, the
 * status bar is switched to dark mode, and the TyFullScreenPlayWidget from the layout is started
 * and returned as the screen's CoreWidget.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.norvinix.hyfullscreenplay.TyFullScreenPlayWidget;

import tmyh.m.assemble.R;

public class TmyhFullScreenPlayActivity extends BaseActivity
{
    /**
     * Null until onCreateWidget assigns it from the layout.
     */
    public TyFullScreenPlayWidget widget;

    @Override
    public void onAfterCreate(Bundle savedInstanceState)
    {
        // Assigned before super.onAfterCreate so the superclass already sees it.
        className = "FullScreenPlayActivity";
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_tmyh_video_play);
        super.onCreateContent(savedInstanceState);
        // Called after the superclass content step, so this dark-mode setting comes last in this
        // method.
        StatusBarHelper.setStatusBarDarkMode(this);
    }

    @Override
    public CoreWidget onCreateWidget()
    {
        // R.id.video_play_widget has to be a TyFullScreenPlayWidget in activity_tmyh_video_play.
        widget = findViewById(R.id.video_play_widget);
        widget.start(this);
        return widget;
    }
}
