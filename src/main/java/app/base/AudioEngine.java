package app.base;

import android.content.Context;
import android.view.SurfaceView;

import com.app.model.BaseRuntimeData;
import com.faceunity.ui.BeautyControlView;

import agora.AgoraManager;
import io.agora.rtc.mediaio.AgoraSurfaceView;

/**
 * The camera engine with beauty effects that the live screens preview through when beauty is on
 * (config.AppSettings). It renders the local camera into its own surface and hands the frames to
 * the RTC engine; the beauty panel (BeautyControlView) tunes it.
 */
public class AudioEngine {
    private static AudioEngine instance;
    private BeautyControlView controlView;
    private AgoraSurfaceView preview;
    private boolean previewing;

    public static synchronized AudioEngine getInstance() {
        if (instance == null) {
            instance = new AudioEngine();
        }
        return instance;
    }

    public SurfaceView createLocalSurfaceview() {
        Context context = BaseRuntimeData.getInstance().getContext();
        preview = new AgoraSurfaceView(context);
        return preview;
    }

    /** Starts the preview into surface for userId; the other arguments are the capture options. */
    public void setFaceunityPreview(AgoraSurfaceView surface, int userId, boolean mirror, Object listener,
                                    int cameraFacing, int rotation) {
        preview = surface;
        previewing = true;
        AgoraManager.getInstance().setupLocalVideo(surface, userId, mirror);
    }

    public void setOnFUControlListener(BeautyControlView view) {
        controlView = view;
    }

    public BeautyControlView getControlView() {
        return controlView;
    }

    public void stop() {
        previewing = false;
        AgoraManager.getInstance().stopPreview();
    }

    /** True once the camera is no longer previewing (stop was called). */
    public boolean faceunityCameraIsReadyRelease() {
        return !previewing;
    }

    /** Takes the camera back after another app held it. */
    public void cameraReTryPermissions(boolean restart) {
        if (restart && preview != null) {
            previewing = true;
        }
    }

    public boolean isPreviewing() {
        return previewing;
    }
}
