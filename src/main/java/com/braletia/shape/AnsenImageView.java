/*
 * Reads AnsenShape attributes into a ShapeHelper and uses them three ways. The solid fill becomes
 * the background, the oval or corner radius clips the view through its outline, and the stroke is
 * drawn over the image in onDraw. The select and unselect drawables replace the image whenever
 * setSelected runs. Stroke colour and width can be changed in code, and each change triggers a
 * redraw.
 */
package com.braletia.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView clipped to its shape (oval or rounded corners, AnsenShape attributes) with a stroke
 * drawn over the image, and an image that follows the selected state (select/unselect drawable).
 */
public class AnsenImageView extends AppCompatImageView {
    /**
     * Public and mutable; onDraw reads the stroke fields on every draw, while the outline provider
     * reads shape and corner when the outline is computed.
     */
    public final ShapeHelper shape;
    /**
     * Reused on every draw so onDraw does not allocate; only its colour and width change between
     * draws.
     */
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused rectangle for the stroke bounds, reset on each draw.
     */
    private final RectF rect = new RectF();

    public AnsenImageView(Context context) {
        this(context, null);
    }

    public AnsenImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnsenImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The helper must exist before the rest of the constructor, which reads its fields.
        shape = new ShapeHelper(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Only the solid colour is used for the background here; the gradient and selected fills
        // that apply() would use are not set on this view.
        if (ShapeHelper.isSet(shape.solidColor)) setBackground(shape.build());
        // The view is clipped only when it is an oval (shape 1) or has a uniform corner; the
        // per-corner radii are not used for the outline.
        if (shape.shape == 1 || shape.corner > 0) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // Called at layout time, so the oval or rounded rectangle always matches the
                    // current size; the rounded case uses only `corner`.
                    if (shape.shape == 1) outline.setOval(0, 0, view.getWidth(), view.getHeight());
                    else outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), shape.corner);
                }
            });
            // Without this the outline would only affect shadows; with it the image is cut to the
            // oval or rounded shape.
            setClipToOutline(true);
        }
        // Shows the initial image for the unselected state from the attributes, if either state
        // drawable was given.
        showStateImage();
    }

    /**
     * Only the field changes and a redraw is requested; onDraw picks up the new colour on the next
     * draw.
     */
    public void setStrokeColor(int color) {
        shape.strokeColor = color;
        invalidate();
    }

    public void setStrokeWidth(int width) {
        shape.strokeWidth = width;
        invalidate();
    }

    /**
     * Keeps the image in step with the state; views such as a list or group can select this view,
     * and the image then switches.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        showStateImage();
    }

    private void showStateImage() {
        // shape is null if this is reached from the superclass constructor before the field is
        // assigned; with neither drawable set the image is left as is.
        if (shape == null || (shape.selectDrawable == null && shape.unselectDrawable == null)) return;
        setImageDrawable(isSelected() ? shape.selectDrawable : shape.unselectDrawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // When selected and a select stroke colour is set, that colour wins; otherwise the normal
        // stroke colour is used, even while selected.
        int color = isSelected() && ShapeHelper.isSet(shape.selectStrokeColor) ? shape.selectStrokeColor : shape.strokeColor;
        // No stroke is drawn unless the width is positive and the chosen colour is set.
        if (shape.strokeWidth <= 0 || !ShapeHelper.isSet(color)) return;
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(shape.strokeWidth);
        // A stroke is centred on its path, so the rectangle is inset by half the width to keep the
        // whole stroke inside the view; width 4 gives an inset of 2 px on each side.
        float half = shape.strokeWidth / 2f;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        // Oval for shape 1, otherwise a rounded rectangle using the uniform corner (0 gives square
        // corners).
        if (shape.shape == 1) canvas.drawOval(rect, strokePaint);
        else canvas.drawRoundRect(rect, shape.corner, shape.corner, strokePaint);
    }
}
