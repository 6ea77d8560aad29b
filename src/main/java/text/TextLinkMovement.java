/*
 * Keeps one shared LinkMovementMethod whose onTouchEvent turns a down or up touch into a text
 * offset and finds the ClickableSpan at that offset. Only an up touch on a link fires that link's
 * onClick. Other actions, touches before layout and touches away from links return false, so the
 * TextView handles them itself.
 */
package text;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement that handles only taps on links; any other touch is left to the text view (so
 * its own click listener and scrolling still work).
 */
public class TextLinkMovement extends LinkMovementMethod {
    private static TextLinkMovement instance;

    public static TextLinkMovement getInstance() {
        if (instance == null) instance = new TextLinkMovement();
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) return false;
        // Touch points become layout coordinates: padding is taken off and scroll is added. A
        // touch at x 50 with 16px padding and no scroll falls at x 34.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) return false;
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
        // Returning true on a down touch over a link claims the gesture, so the matching up touch
        // comes back here and fires the first span found.
        if (links.length == 0) return false;
        if (action == MotionEvent.ACTION_UP) links[0].onClick(widget);
        return true;
    }
}
