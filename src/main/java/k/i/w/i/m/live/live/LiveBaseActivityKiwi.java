package k.i.w.i.m.live.live;

import android.os.Bundle;
import android.view.WindowManager;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.Room;

import live.LiveManager;

/**
 * The host of the broadcaster's live screen: full screen, kept awake while live, and known to
 * the app as the live room the user is in (live.LiveManager) until it closes.
 */
public class LiveBaseActivityKiwi extends BaseActivity {

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Object param = getParam();
        LiveManager.getInstance().enter(this, param instanceof Room ? (Room) param : null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LiveManager.getInstance().leave(this);
    }
}
