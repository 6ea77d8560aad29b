/*
 * Drives the voice input of the system chat screen through VoiceRecordTesting. It checks that
 * neither a cancelled recording nor a too-short one leaves a message in the list or in the
 * backend's messages table. The first hold lasts three seconds and is released at y = -100, above
 * the view, so the manager ends in CANCEL. The second hold lasts zero seconds and is released far
 * below, over the button, and the toast text is checked.
 */
package app.sendvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinput.ChatInput2;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;
import backend.StandIn;
import profile.ProfileTesting;
import tmyh.m.assemble.activity.TmyhSystemChatActivity;

/**
 * The hold-to-talk rules (RecordButton with VoiceRecordManager): a recording released over the
 * cancel area is not sent; one under a second is too short and says so.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordButtonTest {

    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandIn.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    @Test
    public void aCancelledOrTooShortRecordingIsNotSent() throws Exception {
        ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Alice");
        VoiceRecordTesting.allowRecording();
        TmyhSystemChatActivity activity = ProfileTesting.startWith(TmyhSystemChatActivity.class, "2").get();
        ChatInput2 input = activity.findViewById(R.id.chat_input);

        VoiceRecordTesting.holdAndSpeak(input, 3, -100);
        assertEquals(RecordState.CANCEL, voice.VoiceRecordManager.instance.getStatus());

        ProfileTesting.tap(input.findViewById(R.id.iv_voice));
        VoiceRecordTesting.holdAndSpeak(input, 0, 10000);
        assertEquals("说话时间过短", ShadowToast.getTextOfLatestToast());

        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // 50 rounds of 10 ms, on both the looper clock and real time (about half a second), give
        // any send still under way time to reach the list or the backend before the checks below.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertEquals(0, list.getAdapter().getItemCount());
        // The store is read under its own lock, as every other read of backend.store in these
        // tests is.
        synchronized (backend.store) {
            assertTrue(backend.store.table("messages").isEmpty());
        }
    }
}
