package span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * A word badge (e.g. the room manager's): the image as background with the word centred on it.
 */
public class TextLabelImageSpan extends DrawableSpan {

    private final String label;

    public TextLabelImageSpan(Drawable drawable, String label) {
        super(drawable);
        this.label = label;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        drawLabel(canvas, label, x, y, paint, 0.5f);
    }
}
