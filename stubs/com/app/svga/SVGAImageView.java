package com.app.svga;

/*
 * Stand-in for the SVGA player view of the com.app.svga fork (no registry serves it). It loads
 * the .svga source (asset, file or url) off the main thread, shows the file's first embedded
 * image, and runs the animation's timeline (fps, frames, loops) to drive the callbacks; it does
 * not render the animation itself. A plain picture (png, jpg, webp) is shown as it is. The
 * one-letter members are the names the app calls.
 */

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.app.model.CustomerCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import svga.SvgaCallback;

public class SVGAImageView extends ImageView {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SvgaCallback callback;
    private int loops;
    private boolean clearsAfterStop = true;
    private boolean animating;
    private int loadToken;
    private SVGAParser.Movie movie;
    private int frame;
    private int loopsDone;
    private final Map<String, String> dynamicImages = new HashMap<>();

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Number of loops to play; 0 plays until stopped. */
    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setCallback(SvgaCallback callback) {
        this.callback = callback;
    }

    public void setClearsAfterStop(boolean clear) {
        clearsAfterStop = clear;
    }

    public boolean isAnimating() {
        return animating;
    }

    /** Loads and plays a source: asset name, file path, file:// or http(s) url. */
    public void play(String source) {
        play(source, null);
    }

    /** As play; the result gets 0 once playing and -1 when the source can't be loaded. */
    public void play(final String source, final CustomerCallback result) {
        stopAnimation(false);
        final int token = ++loadToken;
        if (source == null || source.isEmpty()) {
            if (result != null) result.customerCallback(-1);
            return;
        }
        final SVGAParser parser = new SVGAParser(getContext());
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                SVGAParser.Movie loaded = null;
                try {
                    byte[] data = parser.read(source);
                    try {
                        loaded = parser.decode(data);
                    } catch (Exception notSvga) {
                        // a plain picture: shown as it is, with no timeline
                        loaded = new SVGAParser.Movie();
                        loaded.image = android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length);
                        loaded.fps = 0;
                        if (loaded.image == null) loaded = null;
                    }
                } catch (Exception ignored) {
                }
                final SVGAParser.Movie done = loaded;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (token != loadToken) return;
                        if (done == null) {
                            if (result != null) result.customerCallback(-1);
                            return;
                        }
                        if (result != null) result.customerCallback(0);
                        start(done);
                    }
                });
            }
        });
    }

    public void M(String source) {
        play(source);
    }

    public void playAsset(String asset) {
        play(asset);
    }

    public void loadAsset(String asset) {
        play(asset);
    }

    public void loadSvga(String url) {
        play(url);
    }

    public void loadSvga(String url, CustomerCallback result) {
        play(url, result);
    }

    public void loadAndPlay(String url, CustomerCallback result) {
        play(url, result);
    }

    public void playUrl(String url, CustomerCallback result) {
        play(url, result);
    }

    public void S(String url, CustomerCallback result) {
        play(url, result);
    }

    /** An .svga url plays; any other picture url is shown as it is. */
    public void loadUrl(String url) {
        play(url);
    }

    public void playUrl(String url) {
        play(url);
    }

    public void playFromUrl(String url) {
        play(url);
    }

    public void playSvga(String url) {
        play(url);
    }

    /** Images to put in place of the file's own, by key (the stand-in draws only the first image). */
    public void K(HashMap<String, String> images, boolean replace) {
        if (replace) dynamicImages.clear();
        if (images != null) dynamicImages.putAll(images);
    }

    /** Starts the loaded animation again from its first frame. */
    public void startAnimation() {
        if (movie != null) start(movie);
    }

    private void start(SVGAParser.Movie m) {
        if (m.fps == 0) {
            setImageBitmap(m.image);
            return;
        }
        movie = m;
        frame = 0;
        loopsDone = 0;
        animating = true;
        if (m.image != null) setImageBitmap(m.image);
        if (callback != null) callback.onStart();
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, frameMillis());
    }

    private long frameMillis() {
        return 1000L / Math.max(1, movie.fps);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!animating || movie == null) return;
            int frames = Math.max(1, movie.frames);
            frame++;
            if (callback != null) {
                double share = (double) frame / frames;
                callback.onStep(frame, share);
                callback.onProgress((int) (share * 100), frame);
            }
            if (frame >= frames) {
                loopsDone++;
                if (loops > 0 && loopsDone >= loops) {
                    finish();
                    return;
                }
                frame = 0;
                if (callback != null) callback.onRepeat();
            }
            handler.postDelayed(this, frameMillis());
        }
    };

    private void finish() {
        animating = false;
        handler.removeCallbacks(tick);
        if (callback != null) {
            callback.onFinished();
            callback.onEnd();
        }
        if (clearsAfterStop) {
            setImageDrawable(null);
            if (callback != null) callback.onRemove();
        }
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    /** Stops playing (and a pending load); clear also empties the view. */
    public void stopAnimation(boolean clear) {
        loadToken++;
        boolean was = animating;
        animating = false;
        handler.removeCallbacks(tick);
        if (was && callback != null) callback.onPause();
        if (clear) setImageDrawable(null);
    }

    public void x(boolean clear) {
        stopAnimation(clear);
    }

    public void stopPlaying() {
        stopAnimation(true);
    }

    /** Stops and forgets the loaded animation. */
    public void clear() {
        stopAnimation(true);
        movie = null;
    }

    public void E() {
        clear();
    }

    public void h() {
        clear();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        animating = false;
        super.onDetachedFromWindow();
    }
}
