/*
 * Hosts the broadcaster's live screen around a LiveWidgetKiwi held in a public field. Keyboard
 * hiding always returns false, and the touch handlers defer to the base class unchanged.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.app.widget.CoreWidget;

import k.i.w.i.m.live.live.LiveBaseActivityKiwi;
import k.i.w.i.m.live.live.LiveWidgetKiwi;

import tmyh.m.assemble.R;

public class TmyhStartLiveActivity extends LiveBaseActivityKiwi{

    /**
     * Assigned in onCreateWidget and null before that.
     */
    public LiveWidgetKiwi widget;

    @Override
    public CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget_live);
        // Binds the widget to this activity before it is handed back as the screen's CoreWidget.
        widget.start(this);
        return widget;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_start_live_tmyh);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public boolean hideKeyboard(View currentFocusView, MotionEvent paramMotionEvent) {
        // Returns false unconditionally and ignores its arguments.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Delegates directly to the base class with no extra handling.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
