/*
 * Full-screen pager of picture URLs supplied by the presenter. It starts from the AlbumClickEvent
 * passed in as the screen's param. onAfterCreate gives the event to the presenter, builds the
 * pages, jumps to the clamped start index and shows a "n/count" indicator, which page changes keep
 * up to date. The like row depends on the event's isFromDynamic. A like tap goes through
 * presenter.toggleLike, and onLikeChanged redraws the row and, once the presenter reports a
 * change, sets result 200 on the activity. onAfterCreate reads the presenter field directly, so it
 * relies on getPresenter having run first.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseWidget;
import com.app.presenter.Presenter;
import com.bravatro.kiwi.R;

import event.AlbumClickEvent;
import image.ImageLoader;
import listener.NormalClickListener;
import preview.PicturePreviewPresenter;
import preview.PicturePreviewView;

/**
 * Full-screen pictures of an album or a post (the screen's AlbumClickEvent), one a page, from the
 * tapped one. A post's pictures carry its like; a changed like goes back to the list with result
 * 200 (ADAPTER_POSITION, LIKE_NUM, IS_LIKE).
 */
public class PicturePreviewWidget extends BaseWidget implements PicturePreviewView {

    /**
     * Result code the list screen receives together with ADAPTER_POSITION, LIKE_NUM and IS_LIKE.
     */
    public static final int RESULT_LIKE_CHANGED = 200;

    private PicturePreviewPresenter presenter;
    private ViewPager pager;
    private TextView indicatorView;
    private final ImageLoader imageLoader = new ImageLoader(-1);

    public PicturePreviewWidget(Context context) {
        super(context);
    }

    public PicturePreviewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PicturePreviewWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new PicturePreviewPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_picture_preview);
        pager = findViewById(R.id.vp_picture);
        indicatorView = findViewById(R.id.tv_indicator);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.iv_close, clickListener);
        setViewOnClick(R.id.ll_like, clickListener);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    @Override
    protected void onAfterCreate() {
        // A param of any other type leaves the presenter with whatever event it already holds.
        Object param = getParam();
        if (param instanceof AlbumClickEvent) {
            presenter.setEvent((AlbumClickEvent) param);
        }
        AlbumClickEvent event = presenter.getEvent();
        pager.setAdapter(new PictureAdapter(presenter.getUrls()));
        // Clamps the start index into range. An index of 5 with 3 URLs gives 2, and a negative
        // index gives 0. With no URLs, min gives -1 and max turns it into 0.
        int index = Math.max(0, Math.min(event.getIndex(), presenter.getUrls().length - 1));
        pager.setCurrentItem(index, false);
        showIndicator(index);
        // The like row's visibility follows isFromDynamic.
        setVisibility(R.id.ll_like, event.isFromDynamic());
        if (event.isFromDynamic()) {
            // Draws the starting like state. This same method also redraws after each toggle.
            onLikeChanged(event.isLike(), event.getLikeNum());
        }
    }

    private void showIndicator(int position) {
        int count = presenter.getUrls().length;
        // The indicator counts from 1: position 0 of 4 reads "1/4". An empty list shows no text.
        setText(indicatorView, count == 0 ? "" : (position + 1) + "/" + count);
    }

    @Override
    public void onLikeChanged(boolean like, String likeNum) {
        findViewById(R.id.iv_like).setSelected(like);
        setText(R.id.tv_like_num, likeNum);
        // The result is set only after the presenter reports a change and while an activity
        // exists. The extras come from the presenter's event, not from this method's arguments.
        if (presenter.isChanged() && getActivity() != null) {
            AlbumClickEvent event = presenter.getEvent();
            Intent data = new Intent();
            data.putExtra("ADAPTER_POSITION", event.getPosition());
            data.putExtra("LIKE_NUM", event.getLikeNum());
            data.putExtra("IS_LIKE", event.isLike());
            getActivity().setResult(RESULT_LIKE_CHANGED, data);
        }
    }

    private final NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.iv_close) {
                finish();
            } else if (v.getId() == R.id.ll_like) {
                presenter.toggleLike();
            }
        }
    };

    /**
     * One picture a page; a tap on it closes the preview.
     */
    private class PictureAdapter extends PagerAdapter {

        /**
         * The page object returned by instantiateItem is the ImageView itself, which is why
         * isViewFromObject compares by identity.
         */
        private final String[] urls;

        PictureAdapter(String[] urls) {
            this.urls = urls;
        }

        @Override
        public int getCount() {
            return urls.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page gets a new ImageView, filling the pager and fitted to the centre, and
            // destroyItem removes it again.
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageLoader.displayImage(urls[position], imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
