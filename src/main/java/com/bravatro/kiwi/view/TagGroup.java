/*
 * Wrapping row of tag labels. setTags rebuilds one TextView per tag on a rounded GradientDrawable,
 * coloured from its TagStyle or from grey defaults. onMeasure and onLayout walk the children with
 * the same wrapping rule: a tag that is not first in its row starts a new row when it would
 * overflow the available width. The same 8 dp gap is used between tags and between rows. Both
 * passes must keep the rule identical, or tags would be placed outside the measured size.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.util.DisplayHelper;

import java.util.List;

/** Tags laid out in rows that wrap; each tag a rounded label in its own colours. */
public class TagGroup extends ViewGroup {

    /** Colours of one tag ("#RRGGBB" strings; an empty or bad one falls back to grey/white). */
    public static class TagStyle {
        /**
         * The strings are parsed only by color(), so each field may be null, empty or malformed.
         */
        public final String backColor;
        public final String textColor;
        public final String borderColor;
        public final String pressColor;

        public TagStyle(String backColor, String textColor, String borderColor, String pressColor) {
            this.backColor = backColor;
            this.textColor = textColor;
            this.borderColor = borderColor;
            this.pressColor = pressColor;
        }
    }

    /**
     * The same gap is used between tags in a row and between rows.
     */
    private final int gap = DisplayHelper.dp2px(8);

    public TagGroup(Context context) {
        super(context);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the tags; styles[i] colours tags[i] (missing styles use the default). */
    public void setTags(List<String> tags, List<TagStyle> styles) {
        // The old tags are removed first, so a null list leaves the group empty.
        removeAllViews();
        if (tags == null) return;
        for (int i = 0; i < tags.size(); i++) {
            // With 3 tags and 1 style, tags 1 and 2 use the defaults, and so does any null entry.
            TagStyle style = styles != null && i < styles.size() ? styles.get(i) : null;
            TextView tag = new TextView(getContext());
            tag.setText(tags.get(i));
            tag.setTextSize(12);
            tag.setGravity(Gravity.CENTER);
            int h = DisplayHelper.dp2px(10), v = DisplayHelper.dp2px(4);
            tag.setPadding(h, v, h, v);
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(DisplayHelper.dp2px(12));
            bg.setColor(color(style == null ? null : style.backColor, 0xFFF2F2F2));
            // The stroke width is 1 raw pixel, not dp.
            bg.setStroke(1, color(style == null ? null : style.borderColor, 0xFFE0E0E0));
            tag.setBackground(bg);
            tag.setTextColor(color(style == null ? null : style.textColor, 0xFF666666));
            addView(tag);
        }
    }

    /**
     * Returns the fallback for a null, empty or unparsable string. Color.parseColor throws
     * IllegalArgumentException for an unknown colour.
     */
    private static int color(String value, int fallback) {
        try {
            return value == null || value.isEmpty() ? fallback : Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int max = MeasureSpec.getSize(widthSpec) - getPaddingLeft() - getPaddingRight();
        // With an unspecified width, nothing ever wraps and all tags sit in one row.
        if (MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED) max = Integer.MAX_VALUE;
        int x = 0, y = 0, rowHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each tag is measured at most one row wide. max(0, …) keeps the spec from going
            // negative when the padding exceeds the size.
            measureChild(child, MeasureSpec.makeMeasureSpec(Math.max(0, max), MeasureSpec.AT_MOST), heightSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // The x > 0 test keeps an over-wide first tag on its own row instead of leaving an
            // empty row above it. Example: with max 300, widths of 120 and a gap of 8, x runs
            // 0→128→256, and since 256 + 120 > 300 the third tag wraps.
            if (x > 0 && x + w > max) {
                y += rowHeight + gap;
                x = 0;
                rowHeight = 0;
            }
            x += w + gap;
            // Subtracting the gap leaves the trailing gap out of the row's width.
            widest = Math.max(widest, x - gap);
            rowHeight = Math.max(rowHeight, h);
        }
        // The height is the offset of the last row plus that row's height, or 0 when there are no
        // tags.
        int height = getChildCount() == 0 ? 0 : y + rowHeight;
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The width comes from the actual layout bounds, so it must match the width onMeasure was
        // given for the rows to match.
        int max = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > 0 && x + w > max) {
                y += rowHeight + gap;
                x = 0;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + gap;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
