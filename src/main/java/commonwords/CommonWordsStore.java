package commonwords;

import com.app.model.protocol.bean.FastWord;

import mvp.BaseView;

/**
 * The common phrases screen as its presenter drives it.
 */
public interface CommonWordsStore extends BaseView {

    /** The list changed; lastPage: no further page to load. */
    void onDataChanged(boolean lastPage);

    /** A phrase was picked: it goes back to the screen that asked. */
    void onWordSelected(FastWord fastWord);
}
