/*
 * Records one voice message at a time from the microphone into a new AAC .m4a file in a given
 * folder, and reports to one listener. play checks the record permission, sets up and starts a
 * MediaRecorder, then starts a main-thread tick that reports elapsed time and amplitude every 100
 * ms. stop ends the recording and hands the file and its whole seconds to the listener. The
 * recorder field marks whether a recording is running, and release clears it together with the
 * pending tick and the listener.
 */
package audio;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.app.util.MLog;

import java.io.File;

import audio.listener.PlayListener;
import permission.PermissionChecker;

/**
 * Records voice messages (AAC in .m4a) with MediaRecorder into a folder. The listener hears
 * the start, a tick every 100 ms with the amplitude, and the finished file when stopped.
 */
public class CoreAudioManager {
    /**
     * One shared instance holds all recording state, so there is a single recorder, listener and
     * tick for the whole process.
     */
    private static final CoreAudioManager INSTANCE = new CoreAudioManager();
    /**
     * Bound to the main looper, so each tick and the listener calls it makes run on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Non-null only from a successful start until release; isPlaying and the tick both depend on
     * this.
     */
    private MediaRecorder recorder;
    private PlayListener listener;
    private String filePath;
    private long startTime;
    /**
     * The whole second last reported through onRecordTime, so each second is reported once.
     */
    private long lastSecond;

    public static CoreAudioManager instance() {
        return INSTANCE;
    }

    /** True while recording. */
    public boolean isPlaying() {
        return recorder != null;
    }

    /** Drops a recording left running. */
    public void prepare() {
        if (recorder != null) release();
    }

    /** Starts recording into a new file in dir. */
    public void play(String dir, PlayListener listener) {
        // Any running recording must be released first, because release also clears the listener
        // field; storing the new listener before this call would lose it.
        prepare();
        this.listener = listener;
        // The listener hears the permission result before either the error or the start.
        boolean granted = PermissionChecker.getInstance().hasPermission(android.Manifest.permission.RECORD_AUDIO);
        if (listener != null) listener.onPermissionResult(granted);
        if (!granted) {
            if (listener != null) listener.onRecordError("没有录音权限");
            return;
        }
        File folder = new File(dir);
        folder.mkdirs();
        // The name uses the current time in milliseconds, as voice_<millis>.m4a, so each recording
        // gets a new file in the folder.
        filePath = new File(folder, "voice_" + System.currentTimeMillis() + ".m4a").getPath();
        try {
            // MediaRecorder needs this order: source, then output format, then encoder and its
            // settings, then output file, prepare and start. At 16 kHz and 32 kbit/s a second of
            // audio takes about 4 KB.
            MediaRecorder r = new MediaRecorder();
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            r.setAudioSamplingRate(16000);
            r.setAudioEncodingBitRate(32000);
            r.setOutputFile(filePath);
            r.prepare();
            r.start();
            // Assigned only after start succeeds, so a failed setup leaves isPlaying false.
            recorder = r;
        } catch (Exception e) {
            MLog.e("CoreAudioManager", String.valueOf(e));
            // The recorder field is still null here, so release only drops the tick and clears the
            // listener field. The error therefore goes to the parameter, not the field.
            release();
            if (listener != null) listener.onRecordError(String.valueOf(e.getMessage()));
            return;
        }
        // elapsedRealtime does not change when the wall clock is set, so durations stay correct.
        startTime = SystemClock.elapsedRealtime();
        lastSecond = 0;
        if (listener != null) listener.onRecordStart(filePath);
        // The first tick comes 100 ms after the start.
        handler.postDelayed(tick, 100);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick still queued after release does nothing and does not post itself again.
            if (recorder == null) return;
            long mills = SystemClock.elapsedRealtime() - startTime;
            int amplitude = 0;
            try {
                // getMaxAmplitude gives the peak since its previous call. If the recorder is in a
                // state that rejects the call, 0 is reported instead.
                amplitude = recorder.getMaxAmplitude();
            } catch (IllegalStateException ignored) {
            }
            PlayListener l = listener;
            if (l != null) {
                // For example, with mills at 2350 and lastSecond at 1, onRecordTime(2) fires once,
                // while onRecordTick(2350, amplitude) fires on every tick.
                if (mills / 1000 != lastSecond) {
                    lastSecond = mills / 1000;
                    l.onRecordTime(lastSecond);
                }
                l.onRecordTick(mills, amplitude);
            }
            // The tick posts itself again only while a recording is running; release also removes
            // any pending post.
            if (recorder != null) handler.postDelayed(this, 100);
        }
    };

    /** Ends the recording; the listener gets the file. */
    public void stop() {
        if (recorder == null) return;
        // Taken before stopping; integer division drops the fraction, so 1999 ms counts as 1
        // second.
        long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
        // Both are copied because release clears the listener field before the callbacks below.
        PlayListener l = listener;
        String path = filePath;
        boolean ok = true;
        try {
            // MediaRecorder.stop throws a RuntimeException when no usable audio was captured, for
            // example when stop follows start at once; that case ends in onRecordError instead of
            // a file.
            recorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        // Released before the callbacks, so a listener that calls isPlaying or play from them sees
        // a stopped recorder.
        release();
        if (l == null) return;
        if (ok) l.onRecordFinish(path, seconds);
        else l.onRecordError("录音时间太短");
    }

    /**
     * Does nothing harmful when no recording exists: it always removes the tick and clears the
     * listener, and releases the recorder only if there is one.
     */
    private void release() {
        handler.removeCallbacks(tick);
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        listener = null;
    }
}
