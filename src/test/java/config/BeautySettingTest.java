/*
 * Robolectric test that turns beauty on through BeautyOptionsSettingActivity's switch and checks
 * that AppSettings reports it. It then starts TmyhStartLiveActivity with a room fetched from the
 * media service. The widget's local preview must be an AgoraSurfaceView, and the audio engine must
 * be previewing. The settings activity is run through pause, stop and destroy before the setting
 * is checked. The live activity is destroyed and AgoraManager.destroy is called at the end.
 */
package config;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.app.activity.CoreActivity;
import com.app.model.protocol.bean.Room;
import com.faceunity.app.activity.BeautyOptionsSettingActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

import agora.AgoraManager;
import api.AppFacade;
import app.base.AudioEngine;
import backend.Backend;
import backend.StandIn;
import io.agora.rtc.mediaio.AgoraSurfaceView;
import k.i.w.i.m.live.live.LiveWidgetKiwi;
import routing.RecordingRouter;
import tmyh.m.assemble.activity.TmyhStartLiveActivity;

/** Beauty turned on in its settings makes the live preview go through the beauty engine. */
@RunWith(RobolectricTestRunner.class)
public class BeautySettingTest {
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
    public void theLivePreviewGoesThroughTheBeautyEngineOnceBeautyIsOn() throws Exception {
        StandIn.signUp(backend, "13000000001", "Bob");
        RecordingRouter.install();
        // Camera and audio recording are granted before either activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ActivityController<BeautyOptionsSettingActivity> settings = Robolectric.buildActivity(BeautyOptionsSettingActivity.class).setup();
        settings.get().enableSwitch.setChecked(true);
        // The setting is checked only after the activity has gone through pause, stop and destroy,
        // so the assertion covers whatever the activity saves along that path.
        settings.pause().stop().destroy();
        assertTrue(AppSettings.getInstance().isBeautyEnabled());

        AtomicReference<Room> opened = new AtomicReference<>();
        // The room is fetched with a null name, and the result is handed to the live screen
        // through CoreActivity.putParam on its intent.
        AppFacade.getMediaService().fetchRoomByName(null, StandIn.into(opened));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TmyhStartLiveActivity.class);
        CoreActivity.putParam(intent, StandIn.await(opened));
        ActivityController<TmyhStartLiveActivity> live = Robolectric.buildActivity(TmyhStartLiveActivity.class, intent).setup();
        LiveWidgetKiwi widget = live.get().widget;
        // The local surface is set up asynchronously, so the test waits for the widget's field to
        // be non-null before checking its type.
        assertTrue(StandIn.waitUntil(() -> widget.localSurface != null));
        assertTrue(widget.localSurface instanceof AgoraSurfaceView);
        assertTrue(AudioEngine.getInstance().isPreviewing());
        live.pause().stop().destroy();
        AgoraManager.getInstance().destroy();
    }
}
