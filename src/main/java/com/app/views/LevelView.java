/*
 * Shows a level badge built in code: an icon that fills the height, with a small white number at
 * the vertical centre of the end edge. Both sit in this FrameLayout, so the number draws over the
 * icon. setLevel and setLevelInfo fill the badge from a Level and hide it for null.
 * showDesignation only switches visibility and leaves the icon and text as they were.
 */
package com.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.protocol.bean.Designation;
import com.app.model.protocol.bean.Level;

import image.ImageLoader;

/** A level badge: the level's icon with its number over it; hidden without a level. */
public class LevelView extends FrameLayout {
    private final ImageView iconView;
    private final TextView numberView;
    /**
     * One loader per badge; setLevelInfo loads the level's icon into iconView through it.
     */
    private final ImageLoader imageLoader = new ImageLoader(-1);

    public LevelView(Context context) {
        this(context, null);
    }

    public LevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iconView = new ImageView(context);
        iconView.setAdjustViewBounds(true);
        // With adjustViewBounds the icon's width follows its aspect ratio once the height is fixed
        // by MATCH_PARENT.
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        numberView = new TextView(context);
        numberView.setTextSize(9);
        numberView.setTextColor(0xFFFFFFFF);
        numberView.setGravity(Gravity.CENTER);
        // Added after the icon, so it is drawn above it.
        addView(numberView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.END));
    }

    public void setLevel(Level level) {
        setLevelInfo(level, true);
    }

    /** Shows the level's icon, and its number when showNumber is set. */
    public void setLevelInfo(Level level, boolean showNumber) {
        if (level == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        imageLoader.load(level.getLevel_icon_url(), iconView);
        // The text is always reset, so a number from an earlier level never lingers. For example,
        // level 5 with showNumber gives "5", while level 0, or any level with showNumber false,
        // gives "".
        numberView.setText(showNumber && level.getLevel() > 0 ? String.valueOf(level.getLevel()) : "");
    }

    /** Shows the badge for a designation (title); hidden without one. */
    public void showDesignation(Designation designation, boolean show) {
        // Needs both a designation and show; either one missing hides the whole badge.
        setVisibility(designation != null && show ? VISIBLE : GONE);
    }
}
