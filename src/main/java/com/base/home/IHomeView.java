package com.base.home;

import com.app.model.protocol.bean.InterAction;

/**
 * The home tab's host: the interactions pushed to it and whether it is refreshing.
 */
public interface IHomeView {

    void addInterAction(InterAction interAction);

    void removeInterAction(InterAction interAction);

    void updateInterAction(InterAction interAction);

    boolean isRefreshing();
}
