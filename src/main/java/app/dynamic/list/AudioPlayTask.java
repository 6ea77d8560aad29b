/*
 * Runnable posted by AudioDownloadCallback that starts playback of the downloaded file for one
 * row. It first makes that row the adapter's playing row by writing currentHolder and
 * playingPosition, which resetAudioViews and onViewDetachedFromWindow read later.
 */
package app.dynamic.list;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;

public class AudioPlayTask implements Runnable {

    public final AudioDownloadCallback callback;

    public final String path;
    public final SVGAImageView svgaView;
    public final AnsenImageView audioIcon;

    public AudioPlayTask(AudioDownloadCallback callback, String filePath, SVGAImageView svgaView, AnsenImageView imageView) {
        this.callback = callback;
        path = filePath;
        this.svgaView = svgaView;
        this.audioIcon = imageView;
    }

    @Override
    public void run() {
        // Reset the previously playing item before marking this one as playing
        this.callback.adapter.resetAudioViews();
        this.callback.adapter.currentHolder = this.callback.holder;
        this.callback.adapter.playingPosition = this.callback.holder.getAdapterPosition();
        this.callback.audioPlayer.play(this.callback.adapter.context, "file://" + path, svgaView, audioIcon, "dynamic_audio_play.svga");
    }
}
