package k.i.w.i.m.live.seelive;

import android.os.Bundle;
import android.view.WindowManager;

import com.app.activity.BaseActivity;

import live.LiveManager;

/**
 * The host of the viewer's live screen: full screen, kept awake, and known to the app as the
 * live room the user watches (live.LiveManager); closeLive ends the watching and the screen.
 */
public class SeeLiveActivityKiwi extends BaseActivity {

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LiveManager.getInstance().enter(this, null);
    }

    /** Stops the live being watched (the screen's widget leaves the room). */
    public void stopWidget() {
    }

    /** Leaves the live room and closes the screen (another room or call takes over). */
    public void closeLive() {
        stopWidget();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LiveManager.getInstance().leave(this);
    }
}
