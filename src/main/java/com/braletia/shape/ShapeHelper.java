/*
 * Reads the AnsenShape attributes into public fields and builds a GradientDrawable background from
 * them. When any select colour is set, it builds a StateListDrawable that switches on the selected
 * state. The Ansen* views create one helper each in their constructor and call apply or build.
 * Because the fields are public and mutable, a view can change them and call apply again to
 * rebuild the drawable.
 */
package com.braletia.shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.app.base.R;

/**
 * The shape background the Ansen* views draw from their attributes (AnsenShape): solid or
 * gradient fill, stroke and corners, each with a selected-state variant.
 */
public class ShapeHelper {
    /**
     * Sentinel meaning "no colour given"; every colour field starts with it, and the attributes
     * default to it, so isSet can tell given colours from missing ones.
     */
    private static final int UNSET = 0x00000001;

    /**
     * 1 means oval; any other value is a rectangle with corners.
     */
    public int shape;
    public int solidColor = UNSET, selectSolidColor = UNSET;
    public int strokeColor = UNSET, selectStrokeColor = UNSET;
    public int strokeWidth;
    public float corner, leftTop, rightTop, leftBottom, rightBottom;
    /**
     * A gradient is used only when both its start and end colours are set; one of them alone is
     * ignored.
     */
    public int startColor = UNSET, endColor = UNSET, selectStartColor = UNSET, selectEndColor = UNSET;
    /**
     * 1 is top to bottom, 2 is top-left to bottom-right, 3 is bottom-left to top-right, and
     * anything else is left to right.
     */
    public int orientation;
    public int selectTextColor = UNSET;
    public Drawable selectDrawable, unselectDrawable;
    /**
     * Which compound slot AnsenTextView uses: 0 left, 1 top, 2 right, 3 bottom.
     */
    public int drawableDirection;

    public ShapeHelper(Context context, AttributeSet attrs) {
        // Views created in code pass null, which keeps all the defaults: unset colours, zero sizes
        // and no drawables.
        if (attrs == null) return;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AnsenShape);
        shape = a.getInt(R.styleable.AnsenShape_shape, 0);
        solidColor = a.getColor(R.styleable.AnsenShape_solid_color, UNSET);
        selectSolidColor = a.getColor(R.styleable.AnsenShape_select_solid_color, UNSET);
        strokeColor = a.getColor(R.styleable.AnsenShape_stroke_color, UNSET);
        selectStrokeColor = a.getColor(R.styleable.AnsenShape_select_stroke_color, UNSET);
        strokeWidth = a.getDimensionPixelSize(R.styleable.AnsenShape_stroke_width, 0);
        corner = a.getDimension(R.styleable.AnsenShape_corner, 0);
        leftTop = a.getDimension(R.styleable.AnsenShape_left_top_radius, 0);
        rightTop = a.getDimension(R.styleable.AnsenShape_right_top_radius, 0);
        leftBottom = a.getDimension(R.styleable.AnsenShape_left_bottom_radius, 0);
        rightBottom = a.getDimension(R.styleable.AnsenShape_right_bottom_radius, 0);
        startColor = a.getColor(R.styleable.AnsenShape_start_color, UNSET);
        endColor = a.getColor(R.styleable.AnsenShape_end_color, UNSET);
        selectStartColor = a.getColor(R.styleable.AnsenShape_select_start_color, UNSET);
        selectEndColor = a.getColor(R.styleable.AnsenShape_select_end_color, UNSET);
        orientation = a.getInt(R.styleable.AnsenShape_gradient_orientation, 0);
        selectTextColor = a.getColor(R.styleable.AnsenShape_select_text_color, UNSET);
        selectDrawable = a.getDrawable(R.styleable.AnsenShape_select_drawable);
        unselectDrawable = a.getDrawable(R.styleable.AnsenShape_unselect_drawable);
        drawableDirection = a.getInt(R.styleable.AnsenShape_drawable_direction, 0);
        // The TypedArray must be recycled after every read, and no field reads it afterwards.
        a.recycle();
    }

    public static boolean isSet(int color) {
        return color != UNSET;
    }

    /** True when any fill or stroke is given, so the view's own background is replaced. */
    public boolean hasShape() {
        // selectStartColor and selectEndColor are not checked here, so a select gradient alone
        // does not make apply set a background.
        return isSet(solidColor) || isSet(selectSolidColor) || isSet(strokeColor) || isSet(selectStrokeColor)
                || (isSet(startColor) && isSet(endColor));
    }

    /** Sets the built background on the view when it has a shape. */
    public void apply(View view) {
        // Builds a fresh drawable on each call, so earlier field changes take effect; when
        // hasShape is false the view's background is left untouched.
        if (hasShape()) view.setBackground(build());
    }

    public Drawable build() {
        Drawable normal = layer(solidColor, startColor, endColor, strokeColor);
        // Decides whether a second layer is needed; as in hasShape, a select gradient needs both
        // of its colours.
        boolean selectDiffers = isSet(selectSolidColor) || isSet(selectStrokeColor)
                || (isSet(selectStartColor) && isSet(selectEndColor));
        if (!selectDiffers) return normal;
        // Each property falls back on its normal value, so only the given select values differ;
        // for example, with only a select solid colour set, the selected layer keeps the normal
        // stroke.
        Drawable selected = layer(isSet(selectSolidColor) ? selectSolidColor : solidColor,
                isSet(selectStartColor) ? selectStartColor : startColor,
                isSet(selectEndColor) ? selectEndColor : endColor,
                isSet(selectStrokeColor) ? selectStrokeColor : strokeColor);
        StateListDrawable states = new StateListDrawable();
        // The selected entry must be added before the empty state set, which matches every state
        // and would otherwise always win.
        states.addState(new int[]{android.R.attr.state_selected}, selected);
        states.addState(new int[]{}, normal);
        return states;
    }

    private GradientDrawable layer(int solid, int start, int end, int stroke) {
        GradientDrawable d = new GradientDrawable();
        // An oval takes no corner radii; those are applied only to rectangles below.
        d.setShape(shape == 1 ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        // A complete gradient overrides the solid colour; the solid colour is used only when there
        // is no gradient.
        if (isSet(start) && isSet(end)) {
            d.setColors(new int[]{start, end});
            // A GradientDrawable has no orientation attribute of its own here, so the integer is
            // mapped directly, with left to right as the default.
            d.setOrientation(orientation == 1 ? GradientDrawable.Orientation.TOP_BOTTOM
                    : orientation == 2 ? GradientDrawable.Orientation.TL_BR
                    : orientation == 3 ? GradientDrawable.Orientation.BL_TR
                    : GradientDrawable.Orientation.LEFT_RIGHT);
        } else if (isSet(solid)) {
            d.setColor(solid);
        }
        // A stroke colour without a positive width draws nothing.
        if (isSet(stroke) && strokeWidth > 0) d.setStroke(strokeWidth, stroke);
        if (shape != 1) {
            // Any positive per-corner radius switches to the per-corner form, and `corner` is then
            // ignored; leftTop 8 with the rest 0 rounds only the top-left corner.
            if (leftTop > 0 || rightTop > 0 || leftBottom > 0 || rightBottom > 0) {
                // GradientDrawable takes x,y pairs in the order top-left, top-right, bottom-right,
                // bottom-left.
                d.setCornerRadii(new float[]{leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom, leftBottom, leftBottom});
            } else {
                d.setCornerRadius(corner);
            }
        }
        return d;
    }
}
