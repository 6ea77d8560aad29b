/*
 * Plays one sound from the app's assets at a time through a single shared MediaPlayer. play stops
 * any current sound, opens the asset, sets its audio usage and looping, and starts it; stop and
 * release free the player. Both play and stop synchronize on the instance, so two threads never
 * swap players halfway.
 */
package audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

import com.app.model.BaseRuntimeData;
import com.app.util.MLog;

/** Plays one short sound from the app's assets at a time (ring tones, effects). */
public class SoundPlayer {
    private static final SoundPlayer INSTANCE = new SoundPlayer();
    private MediaPlayer player;

    public static SoundPlayer getInstance() {
        return INSTANCE;
    }

    /**
     * Plays an asset, in a loop if asked. usage picks the stream: 1 media, 2 game, 3 ringtone,
     * 4 call signalling.
     */
    public synchronized void play(String asset, boolean loop, int usage) {
        // Stopping first keeps at most one sound playing, and play calls it under the same lock.
        stop();
        Context context = BaseRuntimeData.getInstance().getContext();
        // With no app context there is nothing to open, so the call is silently dropped.
        if (context == null) return;
        MediaPlayer mp = new MediaPlayer();
        // The descriptor is closed after prepare; offset and length select the asset's bytes
        // within the package file.
        try (AssetFileDescriptor fd = context.getAssets().openFd(asset)) {
            mp.setAudioAttributes(new AudioAttributes.Builder().setUsage(usage(usage)).build());
            mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            mp.setLooping(loop);
            mp.prepare();
            mp.start();
            // Stored only after start succeeds, so stop never sees a half-set-up player.
            player = mp;
        } catch (Exception e) {
            // Failures are logged and the new player freed, leaving nothing playing.
            mp.release();
            MLog.e("SoundPlayer", asset + ": " + e);
        }
    }

    /**
     * Unknown codes such as 0 or 5 fall back to media usage.
     */
    private static int usage(int usage) {
        switch (usage) {
            case 2: return AudioAttributes.USAGE_GAME;
            case 3: return AudioAttributes.USAGE_NOTIFICATION_RINGTONE;
            case 4: return AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING;
            default: return AudioAttributes.USAGE_MEDIA;
        }
    }

    public synchronized void stop() {
        if (player != null) {
            try {
                // stop throws IllegalStateException in some player states; the player is released
                // either way.
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
    }

    public void release() {
        stop();
    }
}
