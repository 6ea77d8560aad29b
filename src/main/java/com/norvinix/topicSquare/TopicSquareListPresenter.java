/*
 * Loads every topic through the room service's topic-square request with the "all" argument and
 * keeps them in one list, which the list widget reads directly through getTopics. Each refresh
 * replaces the list on success and shows the backend's error text on failure. In every case it
 * then tells the view whether the list is empty.
 */
package com.norvinix.topicSquare;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.TopicSquare;
import com.app.model.protocol.bean.TopicSquareP;

import java.util.ArrayList;
import java.util.List;

import api.AppFacade;
import api.MainApi;
import base.BasePresenter;
import mvp.BaseView;

/**
 * All the topics, the most used first; a tap opens the topic's page.
 */
public class TopicSquareListPresenter extends BasePresenter {

    private final TopicSquareListView view;
    private final MainApi api;
    private final List<TopicSquare> topics = new ArrayList<>();

    public TopicSquareListPresenter(TopicSquareListView view) {
        this.view = view;
        api = AppFacade.getRoomService();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public List<TopicSquare> getTopics() {
        return topics;
    }

    public void refresh() {
        api.fetchTopicSquare("all", new RequestDataCallback<TopicSquareP>(this) {
            @Override
            public void dataCallback(TopicSquareP result) {
                if (checkCallbackData(result, true)) {
                    if (result.isSuccess()) {
                        // A failed reply leaves the earlier topics in place, so the empty flag
                        // sent to the view describes the last good load.
                        topics.clear();
                        if (result.getTalks() != null) {
                            topics.addAll(result.getTalks());
                        }
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
                view.onTopicsLoaded(topics.isEmpty());
            }
        });
    }

    public void openTopic(int position) {
        // A position out of range, such as -1 for a row no longer in the adapter, opens nothing.
        if (position >= 0 && position < topics.size()) {
            getRouter().openTopicSquareDetails(topics.get(position));
        }
    }
}
