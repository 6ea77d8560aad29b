/*
 * Keeps the signed-in user's post notifications in one list that grows page by page, and acts on
 * them by position for the adapter. load sends either a fresh page object or the last page result
 * as the cursor, and keeps the answer as the next cursor. replyTo remembers a notification that
 * sendReply later answers. Outcomes reach the view only through the four protected on… hooks and
 * getView, so a subclass can route them elsewhere by overriding those.
 */
package dynamicnotify;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicCommentListP;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.Ring;

import java.util.ArrayList;
import java.util.List;

import api.AppFacade;
import api.MainApi;
import base.BasePresenter;
import mvp.BaseView;

/**
 * The notifications of the signed-in user's posts (who commented, replied or liked), page by page,
 * and the answers to them: a reply to one, a greeting to its author, opening its post.
 */
public class DynamicNotifyPresenter extends BasePresenter {

    private final DynamicNotifyView view;
    private final MainApi api;
    private final List<DynamicComment> notifies = new ArrayList<>();
    private DynamicCommentListP page = new DynamicCommentListP();
    private DynamicComment replyUser;

    public DynamicNotifyPresenter(DynamicNotifyView view) {
        this.view = view;
        api = AppFacade.getRoomService();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public List<DynamicComment> getNotifies() {
        return notifies;
    }

    /** Null for a position outside the list. */
    public DynamicComment getNotify(int position) {
        // Every position-based action here goes through this bounds check, so a stale or -1
        // position yields null.
        return position < 0 || position >= notifies.size() ? null : notifies.get(position);
    }

    public DynamicCommentListP getPageResult() {
        return page;
    }

    public void loadFirstPage() {
        load(true);
    }

    public void loadNextPage() {
        // At the last page no request goes out, but onLoaded still runs so the view is still told.
        if (page.isLastPaged()) {
            onLoaded();
        } else {
            load(false);
        }
    }

    private void load(final boolean first) {
        // A fresh DynamicCommentListP restarts paging from the beginning; otherwise the previous
        // answer is sent back as the cursor.
        api.fetchDynamicNotifies(first ? new DynamicCommentListP() : page, new RequestDataCallback<DynamicCommentListP>(this) {
            @Override
            public void dataCallback(DynamicCommentListP result) {
                if (checkCallbackData(result, true)) {
                    if (result.isSuccess()) {
                        if (first) {
                            // Cleared only once a first page succeeds, so a failed refresh keeps
                            // the rows already shown.
                            notifies.clear();
                        }
                        if (result.getComments() != null) {
                            notifies.addAll(result.getComments());
                        }
                        // The answer becomes the cursor, and its isLastPaged decides whether
                        // loadNextPage asks again.
                        page = result;
                    } else {
                        getView().showToast(result.getError_reason());
                    }
                }
                // Runs on success, on failure and on an answer rejected by checkCallbackData
                // alike.
                onLoaded();
            }
        });
    }

    /** The notification a reply goes to; null when none is chosen. */
    public DynamicComment getReplyUser() {
        return replyUser;
    }

    public void replyTo(int position) {
        // Overwritten even with null, so an out-of-range tap clears an earlier choice.
        replyUser = getNotify(position);
        if (replyUser != null) {
            onReplyTo();
        }
    }

    /** Replies to the chosen notification's author on that post. */
    public void sendReply(String content) {
        final DynamicComment target = replyUser;
        if (target == null) {
            return;
        }
        // A like notification has no comment to reply to, so an empty comment id is sent.
        // Otherwise the notification's own id is used, and its author is the user replied to.
        String commentId = "like".equals(target.getType()) ? "" : String.valueOf(target.getId());
        api.addDynamicComment(target.getDynamic_id(), content, commentId, String.valueOf(target.getUser_id()), null,
                new RequestDataCallback<DynamicComment>(this) {
                    @Override
                    public void dataCallback(DynamicComment comment) {
                        if (!checkCallbackData(comment, true)) {
                            return;
                        }
                        if (comment.isSuccess()) {
                            getView().showToast("回复成功");
                            // Cleared only on success, so after a failed send the same target
                            // stays chosen.
                            replyUser = null;
                            onReplied();
                        } else {
                            getView().showToast(comment.getError_reason());
                        }
                    }
                });
    }

    /** Greets the author of the notification at that position. */
    public void accost(final int position) {
        DynamicComment notify = getNotify(position);
        if (notify == null) {
            return;
        }
        // The greeting is requested under the dynamic_notify type for the notification's author.
        api.fetchRingByType("dynamic_notify", notify.getUser_id(), new RequestDataCallback<Ring>(this) {
            @Override
            public void dataCallback(Ring ring) {
                if (!checkCallbackData(ring, true)) {
                    return;
                }
                if (ring.isSuccess()) {
                    onAccosted(position);
                } else {
                    getView().showToast(ring.getError_reason());
                }
            }
        });
    }

    public void openDynamic(int position) {
        DynamicComment notify = getNotify(position);
        if (notify != null) {
            getRouter().openDynamicDetailById(notify.getDynamic_id());
        }
    }

    public void openUser(int position) {
        DynamicComment notify = getNotify(position);
        if (notify != null) {
            getRouter().openUserDetailById(notify.getUser_id());
        }
    }

    protected void onLoaded() {
        view.onDataChanged(notifies.isEmpty());
    }

    protected void onReplyTo() {
        view.onReplyTo();
    }

    protected void onReplied() {
        view.onHideInput();
    }

    protected void onAccosted(int position) {
        view.onPlayAccost(true, position);
    }
}
