package com.bravatro.kiwi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.model.net.RequestDataCallback;
import com.app.util.MLog;
import com.bravatro.kiwi.R;

import java.util.LinkedList;

import image.ImageLoader;
import audio.SoundPlayer;

/**
 * Shows queued ring-gift images one at a time. When the end animation finishes and no image is
 * left in the queue, the view removes itself from its parent.
 */
public class RingGiftView extends FrameLayout {

    /**
     * Image URLs waiting to play, taken in the order they were queued.
     */
    private LinkedList<String> pendingQueue = new LinkedList<>();
    private ImageView ringImage;
    private ImageLoader imageLoader;
    private boolean receiver = false;
    /**
     * True while a polled URL's bitmap is loading and no animation has started yet.
     */
    private boolean loading = false;

    public RingGiftView(@NonNull Context context) {
        this(context, null);
    }

    public RingGiftView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingGiftView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Queues the URL and tries to play at once. If ringImage already has an animation or a bitmap
     * is loading, the URL stays in the queue.
     */
    public void enqueue(String url) {
        pendingQueue.offer(url);
        playNext();
    }

    private void initViews() {
        imageLoader = new ImageLoader();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.layout_ring_gift, this, true);
        ringImage = view.findViewById(R.id.iv_ring);
    }

    /**
     * Listener for the end animation. The "after" sound plays when it starts. When it ends, the
     * animation is cleared and the image hidden. 200 ms later the next queued image plays, or the
     * view is removed if nothing starts.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            SoundPlayer.getInstance().play("accost_after.mp3", false, 1);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            Log.i("ansen","重新开始");
            // Clearing the animation is what marks ringImage as idle for playNext.
            ringImage.setAnimation(null);
            ringImage.setVisibility(INVISIBLE);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    playNext();
                    if (!loading && ringImage.getAnimation() == null) {
                        removeFromParent();
                    }
                }
            },200);

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private void removeFromParent() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    private void playNext() {
        // A non-null animation on ringImage acts as the busy flag. It stays set from the start
        // animation until the end animation finishes. loading covers the bitmap load before it.
        Log.i("ansen","动画结束"+ringImage.getAnimation());
        //判断自己是否正在运行 and 动画集合是否为空
        if (loading || ringImage.getAnimation() != null) {
            return;
        }
        if (pendingQueue.size() <= 0) {
            return;
        }
        // An empty or null URL is dropped once polled, and nothing else plays in this call.
        String url = pendingQueue.poll();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        ///加载图片
        loading = true;
        SoundPlayer.getInstance().play("accost_before.mp3", false, 1);
        // The "before" sound plays before the bitmap loads. If the bitmap comes back null, nothing
        // animates and ringImage stays idle.
        imageLoader.loadBitmap(url, new RequestDataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap object) {
                MLog.i("ansen", " 获取bitmap:" + object);
                loading = false;
                if (object == null) {
                    return;
                }
                ringImage.setImageBitmap(object);
                ringImage.setVisibility(VISIBLE);
                // receiver picks the receiver variant of both animations. It is read when each
                // animation is loaded, not when the URL was queued.
                int res = R.anim.ring_anim_start ;
                if(receiver){
                    res = R.anim.ring_receiver_anim_start ;
                }
                Animation animation = AnimationUtils.loadAnimation(getContext(),res);
                // A repeat count of 1 plays the start animation twice before onAnimationEnd fires.
                animation.setRepeatCount(1);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        int res = R.anim.ring_anim_end ;
                        if(receiver){
                            res = R.anim.ring_receiver_anim_end ;
                        }
                        Animation endAnimation = AnimationUtils.loadAnimation(getContext(),res );
                        endAnimation.setAnimationListener(animationListener);
                        endAnimation.setRepeatCount(1);
                        ringImage.startAnimation(endAnimation);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                    ringImage.startAnimation(animation);
            }
        });
    }

    /**
     * Only animations loaded after this call use the new value.
     */
    public void setReceiver(boolean receiver) {
        this.receiver = receiver;
    }
}
