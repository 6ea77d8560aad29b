/*
 * Keeps one shared MediaPlayer for the room's music, reached through Companion.getInstance. Each
 * play releases the last player before making a new one. registerListener asks for audio focus
 * once and pauses or resumes the current player as focus changes. release stops the music, gives
 * the focus back and lets registerListener register again.
 */
package com.app.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.app.model.BaseRuntimeData;

/** The voice room's background music: one player, paused when another app takes the audio. */
public class MusicManageUtil {
    /**
     * A holder object whose getInstance makes the single instance on first call.
     */
    public static final Companion Companion = new Companion();
    private static MusicManageUtil instance;

    private MediaPlayer player;
    private AudioManager.OnAudioFocusChangeListener focusListener;

    public static class Companion {
        public synchronized MusicManageUtil getInstance() {
            if (instance == null) instance = new MusicManageUtil();
            return instance;
        }
    }

    /** Plays a music file from its start, replacing the one playing. */
    public void play(String path) {
        // The earlier player is released first, so two tracks never play at once.
        stop();
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            // Prepares synchronously, so the call blocks until the file is ready.
            player.prepare();
            player.start();
        } catch (Exception e) {
            MLog.e("MusicManageUtil", path + ": " + e);
            // On any failure the half-made player is released and set to null, so isPlaying
            // reports false.
            stop();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** Pauses the music while the audio focus is lost. */
    public void registerListener() {
        Context context = BaseRuntimeData.getInstance().getContext();
        // Registers only once: a listener already set makes later calls return until release
        // clears it.
        if (context == null || focusListener != null) return;
        focusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int change) {
                if (player == null) return;
                // The focus loss kinds are negative constants, so any loss pauses. Regaining full
                // focus resumes whichever player is current.
                if (change < 0 && player.isPlaying()) player.pause();
                else if (change == AudioManager.AUDIOFOCUS_GAIN) player.start();
            }
        };
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) am.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    private void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** Stops the music and gives the audio focus back. */
    public void release() {
        stop();
        Context context = BaseRuntimeData.getInstance().getContext();
        if (context != null && focusListener != null) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (am != null) am.abandonAudioFocus(focusListener);
        }
        // Cleared even with no context, so a later registerListener call can request focus again.
        focusListener = null;
    }
}
