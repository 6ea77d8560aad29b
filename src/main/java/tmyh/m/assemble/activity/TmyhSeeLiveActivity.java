/*
 * Hosts the live-viewing screen around a SeeLiveWidgetKiwi kept in a public field, so other code
 * can stop playback through stopWidget. Keyboard hiding is switched off, and the two touch
 * handlers only pass events to the base class.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.app.widget.CoreWidget;

import k.i.w.i.m.live.seelive.SeeLiveActivityKiwi;
import k.i.w.i.m.live.seelive.SeeLiveWidgetKiwi;

import tmyh.m.assemble.R;

public class TmyhSeeLiveActivity extends SeeLiveActivityKiwi {

    /**
     * Null until onCreateWidget runs.
     */
    public SeeLiveWidgetKiwi widget;

    @Override
    public CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget_see_live);
        widget.start(this);
        return widget;
    }

    public void stopWidget(){
        // The guard lets stopWidget be called before the widget exists without throwing.
        if (widget != null){
            widget.stopLive();
        }
    }

    @Override
    public boolean hideKeyboard(View currentFocusView, MotionEvent paramMotionEvent) {
        // Always returns false and ignores both arguments.
        return false;
    }


    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmy_see_live);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pure pass-through to the base class; it adds no handling.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
