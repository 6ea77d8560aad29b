/*
 * Backs the topic picker with one list of categories and one list of topics. requestTabs asks the
 * chat service for the first page of a named tab and replaces both lists from that one response,
 * while requestTopics pages through the category stored by setCategoryId. Every successful load
 * replaces the topic list rather than appending to it, and callers read it through getTopics and
 * getTopic. Topic clicks go straight on to the view. setCategoryId should come before
 * requestTopics, as the field is otherwise null when the request is built.
 */
package presenters;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.TopicListP;
import com.app.model.protocol.bean.Topic;
import com.app.model.protocol.bean.TopicTab;

import java.util.ArrayList;
import java.util.List;

import api.AppFacade;
import api.ChatService;
import base.BasePresenter;
import contract.TopicSelectView;
import mvp.BaseView;
import presenter.TopicPresenter;

/**
 * The topic picker: the categories (tabs) of topics and a page of the chosen category's topics.
 */
public class TopicSelectPresenter extends BasePresenter implements TopicPresenter {

    private final TopicSelectView view;
    private final ChatService service;
    private final List<Topic> topics = new ArrayList<>();
    private final List<TopicTab> tabs = new ArrayList<>();
    /**
     * Null until setCategoryId is called; used only as the category of requestTopics.
     */
    private String categoryId;

    public TopicSelectPresenter(TopicSelectView view) {
        this.view = view;
        service = AppFacade.getChatService();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public List<Topic> getTopics() {
        return topics;
    }

    @Override
    public Topic getTopic(int position) {
        // Negative or too-large positions give null; for example position 5 of a five-item list is
        // null.
        return position < 0 || position >= topics.size() ? null : topics.get(position);
    }

    @Override
    public void onTopicClick(int position) {
        view.onTopicClick(position);
    }

    public List<TopicTab> getTopicTabs() {
        return tabs;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /** The categories, with the topics of the one picked (tabName names the one to pick). */
    public void requestTabs(String tabName) {
        // No category and page 1, so the tab name alone selects the tabs and topics that come
        // back.
        service.loadTopics(null, tabName, 1, new RequestDataCallback<TopicListP>(this) {
            @Override
            public void dataCallback(TopicListP result) {
                // Progress is hidden before any check, so it also goes away when the result is
                // rejected.
                view.hideProgress();
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (!result.isSuccess()) {
                    view.showToast(result.getError_reason());
                    return;
                }
                tabs.clear();
                if (result.getTabs() != null) {
                    tabs.addAll(result.getTabs());
                }
                // Topics are stored before the view is told about the tabs, so getTopics already
                // returns the picked tab's topics when onTabsLoaded runs.
                setTopics(result);
                view.onTabsLoaded(tabs);
            }
        });
    }

    /** A page of the topics of the chosen category. */
    public void requestTopics(int page) {
        // The tab name is null here; only the stored category and the page number select the
        // topics.
        service.loadTopics(categoryId, null, page, new RequestDataCallback<TopicListP>(this) {
            @Override
            public void dataCallback(TopicListP result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isSuccess()) {
                    // Each page replaces the list, so after page 2 only page 2's topics are held.
                    setTopics(result);
                    // The flag is true while more pages remain, the inverse of isLastPaged.
                    view.onTopicsLoaded(!result.isLastPaged());
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    private void setTopics(TopicListP result) {
        topics.clear();
        if (result.getTopics() != null) {
            topics.addAll(result.getTopics());
        }
    }
}
