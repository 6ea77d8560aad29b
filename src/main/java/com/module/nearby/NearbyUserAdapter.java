package com.module.nearby;

import com.base.nearby.NearbyAdapter;
import com.base.nearby.NearbyPresenter;

/**
 * The nearby list's adapter in its single column.
 */
public class NearbyUserAdapter extends NearbyAdapter {

    public NearbyUserAdapter(NearbyPresenter presenter) {
        super(presenter);
    }
}
