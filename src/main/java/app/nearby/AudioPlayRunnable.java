/*
 * Switches playback to one row on the UI thread. It clears the old row's animation, records this
 * row as playing, then plays the file.
 */
package app.nearby;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;

public class AudioPlayRunnable implements Runnable
{
    public final AudioDownloadCallback callback;
    public final SVGAImageView view;
    public final String path;
    public final AnsenImageView icon;

    public AudioPlayRunnable(final AudioDownloadCallback callback, SVGAImageView view, String path,
                             AnsenImageView icon)
    {
        super();

        this.callback = callback;
        this.view = view;
        this.path = path;
        this.icon = icon;
    }

    @Override
    public void run()
    {
        // Must run before playingHolder is replaced, or the old row's views are no longer
        // reachable.
        callback.userAdapter.resetPlayingViews();
        // Remember the playing item so it can be reset or resumed later
        callback.userAdapter.playingHolder = callback.holder;
        callback.userAdapter.playingPosition = callback.holder.getAdapterPosition();
        callback.audioPlayer.playSvga(view.getContext(), "file://" + path, view, icon, "dynamic_audio_play.svga");
    }
}
