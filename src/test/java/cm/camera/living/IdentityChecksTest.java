package cm.camera.living;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tmyh.m.assemble.activity.MeUi.open;
import static tmyh.m.assemble.activity.MeUi.tap;
import static tmyh.m.assemble.activity.MeUi.text;
import static tmyh.m.assemble.activity.MeUi.type;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfiguration;
import android.hardware.camera2.params.StreamConfigurationDuration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Looper;
import android.view.View;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.User;
import com.app.util.FileUtil;
import com.lorretec.cameraview.CameraxView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import backend.Backend;
import backend.StandIn;
import routing.RecordingRouter;
import tmyh.m.assemble.R;
import tmyh.m.assemble.activity.TmyhLivingCameraActivity;
import tmyh.m.assemble.activity.TmyhLivingCertifActivity;
import tmyh.m.assemble.activity.TmyhLivingResultActivity;
import tmyh.m.assemble.activity.TmyhRealNameAuthenticationActivity;

/**
 * The identity checks against the backend stand-in: the real-person check with a face photo
 * (the camera is a device: here the photo is the one the device reports saved) and the
 * real-name check with the identity card.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentityChecksTest {

    /**
     * Shared by every test of the class, since it starts in the class setup and stops in the class
     * teardown.
     */
    private static Backend backend;
    /**
     * Counter that keeps each sign-up phone number distinct, because the backend and its users
     * persist across the tests of the class.
     */
    private static int phones;
    private User me;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandIn.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    @Before
    public void signIn() throws Exception {
        RecordingRouter.install();
        // The pre-increment makes numbers run 13500000001, 13500000002 and so on, and "%04d" keeps
        // them eleven digits for up to 9999 sign-ups.
        me = StandIn.signUp(backend, "1350000" + String.format("%04d", ++phones), "Eve");
    }

    private static String photo() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        return file.getPath();
    }

    /** The picker ignores an opening within 800 ms of the last one (a static of the library, kept across tests). */
    private static void allowPicker() throws Exception {
        // Reflection reaches a private static of the picker library. Zeroing it makes the next
        // opening look long after the last one, so picks in quick succession, even across tests,
        // are not dropped.
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /** Taps a photo slot and answers the picture picker it opened with one picture. */
    private static void pick(Activity screen, int slot, String path) throws Exception {
        allowPicker();
        tap(screen, slot);
        // The tap only records the picker's start. The test then plays the picker by sending a
        // result back for that same intent.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        media.setMimeType("image/jpeg");
        // putIntentResult wraps the one-item list the way the picker would, so the screen reads it
        // as a normal selection.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // Runs the work the result handler posted to the main thread before the caller checks the
        // slot.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cameraScreenReturnsTheSavedPhoto() throws Exception {
        // No frontCamera() call here, so the device reports no camera: the tip shows the no-camera
        // message and the capture button stays disabled.
        Activity camera = open(TmyhLivingCameraActivity.class, null);
        assertEquals("未检测到摄像头，无法拍摄", text(camera, R.id.tv_living_tip));
        assertFalse(camera.findViewById(R.id.tv_living_capture).isEnabled());

        ((CameraxView) camera.findViewById(R.id.camerax_view)).getCallback().onPhotoSaved("/data/face.jpg");
        // The saved-photo callback is invoked directly, as the device would after a capture;
        // idling lets the screen finish on the main thread before its result is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // The path comes back unchanged under the "path" extra, the same key the certification
        // test below puts in the camera's answer.
        assertEquals("/data/face.jpg", shadowOf(camera).getResultIntent().getStringExtra("path"));
    }

    /**
     * The device: a front camera (the camera service's view of it, Robolectric's camera shadows)
     * that offers pictures, previews and frames of 640x480 and 320x240.
     */
    private static void frontCamera() {
        Application app = RuntimeEnvironment.getApplication();
        // Declares both the any-camera and front-camera features and grants the camera permission,
        // so the screen's checks pass before it asks the camera service.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        int[] formats = {0x21, 0x22, 0x23}; // the HAL's blob (JPEG), private and YUV_420_888
        int[][] sizes = {{640, 480}, {320, 240}};
        // Six configurations, one per pair of format and size: i % 2 picks the size and i / 2 the
        // format, so for example i = 3 gives the second format at 320x240.
        StreamConfiguration[] outputs = new StreamConfiguration[formats.length * sizes.length];
        StreamConfigurationDuration[] frames = new StreamConfigurationDuration[outputs.length];
        for (int i = 0; i < outputs.length; i++) {
            int[] size = sizes[i % sizes.length];
            outputs[i] = new StreamConfiguration(formats[i / sizes.length], size[0], size[1], false);
            // Each output gets a minimum frame duration of 33,333,333 ns, which is 1,000,000,000 /
            // 33,333,333, about 30 frames per second.
            frames[i] = new StreamConfigurationDuration(formats[i / sizes.length], size[0], size[1], 33_333_333L);
        }
        StreamConfigurationMap map = new StreamConfigurationMap(outputs, frames, new StreamConfigurationDuration[0],
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, false);
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics device = shadowOf(front);
        device.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        // These characteristics describe a front lens on a LIMITED, backward-compatible device
        // with the sensor turned 270 degrees, for CameraX's camera2 implementation to read.
        device.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
        device.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
                new int[]{CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE});
        device.set(CameraCharacteristics.SENSOR_ORIENTATION, 270);
        device.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map);
        // Registered as camera id "1"; these characteristics are the whole description of the
        // device the camera service hands out.
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("1", front);
    }

    /**
     * With a camera, the screen binds CameraX's camera2 implementation and 拍照 starts the capture
     * into a new file of the pictures folder. (The picture itself stays out of reach here: the
     * preview's SurfaceView gets no Surface under Robolectric, so CameraX never configures the
     * capture session, and the camera shadows write no image for ImageCapture.)
     */
    @Test
    public void withACameraTheShutterStartsTheCapture() throws Exception {
        frontCamera();
        ActivityController<TmyhLivingCameraActivity> controller = Robolectric.buildActivity(TmyhLivingCameraActivity.class).setup();
        Activity camera = controller.get();
        try {
            CameraxView view = camera.findViewById(R.id.camerax_view);
            // Binding happens asynchronously after setup, so the test waits for the view's bound
            // flag before the tip can show the ready text.
            assertTrue(StandIn.waitUntil(() -> view.bound));
            assertEquals(camera.getString(R.string.living_camera_tip), text(camera, R.id.tv_living_tip));
            tap(camera, R.id.tv_living_capture);
            // The shutter disables itself once capture starts, so a second tap cannot start
            // another capture.
            assertFalse(camera.findViewById(R.id.tv_living_capture).isEnabled());
            // Exactly one file in the pictures folder shows the capture created its target file,
            // even though no image data is ever written into it.
            assertEquals(1, new File(FileUtil.getFilePath()).list().length);
        } finally {
            // Tearing down the activity and then shutting down the process-wide camera provider
            // keeps a bound camera from carrying over into later tests.
            controller.pause().stop().destroy();
            ProcessCameraProvider.getInstance(camera).get().shutdownAsync().get();
        }
    }

    @Test
    public void certificationSendsTheFacePhotoAndShowsItsResult() throws Exception {
        Activity screen = open(TmyhLivingCertifActivity.class, null);
        assertTrue(StandIn.waitUntil(() -> "未认证".equals(text(screen, R.id.tv_living_status))));
        tap(screen, R.id.tv_living_start);
        // The router only records the request, so the test itself starts the camera screen with
        // the request code the certification screen waits for.
        assertNotNull(RecordingRouter.last("openLivingCamera"));

        // the router starts the camera for request 21; it answers with the photo's path
        Intent camera = new Intent(screen, TmyhLivingCameraActivity.class);
        screen.startActivityForResult(camera, 21);
        // The answer carries a real temp file's path under "path", the same extra the camera
        // screen sets.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("path", photo()));

        assertTrue(StandIn.waitUntil(() -> RecordingRouter.last("openLivingResult") != null));
        RealPersonAuth auth = (RealPersonAuth) RecordingRouter.last("openLivingResult")[0];
        assertEquals(0, auth.getStatus());
        assertTrue(auth.getImage_url().startsWith(backend.baseUrl() + "/files/"));
        assertEquals(0, backend.store.users.get(me.getId()).getIntValue("real_person_status"));
        assertTrue(screen.isFinishing());

        Activity result = open(TmyhLivingResultActivity.class, auth);
        // The result screen shows the under-review text for status 0.
        assertEquals("审核中", text(result, R.id.tv_living_result));
    }

    @Test
    public void realNameSendsTheCardForReview() throws Exception {
        Activity screen = open(TmyhRealNameAuthenticationActivity.class, "normal_verify");
        type(screen.getWindow().getDecorView(), R.id.et_name, "张三");
        type(screen.getWindow().getDecorView(), R.id.et_id_code, "11010519491231002X");
        tap(screen, R.id.tv_commit_authentication);
        // With the name and number filled but no card photos, submission stops at the photo check.
        assertEquals("请上传身份证正反面照片", ShadowToast.getTextOfLatestToast());

        pick(screen, R.id.iv_id_card_front, photo());
        pick(screen, R.id.iv_id_card_back, photo());
        tap(screen, R.id.tv_commit_authentication);

        assertTrue(StandIn.waitUntil(() -> screen.findViewById(R.id.ll_realname_status).getVisibility() == View.VISIBLE));
        assertEquals("审核中", text(screen, R.id.tv_realname_status));
        // The masked line keeps the name's first character. Of the 18-character number it keeps
        // the first 3 and last 4, with 11 stars between: 3 + 11 + 4 = 18.
        assertEquals("张*  110***********002X", text(screen, R.id.tv_realname_info));
        // After the accepted submission the stored idcard_auth is 2, and reopening the screen then
        // hides the form.
        assertEquals(2, backend.store.users.get(me.getId()).getIntValue("idcard_auth"));
        Activity again = open(TmyhRealNameAuthenticationActivity.class, "normal_verify");
        assertTrue(StandIn.waitUntil(() -> again.findViewById(R.id.ll_realname_form).getVisibility() == View.GONE));
    }

    @Test
    public void idNumbersAreCheckedInTheFormAndByTheirCheckDigit() throws Exception {
        Activity screen = open(TmyhRealNameAuthenticationActivity.class, "normal_verify");
        // The form checks the empty name first, then rejects a 10-character number before any
        // photos are asked for.
        tap(screen, R.id.tv_commit_authentication);
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        type(screen.getWindow().getDecorView(), R.id.et_name, "张三");
        type(screen.getWindow().getDecorView(), R.id.et_id_code, "1101051949");
        tap(screen, R.id.tv_commit_authentication);
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());

        // Same 18 characters as the accepted number except the last one. Its rejection is awaited
        // rather than read at once, and idcard_auth stays 0.
        type(screen.getWindow().getDecorView(), R.id.et_id_code, "110105194912310021");
        pick(screen, R.id.iv_id_card_front, photo());
        pick(screen, R.id.iv_id_card_back, photo());
        tap(screen, R.id.tv_commit_authentication);
        assertTrue(StandIn.waitUntil(() -> "身份证号码不正确".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, backend.store.users.get(me.getId()).getIntValue("idcard_auth"));
    }
}
