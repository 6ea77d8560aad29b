/*
 * Handles a finished download of a row's voice clip. For a non-empty local path it finds the row's
 * SVGA animation view and audio icon, then posts an AudioPlayRunnable to the SVGA view so playback
 * starts on the UI thread. The fields are package-visible because the runnable reads them.
 */
package app.nortanex;

import android.text.TextUtils;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;
import com.draviria.wholookme.R;

import audio.AudioPlayer;
import transfer.DownloadResult;
import download.DownloadCallback;
import app.ui.list.BaseViewHolder;

public class AudioDownloadCallback implements DownloadCallback {
    final NortaNexAdapter adapter;
    final BaseViewHolder holder;
    final AudioPlayer player;

    public AudioDownloadCallback(NortaNexAdapter adapter, BaseViewHolder holder, AudioPlayer player) {
        this.adapter = adapter;
        this.holder = holder;
        this.player = player;
    }

    @Override
    public void onDownloaded(String path, DownloadResult downloadResult) {
        // A null or empty path starts no playback and changes no UI.
        if (!TextUtils.isEmpty(path)) {
            SVGAImageView currentSvga = holder.findView(R.id.svga_audio_play);
            AnsenImageView currentImageAudio = holder.findView(R.id.iv_audio);
            currentSvga.post(new AudioPlayRunnable(this, path, currentSvga, currentImageAudio));
        }
    }


}
