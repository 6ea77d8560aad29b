package com.norvinix.topicSquare;

import mvp.BaseView;

/**
 * The list of all topics (TopicSquareListWidget) as TopicSquareListPresenter drives it.
 */
public interface TopicSquareListView extends BaseView {

    /** A page arrived; isEmpty when there are no topics. */
    void onTopicsLoaded(boolean isEmpty);
}
