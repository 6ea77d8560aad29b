/*
 * Stacks two image views in a FrameLayout: a full-size thumb view that callers fill through
 * getThumbView, then a centred play mark drawn over it.
 */
package com.app.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.core.R;

/**
 * What a video shows before it plays: its preview picture (the thumb view) under a play mark.
 */
public class PrepareView extends FrameLayout {

    private final ImageView thumbView;

    public PrepareView(Context context) {
        this(context, null);
    }

    public PrepareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbView = new ImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added first so it sits under the play mark; CENTER_CROP fills the whole view and cuts
        // off what overflows.
        addView(thumbView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ImageView playMark = new ImageView(context);
        playMark.setImageResource(R.mipmap.icon_video_play);
        // WRAP_CONTENT with CENTER gravity keeps the mark at its own size in the middle.
        addView(playMark, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public ImageView getThumbView() {
        return thumbView;
    }
}
