package detail;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;

import mvp.BaseView;

/**
 * The post detail screen as its presenter (DynamicRepository) drives it. A position is the row of
 * the post list at the top of the screen; -1 or -2 mean the whole list.
 */
public interface DynamicDetailView extends BaseView {

    void onDynamicLoaded(Dynamic dynamic);

    void onDataChanged(boolean isMy, int position);

    void onCommentSent(DynamicComment comment);

    /** The comment at that position of the comment list was deleted. */
    void onCommentDeleted(int position);

    /** Someone's like of the post changed: the like list is to be loaded again. */
    void onLikeListChanged();

    /** Offers copying (and reporting) the post's text. */
    void showContentMenu(String text);

    void playLikeAnimation(boolean isMy, int position);

    void playAccostAnimation(boolean isMy, int position);

    /** Opens the input for a comment on the post itself. */
    void onReplyDynamic(int type);

    /** The post is gone (deleted, or no longer visible): the screen closes. */
    void onFinishPage();
}
