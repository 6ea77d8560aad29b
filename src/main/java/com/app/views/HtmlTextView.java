/*
 * setHtmlText drives everything: it parses the markup with Html.fromHtml, turning each img tag
 * into a UrlDrawable, and swaps every URLSpan for a ClickableSpan that reports to the link
 * listener. It then overlays emoticon images on bracketed tags, positions each picture with the
 * margins for its place and sets the result. Picture size, margins, emoticon map and listener are
 * plain fields read at that moment, so they must be set before setHtmlText to take effect.
 * Pictures load asynchronously: each UrlDrawable reserves its space at once and draws only after
 * its bitmap arrives.
 */
package com.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Emoticon;
import com.app.util.DisplayHelper;
import com.app.util.EmoticonUtil;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import image.ImageLoader;

/**
 * TextView showing simple HTML (font colours, bold, links, <img> pictures). Links go to the link
 * listener; emoticon tags such as [name] are drawn as their images when an emoticon map is set.
 */
public class HtmlTextView extends AppCompatTextView {
    /**
     * Matches one to eight characters other than square brackets inside a single pair of brackets,
     * so "[smile]" matches but a nine-character name does not.
     */
    private static final Pattern EMOTICON = Pattern.compile("\\[[^\\[\\]]{1,8}\\]");

    public interface OnLinkClickListener {
        void onLinkClick(View view, String url);
    }

    /**
     * Declares no methods of its own; any Callback is also an OnLinkClickListener that setCallback
     * accepts.
     */
    public interface Callback extends OnLinkClickListener {
    }

    private OnLinkClickListener linkListener;
    private Map<String, Emoticon> emoticonMap;
    /**
     * Defaults to 16 by 16 dp, converted to pixels only when a picture is placed or drawn.
     */
    private int imageWidth = 16, imageHeight = 16;
    /**
     * Zero margins until setImageMargins replaces both arrays; a null or short array later counts
     * as zero for the missing sides in place().
     */
    private int[] imageMargins = new int[4];
    private int[] firstImageMargins = new int[4];
    private final ImageLoader imageLoader = new ImageLoader(-1);

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(OnLinkClickListener listener) {
        this.linkListener = listener;
    }

    /** Size (dp) of the pictures of <img> tags. */
    public void setImageSize(int widthDp, int heightDp) {
        imageWidth = widthDp;
        imageHeight = heightDp;
    }

    /**
     * Margins (dp: left, top, right, bottom; negative moves the picture) of <img> pictures, and
     * of a picture that starts the text.
     */
    public void setImageMargins(int[] margins, int[] firstMargins) {
        imageMargins = margins;
        firstImageMargins = firstMargins;
    }

    public void setEmoticonMap(Map<String, Emoticon> map) {
        this.emoticonMap = map;
    }

    public void setHtmlText(String html) {
        // Null or empty html clears the text but leaves the movement method and the listener as
        // they were.
        if (TextUtils.isEmpty(html)) {
            setText("");
            return;
        }
        // Each img source becomes a fresh UrlDrawable with no bounds yet; place() sets them
        // further down.
        Spanned spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                return new UrlDrawable(source);
            }
        }, null);
        SpannableStringBuilder sb = new SpannableStringBuilder(spanned);
        boolean links = false;
        for (final URLSpan span : sb.getSpans(0, sb.length(), URLSpan.class)) {
            int start = sb.getSpanStart(span), end = sb.getSpanEnd(span), flags = sb.getSpanFlags(span);
            // The span is removed and replaced at the same start, end and flags, so the link keeps
            // its range while a click goes to the listener instead of opening the url.
            sb.removeSpan(span);
            sb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (linkListener != null) linkListener.onLinkClick(widget, span.getURL());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Sets only the link colour and skips the superclass method, so links are
                    // drawn without an underline.
                    ds.setColor(ds.linkColor);
                }
            }, start, end, flags);
            links = true;
        }
        // Emoticons carry plain BitmapDrawables, so the loop that follows positions only the img
        // pictures.
        addEmoticons(sb);
        for (ImageSpan span : sb.getSpans(0, sb.length(), ImageSpan.class)) {
            // A picture at offset 0 takes firstImageMargins; every other picture takes
            // imageMargins.
            if (span.getDrawable() instanceof UrlDrawable) {
                ((UrlDrawable) span.getDrawable()).place(sb.getSpanStart(span) == 0 ? firstImageMargins : imageMargins);
            }
        }
        setText(sb);
        // The movement method is set only when a link was found, which lets clicks reach the
        // ClickableSpans; text without links keeps its current movement method.
        if (links) setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Picture of an <img> tag: sized at once, drawn when its bitmap has loaded. */
    private class UrlDrawable extends Drawable {
        private final String url;
        private Bitmap bitmap;
        private int left, top;

        UrlDrawable(String url) {
            this.url = url;
        }

        void place(int[] margins) {
            // The width includes the left and right margins so the span reserves room for them: a
            // 16 dp image with margins 4 and 2 reserves 22 dp. The height stays the image height,
            // and a negative total width is clamped to 0.
            int w = DisplayHelper.dp2px(imageWidth), h = DisplayHelper.dp2px(imageHeight);
            left = margins != null && margins.length > 0 ? DisplayHelper.dp2px(margins[0]) : 0;
            top = margins != null && margins.length > 1 ? DisplayHelper.dp2px(margins[1]) : 0;
            int right = margins != null && margins.length > 2 ? DisplayHelper.dp2px(margins[2]) : 0;
            setBounds(0, 0, Math.max(0, left + w + right), h);
            // Each place() starts its own load; invalidate() here belongs to the enclosing view
            // and redraws the text once the bitmap is stored.
            imageLoader.loadBitmap(url, new RequestDataCallback<Bitmap>() {
                @Override
                public void dataCallback(Bitmap result) {
                    bitmap = result;
                    invalidate();
                }
            });
        }

        @Override
        public void draw(Canvas canvas) {
            // Until the bitmap arrives, the reserved space stays blank.
            if (bitmap == null) return;
            int w = DisplayHelper.dp2px(imageWidth), h = DisplayHelper.dp2px(imageHeight);
            // The bitmap is scaled to the image size and shifted by the left and top margins.
            canvas.drawBitmap(bitmap, null, new Rect(left, top, left + w, top + h), null);
        }

        /**
         * Alpha and colour filters are ignored by this drawable.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter filter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    private void addEmoticons(SpannableStringBuilder sb) {
        // Without a map, bracketed tags stay as text.
        if (emoticonMap == null || emoticonMap.isEmpty()) return;
        Matcher m = EMOTICON.matcher(sb);
        // Emoticons are drawn at 1.2 times the text size, so text of 33 px gives 40 px (39.6
        // rounded).
        int size = Math.round(getTextSize() * 1.2f);
        while (m.find()) {
            Emoticon e = emoticonMap.get(m.group());
            // Unknown tags, entries without a file and files whose bitmap cannot be read are all
            // left as plain text.
            if (e == null || TextUtils.isEmpty(e.getFile())) continue;
            Bitmap bitmap = EmoticonUtil.getBitmapByFile(getContext(), e.getFile());
            if (bitmap == null) continue;
            Drawable d = new BitmapDrawable(getResources(), bitmap);
            d.setBounds(0, 0, size, size);
            // The ImageSpan covers the whole tag, so the bracketed name stays in the text but is
            // drawn as the image.
            sb.setSpan(new ImageSpan(d), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
