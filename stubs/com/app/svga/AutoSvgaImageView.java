package com.app.svga;

/*
 * Stand-in (see SVGAImageView): an SVGA view for tags and badges that loops its animation until
 * stopped.
 */

import android.content.Context;
import android.util.AttributeSet;

public class AutoSvgaImageView extends SVGAImageView {
    public AutoSvgaImageView(Context context) {
        super(context);
    }

    public AutoSvgaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSvgaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void loadSvga(String url) {
        setLoops(0);
        super.loadSvga(url);
    }

    public void stopSvga() {
        stopAnimation(true);
    }
}
