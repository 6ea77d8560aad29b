/*
 * Runs on the UI thread after a clip is downloaded, moving playback from the previous list item to
 * the clicked one and starting the player with its animation.
 */
package app.recommend;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;

public class AudioPlayTask implements Runnable {
    private final AudioLoadCallback callback;
    private final SVGAImageView svgaView;
    private final String url;
    private final AnsenImageView audioIcon;

    public AudioPlayTask(AudioLoadCallback callback, SVGAImageView svgaView, String url, AnsenImageView iv_container) {
        this.callback = callback;
        this.svgaView = svgaView;
        this.url = url;
        this.audioIcon = iv_container;
    }

    @Override
    public void run() {
        // Must precede the reassignment: it resets whatever currentHolder holds, so the previous
        // item's animation stops instead of the new one's.
        callback.adapter.resetCurrentHolder();
        callback.adapter.currentHolder = callback.holder;
        callback.adapter.playingPosition = callback.holder.getAdapterPosition();
        callback.audioPlayer.play(svgaView.getContext(), "file://" + url, svgaView, audioIcon, "dynamic_audio_play.svga");
    }
}
