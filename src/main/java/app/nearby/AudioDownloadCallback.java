/*
 * Receives the result of an audio download for one list row and hands playback to that row's
 * views. When the path is non-empty, it finds the row's animation view and audio icon and posts an
 * AudioPlayRunnable that resets the previously playing row and starts playback.
 */
package app.nearby;

import android.text.TextUtils;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;
import com.au.dalvebex.R;

import transfer.DownloadResult;
import download.DownloadCallback;
import audio.AudioPlayer;
import app.ui.list.BaseViewHolder;

public class AudioDownloadCallback implements DownloadCallback
{
    public final UserAdapter userAdapter;
    public final BaseViewHolder holder;
    public final AudioPlayer audioPlayer;

    public AudioDownloadCallback(UserAdapter userAdapter, BaseViewHolder baseViewHolder, AudioPlayer audioPlayer)
    {
        this.userAdapter = userAdapter;
        this.holder = baseViewHolder;
        this.audioPlayer = audioPlayer;
    }

    @Override
    public void onDownloaded(String path, DownloadResult downloadResult)
    {
        // An empty or null path leaves the row unchanged, so nothing plays.
        if (!TextUtils.isEmpty(path))
        {
            final SVGAImageView svgaPlay = (SVGAImageView) holder.findView(R.id.svga_audio_play);
            final AnsenImageView ivAudio = (AnsenImageView) holder.findView(R.id.iv_audio);
            // View.post queues the playback on the view's UI thread, to run after this callback
            // returns.
            svgaPlay.post(new AudioPlayRunnable(this, svgaPlay, path, ivAudio));
        }
    }
}
