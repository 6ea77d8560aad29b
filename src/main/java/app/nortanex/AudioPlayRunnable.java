/*
 * Starts playback on the UI thread once a clip has been downloaded. It first resets the row that
 * played before, then records this holder and its adapter position in the adapter, then plays the
 * local file with the SVGA animation. The reset must come before setHolder, because it works on
 * the old holder.
 */
package app.nortanex;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;

public class AudioPlayRunnable implements Runnable {
    private final AudioDownloadCallback callback;
    private final String path;
    private final SVGAImageView view;
    private final AnsenImageView view1;

    public AudioPlayRunnable(AudioDownloadCallback callback, String path, SVGAImageView view, AnsenImageView view1) {
        this.callback = callback;
        this.path = path;
        this.view = view;
        this.view1 = view1;
    }

    @Override
    public void run() {
        callback.adapter.resetPlaybackUi();
        // 保存当前操作的holder和位置
        callback.adapter.setHolder(callback.holder);
        // The position is read when the runnable runs, not when the row was tapped.
        callback.adapter.setPlayingPosition(callback.holder.getAdapterPosition());
        callback.player.play(callback.adapter.contextOf(), "file://" + path, view, view1, "dynamic_audio_play.svga");
    }

}
