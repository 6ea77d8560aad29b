// Stand-in for the camera-effects SDK's beauty panel (com.faceunity): not rebuilt. It shows the
// beauty levels (0..100) the user set, lets them be changed with seek bars, and keeps them in the
// app's preferences (save()); no effect is applied to any picture.
package com.faceunity.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.util.SPManager;

public class BeautyControlView extends LinearLayout {
    /** The levels, by their preference keys. */
    public static final String[] KEYS = {"beauty_white", "beauty_smooth", "beauty_thin"};
    public static final String[] NAMES = {"美白", "磨皮", "瘦脸"};
    public static final int DEFAULT_LEVEL = 50;

    private final SeekBar[] bars = new SeekBar[KEYS.length];
    private boolean hideCompare;

    public BeautyControlView(Context context) {
        this(context, null);
    }

    public BeautyControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xCC000000);
        for (int i = 0; i < KEYS.length; i++) {
            TextView name = new TextView(context);
            name.setText(NAMES[i]);
            name.setTextColor(Color.WHITE);
            addView(name);
            bars[i] = new SeekBar(context);
            bars[i].setMax(100);
            addView(bars[i]);
        }
    }

    public static int getLevel(String key) {
        return SPManager.getInstance().getInt(key, DEFAULT_LEVEL);
    }

    /** Hides the before/after compare button. */
    public void setHideIvCompare(boolean hide) {
        hideCompare = hide;
    }

    public boolean isCompareHidden() {
        return hideCompare;
    }

    /** Shows the stored levels. */
    public void onResume() {
        for (int i = 0; i < KEYS.length; i++) {
            bars[i].setProgress(getLevel(KEYS[i]));
        }
    }

    /** Keeps the levels shown. */
    public void save() {
        for (int i = 0; i < KEYS.length; i++) {
            SPManager.getInstance().putInt(KEYS[i], bars[i].getProgress());
        }
    }

    public SeekBar getBar(int index) {
        return bars[index];
    }
}
