/*
 * Receives the outcome of downloading a list item's voice clip and starts playback on the UI
 * thread: for a non-empty URL it finds the item's animation view and audio icon and posts an
 * AudioPlayTask on that view.
 */
package app.recommend;

import android.text.TextUtils;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;
import com.tm.yh.au.recommend.R;

import app.ui.list.BaseViewHolder;
import transfer.DownloadResult;
import download.DownloadCallback;
import audio.AudioPlayer;

public class AudioLoadCallback implements DownloadCallback {
    final RecommendAdapter adapter;
    final BaseViewHolder holder;
    final AudioPlayer audioPlayer;

    public AudioLoadCallback(RecommendAdapter adapter, BaseViewHolder holder, AudioPlayer audioPlayer) {
        this.adapter = adapter;
        this.holder = holder;
        this.audioPlayer = audioPlayer;
    }

    @Override
    public void onDownloaded(String url, DownloadResult result) {
        // An empty URL means nothing to play, so the item is left untouched.
        if (TextUtils.isEmpty(url)) return;
        SVGAImageView svgaView = (SVGAImageView) holder.findView(R.id.svga_audio_play);
        AnsenImageView iv_container = (AnsenImageView) holder.findView(R.id.iv_audio);
        svgaView.post(new AudioPlayTask(this, svgaView, url, iv_container));
    }
}
