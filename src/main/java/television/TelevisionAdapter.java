package television;

import app.dating.LoveStoryPresenter;
import news.NewsAdapter;

/**
 * The rows of the audit home's TV-news ticker (the home's ticker rows).
 */
public class TelevisionAdapter extends NewsAdapter {

    public TelevisionAdapter(LoveStoryPresenter presenter) {
        super(presenter.getTelevisions());
    }
}
