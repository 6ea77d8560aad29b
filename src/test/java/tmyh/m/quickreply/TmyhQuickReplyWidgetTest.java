/*
 * Tests the quick voice reply screen, where a greeting text is typed and a voice clip is recorded
 * by holding a button. Touches are sent as raw MotionEvents, because the record button reacts to
 * press and release, not to clicks. The recorder writes nothing under Robolectric, so speak writes
 * bytes into the recorder's file and advances the main looper two seconds to give the clip its
 * length. The reply is then uploaded, listed with its text and length, and played. Destroying the
 * activity through its controller must stop the player.
 */
package tmyh.m.quickreply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import audio.AudioPlayer;
import audio.CoreAudioManager;
import backend.Backend;
import backend.StandIn;
import profile.ProfileTesting;
import tmyh.m.assemble.activity.TmyhQuickReplyActivity;

/**
 * Quick voice replies: a reply needs its text before recording; one recorded while the button is
 * held is uploaded and saved, and shows with its length.
 */
@RunWith(RobolectricTestRunner.class)
public class TmyhQuickReplyWidgetTest {

    /**
     * One backend for the class; its accounts and replies stay between tests.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandIn.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    static void touch(View view, int action) {
        // Down time and event time are both now, at point (10, 10) inside the view, with no meta
        // state.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
    }

    /** The device records nothing here: the file the recorder was given gets some bytes. */
    static void speak() throws Exception {
        // The recorder's output path is a private field on the CoreAudioManager singleton, so
        // reflection reads it.
        Field path = CoreAudioManager.class.getDeclaredField("filePath");
        path.setAccessible(true);
        // Three bytes give the upload a non-empty file.
        Files.write(new File((String) path.get(CoreAudioManager.instance())).toPath(), new byte[]{1, 2, 3});
        // Advancing the main looper two seconds makes the recording last 2 seconds, the "2''"
        // checked later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void aHeldRecordingIsSavedWithItsText() throws Exception {
        ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Alice");
        // Without the RECORD_AUDIO grant the press would not start a recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The controller is kept so the lifecycle can be driven to destroy at the end.
        ActivityController<TmyhQuickReplyActivity> screen = ProfileTesting.start(TmyhQuickReplyActivity.class, null);
        TmyhQuickReplyActivity activity = screen.get();
        View record = activity.findViewById(R.id.tv_record);

        touch(record, MotionEvent.ACTION_DOWN);
        // Pressing before any text is typed refuses to record and shows a toast.
        assertEquals("请先输入招呼语", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_remark)).setText("你好呀");
        touch(record, MotionEvent.ACTION_DOWN);
        speak();
        // Releasing the button ends the recording and saves the reply.
        touch(record, MotionEvent.ACTION_UP);

        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertTrue(StandIn.waitUntil(() -> list.getChildCount() == 1));
        assertEquals("你好呀", ((TextView) list.getChildAt(0).findViewById(R.id.tv_remark)).getText().toString());
        // The length comes from the two seconds the looper was advanced while the button was held.
        assertEquals("2''", ((TextView) list.getChildAt(0).findViewById(R.id.tv_duration)).getText().toString());
        // The text field is cleared once the reply is saved.
        assertEquals("", ((EditText) activity.findViewById(R.id.et_remark)).getText().toString());

        // a reply played, then the screen left: the voice stops with it
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        list.getChildAt(0).findViewById(R.id.tv_duration).performClick();
        // The player is a private field of the widget, read by reflection to check its state.
        Field field = TmyhQuickReplyWidget.class.getDeclaredField("audioPlayer");
        field.setAccessible(true);
        AudioPlayer player = (AudioPlayer) field.get(activity.findViewById(R.id.widget));
        assertTrue(StandIn.waitUntil(player::isPlaying));
        // The full teardown pause, stop and destroy; the player must have stopped by the end.
        screen.pause().stop().destroy();
        assertFalse(player.isPlaying());
    }
}
