// Stand-in for the image slider library (a fork of com.daimajia.slider, not served here): the
// slides in a ViewPager that moves on every few seconds, with a "n/N" page indicator.
package com.daimajia.slider.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends FrameLayout {

    private static final long CYCLE_MS = 4000;

    private final List<DiscoverySliderView> slides = new ArrayList<>();
    private final ViewPager pager;
    private final TextView indicator;
    private boolean cycling = true;
    private TextView customIndicator;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (cycling && slides.size() > 1) {
                // The modulo sends the last page back to page 0 with a scroll across every page;
                // the library's slider wraps through an endless adapter and keeps moving forward.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % slides.size(), true);
            }
            postDelayed(this, CYCLE_MS);
        }
    };

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = slides.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new TextView(context);
        indicator.setTextColor(0xFFFFFFFF);
        indicator.setTextSize(11);
        addView(indicator, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
        pager.setAdapter(adapter);
        // In this stub a swipe does not pause the cycling, unlike the library's slider, which
        // pauses on touch and picks up again later.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator();
            }
        });
    }

    /** Adds a slide. */
    public void d(DiscoverySliderView slide) {
        slides.add(slide);
        adapter.notifyDataSetChanged();
        showIndicator();
    }

    /** Removes every slide. */
    public void i() {
        slides.clear();
        adapter.notifyDataSetChanged();
        showIndicator();
    }

    /** Stops moving on by itself. */
    public void p() {
        cycling = false;
    }

    /** Starts moving on by itself again. */
    public void m() {
        cycling = true;
    }

    /** Stops moving on by itself (the screen goes away). */
    public void e() {
        cycling = false;
    }

    public void o() {
        e();
    }

    /** Shows the page in the given indicator instead of the slider's own. */
    public void setCustomIndicator(PagerIndicator pagerIndicator) {
        indicator.setVisibility(GONE);
        customIndicator = pagerIndicator;
        showIndicator();
    }

    public void setIndicatorVisibility(PagerIndicator.b visibility) {
        TextView shown = customIndicator != null ? customIndicator : indicator;
        shown.setVisibility(visibility == PagerIndicator.b.Visible ? VISIBLE : GONE);
    }

    private void showIndicator() {
        TextView shown = customIndicator != null ? customIndicator : indicator;
        shown.setText(slides.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + slides.size());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(next, CYCLE_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
