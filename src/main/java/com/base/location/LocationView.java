package com.base.location;

import mvp.BaseView;

/**
 * The place picker.
 */
public interface LocationView extends BaseView {

    /** The places came, or another one was selected. */
    void placesChanged();
}
