/*
 * Runnable that switches audio playback to a newly downloaded item. It first resets the adapter's
 * currently playing holder. It then records this callback's holder and position as the playing
 * ones and starts playback with the animation.
 */
package app.dynamic;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;

public class PlayAudioTask implements Runnable {

    public final AudioLoadCallback callback;
    public final String url;
    public final SVGAImageView svgaView;
    public final AnsenImageView iconView;

    public PlayAudioTask(AudioLoadCallback callback, String url, SVGAImageView svgaView, AnsenImageView iconView) {
        this.callback = callback;
        this.url = url;
        this.svgaView = svgaView;
        this.iconView = iconView;
    }

    @Override
    public void run() {
        // Must run before playingHolder is reassigned; otherwise the reset would hit the new
        // holder instead of the one that was playing.
        callback.adapter.resetAudioViews();
        callback.adapter.playingHolder = callback.holder;
        callback.adapter.nowPlayPosition = callback.holder.getAdapterPosition();
        MLog.i("dbg", "playAudioAndSvga:nowPlayPosition-->" + callback.adapter.nowPlayPosition);
        callback.audioPlayer.playAudioAndSvga(callback.adapter.context7, "file://" + url, svgaView, iconView, "dynamic_audio_play.svga");
    }
}
