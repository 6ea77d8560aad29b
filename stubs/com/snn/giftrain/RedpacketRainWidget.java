// Small working replacement for the red-packet rain of com.snn.giftrain (a fork no registry
// serves): for the interaction's duration (seconds, 10 when it names none) red packets fall
// across the screen and each tap on one catches it; then the count caught shows, and closing
// opens the interaction's click url (with the count) when it has one.
package com.snn.giftrain;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.InterAction;

import java.util.Random;

import routing.BaseRouter;

public class RedpacketRainWidget extends BaseWidget {
    public static final long DROP_EVERY_MS = 400;
    public static final long FALL_MS = 2500;

    private final Random random = new Random();
    private InterAction interAction;
    private TextView resultView;
    private int caught;
    private long endAt;
    private boolean over;

    private final Runnable drop = new Runnable() {
        @Override
        public void run() {
            if (System.currentTimeMillis() >= endAt) {
                showResult();
                return;
            }
            dropPacket();
            postDelayed(this, DROP_EVERY_MS);
        }
    };

    public RedpacketRainWidget(Context context) {
        super(context);
    }

    public RedpacketRainWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onCreateContent() {
        Object param = getParam();
        interAction = param instanceof InterAction ? (InterAction) param : new InterAction();
        resultView = new TextView(getContext());
        resultView.setTextColor(Color.WHITE);
        resultView.setTextSize(22);
        resultView.setGravity(Gravity.CENTER);
        resultView.setBackgroundColor(0xCCD62828);
        resultView.setPadding(40, 40, 40, 40);
        resultView.setVisibility(GONE);
        resultView.setOnClickListener(v -> close());
        addView(resultView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        int seconds = interAction.getDuration() > 0 ? interAction.getDuration() : 10;
        endAt = System.currentTimeMillis() + seconds * 1000L;
        post(drop);
    }

    public int getCaught() {
        return caught;
    }

    public boolean isOver() {
        return over;
    }

    /** A packet falls from a random place at the top; a tap catches it. */
    private void dropPacket() {
        final View packet = new View(getContext());
        packet.setBackgroundColor(0xFFD62828);
        int size = Math.max(1, getWidth() / 8);
        LayoutParams params = new LayoutParams(size, (int) (size * 1.3f));
        params.leftMargin = getWidth() > size ? random.nextInt(getWidth() - size) : 0;
        addView(packet, params);
        packet.setOnClickListener(v -> catchPacket(packet));
        packet.setTranslationY(-size * 2);
        packet.animate().translationY(getHeight() > 0 ? getHeight() : 2000).setDuration(FALL_MS)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removeView(packet);
                    }
                }).start();
    }

    /** Catches a falling packet (once). */
    public void catchPacket(View packet) {
        if (over || packet.getParent() != this) {
            return;
        }
        packet.animate().cancel();
        removeView(packet);
        caught++;
    }

    private void showResult() {
        over = true;
        resultView.setText("抢到 " + caught + " 个红包");
        resultView.setVisibility(VISIBLE);
        resultView.bringToFront();
    }

    public void close() {
        String url = interAction.getClick_url();
        if (!TextUtils.isEmpty(url) && BaseRouter.getInstance() != null) {
            BaseRouter.getInstance().openUrl(url + (url.contains("?") ? "&" : "?") + "count=" + caught);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        removeCallbacks(drop);
        super.onDestroy();
    }
}
