/*
 * Starts audio playback once an audio file has finished downloading. An empty url ends the
 * callback with no effect. Otherwise it finds the holder's animation and icon views and posts a
 * PlayAudioTask to the animation view. The task therefore runs later on that view's UI thread
 * queue.
 */
package app.dynamic;

import android.text.TextUtils;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;
import com.module.userdetail.R;

import audio.AudioPlayer;
import download.DownloadCallback;
import app.ui.list.BaseViewHolder;
import transfer.DownloadResult;

public class AudioLoadCallback implements DownloadCallback {
    public final UserDynamicAdapter adapter;
    public final BaseViewHolder holder;
    public final AudioPlayer audioPlayer;

    public AudioLoadCallback(UserDynamicAdapter adapter, BaseViewHolder holder, AudioPlayer audioPlayer) {
        this.adapter = adapter;
        this.holder = holder;
        this.audioPlayer = audioPlayer;
    }

    @Override
    public void onDownloaded(String url, DownloadResult result) {
        if (TextUtils.isEmpty(url)) return;
        SVGAImageView svgaImageView = (SVGAImageView) holder.findView(R.id.svga_audio_play);
        AnsenImageView ansenImageView = (AnsenImageView) holder.findView(R.id.iv_audio);
        svgaImageView.post(new PlayAudioTask(this, url, svgaImageView, ansenImageView));
    }
}
