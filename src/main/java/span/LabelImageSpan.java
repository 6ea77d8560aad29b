package span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * A level badge: the image with its number written over the right part (the left part carries
 * the badge's own mark).
 */
public class LabelImageSpan extends DrawableSpan {

    private final String label;

    public LabelImageSpan(Drawable drawable, String label) {
        super(drawable);
        this.label = label;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        drawLabel(canvas, label, x, y, paint, 0.65f);
    }
}
