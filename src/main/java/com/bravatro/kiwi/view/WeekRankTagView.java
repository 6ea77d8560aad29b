/*
 * Shows a tag's badge image, using tag_url and falling back to image_url when it is empty. The
 * view is hidden when the tag is null or neither URL is set.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.app.model.protocol.bean.TagInfo;

import image.ImageLoader;

/** A weekly ranking badge on a profile: the tag's image; hidden without one. */
public class WeekRankTagView extends AppCompatImageView {
    /**
     * Built once and reused for each update.
     */
    private final ImageLoader imageLoader = new ImageLoader(-1);

    public WeekRankTagView(Context context) {
        this(context, null);
    }

    public WeekRankTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the view's bounds follow the image's aspect ratio.
        setAdjustViewBounds(true);
    }

    public void update(TagInfo tag) {
        String url = tag == null ? null : (TextUtils.isEmpty(tag.getTag_url()) ? tag.getImage_url() : tag.getTag_url());
        if (TextUtils.isEmpty(url)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        imageLoader.load(url, this);
    }
}
