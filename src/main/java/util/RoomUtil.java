package util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;

/**
 * Helpers of the room screens' user cards.
 */
public final class RoomUtil {
    /** The card colours of the noble levels 1-3, 4-6 and 7 up. */
    private static final int[] NOBLE_COLORS = {0xFF6C8CD5, 0xFFB36CD5, 0xFFD5A36C};

    private RoomUtil() {
    }

    /** A noble's card background by his level; none below level 1. */
    public static void setNobleBackground(int nobleLevel, ImageView view) {
        if (view == null) {
            return;
        }
        if (nobleLevel <= 0) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setBackgroundColor(NOBLE_COLORS[Math.min(2, (nobleLevel - 1) / 3)]);
    }

    /** Two texts in their own colours and sizes (sp), each bold or not. */
    public static CharSequence buildTwoColorText(String first, String second, String firstColor, String secondColor,
                                                 int firstSize, int secondSize, boolean firstBold, boolean secondBold) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        append(text, first, firstColor, firstSize, firstBold);
        append(text, second, secondColor, secondSize, secondBold);
        return text;
    }

    private static void append(SpannableStringBuilder text, String part, String color, int size, boolean bold) {
        int start = text.length();
        text.append(part);
        int end = text.length();
        text.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bold) {
            text.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
