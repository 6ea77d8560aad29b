package contract;

import com.app.model.protocol.bean.TopicTab;

import java.util.List;

import mvp.BaseView;

/**
 * The topic picker (TopicSelectDialog) as TopicSelectPresenter drives it.
 */
public interface TopicSelectView extends BaseView {

    /** The categories came (the picker shows then). */
    void onTabsLoaded(List<TopicTab> tabs);

    void onTopicsLoaded(boolean canLoadMore);

    void onTopicClick(int position);
}
