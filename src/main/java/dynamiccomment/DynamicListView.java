package dynamiccomment;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;

import mvp.BaseView;

/**
 * A comment or like list of a post's detail (DynamicCommentFragment), as DynamicRepository and
 * DynamicCommentAdapter drive it.
 */
public interface DynamicListView extends BaseView {

    /** The tab was brought to the front. */
    void onShow();

    /** A page arrived; isEmpty when the list holds nothing. */
    void onDataLoaded(boolean isEmpty, int count);

    void onDynamicLoaded(Dynamic dynamic);

    void onCommentAdded(DynamicComment comment);

    void onCommentDeleted(int position);

    void onCommentClick(int position);

    void onCommentLongClick(int position);

    /** Nothing more to load. */
    void onRefreshComplete();

    void onError(String errorMessage);

    /** The post is under review (auditing) with that status. */
    void onStateChanged(boolean auditing, int status);

    /** The post was deleted (deleted) with that status. */
    void onStatusChanged(boolean deleted, int status);
}
