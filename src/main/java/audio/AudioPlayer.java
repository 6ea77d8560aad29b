/*
 * Plays one clip at a time from a file or url, building a new MediaPlayer on each start and
 * preparing it asynchronously. The playing state is mirrored onto an optional icon, which is
 * selected, and an optional SVGA view, which plays its asset while the clip runs and stops
 * otherwise. The player field marks the current player, so prepared and completion callbacks from
 * a replaced player are ignored. stop keeps the clip for start, reset forgets it, and release also
 * drops the views.
 */
package audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;

import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.braletia.shape.AnsenImageView;

/**
 * Plays a voice clip (a file or url) with MediaPlayer. While it plays, the given icon is selected
 * and the given SVGA view runs its wave animation; both are reset when it ends or stops.
 */
public class AudioPlayer {

    public interface PlayerListener {
        default void onPlay() {
        }

        default void onPause() {
        }

        default void onComplete() {
        }

        default void onError(String text) {
        }

        default void onProgress(int percent) {
        }
    }

    private final PlayerListener listener;
    private MediaPlayer player;
    private Context context;
    private String source;
    private boolean looping;
    private SVGAImageView svgaView;
    private AnsenImageView iconView;
    private String svgaAsset;

    public AudioPlayer() {
        this(null);
    }

    public AudioPlayer(PlayerListener listener) {
        this.listener = listener;
    }

    /** Plays the clip at uri, showing the animation svgaAsset in svgaView meanwhile. */
    public void play(Context context, String uri, SVGAImageView svgaView, AnsenImageView iconView, String svgaAsset) {
        // Stops first so the old clip's views are reset before the new views replace them.
        stop();
        // Only the application context is kept, not the caller's own.
        this.context = context.getApplicationContext();
        this.source = uri;
        // Cleared so that a looping clip played earlier does not make this one loop.
        this.looping = false;
        this.svgaView = svgaView;
        this.iconView = iconView;
        this.svgaAsset = svgaAsset;
        start();
    }

    public void playAudioAndSvga(Context context, String uri, SVGAImageView svgaView, AnsenImageView iconView, String svgaAsset) {
        play(context, uri, svgaView, iconView, svgaAsset);
    }

    public void playSvga(Context context, String uri, SVGAImageView svgaView, AnsenImageView iconView, String svgaAsset) {
        play(context, uri, svgaView, iconView, svgaAsset);
    }

    public void play(Context context, String uri, SVGAImageView svgaView, boolean looping) {
        play(context, uri, svgaView, null, null);
        // start has already begun preparing by now, so looping is set on that player and also kept
        // in the field for later start calls; player is null if start failed.
        if (player != null) player.setLooping(looping);
        this.looping = looping;
    }

    /** Plays the last clip again from its start. */
    public void start() {
        // Nothing to play before the first play or after reset.
        if (source == null || context == null) return;
        releasePlayer();
        final MediaPlayer mp = new MediaPlayer();
        // Assigned before preparing so the callbacks below can compare themselves with the current
        // player.
        player = mp;
        try {
            mp.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
            mp.setDataSource(context, Uri.parse(source));
            mp.setLooping(looping);
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer m) {
                    // A player replaced while it prepared is ignored, so an old clip never starts
                    // over a new one.
                    if (m != player) return;
                    m.start();
                    showPlaying(true);
                    if (listener != null) listener.onPlay();
                }
            });
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer m) {
                    if (m != player) return;
                    // Released on completion, so a later resume has no player and starts the clip
                    // again from its start.
                    releasePlayer();
                    showPlaying(false);
                    if (listener != null) listener.onComplete();
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer m, int what, int extra) {
                    fail("play error " + what + "/" + extra);
                    // Returning true marks the error as handled, so MediaPlayer does not call the
                    // completion listener as well.
                    return true;
                }
            });
            mp.prepareAsync();
        } catch (Exception e) {
            // Catches failures such as setDataSource rejecting the uri; these are reported like
            // playback errors.
            fail(String.valueOf(e));
        }
    }

    public void play() {
        start();
    }

    public void restart() {
        start();
    }

    public void resume() {
        // Continues a paused player. If there is no player, or start throws IllegalStateException,
        // it falls back to start, which plays the clip from its beginning.
        if (player != null && !player.isPlaying()) {
            try {
                player.start();
                showPlaying(true);
                return;
            } catch (IllegalStateException ignored) {
            }
        }
        start();
    }

    public void pause() {
        if (player != null && isPlaying()) {
            player.pause();
            showPlaying(false);
            if (listener != null) listener.onPause();
        }
    }

    public boolean isPlaying() {
        try {
            // isPlaying can throw IllegalStateException in some player states, which counts here
            // as not playing.
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** Stops playing; the clip stays for start(). */
    public void stop() {
        // The views are reset only if a player existed, so stopping an idle player leaves them
        // untouched.
        boolean had = player != null;
        releasePlayer();
        if (had) showPlaying(false);
    }

    /** Stops and forgets the clip. */
    public void reset() {
        stop();
        source = null;
    }

    public void release() {
        reset();
        svgaView = null;
        iconView = null;
    }

    private void fail(String text) {
        MLog.e("AudioPlayer", source + ": " + text);
        releasePlayer();
        showPlaying(false);
        if (listener != null) listener.onError(text);
    }

    private void releasePlayer() {
        MediaPlayer mp = player;
        // The field is cleared before stopping, so any callback from this player fails the m !=
        // player check.
        player = null;
        if (mp != null) {
            try {
                // stop can throw in states such as preparing, and release still runs afterwards.
                mp.stop();
            } catch (IllegalStateException ignored) {
            }
            mp.release();
        }
    }

    private void showPlaying(boolean playing) {
        if (iconView != null) iconView.setSelected(playing);
        if (svgaView != null) {
            // Playing without an asset leaves the animation as it is, while not playing always
            // stops it.
            if (playing && svgaAsset != null) {
                svgaView.setLoops(0);
                svgaView.playAsset(svgaAsset);
            } else if (!playing) {
                svgaView.stopAnimation(false);
            }
        }
    }
}
