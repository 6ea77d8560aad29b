package app.sendvoice;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.app.core.R;
import com.braletia.chatinput.ChatInput2;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import audio.CoreAudioManager;
import profile.ProfileTesting;

/**
 * Test helper: holding a chat input's talk button while speaking. The test device's recorder
 * writes nothing, so the file it was given gets a few bytes.
 */
public final class VoiceRecordTesting {

    private VoiceRecordTesting() {
    }

    public static void allowRecording() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Turns the input to voice, holds its button for seconds and lets go at releaseY (on the
     * screen): far down is over the button (sends), above the screen is the cancel area.
     */
    public static void holdAndSpeak(ChatInput2 input, int seconds, float releaseY) throws Exception {
        ProfileTesting.tap(input.findViewById(R.id.iv_voice));
        View button = input.findViewById(R.id.btn_voice);
        touch(button, MotionEvent.ACTION_DOWN, 10);
        // the long press comes now, once (not again when the press's own timeout runs out)
        button.cancelLongPress();
        button.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000L + 100));
        Field path = CoreAudioManager.class.getDeclaredField("filePath");
        path.setAccessible(true);
        Files.write(new File((String) path.get(CoreAudioManager.instance())).toPath(), new byte[]{1, 2, 3});
        touch(button, MotionEvent.ACTION_MOVE, releaseY);
        touch(button, MotionEvent.ACTION_UP, releaseY);
    }

    static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }
}
