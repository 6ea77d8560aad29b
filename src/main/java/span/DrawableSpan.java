package span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image in a line of text (emoticon, badge), centred on the text's height. The drawable's
 * bounds give its size.
 */
public class DrawableSpan extends ImageSpan {

    public DrawableSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect bounds = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt font = paint.getFontMetricsInt();
            int center = (font.descent + font.ascent) / 2;
            fm.ascent = Math.min(font.ascent, center - bounds.height() / 2);
            fm.descent = Math.max(font.descent, center + bounds.height() / 2);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return bounds.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt font = paint.getFontMetricsInt();
        // The image's middle on the middle of the text at baseline y.
        int transY = y + (font.descent + font.ascent) / 2 - drawable.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    /** Draws label centred over the image, in white at a size that fits its height. */
    protected void drawLabel(Canvas canvas, String label, float x, int y, Paint paint, float centerXFraction) {
        Drawable drawable = getDrawable();
        Rect bounds = drawable.getBounds();
        Paint.FontMetricsInt font = paint.getFontMetricsInt();
        float imageTop = y + (font.descent + font.ascent) / 2f - bounds.height() / 2f;
        Paint labelPaint = new Paint(paint);
        labelPaint.setColor(0xFFFFFFFF);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(bounds.height() * 0.7f);
        Paint.FontMetrics metrics = labelPaint.getFontMetrics();
        float baseline = imageTop + bounds.height() / 2f - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(label, x + bounds.width() * centerXFraction, baseline, labelPaint);
    }
}
