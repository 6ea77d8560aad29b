/*
 * Keeps the list of phrases the adapter reads, and the last answer, listPage, which serves as the
 * request for the next page. Loading the first page, loading the next, adding and deleting all end
 * in one page callback. That callback clears the list when the answer is a first page, appends its
 * phrases, keeps the answer as listPage and tells the view whether more pages remain. A pick goes
 * to the view through onWordSelected.
 */
package commonwords;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.FastWordListP;
import com.app.model.protocol.bean.FastWord;

import java.util.ArrayList;
import java.util.List;

import api.AppFacade;
import mvp.BasePresenter2;
import mvp.BaseView;

/**
 * The user's common phrases (the built-in ones first), a page at a time: adding one, deleting
 * one of his own, picking one.
 */
public class CommonWordsPresenter extends BasePresenter2 {

    private final CommonWordsStore view;
    private final List<FastWord> words = new ArrayList<>();
    /**
     * Starts as an empty request, so loadNextPage before any answer asks with a fresh one; after
     * each successful answer it holds that answer.
     */
    private FastWordListP listPage = new FastWordListP();

    public CommonWordsPresenter(CommonWordsStore view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public FastWordListP getListPage() {
        return listPage;
    }

    public int getCount() {
        return words.size();
    }

    public FastWord getItem(int position) {
        // Positions outside the list give null instead of throwing: select then passes null to the
        // view, and delete does nothing.
        return position >= 0 && position < words.size() ? words.get(position) : null;
    }

    public void select(int position) {
        view.onWordSelected(getItem(position));
    }

    public void loadFirstPage() {
        // A new FastWordListP asks from the start, unlike loadNextPage, which sends the last
        // answer back.
        AppFacade.getRoomService().fetchFastWords(new FastWordListP(), pageCallback());
    }

    public void loadNextPage() {
        AppFacade.getRoomService().fetchFastWords(listPage, pageCallback());
    }

    /** Saves a new phrase of the user's; the list starts again with it in. */
    public void add(String content) {
        // The text is trimmed first, so blank input such as three spaces counts as empty and only
        // shows a toast; the trimmed text is what gets saved.
        if (TextUtils.isEmpty(content == null ? null : content.trim())) {
            showToast("请输入常用语");
            return;
        }
        AppFacade.getRoomService().saveFastWord(new FastWordListP(), content.trim(), pageCallback());
    }

    /** Deletes the user's phrase at position. */
    public void delete(int position) {
        FastWord word = getItem(position);
        if (word == null) {
            return;
        }
        // Only the id goes to the server; the list changes when the answer passes through the page
        // callback.
        AppFacade.getRoomService().deleteFastWord(String.valueOf(word.getId()), pageCallback());
    }

    /** A first page replaces the list, a later one adds to it. */
    private RequestDataCallback<FastWordListP> pageCallback() {
        return new RequestDataCallback<FastWordListP>(this) {
            @Override
            public void dataCallback(FastWordListP result) {
                view.hideProgress();
                // A failed check or a refused answer ends the loading state and leaves both the
                // list and listPage as they were.
                if (!checkCallbackData(result, true)) {
                    view.requestDataFinish();
                    return;
                }
                if (!result.isSuccess()) {
                    view.requestDataFinish();
                    showToast(result.getError_reason());
                    return;
                }
                if (result.isFirstPage()) {
                    words.clear();
                }
                if (result.getFast_words() != null) {
                    words.addAll(result.getFast_words());
                }
                // Keeping the answer lets loadNextPage send it back as the request for the
                // following page.
                listPage = result;
                view.onDataChanged(result.isLastPaged());
            }
        };
    }
}
