package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import image.ImageLoader;

/** ImageView that sizes its free side to the picture's aspect ratio (tags and badges). */
public class AutoSizeImgeView extends AppCompatImageView {
    public AutoSizeImgeView(Context context) {
        this(context, null);
    }

    public AutoSizeImgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdjustViewBounds(true);
    }

    /** Loads the picture at url. */
    public void setImageUrl(String url) {
        LOADER.load(url, this);
    }

    private static final ImageLoader LOADER = new ImageLoader(-1);
}
