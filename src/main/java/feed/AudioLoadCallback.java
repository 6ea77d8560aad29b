/*
 * Receives the result of an audio download for one feed row. When a local file path comes back, it
 * hands playback to a task posted on that row's animation view, so playback starts on the UI
 * thread after the download returns.
 */
package feed;

import android.text.TextUtils;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;
import com.norvinix.dynamic.R;

import app.ui.list.BaseViewHolder;

import transfer.DownloadResult;

import download.DownloadCallback;

import audio.AudioPlayer;

public class AudioLoadCallback implements DownloadCallback {

    public final DynamicAdapter adapter;
    public final BaseViewHolder holder;
    public final AudioPlayer audioPlayer;

    public AudioLoadCallback(DynamicAdapter adapter, BaseViewHolder holder, AudioPlayer audioPlayer) {
        this.adapter = adapter;
        this.holder = holder;
        this.audioPlayer = audioPlayer;
    }

    @Override
    public void onDownloaded(String filePath, DownloadResult result) {
        // 处理下载结果
        if (!TextUtils.isEmpty(filePath)) {
            final SVGAImageView svgaAudioPlay = (SVGAImageView) holder.findView(R.id.svga_audio_play);
            final AnsenImageView ivAudio = (AnsenImageView) holder.findView(R.id.iv_audio);

            // This is reached only with a non-empty path. An empty or null path leaves the row
            // untouched and nothing plays.
            svgaAudioPlay.post(new AudioStartTask(this, filePath, svgaAudioPlay, ivAudio));
        }
    }
}
