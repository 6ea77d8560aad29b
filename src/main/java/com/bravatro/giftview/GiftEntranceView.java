package com.bravatro.giftview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.app.util.SPManager;

/**
 * The gift button of a room. It marks itself with a dot while the room's gift catalogue
 * (setGiftVersion) is newer than the last one seen on this device; a tap counts as seen.
 */
public class GiftEntranceView extends AppCompatImageView {

    private static final String KEY_SEEN_VERSION = "gift_version_seen";
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int giftVersion;

    public GiftEntranceView(Context context) {
        this(context, null);
    }

    public GiftEntranceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.RED);
    }

    public void setGiftVersion(int giftVersion) {
        this.giftVersion = giftVersion;
        invalidate();
    }

    /** True while the room's gifts are newer than the ones seen. */
    public boolean hasNewGifts() {
        return giftVersion > SPManager.getInstance().getInt(KEY_SEEN_VERSION, 0);
    }

    @Override
    public boolean performClick() {
        if (hasNewGifts()) {
            SPManager.getInstance().putInt(KEY_SEEN_VERSION, giftVersion);
            invalidate();
        }
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasNewGifts()) {
            float radius = getWidth() / 10f;
            canvas.drawCircle(getWidth() - radius, radius, radius, dotPaint);
        }
    }
}
