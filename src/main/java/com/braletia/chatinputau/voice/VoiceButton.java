/*
 * Drives CoreAudioManager's singleton from touches: a press calls play with the folder and
 * playListener, a release or cancel calls stop. The flags recording and cancelled are shared
 * between touch handling and the listener's callbacks. onRecordFinish tells the VoiceListener only
 * if the take was not cancelled and lasted at least one second. init must set the folder before
 * the first press; release cancels, stops and drops the listener.
 */
package com.braletia.chatinputau.voice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import audio.CoreAudioManager;
import audio.listener.PlayListener;
import listener.VoiceListener;

/**
 * Hold to talk: recording starts when the button is pressed and is sent when it is released;
 * sliding the finger well above the button first cancels it. Records with the device's recorder
 * (CoreAudioManager) into the folder given to init.
 */
public class VoiceButton extends AppCompatTextView {

    /** How far above the button (px) a release cancels. */
    private static final int CANCEL_DISTANCE = 150;

    /**
     * Null until init; handed unchanged to play.
     */
    private String path;
    private VoiceListener voiceListener;
    /**
     * True from a press until stop or a finish or error callback, so stop is not sent twice.
     */
    private boolean recording;
    /**
     * Decided on release and read when onRecordFinish arrives.
     */
    private boolean cancelled;

    public VoiceButton(Context context) {
        super(context);
    }

    public VoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Activity activity, String path) {
        this.path = path;
    }

    public void setVoiceListener(VoiceListener listener) {
        this.voiceListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reset on each press so an earlier cancellation does not drop this take.
                cancelled = false;
                recording = true;
                setPressed(true);
                CoreAudioManager.instance().play(path, playListener);
                // Consuming the down keeps this view receiving the gesture's move and up; every
                // action is consumed.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                // getY is measured from the view's top, so it is negative above it. Releasing at
                // -200 is below -150 and cancels; releasing at -100 sends. ACTION_CANCEL always
                // cancels.
                cancelled = event.getActionMasked() == MotionEvent.ACTION_CANCEL || event.getY() < -CANCEL_DISTANCE;
                stopRecord();
                return true;
            default:
                return true;
        }
    }

    /** Ends a recording in progress (sent unless it was cancelled). */
    public void stopRecord() {
        // Only stops when a recording is running, so a second up or a release after finishing does
        // nothing.
        if (recording) {
            recording = false;
            CoreAudioManager.instance().stop();
        }
    }

    public void release() {
        // Set before stopping so the finish callback drops the result.
        cancelled = true;
        stopRecord();
        // Cleared so later callbacks reach no listener.
        voiceListener = null;
    }

    private final PlayListener playListener = new PlayListener() {
        // Permission, time and tick callbacks are ignored.
        @Override
        public void onPermissionResult(boolean isGranted) {
        }

        @Override
        public void onRecordTime(long seconds) {
        }

        @Override
        public void onRecordTick(long mills, int amplitude) {
        }

        @Override
        public void onRecordFinish(String filePath, long seconds) {
            // Cleared whatever the outcome, so a later stopRecord skips stop.
            recording = false;
            if (voiceListener == null || cancelled) {
                return;
            }
            // Under one second the listener gets an error message instead of a file.
            if (seconds < 1) {
                voiceListener.onRecordError("说话时间过短");
            } else {
                voiceListener.onRecordFinish(filePath, seconds);
            }
        }

        @Override
        public void onRecordStart(String filePath) {
            // The file path is not passed on at start.
            if (voiceListener != null) {
                voiceListener.onRecordStart();
            }
        }

        @Override
        public void onRecordError(String msg) {
            // Errors are forwarded even when the take was cancelled, unlike a finish.
            recording = false;
            if (voiceListener != null) {
                voiceListener.onRecordError(msg);
            }
        }
    };
}
