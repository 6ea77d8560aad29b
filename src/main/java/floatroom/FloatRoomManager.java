package floatroom;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.model.RuntimeData;
import com.module.voiceroom.R;

import api.FacadeBase;
import presenter.VoiceRoomPresenter;
import routing.BaseRouter;

/**
 * A voice room minimized into a floating window: its presenter outlives the room's screen
 * (keepAlive) and a small bubble over the screen in front takes the user back into the room.
 */
public class FloatRoomManager {
    private static FloatRoomManager instance;
    /** The room's presenter is kept when its screen goes (the room keeps running). */
    public boolean keepAlive;
    /** The floating window shows. */
    public boolean floating;
    private Activity activity;
    private VoiceRoomPresenter presenter;
    private TextView bubble;

    public static synchronized FloatRoomManager getInstance() {
        if (instance == null) {
            instance = new FloatRoomManager();
        }
        return instance;
    }

    /** The room's screen (null once it closes). */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setPresenter(VoiceRoomPresenter presenter) {
        this.presenter = presenter;
    }

    /** Minimizes the room: its presenter is kept for the screen that comes back, the screen closes. */
    public void showFloatWindow() {
        if (presenter == null) {
            return;
        }
        keepAlive = true;
        floating = true;
        FacadeBase.getAppController().putTempData("voice_room_presenter", presenter);
        if (activity != null) {
            activity.finish();
        }
    }

    /** The room's views go with its screen; the presenter goes on without them. */
    public void detachRoom() {
        if (presenter != null) {
            presenter.attachView(null);
            presenter.setWidgetView(null);
            presenter.setRoomView(null);
            presenter.setSettingView(null);
        }
    }

    /** Puts the bubble over the screen in front once the room's screen has gone. */
    public void attachFloatView() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (floating && presenter != null) {
                // kept again for the screen that comes back (the gone screen's teardown took it)
                FacadeBase.getAppController().putTempData("voice_room_presenter", presenter);
            }
            Activity top = RuntimeData.getInstance().getCurrentActivity();
            if (!floating || presenter == null || top == null || top.isFinishing()) {
                return;
            }
            hideFloatWindow();
            floating = true;
            bubble = new TextView(top);
            bubble.setId(R.id.tv_float_room);
            bubble.setText(R.string.voice_room_float);
            bubble.setBackgroundResource(R.drawable.bg_voice_room_float);
            bubble.setTextColor(0xFFFFFFFF);
            bubble.setGravity(Gravity.CENTER);
            final VoiceRoomPresenter room = presenter;
            bubble.setOnClickListener(v -> BaseRouter.getInstance().enterVoiceRoom(room.getFamily()));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
            ((ViewGroup) top.findViewById(android.R.id.content)).addView(bubble, params);
        });
    }

    /** Takes the bubble away (the room came back to its screen, or was left). */
    public void hideFloatWindow() {
        floating = false;
        if (bubble != null && bubble.getParent() != null) {
            ((ViewGroup) bubble.getParent()).removeView(bubble);
        }
        bubble = null;
    }
}
