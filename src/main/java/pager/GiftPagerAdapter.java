/*
 * Serves a fixed array of gift grids, one per tab, to a ViewPager. The same GridView instances are
 * added to and removed from the container, so each page keeps its state. update refreshes every
 * grid's adapter at once.
 */
package pager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * The pages of the gift panel: one grid of gifts per tab, built by the panel.
 */
public class GiftPagerAdapter extends PagerAdapter {

    private final GridView[] pages;

    public GiftPagerAdapter(GridView[] pages) {
        this.pages = pages;
    }

    public GridView getPageView(int position) {
        // No bounds check; a position outside the array throws ArrayIndexOutOfBoundsException.
        return pages[position];
    }

    /** Redraws every page, e.g. after the selected gift changed. */
    public void update() {
        for (GridView page : pages) {
            // Only grids whose adapter is a BaseAdapter are refreshed; others are skipped.
            if (page.getAdapter() instanceof BaseAdapter) {
                ((BaseAdapter) page.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity is enough because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(pages[position]);
        return pages[position];
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view leaves the container but stays in the array, ready to be added again.
        container.removeView((View) object);
    }
}
