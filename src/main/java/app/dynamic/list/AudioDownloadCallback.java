/*
 * Handles the finish of an audio download started by DynamicAdapter.downloadAudio. When a
 * non-empty local path arrives, it finds the row's play animation and icon views and posts an
 * AudioPlayTask to the animation view, so playback starts on that view's thread. A null or empty
 * path is ignored.
 */
package app.dynamic.list;

import android.text.TextUtils;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;
import com.norvinix.dynamic.R;

import audio.AudioPlayer;
import download.DownloadCallback;
import transfer.DownloadResult;
import app.ui.list.BaseViewHolder;

public class AudioDownloadCallback implements DownloadCallback {

    public final DynamicAdapter adapter;
    public final BaseViewHolder holder;
    public final AudioPlayer audioPlayer;

    public AudioDownloadCallback(DynamicAdapter adapter, BaseViewHolder holder, AudioPlayer audioPlayer) {
        this.adapter = adapter;
        this.holder = holder;
        this.audioPlayer = audioPlayer;
    }

    @Override
    public void onDownloaded(String path, DownloadResult result) {
        if (!TextUtils.isEmpty(path)) {
            SVGAImageView audioPlay = (SVGAImageView)holder.findView(R.id.svga_audio_play);
            AnsenImageView audio = (AnsenImageView)holder.findView(R.id.iv_audio);
            audioPlay.post(new AudioPlayTask(this, path, audioPlay, audio));
        }
    }
}
