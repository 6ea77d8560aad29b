package k.i.w.i.m.live.live.finish;

import android.os.Bundle;

import com.app.activity.BaseActivity;

/** The host of the broadcaster's live-ended page (the room id is its string parameter). */
public class FinishLiveActivityKiwi extends BaseActivity {

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        className = "FinishLiveActivity";
        super.onAfterCreate(savedInstanceState);
    }
}
