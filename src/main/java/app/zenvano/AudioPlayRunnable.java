/*
 * Starts playback of one downloaded clip. It first clears the previously playing row's audio
 * views, then marks the callback's holder and its position as current. Finally it plays the local
 * file with an SVGA animation.
 */
package app.zenvano;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;

public class AudioPlayRunnable implements Runnable {
        private final AudioDownloadCallback callback;
        private final String path;
        private final SVGAImageView svgaView;
        private final AnsenImageView iconView;

        public AudioPlayRunnable(AudioDownloadCallback callback, String path, SVGAImageView svgaView, AnsenImageView iconView) {
            this.callback = callback;
            this.path = path;
            this.svgaView = svgaView;
            this.iconView = iconView;
        }

        @Override
        public void run() {
            // The reset must run before currentHolder is replaced; otherwise it would hit the new
            // row, and the old row would keep its playing look.
            callback.adapter.resetAudioIcon();
            callback.adapter.currentHolder = callback.holder;
            // Stored so onViewAttachedToWindow can recognise this row when it comes back into
            // view.
            callback.adapter.playingPosition = callback.holder.getAdapterPosition();
            callback.player.play(callback.adapter.context, "file://" + path, svgaView, iconView, "dynamic_audio_play.svga");
        }
    }
