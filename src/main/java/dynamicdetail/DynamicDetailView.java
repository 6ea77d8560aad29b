package dynamicdetail;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;

import mvp.BaseView;

/**
 * The audit post detail as DynamicDetailPresenter drives it: the screen
 * (TyDynamicDetailWidgetAuth) and its comment and like lists (CommentListFragment) share this
 * contract, and each acts on its own part (the other part does nothing).
 */
public interface DynamicDetailView extends BaseView {

    // ---- the screen

    default void onDynamicUpdate(Dynamic dynamic) {
    }

    /** -1 or -2: the whole post list at the top, else that row. */
    default void updateItem(boolean isRefreshLayout, int position) {
    }

    default void onCommentSent(DynamicComment comment) {
    }

    default void onCommentDeleted(int position) {
    }

    default void reloadLikeFragment() {
    }

    default void showDynamicMenu(String text) {
    }

    default void playLikeAnimation(boolean isMy, int position) {
    }

    default void playAccostAnimation(boolean isMy, int position) {
    }

    default void onReplyRequested(int type) {
    }

    default void closeActivity() {
    }

    // ---- a comment or like list

    default void onDynamic(Dynamic dynamic) {
    }

    /** A page arrived. */
    default void onData(boolean isEmpty, int tab) {
    }

    default void onSendComment(DynamicComment comment) {
    }

    default void onDeleteComment(int position) {
    }

    default void onItemClick(int position) {
    }

    default void onItemLongClick(int position) {
    }

    default void reload() {
    }
}
