/*
 * Stacks two full-size children in a FrameLayout: a center-cropped ImageView holding the circular
 * avatar, and an SVGAImageView above it for the frame. Every loadAvatar and setAvatar overload
 * ends in the three-argument loadAvatar, which loads the avatar and then calls showFrame.
 * showFrame chooses between an animated and a still frame, records hasFrame and re-applies the
 * avatar's padding. onSizeChanged refreshes that padding once the real width is known.
 */
package com.app.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.model.protocol.bean.AvatarFrameInfo;
import com.app.svga.SVGAImageView;

import image.ImageLoader;

/**
 * A round avatar with an optional frame around it: an image, or an .svga animation. With a
 * frame the avatar shrinks inside it.
 */
public class FrameAvatarView extends FrameLayout {
    private final ImageView avatarView;
    private final SVGAImageView frameView;
    private final ImageLoader imageLoader = new ImageLoader(-1);
    /**
     * Set by showFrame on each load and read by insetAvatar, so the padding always follows the
     * latest frame url.
     */
    private boolean hasFrame;

    public FrameAvatarView(Context context) {
        this(context, null);
    }

    public FrameAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        avatarView = new ImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(avatarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        frameView = new SVGAImageView(context);
        frameView.setVisibility(GONE);
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getAvatarView() {
        return avatarView;
    }

    public void loadAvatar(String url, int defaultRes, String frameUrl) {
        // A new loader is built on each call so that it carries this call's default resource,
        // whereas the shared imageLoader was built with -1.
        new ImageLoader(defaultRes).displayCircleImage(url, avatarView);
        showFrame(frameUrl);
    }

    public void loadAvatar(String url, String frameUrl) {
        loadAvatar(url, -1, frameUrl);
    }

    public void loadAvatar(String url, int defaultRes, AvatarFrameInfo frame) {
        loadAvatar(url, defaultRes, frame == null ? null : frame.getSquare_tag_url());
    }

    public void loadAvatar(String url, int defaultRes, AvatarFrameInfo frame, boolean unused) {
        loadAvatar(url, defaultRes, frame);
    }

    public void setAvatar(String url, int defaultRes, String frameUrl) {
        loadAvatar(url, defaultRes, frameUrl);
    }

    public void setAvatar(String url, String frameUrl) {
        loadAvatar(url, -1, frameUrl);
    }

    public void setAvatar(String url, int defaultRes, AvatarFrameInfo frame, boolean unused) {
        loadAvatar(url, defaultRes, frame);
    }

    private void showFrame(String frameUrl) {
        // Stops the previous frame's animation before the new url is handled.
        frameView.stopAnimation(true);
        hasFrame = !TextUtils.isEmpty(frameUrl);
        if (!hasFrame) {
            frameView.setVisibility(GONE);
        } else {
            frameView.setVisibility(VISIBLE);
            // Any url that contains ".svga" anywhere is played as an animation; every other url is
            // loaded as a still image into the same view.
            if (frameUrl.contains(".svga")) {
                frameView.setLoops(0);
                frameView.play(frameUrl);
            } else {
                imageLoader.loadOverlay(frameUrl, frameView);
            }
        }
        // Before the first layout getWidth() is 0, so the inset stays 0 until onSizeChanged passes
        // the real width.
        insetAvatar(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        insetAvatar(w);
    }

    /** Inside a frame the avatar keeps 15% of the width free on each side. */
    private void insetAvatar(int width) {
        // A 100 px wide view with a frame gets an inset of 15 px on each side, leaving the avatar
        // 70 px across.
        int inset = hasFrame ? Math.round(width * 0.15f) : 0;
        avatarView.setPadding(inset, inset, inset, inset);
    }
}
