/*
 * Loads the recommended dynamics, love stories and top topics through the app's service facades
 * and reports each result back to SquareView. Love stories and topics are kept in lists that the
 * view reads by index, so the matching load must finish before the index getters are used. Each
 * list is replaced only on a successful reply and otherwise keeps its previous contents.
 */
package app.feed;

import api.AppConfigApi;
import api.AppFacade;
import api.MainApi;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.LoveStoryListP;
import com.app.model.protocol.bean.LoveStory;
import com.app.model.protocol.bean.TopicSquare;
import com.app.model.protocol.bean.TopicSquareP;

import java.util.ArrayList;
import java.util.List;

import mvp.BaseView;

import app.websocket.EventBus2;

import base.BasePresenter;

import tmyh.m.square.R;

public class SquarePresenter extends BasePresenter {

    public SquareView view;
    public AppConfigApi squareService;
    public MainApi dynamicService;
    public List<LoveStory> loveStories;
    public LoveStoryListP loveStoryData;
    public List<TopicSquare> topics;

    public SquarePresenter(SquareView view) {
        this.view = view;
        squareService = AppFacade.getRelationService();
        dynamicService = AppFacade.getRoomService();
        loveStories = new ArrayList<>();
        topics = new ArrayList<>();
        loveStoryData = new LoveStoryListP();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any EventBus2 registration held under this class when the presenter is
        // destroyed.
        EventBus2.getInstance().unregister(SquarePresenter.class);
    }

    public LoveStoryListP getLoveStoryData() {
        return loveStoryData;
    }

    public List<TopicSquare> getTopicList() {
        return topics;
    }

    public void loadDynamicList() {
        // The progress shown here is closed by requestDataFinish in the callback.
        view.showProgress(R.string.loading, false, true);
        AppFacade.getProfileService().fetchRecommendDynamics(new RequestDataCallback<DynamicListP>(false, true, this) {
            @Override
            public void dataCallback(DynamicListP response) {
                super.dataCallback(response);
                view.requestDataFinish();
                // No success check is made here; the view receives the reply exactly as delivered.
                view.onDynamicListLoaded(response);
            }
        });
    }

    public TopicSquare getTopic(int posi) {
        if (!topics.isEmpty()) {
            // posi must be below getTopicList().size(); an empty list yields null instead of an
            // exception.
            return topics.get(posi);
        } else {
            return null;
        }
    }

    public void loadLoveStory() {
        squareService.fetchLoveStories("", new RequestDataCallback<LoveStoryListP>(this) {
            @Override
            public void dataCallback(LoveStoryListP response) {
                if (checkCallbackData(response, true)) {
                    if (response.isSuccess()) {
                        // On failure the previous stories stay in place; on success a null story
                        // list leaves loveStories empty.
                        loveStoryData = response;
                        loveStories.clear();
                        if (loveStoryData.getLove_stories() != null)
                            loveStories.addAll(loveStoryData.getLove_stories());
                        view.onLoveStoryLoaded();
                    }
                }
            }
        });
    }

    public int getLoveStoryCount() {
        return loveStories.size();
    }

    public LoveStory getLoveStory(int index) {
        return loveStories.get(index);
    }

    public void loadTopTopics() {

        dynamicService.fetchTopicSquare("dynamic_top", new RequestDataCallback<TopicSquareP>(this) {
            @Override
            public void dataCallback(TopicSquareP response) {
                // requestDataFinish runs before the checks, so the loading state ends even for
                // rejected replies.
                view.requestDataFinish();
                if (checkCallbackData(response, false)) {
                    if (response.isSuccess()) {
                        // An empty or missing talk list keeps the topics already loaded.
                        if (response.getTalks() != null && response.getTalks().size() > 0) {
                            topics.clear();
                            topics.addAll(response.getTalks());
                        }
                        // The view is told whether the topic list is empty after this reply.
                        view.setTopicVisible(topics.isEmpty());
                    } else {
                        view.showToast(response.getError_reason());
                    }
                }
            }
        });

    }
}
