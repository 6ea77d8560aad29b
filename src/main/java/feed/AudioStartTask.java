/*
 * Starts a downloaded clip on the UI thread. It first restores the play views of whichever row was
 * playing, then records this row as the adapter's current holder and playing position, and plays
 * the local file with an animation on the row's views.
 */
package feed;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;

public class AudioStartTask implements Runnable {

    public final AudioLoadCallback callback;
    public final String path;
    public final SVGAImageView svgaView;
    public final AnsenImageView imageView;

    public AudioStartTask(AudioLoadCallback callback, String path, SVGAImageView svgaView, AnsenImageView imageView) {
        this.callback = callback;
        this.path = path;
        this.svgaView = svgaView;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        callback.adapter.resetPlayingView();
        callback.adapter.currentHolder = callback.holder;
        callback.adapter.playingPosition = callback.holder.getAdapterPosition();
        callback.audioPlayer.play(callback.adapter.context, "file://" + path, svgaView, imageView, "dynamic_audio_play.svga");
    }
}
