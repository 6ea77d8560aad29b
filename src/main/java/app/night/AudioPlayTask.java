/*
 * Starts playback for one row once its clip is on disk. It restores the icon of the row that
 * played before, records this row as current in NightAdapter, and plays the local file through the
 * shared AudioPlayer with an SVGA animation.
 */
package app.night;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;

public class AudioPlayTask implements Runnable {
    private final AnsenImageView audioView;
    private final String path;
    private final AudioDownloadCallback owner;
    private final SVGAImageView svgaView;

    public AudioPlayTask(AudioDownloadCallback dadioDownloadCallback, final SVGAImageView svgaImageView, String filePath, AnsenImageView audio) {
        owner = dadioDownloadCallback;
        svgaView = svgaImageView;
        path = filePath;
        audioView = audio;
    }

    @Override
    public void run() {
        // The reset must come before setCurrentHolder, since resetAudioIcon acts on the stored
        // holder; in the reverse order the previous row would keep its playing animation.
        owner.adapter.resetAudioIcon();
        owner.adapter.setCurrentHolder(owner.holder);
        owner.adapter.setCurrentPosition(owner.holder.getAdapterPosition());
        owner.player.playSvga(svgaView.getContext(), "file://" + path, svgaView,
                audioView, "dynamic_audio_play.svga");
    }
}
