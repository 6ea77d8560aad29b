// Small working replacement for the likes view of com.kaisengao:likeview (a fork no registry
// serves): each like floats one of the given heart images up from the bottom and fades it out.
package com.kaisengao.likeview.like;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;

public class KsgLikeView extends FrameLayout {
    private final Random random = new Random();
    private Integer[] images = new Integer[0];

    public KsgLikeView(Context context) {
        this(context, null);
    }

    public KsgLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The heart images a like picks from. */
    public void f(Integer[] images) {
        this.images = images == null ? new Integer[0] : images;
    }

    /** Floats one heart. */
    public void d() {
        if (images.length == 0) {
            return;
        }
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(images[random.nextInt(images.length)]);
        addView(heart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        float rise = getHeight() > 0 ? getHeight() : 600;
        heart.animate().translationY(-rise).translationX((random.nextFloat() - 0.5f) * 120).alpha(0f)
                .setDuration(2000).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removeView(heart);
                    }
                }).start();
    }
}
