package topic;

import android.content.Context;

import feed.DynamicAdapter;

/**
 * The posts of a topic's page (the feed lists' rows).
 */
public class TopicSquareAdapter extends DynamicAdapter {

    public TopicSquareAdapter(Context context, TopicSquarePresenter presenter) {
        super(context, presenter);
    }

    /** Stops the voice clip playing, as the page closes. */
    public void release() {
        releaseAudio();
    }
}
