package util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.base.R;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.Gift;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;

import image.ImageLoader;

/** Copying text, styled text pieces and small view helpers the screens share. */
public class ClipboardUtil {
    private static final ImageLoader IMAGE_LOADER = new ImageLoader(-1);

    /** Puts the text on the clipboard and says so. */
    public static void copyText(String text) {
        Context context = BaseRuntimeData.getInstance().getContext();
        if (context == null || text == null) return;
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) return;
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        Toast.makeText(context, R.string.copy_success, Toast.LENGTH_SHORT).show();
    }

    public static void copy(String text) {
        copyText(text);
    }

    // ---- styled text ----

    /** first then second, each in its colour and size (sp), optionally bold. */
    public static CharSequence buildStyledText(String first, String second, String firstColor, String secondColor,
                                               int firstSize, int secondSize, boolean firstBold, boolean secondBold) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        append(sb, first, firstColor, firstSize, firstBold);
        append(sb, second, secondColor, secondSize, secondBold);
        return sb;
    }

    public static CharSequence buildColoredText(String first, String second, String firstColor, String secondColor,
                                                int firstSize, int secondSize) {
        return buildStyledText(first, second, firstColor, secondColor, firstSize, secondSize, false, false);
    }

    public static CharSequence buildColorText(String first, String second, String firstColor, String secondColor,
                                              int firstSize, int secondSize) {
        return buildColoredText(first, second, firstColor, secondColor, firstSize, secondSize);
    }

    /** An amount followed by its unit, e.g. 5 in bold at 15sp and 元 at 8sp. */
    public static CharSequence formatText(String amount, String unit, String amountColor, String unitColor,
                                          int amountSize, int unitSize) {
        return buildStyledText(amount, unit, amountColor, unitColor, amountSize, unitSize, true, false);
    }

    public static CharSequence formatAmount(String amount, String unit, String amountColor, String unitColor,
                                            int amountSize, int unitSize) {
        return formatText(amount, unit, amountColor, unitColor, amountSize, unitSize);
    }

    private static void append(SpannableStringBuilder sb, String text, String color, int sizeSp, boolean bold) {
        if (TextUtils.isEmpty(text)) return;
        int start = sb.length();
        sb.append(text);
        int end = sb.length();
        sb.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new AbsoluteSizeSpan(sizeSp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bold) sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    // ---- views ----

    public static void setVisible(View view, boolean visible) {
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Fades the view in or out (at once without animate). */
    public static void setVisibleAnimated(final View view, final boolean visible, boolean animate) {
        if (view == null) return;
        view.animate().cancel();
        if (!animate) {
            view.setAlpha(1f);
            setVisible(view, visible);
            return;
        }
        if (visible) {
            if (view.getVisibility() != View.VISIBLE) view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1f).setDuration(250).start();
        } else if (view.getVisibility() == View.VISIBLE) {
            view.animate().alpha(0f).setDuration(250).withEndAction(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                    view.setAlpha(1f);
                }
            }).start();
        }
    }

    public static void setVisibleAnimated(View view, boolean visible) {
        setVisibleAnimated(view, visible, true);
    }

    public static void animateVisibility(View view, boolean visible, boolean animate) {
        setVisibleAnimated(view, visible, animate);
    }

    /** Slides a side entry out of sight (toward the right, or left) or back in. */
    public static void slideView(View view, boolean show, boolean toLeft) {
        if (view == null) return;
        float out = (toLeft ? -1 : 1) * (view.getWidth() > 0 ? view.getWidth() : DisplayHelper.dp2px(80));
        view.animate().cancel();
        view.animate().translationX(show ? 0f : out).setDuration(300).start();
    }

    /**
     * Opens (expand) or closes a list below its bar: the view fades and slides in to VISIBLE or
     * out to GONE over duration ms.
     */
    public static void toggleExpand(final View view, final boolean expand, boolean fade, boolean fromTop, int duration) {
        if (view == null) return;
        view.animate().cancel();
        float offset = DisplayHelper.dp2px(20) * (fromTop ? -1 : 1);
        if (expand) {
            view.setVisibility(View.VISIBLE);
            view.setTranslationY(offset);
            view.setAlpha(0f);
            view.animate().translationY(0f).alpha(1f).setDuration(duration).start();
        } else {
            view.animate().translationY(offset).alpha(0f).setDuration(duration).withEndAction(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                    view.setTranslationY(0f);
                    view.setAlpha(1f);
                }
            }).start();
        }
    }

    /** Posts the task to the view's thread when the view exists. */
    public static void postSafely(View view, Runnable task) {
        if (view != null) view.post(task);
    }

    /** The drawable of a text view's top. */
    public static void setTopIcon(TextView view, int resId) {
        if (view != null) view.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    /** The noble badge background; its image level is the noble level. */
    public static void setNobleBadge(int level, ImageView view) {
        if (view == null) return;
        view.setImageResource(R.mipmap.icon_noble_level);
        view.setImageLevel(level);
        view.setVisibility(level > 0 ? View.VISIBLE : View.GONE);
    }

    /** A nameplate: an .svga url plays as animation, any other url loads as image; empty hides it. */
    public static void loadNameplate(SVGAImageView view, String url) {
        if (view == null) return;
        view.stopAnimation(true);
        if (TextUtils.isEmpty(url)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        if (url.contains(".svga")) {
            view.play(url);
        } else {
            IMAGE_LOADER.displayImage(url, view);
        }
    }

    /** Records a sent gift for the usage statistics. */
    public static void reportGiftSent(Gift gift, Object roomId, String scene, Object receiverId) {
        MLog.r("statistics", "gift_sent scene=" + scene + " room=" + roomId + " receiver=" + receiverId
                + " gift=" + (gift == null ? "" : gift.getId()));
    }
}
