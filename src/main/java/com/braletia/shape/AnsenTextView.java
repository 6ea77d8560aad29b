/*
 * A TextView whose background, text colour and compound drawable follow its selected state. These
 * come from AnsenShape attributes that are read once into a ShapeHelper. The background setters
 * only store values, so a() (or c(selected, true)) must follow them. Each setSelected call runs
 * e() to swap the compound drawable, while the text colour and background switch through their
 * state lists on their own.
 */
package com.braletia.shape;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

/**
 * TextView with a shape background (AnsenShape attributes), a selected text colour and a
 * compound drawable that follows the selected state.
 */
public class AnsenTextView extends AppCompatTextView {
    public final ShapeHelper shape;

    public AnsenTextView(Context context) {
        this(context, null);
    }

    public AnsenTextView(Context context, AttributeSet attrs) {
        // Passes the theme's textViewStyle rather than 0, so the standard TextView styling still
        // applies when inflating from XML.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AnsenTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shape = new ShapeHelper(context, attrs);
        shape.apply(this);
        // The normal colour is captured now, after the XML text colour has been applied; a later
        // setTextColor with a plain colour replaces this state list.
        if (ShapeHelper.isSet(shape.selectTextColor)) {
            int normal = getCurrentTextColor();
            // The selected entry must come first because the first matching state set wins and the
            // empty set matches everything; for example red when selected, otherwise the captured
            // colour.
            setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                    new int[]{shape.selectTextColor, normal}));
        }
        e();
    }

    /**
     * Stores the value only; call a() to rebuild the background.
     */
    public void setSolidColor(int color) {
        shape.solidColor = color;
    }

    public void setStrokeColor(int color) {
        shape.strokeColor = color;
    }

    public void setStrokeWidth(int width) {
        shape.strokeWidth = width;
    }

    public void setStartColor(int color) {
        shape.startColor = color;
    }

    public void setEndColor(int color) {
        shape.endColor = color;
    }

    /** Applies the shape after its colours were changed. */
    public void a() {
        shape.apply(this);
    }

    /**
     * Stores the drawable but does not show it; it appears on the next setSelected or e() call.
     */
    public void setSelectDrawable(int resId) {
        shape.selectDrawable = ContextCompat.getDrawable(getContext(), resId);
    }

    public void setUnselectDrawable(int resId) {
        shape.unselectDrawable = ContextCompat.getDrawable(getContext(), resId);
    }

    /** Shows the select or unselect drawable for the current state. */
    public void e() {
        // shape is null if this is reached from the superclass constructor before the field is
        // assigned.
        if (shape == null || (shape.selectDrawable == null && shape.unselectDrawable == null)) return;
        Drawable d = isSelected() ? shape.selectDrawable : shape.unselectDrawable;
        // Slots 0 to 3 are left, top, right and bottom, the order
        // setCompoundDrawablesWithIntrinsicBounds takes; the other three stay null, so any other
        // compound drawables are cleared.
        Drawable[] set = new Drawable[4];
        // drawableDirection must be 0 to 3, or the index throws. If the current state has no
        // drawable (for example only select is set and the view is not selected), d is null and
        // the drawable is removed.
        set[shape.drawableDirection] = d;
        setCompoundDrawablesWithIntrinsicBounds(set[0], set[1], set[2], set[3]);
    }

    /** Sets the selected state, and re-applies the shape when apply is set. */
    public void c(boolean selected, boolean apply) {
        // setSelected already swaps the drawable; apply additionally rebuilds the background from
        // the current colours.
        setSelected(selected);
        if (apply) a();
    }

    @Override
    public void setSelected(boolean selected) {
        // Runs after the state has changed, so e() reads the new isSelected value.
        super.setSelected(selected);
        e();
    }
}
