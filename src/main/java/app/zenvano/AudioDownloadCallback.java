/*
 * Receives the result of downloading a row's voice clip. When a local path came back, it finds
 * that row's SVGA animation view and audio icon. It then posts an AudioPlayRunnable through the
 * animation view, so playback starts on the UI thread.
 */
package app.zenvano;

import android.text.TextUtils;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;
import com.draviria.wholookme.R;

import app.ui.list.BaseViewHolder;

import transfer.DownloadResult;

import download.DownloadCallback;

import audio.AudioPlayer;

public class AudioDownloadCallback implements DownloadCallback {
    /**
     * These fields are package-visible so AudioPlayRunnable can read the adapter, holder and
     * player directly.
     */
    final WhoLookAdapter adapter;
    final BaseViewHolder holder;
    final AudioPlayer player;

    public AudioDownloadCallback(WhoLookAdapter adapter, BaseViewHolder holder, AudioPlayer player) {
        this.adapter = adapter;
        this.holder = holder;
        this.player = player;
    }

    @Override
    public void onDownloaded(String path, DownloadResult state) {
        // A null or empty path means there is no file to play, so the row is left untouched.
        if (!TextUtils.isEmpty(path)) {
            SVGAImageView svgaAudioPlay = (SVGAImageView) holder.findView(R.id.svga_audio_play);
            AnsenImageView ivAudio = (AnsenImageView) holder.findView(R.id.iv_audio);
            svgaAudioPlay.post(new AudioPlayRunnable(this, path, svgaAudioPlay, ivAudio));
        }
    }
}
