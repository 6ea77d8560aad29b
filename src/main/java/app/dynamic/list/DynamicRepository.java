/*
 * Presenter for a single post and its lists. One instance serves the detail screen (detailView), a
 * comment or like list (listView), or both through the protected constructor. The post loaded by
 * fetchDynamic is kept both as dynamic and as the only entry of dynamics. Position-based actions
 * such as likeDynamic and accost resolve against that list, while sendComment and deleteComment
 * edit the count on that same object. Comments and likes keep separate lists and page states,
 * chosen by the ofComments flag in loadPage.
 */
package app.dynamic.list;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicCommentListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import api.AppFacade;
import api.MainApi;
import base.BasePresenter;
import detail.DynamicDetailView;
import dynamiccomment.DynamicListView;
import mvp.BaseView;

/**
 * The presenter of a post's detail: the post itself (the one row of DynamicAdapter at the top of
 * TyDynamicDetailWidget) with its like, accost, delete and report actions, the comments sent from
 * the screen, and, for a DynamicCommentFragment, the paged comment or like list of the post.
 */
public class DynamicRepository extends BasePresenter {

    /**
     * Post and comment-sending methods call detailView, while list methods call listView; which of
     * them is set depends on the constructor used.
     */
    private DynamicDetailView detailView;
    private DynamicListView listView;
    private final MainApi api;
    private String dynamicId;
    /**
     * Starts on comments (1); it is only stored here and read back by getTab.
     */
    private int tab = 1;
    private Dynamic dynamic;
    /**
     * Set when the pictures of some post are opened; null means the screen's own post.
     */
    private Dynamic currentDynamic;
    private final List<Dynamic> dynamics = new ArrayList<>();
    private final List<DynamicComment> comments = new ArrayList<>();
    private final List<DynamicComment> likes = new ArrayList<>();
    /**
     * Page states from the server. loadPage replaces each one with the latest reply, which then
     * drives isLastPaged and the next request.
     */
    private DynamicCommentListP commentPage = new DynamicCommentListP();
    private DynamicCommentListP likePage = new DynamicCommentListP();

    public DynamicRepository(DynamicDetailView view) {
        this.detailView = view;
        api = AppFacade.getRoomService();
    }

    public DynamicRepository(DynamicListView view) {
        this.listView = view;
        api = AppFacade.getRoomService();
    }

    /** For a view that is both the screen and a list of it. */
    protected DynamicRepository(DynamicDetailView detailView, DynamicListView listView) {
        this.detailView = detailView;
        this.listView = listView;
        api = AppFacade.getRoomService();
    }

    @Override
    public BaseView getView() {
        // Prefers the detail view when both views are set.
        return detailView != null ? detailView : listView;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    /** 1 the comments, any other value the likes. */
    public void setTab(int tab) {
        this.tab = tab;
    }

    public Dynamic getDynamic() {
        return dynamic;
    }

    public void setDynamic(Dynamic dynamic) {
        this.dynamic = dynamic;
    }

    public List<Dynamic> getDynamicList() {
        return dynamics;
    }

    /** Null for a position outside the list. */
    public Dynamic getDynamic(int position) {
        // With one loaded post, only position 0 resolves.
        return position < 0 || position >= dynamics.size() ? null : dynamics.get(position);
    }

    public Dynamic getItem(int position) {
        return getDynamic(position);
    }

    /** The post whose pictures were opened last, else the post of the screen. */
    public Dynamic getCurrentDynamic() {
        return currentDynamic != null ? currentDynamic : dynamic;
    }

    public void setCurrentDynamic(Dynamic currentDynamic) {
        this.currentDynamic = currentDynamic;
    }

    // ---- the post

    private String commentTipKey() {
        // Keyed per user, so each account has its own dismissed flag; user 42 uses
        // dynamic_comment_tip42.
        return "dynamic_comment_tip" + getCurrentUser().getId();
    }

    /** The tip over the comment box shows until the user closes it. */
    public boolean isShowCommentTip() {
        // A missing key reads as false, so the tip shows until closeCommentTip stores true.
        return !SPManager.getInstance().getBoolean(commentTipKey(), false);
    }

    public void closeCommentTip() {
        SPManager.getInstance().putBoolean(commentTipKey(), true);
    }

    public void loadDynamicDetail() {
        fetchDynamic(true);
    }

    /** Loads the post again (its counts changed), keeping the screen open if that fails. */
    public void syncDynamic() {
        fetchDynamic(false);
    }

    private void fetchDynamic(final boolean closeOnFailure) {
        api.fetchDynamicDetail(dynamicId, new RequestDataCallback<Dynamic>(this) {
            @Override
            public void dataCallback(Dynamic result) {
                // Tells the view that loading ended before any check, so its refresh state stops
                // even on failure.
                detailView.requestDataFinish();
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isSuccess()) {
                    dynamic = result;
                    // The list is rebuilt to hold just this post, at position 0.
                    dynamics.clear();
                    dynamics.add(result);
                    detailView.onDynamicLoaded(result);
                    // Passes -1 where likeDynamic passes a row position, so no single row is
                    // named.
                    detailView.onDataChanged(false, -1);
                } else {
                    showToast(result.getError_reason());
                    // Only the first load closes the page on a server error; syncDynamic keeps the
                    // page open.
                    if (closeOnFailure) {
                        detailView.onFinishPage();
                    }
                }
            }
        });
    }

    /** Hands the post as it now is (likes, comments) to the screens that list it. */
    public void syncDynamicResult() {
        if (dynamic != null) {
            // Posted to the default EventBus as it is; nothing is posted before the post has
            // loaded.
            EventBus.getDefault().post(dynamic);
        }
    }

    public void copyText(String text) {
        detailView.showContentMenu(text);
    }

    public void openComments(int type) {
        detailView.onReplyDynamic(type);
    }

    public void likeDynamic(final int position) {
        final Dynamic target = getDynamic(position);
        if (target == null) {
            return;
        }
        // A toggle: the request is chosen from the current state, so a liked post sends
        // cancelLikeDynamic. The flag is captured so the reply applies the state that was asked
        // for.
        final boolean like = !target.isIs_like();
        RequestDataCallback<Like> callback = new RequestDataCallback<Like>(this) {
            @Override
            public void dataCallback(Like result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (!result.isSuccess()) {
                    showToast(result.getError_reason());
                    return;
                }
                // Local state changes only after the server accepts, and the like count comes from
                // the server instead of being counted here.
                target.setIs_like(like);
                target.setLike_num(result.getLike_num());
                // A new like plays the animation on its row, while an unlike just redraws the row;
                // either way the like list is told to refresh.
                if (like) {
                    detailView.playLikeAnimation(true, position);
                } else {
                    detailView.onDataChanged(false, position);
                }
                detailView.onLikeListChanged();
            }
        };
        String me = String.valueOf(getCurrentUser().getId());
        if (like) {
            api.likeDynamic(target.getId(), me, callback);
        } else {
            api.cancelLikeDynamic(target.getId(), me, callback);
        }
    }

    /** Greets the post's author. */
    public void accost(final int position) {
        final Dynamic target = getDynamic(position);
        if (target == null) {
            return;
        }
        // The ring type is fixed to dynamic, and the author's id is read from the post, so
        // target.getUser() must be non-null.
        api.fetchRingByType("dynamic", target.getUser().getId(), new RequestDataCallback<Ring>(this) {
            @Override
            public void dataCallback(Ring ring) {
                if (!checkCallbackData(ring, true)) {
                    return;
                }
                if (ring.isSuccess()) {
                    // The post is marked as greeted only after the server accepts.
                    target.setIs_ringed(true);
                    detailView.playAccostAnimation(true, position);
                } else {
                    showToast(ring.getError_reason());
                }
            }
        });
    }

    public void deleteDynamic(String id) {
        api.deleteDynamic(id, new RequestDataCallback<GeneralResultP>(this) {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                showToast(result.isSuccess() ? "删除成功" : result.getError_reason());
                // A deleted post closes the screen; a failure shows the server's reason and the
                // screen stays.
                if (result.isSuccess()) {
                    detailView.onFinishPage();
                }
            }
        });
    }

    public void reportDynamic() {
        if (dynamic != null) {
            // Does nothing until the post has loaded. The report names the post's author, the type
            // and the post's id.
            report(String.valueOf(dynamic.getUser().getId()), "dynamic", dynamic.getId());
        }
    }

    public void reportComment(DynamicComment comment) {
        report(String.valueOf(comment.getUser_id()), "dynamic_comment", String.valueOf(comment.getId()));
    }

    private void report(String userId, String type, String content) {
        api.reportUser(userId, type, content, new RequestDataCallback<GeneralResultP>(this) {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (checkCallbackData(result, true)) {
                    showToast(result.isSuccess() ? "举报成功" : result.getError_reason());
                }
            }
        });
    }

    public void changeFollow(final User user) {
        // Follow and unfollow toggle from the user's current flag, which is flipped on the same
        // User object only after success.
        final boolean follow = !user.isFollowing();
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isSuccess()) {
                    user.setFollowing(follow);
                    showToast(follow ? "关注成功" : "已取消关注");
                } else {
                    showToast(result.getError_reason());
                }
            }
        };
        if (follow) {
            api.followUser(String.valueOf(user.getId()), callback);
        } else {
            api.unfollowUser(String.valueOf(user.getId()), callback);
        }
    }

    public void changeBlack(final User user) {
        api.updateBlockStatus(String.valueOf(user.getId()), new RequestDataCallback<GeneralResultP>(this) {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isSuccess()) {
                    // The block request carries no direction, so the local flag is flipped after
                    // success and the toast reads the new state.
                    user.setBlacking(!user.isBlacking());
                    showToast(user.isBlacking() ? "已拉黑" : "已移出黑名单");
                } else {
                    showToast(result.getError_reason());
                }
            }
        });
    }

    // ---- comments sent from the screen

    /** A reply names the comment and its author; a comment on the post sends both empty. */
    public void sendComment(String replyUserId, String replyCommentId, String content) {
        api.addDynamicComment(dynamicId, content, replyCommentId, replyUserId, null,
                new RequestDataCallback<DynamicComment>(this) {
                    @Override
                    public void dataCallback(DynamicComment comment) {
                        if (!checkCallbackData(comment, true)) {
                            return;
                        }
                        if (comment.isSuccess()) {
                            if (dynamic != null) {
                                // The count is a string and is raised through count(), so an empty
                                // or non-numeric value counts as 0 and becomes 1.
                                dynamic.setComment_num(String.valueOf(count(dynamic.getComment_num()) + 1));
                            }
                            detailView.onCommentSent(comment);
                        } else {
                            showToast(comment.getError_reason());
                        }
                    }
                });
    }

    public void deleteComment(int commentId, final int position) {
        api.deleteDynamicComment(String.valueOf(commentId), new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isSuccess()) {
                    if (dynamic != null) {
                        // Clamped at 0, so a count of 0, or one that can't be parsed, stays 0.
                        dynamic.setComment_num(String.valueOf(Math.max(0, count(dynamic.getComment_num()) - 1)));
                    }
                    detailView.onCommentDeleted(position);
                } else {
                    showToast(result.getError_reason());
                }
            }
        });
    }

    /**
     * Parses a count string: null or empty gives 0, as does text that isn't an int. For example,
     * "12" gives 12 and "1.2k" gives 0.
     */
    private static int count(String number) {
        try {
            return TextUtils.isEmpty(number) ? 0 : Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- the comment and like lists

    public List<DynamicComment> getComments() {
        return comments;
    }

    public List<DynamicComment> getLikes() {
        return likes;
    }

    public DynamicCommentListP getCommentPage() {
        return commentPage;
    }

    public DynamicCommentListP getLikePage() {
        return likePage;
    }

    /** A comment sent from the screen joins the end of the list. */
    public void addComment(DynamicComment comment) {
        // The page's total is raised as well, keeping it in step with a comment added without a
        // reload.
        comments.add(comment);
        commentPage.setTotal_entries(commentPage.getTotal_entries() + 1);
    }

    public void loadComments() {
        loadPage(true, true);
    }

    public void loadMoreComments() {
        loadPage(true, false);
    }

    public void loadLikes() {
        loadPage(false, true);
    }

    public void loadMoreLikes() {
        loadPage(false, false);
    }

    private void loadPage(final boolean ofComments, final boolean first) {
        DynamicCommentListP page = ofComments ? commentPage : likePage;
        // A load-more past the last page makes no request and only ends the refresh.
        if (!first && page.isLastPaged()) {
            listView.onRefreshComplete();
            return;
        }
        // A first load sends a fresh page state, while a load-more sends back the last reply as
        // the page state.
        DynamicCommentListP sent = first ? new DynamicCommentListP() : page;
        RequestDataCallback<DynamicCommentListP> callback = new RequestDataCallback<DynamicCommentListP>(this) {
            @Override
            public void dataCallback(DynamicCommentListP result) {
                // Even an unusable reply ends the list's loading state.
                if (!checkCallbackData(result, true)) {
                    listView.requestDataFinish();
                    return;
                }
                if (!result.isSuccess()) {
                    listView.onError(result.getError_reason());
                    return;
                }
                List<DynamicComment> list = ofComments ? comments : likes;
                // A first load replaces the list; a later page is appended to it.
                if (first) {
                    list.clear();
                }
                if (result.getComments() != null) {
                    list.addAll(result.getComments());
                }
                if (ofComments) {
                    // Kept so that the next load-more and its isLastPaged check use this reply.
                    commentPage = result;
                } else {
                    likePage = result;
                }
                // Reports emptiness and the new total size; for example, two pages of 10 give 20.
                listView.onDataLoaded(list.isEmpty(), list.size());
            }
        };
        if (ofComments) {
            api.fetchDynamicComments(dynamicId, sent, callback);
        } else {
            api.fetchDynamicLikes(dynamicId, sent, callback);
        }
    }

    public void onCommentClick(int position) {
        listView.onCommentClick(position);
    }

    public void onCommentLongClick(int position) {
        listView.onCommentLongClick(position);
    }

    public int getTab() {
        return tab;
    }
}
