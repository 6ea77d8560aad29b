/*
 * Push-to-talk button that records a voice message while held and hands the result to
 * VoiceRecordManager. A long press starts the audio engine through CoreAudioManager.play with this
 * button as the PlayListener. From then on the engine's start, tick, finish and error callbacks
 * drive VoiceRecordManager's recording state and sending. onTouchEvent tracks the finger in raw
 * screen coordinates to switch between the recording and pre-cancel displays. On release it
 * finishes or cancels, depending on whether the finger is inside the region VoiceRecordManager
 * reports, and the scene set through setFromType goes to every manager call that takes one.
 */
package app.sendvoice;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import audio.CoreAudioManager;
import audio.listener.PlayListener;

import app.call2.CallDialogManager;

import com.app.util.FileUtil;
import com.app.util.VirateUtil;
import com.app.util.MLog;

import org.jetbrains.annotations.NotNull;

import permission.PermissionChecker;
import permission.PermissionManager;

import voice.VoiceRecordManager;

public final class RecordButton extends AppCompatButton implements PlayListener {

    /**
     * Armed flag for the move-inside vibration: cleared after one buzz and re-armed whenever the
     * finger moves outside, so each re-entry vibrates once.
     */
    public boolean vibrated = true;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, used as the origin for deltaX and deltaY.
     */
    public float downX;
    public float downY;
    public int deltaX;
    public int deltaY;
    /**
     * Scene forwarded to VoiceRecordManager; stays null until setFromType is called.
     */
    public VoiceScene fromType;

    public RecordButton(@NonNull Context context) {
        this(context, null, 0);
    }

    public RecordButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordButton(@NonNull final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setBackgroundResource(R.drawable.shape_voice_button_bg);
        setText("按住 说话");

        // The long click is detected by the superclass touch handling, which onTouchEvent keeps
        // running by returning super.onTouchEvent.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                VirateUtil.vibrate(context, 100);
                setText("松开发送");
                // During a busy call the label still switches to the release prompt, but no
                // recording starts; returning true still consumes the press.
                if (CallDialogManager.getInstance().isBusy()) {
                    return true;
                }
                // Recording only begins with RECORD_AUDIO granted; otherwise a request is issued,
                // and since onPermissionResult only logs, the user has to long-press again.
                if (PermissionChecker.getInstance().hasPermission(Manifest.permission.RECORD_AUDIO)) {
                    startRecordingFrom(RecordButton.this);
                } else {
                    PermissionManager.getInstance().requestPermission(null, true);
                }
                return true;
            }
        });
    }


    public final void setFromType(VoiceScene fromType) {
        this.fromType = fromType;
    }


    @Override
    public void onPermissionResult(boolean isGranted) {
        MLog.d("zalbert", "onPermissions : " + isGranted);
    }

    @Override
    public void onRecordTime(long s) {

    }

    /**
     * Called by the audio engine with elapsed milliseconds and amplitude; once VoiceRecordManager
     * reports the limit exceeded, the recording is cancelled here instead of waiting for release.
     */
    @Override
    public void onRecordTick(long mills, int amp) {
        VoiceRecordManager.Companion.getInstance().updateDuration(mills);
        VoiceRecordManager.Companion.getInstance().setAmplitude(amp);
        if (VoiceRecordManager.Companion.getInstance().isOverLimit(mills)) {
            cancelRecording();
            clearFocus();
        }
    }

    @Override
    public void onRecordFinish(String filePath, long s) {
        MLog.d("zalbert", "onRecorderFinish : duration = " + s);
        // Too-short recordings are reported as TOO_SHORT errors instead of being sent; either way
        // stopRecord follows through finishRecording.
        if (VoiceRecordManager.Companion.getInstance().isTooShort(s)) {
            VoiceRecordManager.Companion.getInstance().stopWithError("说话时间过短", RecordError.TOO_SHORT, fromType);
        } else {
            VoiceRecordManager.Companion.getInstance().sendVoice(filePath, s, fromType);
        }
        finishRecording();
    }

    @Override
    public void onRecordStart(String filePath) {
        // init runs before startRecord on every start, giving the manager this view's context.
        VoiceRecordManager.Companion.getInstance().init(getContext());
        VoiceRecordManager.Companion.getInstance().startRecord(filePath, fromType);
    }

    @Override
    public void onRecordError(String msg) {
        VoiceRecordManager.Companion.getInstance().stopWithError(msg, RecordError.OTHER, fromType);
        finishRecording();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(@NotNull MotionEvent event) {
        // Deltas are measured from the previous ACTION_DOWN point; on a new down they are computed
        // against the old origin, but only the move case reads them.
        int action = event.getAction();
        int dy = (int) (event.getRawY() - downY);
        deltaY = dy;
        int dx = (int) (event.getRawX() - downX);
        deltaX = dx;
        switch (action) {
            // 0 is ACTION_DOWN: reset the manager state and store the new origin.
            case 0:
                VoiceRecordManager.Companion.getInstance().setState(RecordState.DEFAULT);
                downY = event.getRawY();
                downX = event.getRawX();
                break;
            // 2 is ACTION_MOVE; moves within 30 px on both axes are ignored, e.g. a drift of (20,
            // 25) changes nothing while (0, 40) is evaluated.
            case 2:
                if (Math.abs(deltaY) <= 30 && Math.abs(deltaX) <= 30) {
                    // 移动距离过小，不处理
                } else if (isTouchInside(event.getRawX(), event.getRawY())) {
                    if (vibrated) {
                        vibrated = false;
                        VirateUtil.vibrate(getContext(), 100);
                    }
                    VoiceRecordManager.Companion.getInstance().showRecording();
                } else {
                    vibrated = true;
                    VoiceRecordManager.Companion.getInstance().showPreCancel();
                }
                break;
            // 1 and 3 are ACTION_UP and ACTION_CANCEL: releasing inside finishes normally,
            // releasing outside cancels.
            case 1:
            case 3:
                setText("按住 说话");
                if (isTouchInside(event.getRawX(), event.getRawY())) {
                    resumeAudio();
                } else {
                    cancelRecording();
                }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Normal release path: the manager resumes for this scene, then the audio engine is stopped if
     * it is still running.
     */
    public final void resumeAudio() {
        VoiceRecordManager.Companion.getInstance().resume(fromType);
        CoreAudioManager audioManager = CoreAudioManager.instance();
        if (audioManager.isPlaying()) {
            CoreAudioManager.instance().stop();
        }
    }

    /**
     * Stops the engine first, then ends the recording state in the manager.
     */
    public final void cancelRecording() {
        CoreAudioManager.instance().stop();
        finishRecording();
    }

    public final void finishRecording() {
        VoiceRecordManager.Companion.getInstance().stopRecord(fromType);
    }

    /**
     * Expects raw screen coordinates, the same kind onTouchEvent passes.
     */
    public final boolean isTouchInside(float rawX, float rawY) {
        return VoiceRecordManager.Companion.getInstance().isInside(rawX, rawY);
    }

    public final void clearState() {

    }

    public final void prepareAudio() {
        CoreAudioManager.instance().prepare();
    }

    /**
     * Records to FileUtil's cache path, with this button receiving every engine callback.
     */
    public final void beginRecording() {
        CoreAudioManager.instance().play(FileUtil.getCachePath(), this);
    }

    public static final void startRecordingFrom(RecordButton button) {
        button.beginRecording();
    }

}
