package f1;

import android.widget.GridView;

import pager.GiftPagerAdapter;

/**
 * The voice room's gift pages: the gift panel's pager of grids, asked for a page as a grid.
 */
public class GridPagerAdapter extends GiftPagerAdapter {

    public GridPagerAdapter(GridView[] pages) {
        super(pages);
    }

    public GridView getGridView(int position) {
        return getPageView(position);
    }
}
