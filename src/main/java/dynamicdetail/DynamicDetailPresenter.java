/*
 * Adapts the post detail's presenter, DynamicRepository, to the audit post detail. A private
 * Bridge is given to the repository as both its detail view and its list view, and it turns each
 * callback into the matching call on the audit view contract. The screen and its comment and like
 * lists all implement that contract. The public methods only forward to repository methods under
 * the names the audit screen uses. Callbacks flow from the repository through the Bridge to the
 * audit view, while getView hands the audit view straight to its callers.
 */
package dynamicdetail;

import com.app.model.protocol.DynamicCommentListP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;

import java.util.List;

import app.dynamic.list.DynamicRepository;
import detail.DynamicDetailView;
import dynamiccomment.DynamicListView;
import mvp.BaseView;

/**
 * The audit post detail's presenter: the post detail's own (DynamicRepository) under the names
 * the audit screen and lists call, telling the audit view contract what happened.
 */
public class DynamicDetailPresenter extends DynamicRepository {

    private final dynamicdetail.DynamicDetailView auditView;

    public DynamicDetailPresenter(dynamicdetail.DynamicDetailView view) {
        // The Bridge has to exist before super runs, so it is made here and passed through the
        // private constructor.
        this(view, new Bridge(view));
    }

    private DynamicDetailPresenter(dynamicdetail.DynamicDetailView view, Bridge bridge) {
        super(bridge, bridge);
        this.auditView = view;
        // Set only after super returns. Bridge.onDataLoaded reads the tab through it, so this link
        // must be in place before any page is loaded.
        bridge.presenter = this;
    }

    @Override
    public BaseView getView() {
        // Callers of getView reach the audit view itself, not the Bridge.
        return auditView;
    }

    public void setCursor(String dynamicId) {
        setDynamicId(dynamicId);
    }

    public void loadDynamic() {
        loadDynamicDetail();
    }

    /** Loads the post again (its counts changed). */
    public void refreshDynamic() {
        // Calls the repository's own syncDynamic explicitly, because this class overrides that
        // name to mean something else.
        super.syncDynamic();
    }

    /** Hands the post as it now is to the screens that list it (on leaving, on return). */
    @Override
    public void syncDynamic() {
        // Because of this override, any syncDynamic call on this object, including calls from
        // repository code, hands the post on through syncDynamicResult instead of reloading it.
        syncDynamicResult();
    }

    public DynamicCommentListP getCommentResult() {
        return getCommentPage();
    }

    public DynamicCommentListP getLikeResult() {
        return getLikePage();
    }

    public List<DynamicComment> getCommentList() {
        return getComments();
    }

    public List<DynamicComment> getLikeList() {
        return getLikes();
    }

    public void refreshComments() {
        loadComments();
    }

    public void refreshLikes() {
        loadLikes();
    }

    /** Passes what the post detail's presenter reports on to the audit view contract. */
    private static final class Bridge implements DynamicDetailView, DynamicListView {

        private final dynamicdetail.DynamicDetailView view;
        /**
         * Left null until the outer constructor finishes; only onDataLoaded uses it.
         */
        private DynamicDetailPresenter presenter;

        Bridge(dynamicdetail.DynamicDetailView view) {
            this.view = view;
        }

        @Override
        public void onDynamicLoaded(Dynamic dynamic) {
            // Both parts of the shared contract are told. The screen acts on onDynamicUpdate and a
            // list acts on onDynamic, and each ignores the other's call.
            view.onDynamicUpdate(dynamic);
            view.onDynamic(dynamic);
        }

        @Override
        public void onDataChanged(boolean isMy, int position) {
            view.updateItem(isMy, position);
        }

        @Override
        public void onCommentSent(DynamicComment comment) {
            view.onCommentSent(comment);
        }

        @Override
        public void onCommentDeleted(int position) {
            // Likewise told twice, once under the screen's name and once under the list's name for
            // the same deletion.
            view.onCommentDeleted(position);
            view.onDeleteComment(position);
        }

        @Override
        public void onLikeListChanged() {
            view.reloadLikeFragment();
        }

        @Override
        public void showContentMenu(String text) {
            view.showDynamicMenu(text);
        }

        @Override
        public void playLikeAnimation(boolean isMy, int position) {
            view.playLikeAnimation(isMy, position);
        }

        @Override
        public void playAccostAnimation(boolean isMy, int position) {
            view.playAccostAnimation(isMy, position);
        }

        @Override
        public void onReplyDynamic(int type) {
            view.onReplyRequested(type);
        }

        @Override
        public void onFinishPage() {
            view.closeActivity();
        }

        @Override
        public void onShow() {
            view.reload();
        }

        @Override
        public void onDataLoaded(boolean isEmpty, int count) {
            // The count is dropped; the view gets the presenter's current tab instead, so it knows
            // which list the page belongs to.
            view.onData(isEmpty, presenter.getTab());
        }

        @Override
        public void onCommentAdded(DynamicComment comment) {
            view.onSendComment(comment);
        }

        @Override
        public void onCommentClick(int position) {
            view.onItemClick(position);
        }

        @Override
        public void onCommentLongClick(int position) {
            view.onItemLongClick(position);
        }

        @Override
        public void onRefreshComplete() {
            view.requestDataFinish();
        }

        @Override
        public void onError(String errorMessage) {
            view.requestDataFail(errorMessage);
        }

        @Override
        public void onStateChanged(boolean auditing, int status) {
            // The audit and delete states only end the loading state here; auditing and status are
            // not passed on.
            view.requestDataFinish();
        }

        @Override
        public void onStatusChanged(boolean deleted, int status) {
            view.requestDataFinish();
        }

        @Override
        public void showToast(String text) {
            view.showToast(text);
        }

        @Override
        public void showToast(int resId) {
            view.showToast(resId);
        }

        @Override
        public void showProgress() {
            view.showProgress();
        }

        @Override
        public void showProgress(int messageId, boolean cancelable, boolean withAnim) {
            view.showProgress(messageId, cancelable, withAnim);
        }

        @Override
        public void hideProgress() {
            view.hideProgress();
        }

        @Override
        public void startRequestData() {
            view.startRequestData();
        }

        @Override
        public void requestDataFinish() {
            view.requestDataFinish();
        }

        @Override
        public void requestDataFail(String errorMessage) {
            view.requestDataFail(errorMessage);
        }

        @Override
        public void netUnable() {
            view.netUnable();
        }

        @Override
        public void netUnablePrompt() {
            view.netUnablePrompt();
        }
    }
}
