package app.feed;

import com.app.model.protocol.DynamicListP;

import mvp.BaseView;

public interface SquareView extends BaseView {


    void onLoveStoryLoaded();

    void onDynamicListLoaded(DynamicListP response);

    /**
     * A true argument hides the hot topic block and false shows it. The presenter passes
     * topics.isEmpty().
     */
    void setTopicVisible(boolean visible);
}
