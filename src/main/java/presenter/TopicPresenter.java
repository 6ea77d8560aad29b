package presenter;

import com.app.model.protocol.bean.Topic;

import java.util.List;

/**
 * Where a list of topics (TopicAdapter) reads its topics and sends a tap on one.
 */
public interface TopicPresenter {

    List<Topic> getTopics();

    /** Null for a position outside the list. */
    Topic getTopic(int position);

    void onTopicClick(int position);
}
