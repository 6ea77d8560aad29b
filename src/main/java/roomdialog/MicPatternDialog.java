package roomdialog;

import android.app.Activity;

import com.module.voiceroom.R;

/**
 * The room's patterns, for its managers: who takes a seat (0 anyone, 1 those let up) and whether
 * visitors may go up ("open" or "close"); the current one is marked.
 */
public class MicPatternDialog extends RoomMenuDialog {
    public interface Listener {
        void onUpperMicPatternSelected(int status);

        void onVisitorPatternSelected(String status);
    }

    private final Listener listener;

    public MicPatternDialog(Activity activity, Listener listener) {
        super(activity);
        this.listener = listener;
    }

    public void showUpperMicPattern(int current) {
        clearItems();
        setTitleText(getContext().getString(R.string.voice_room_upper_mic_pattern));
        addItem(getContext().getString(R.string.voice_room_mic_free), current == 0, () -> listener.onUpperMicPatternSelected(0));
        addItem(getContext().getString(R.string.voice_room_mic_apply), current == 1, () -> listener.onUpperMicPatternSelected(1));
    }

    public void showVisitorPattern(String current) {
        clearItems();
        setTitleText(getContext().getString(R.string.voice_room_visitor_pattern));
        addItem(getContext().getString(R.string.voice_room_visitor_open), !"close".equals(current), () -> listener.onVisitorPatternSelected("open"));
        addItem(getContext().getString(R.string.voice_room_visitor_close), "close".equals(current), () -> listener.onVisitorPatternSelected("close"));
    }
}
