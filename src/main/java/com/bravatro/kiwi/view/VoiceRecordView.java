/*
 * Records microphone audio to an AAC file in the app cache with MediaRecorder, and shows the state
 * in a record button, an elapsed-time text and a delete button. start sets up the recorder and
 * posts a once-a-second ticker that updates the time and calls finish at the maximum. finish can
 * come from a second tap, the ticker, stopRecord or pauseRecord; it releases the recorder and then
 * either deletes a clip under the minimum or keeps its length. recording, filePath and
 * recordedTime are the shared state that hasRecord, getRecordingFilePath and showState read. Only
 * finish(true) hands the clip to the listener through onRecordComplete.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravatro.kiwi.R;

import java.io.File;

import u1.VoiceRecordCallback;

/**
 * Records a voice clip for a post: a tap starts recording (when the listener allows it), another
 * ends it; a clip shorter than the least time is thrown away, and recording ends by itself at the
 * most time. The clip can be deleted. Times are in milliseconds.
 */
public class VoiceRecordView extends LinearLayout {

    private TextView recordButton;
    private TextView timeText;
    private View deleteButton;
    private VoiceRecordCallback listener;
    private MediaRecorder recorder;
    private String filePath;
    private long startTime;
    /**
     * Length of the kept clip in ms; 0 means there is none, which hasRecord relies on.
     */
    private long recordedTime;
    private boolean recording;
    /**
     * Defaults are a 60 s maximum and a 3 s minimum, and the setters change them.
     */
    private int maxAudioTime = 60000;
    private int minAudioTime = 3000;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            long time = getRecordingTime();
            // Shows whole seconds, truncated: 2999 ms shows "2s".
            timeText.setText(time / 1000 + "s");
            // Checked about once a second, so with the 60000 default the recording ends at the
            // first tick at or past 60 s.
            if (time >= maxAudioTime) {
                finish(true);
            } else {
                postDelayed(this, 1000);
            }
        }
    };

    public VoiceRecordView(Context context) {
        this(context, null);
    }

    public VoiceRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_voice_record_view, this, true);
        recordButton = findViewById(R.id.tv_record);
        timeText = findViewById(R.id.tv_record_time);
        deleteButton = findViewById(R.id.iv_record_delete);
        recordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recording) {
                    finish(true);
                } else if (listener == null || listener.canRecord()) {
                    start();
                }
            }
        });
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteRecord();
                if (listener != null) {
                    listener.onRecordDeleted();
                }
            }
        });
        // Sets the idle look: start label, empty time, delete hidden.
        showState();
    }

    public void setVoiceListener(VoiceRecordCallback listener) {
        this.listener = listener;
    }

    public void setMaxAudioTime(int maxAudioTime) {
        this.maxAudioTime = maxAudioTime;
    }

    public void setMinAudioTime(int minAudioTime) {
        this.minAudioTime = minAudioTime;
    }

    /** The least length a clip must have. */
    public int getShortTime() {
        return minAudioTime;
    }

    public boolean isRecording() {
        return recording;
    }

    /** Whether a finished clip is kept. */
    public boolean hasRecord() {
        return !recording && filePath != null && recordedTime > 0;
    }

    /** The length of the clip, or of the recording so far. */
    public long getRecordingTime() {
        return recording ? SystemClock.elapsedRealtime() - startTime : recordedTime;
    }

    /** The kept clip's file, "" without one. */
    public String getRecordingFilePath() {
        return recording || hasRecord() ? filePath : "";
    }

    private void start() {
        // Deletes any earlier clip first, so at most one clip file is kept.
        deleteRecord();
        // The current time in the name keeps each clip's file apart from earlier ones.
        filePath = new File(getContext().getCacheDir(), "dynamic_voice_" + System.currentTimeMillis() + ".m4a").getPath();
        try {
            // MediaRecorder needs this order: source, format, encoder, file, then prepare and
            // start.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // On failure the recorder is released and filePath cleared, so recording stays false
            // and the listener hears nothing.
            releaseRecorder();
            filePath = null;
            return;
        }
        recording = true;
        // elapsedRealtime is monotonic, so wall-clock changes do not alter the measured length.
        startTime = SystemClock.elapsedRealtime();
        if (listener != null) {
            listener.onRecordStart();
            listener.onRecordFile(filePath);
        }
        showState();
        // The first tick runs at once and shows "0s".
        post(ticker);
    }

    /** Ends the recording without handing the clip on (the screen reads it). */
    public void stopRecord() {
        finish(false);
    }

    /** Ends the recording as the screen leaves; the clip is kept when long enough. */
    public void pauseRecord() {
        finish(false);
    }

    private void finish(boolean complete) {
        if (!recording) {
            return;
        }
        // The length is taken before the recorder stops, so the time spent releasing is not
        // counted.
        long time = SystemClock.elapsedRealtime() - startTime;
        recording = false;
        removeCallbacks(ticker);
        releaseRecorder();
        // With the 3000 default, a 2500 ms clip is deleted and the listener gets 3 (seconds),
        // while 3000 ms or more is kept.
        if (time < minAudioTime) {
            deleteRecord();
            if (listener != null) {
                listener.onRecordTooShort(minAudioTime / 1000);
            }
        } else {
            recordedTime = time;
            // stopRecord and pauseRecord pass false, which keeps the clip without calling
            // onRecordComplete; the tap and the max-time tick pass true.
            if (complete && listener != null) {
                listener.onRecordComplete(filePath, time / 1000);
            }
        }
        showState();
    }

    private void deleteRecord() {
        if (filePath != null) {
            // The result of delete is not checked, and the path is cleared either way.
            new File(filePath).delete();
        }
        filePath = null;
        recordedTime = 0;
        showState();
    }

    private void releaseRecorder() {
        if (recorder != null) {
            try {
                // stop throws when no audio was captured, and release still runs afterwards so the
                // recorder is freed.
                recorder.stop();
            } catch (Exception ignored) {
                // nothing was recorded
            }
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Frees the recorder without the length check or listener calls, leaving filePath and
     * recordedTime as they were.
     */
    public void release() {
        recording = false;
        removeCallbacks(ticker);
        releaseRecorder();
    }

    private void showState() {
        recordButton.setSelected(recording);
        recordButton.setText(recording ? R.string.record_stop : R.string.record_start);
        timeText.setText(hasRecord() ? recordedTime / 1000 + "s" : "");
        deleteButton.setVisibility(hasRecord() ? VISIBLE : GONE);
    }
}
