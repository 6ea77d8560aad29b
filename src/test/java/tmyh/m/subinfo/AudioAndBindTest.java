package tmyh.m.subinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tmyh.m.assemble.activity.MeUi.open;
import static tmyh.m.assemble.activity.MeUi.tap;
import static tmyh.m.assemble.activity.MeUi.text;
import static tmyh.m.assemble.activity.MeUi.type;

import android.app.Activity;

import com.app.model.protocol.bean.User;
import com.torvedor.meet.xunhuan.AboutMeActivity;
import com.torvedor.meet.xunhuan.BindPhoneActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;
import backend.StandIn;
import tmyh.m.assemble.R;
import tmyh.m.assemble.activity.TmyhAudioTagActivity;
import tmyh.m.subinfo.audiotag.TmyhAudioTagWidget;

/**
 * The account screens of the profile: the voice intro, binding a phone number, about.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioAndBindTest {

    /**
     * One backend for the class; each test signs up with its own fixed phone number so accounts do
     * not clash.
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

    @Test
    public void aFinishedRecordingBecomesTheVoiceIntro() throws Exception {
        User me = StandIn.signUp(backend, "13000000001", "Vox");
        Activity screen = open(TmyhAudioTagActivity.class, null);
        // Before any recording, the state line says there is no voice intro yet.
        assertEquals("还没有语音介绍", text(screen, R.id.tv_state));
        // A temporary file with three bytes stands in for a finished recording.
        File recording = File.createTempFile("voice", ".m4a");
        Files.write(recording.toPath(), new byte[]{7, 7, 7});

        ((TmyhAudioTagWidget) screen.findViewById(R.id.widget)).onRecordFinish(recording.getPath(), 6);

        // After the upload and save, the screen closes itself.
        assertTrue(StandIn.waitUntil(screen::isFinishing));
        String url = backend.store.users.get(me.getId()).getString("audio_url");
        // The stored URL points into the backend's file area, so the recording was uploaded rather
        // than saved as a local path.
        assertTrue(url.startsWith(backend.baseUrl() + "/files/"));
        // The duration of 6 passed to onRecordFinish is saved as the string "6".
        assertEquals("6", backend.store.users.get(me.getId()).getString("audio_duration"));
        // The same URL is handed back to the caller under "str".
        assertEquals(url, shadowOf(screen).getResultIntent().getStringExtra("str"));
    }

    @Test
    public void bindsANumberByItsCode() throws Exception {
        User me = StandIn.signUp(backend, "13000000002", "Bea");
        Activity screen = open(BindPhoneActivity.class, null);
        // The screen shows the number the account signed up with.
        assertTrue(text(screen, R.id.tv_current_phone).contains("13000000002"));
        // Seven digits are refused before any code is sent.
        type(screen.getWindow().getDecorView(), R.id.et_phone, "1310000");
        tap(screen, R.id.tv_send_verifycode);
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());

        type(screen.getWindow().getDecorView(), R.id.et_phone, "13100000009");
        tap(screen, R.id.tv_send_verifycode);
        // Sending a code stores it in the backend per phone number, so the test waits for it to
        // appear.
        assertTrue(StandIn.waitUntil(() -> backend.store.smsCodes.containsKey("13100000009")));
        // The code typed is the one the backend issued, read back from its store.
        type(screen.getWindow().getDecorView(), R.id.et_verifiycode, backend.store.smsCodes.get("13100000009"));
        tap(screen, R.id.tv_bind);

        assertTrue(StandIn.waitUntil(screen::isFinishing));
        assertEquals("手机绑定成功", ShadowToast.getTextOfLatestToast());
        // Binding replaces the account's phone with the new number.
        assertEquals("13100000009", backend.store.users.get(me.getId()).getString("phone"));
    }

    @Test
    public void aboutShowsTheInstalledVersion() {
        // No sign-up: the about screen needs no account.
        Activity screen = open(AboutMeActivity.class, null);
        assertEquals("关于我们", screen.getTitle().toString());
        // The shown version is the one the test build installs.
        assertEquals("V1.0.0", text(screen, R.id.tv_current_version));
    }
}
