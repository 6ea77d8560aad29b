/*
 * Receives the result of downloading one row's voice clip and hands playback to an AudioPlayTask
 * posted on that row's animation view, so the adapter and view updates in the task run on the UI
 * thread. It keeps the adapter, the row holder and the player together so the task can reach all
 * three.
 */
package app.night;

import android.text.TextUtils;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;

import audio.AudioPlayer;
import download.DownloadCallback;
import k.i.w.i.m.night.R;
import transfer.DownloadResult;
import app.ui.list.BaseViewHolder;

public class AudioDownloadCallback implements DownloadCallback {
    final NightAdapter adapter;
    final BaseViewHolder holder;
    final AudioPlayer player;

    public AudioDownloadCallback(NightAdapter adapter, BaseViewHolder baseViewHolder, AudioPlayer player) {
        this.adapter = adapter;
        this.holder = baseViewHolder;
        this.player = player;
    }

    @Override
    public void onDownloaded(String filePath, DownloadResult result) {
        // An empty path means nothing usable was downloaded, so the row and the current playback
        // are left unchanged.
        if (!TextUtils.isEmpty(filePath)) {
            final SVGAImageView svgaImageView = (SVGAImageView) holder.findView(R.id.svga_audio_play);
            final AnsenImageView audio = (AnsenImageView) holder.findView(R.id.iv_audio);
            svgaImageView.post(new AudioPlayTask(this,svgaImageView,filePath,audio));

        }
    }

}
