package topic;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.TopicSquare;

import mvp.BaseView;

/**
 * A topic's page (TopicSquareDetailsWidget) as TopicSquarePresenter drives it. A position is a
 * row of the topic's posts; -1 or -2 mean the whole list.
 */
public interface TopicSquareView extends BaseView {

    void renderTopic(TopicSquare topic);

    /** The posts changed; isEmpty when there are none. */
    void onDataChanged(boolean isEmpty, int position);

    void requestDataFinish(boolean isLastPage);

    void playLikeAnimation(boolean isMy, int position);

    void playAccostAnimation(boolean isMy, int position);

    void showMoreMenu(Dynamic dynamic);

    /** The page is to be loaded again from the top (it changed while away). */
    void onRefresh();
}
