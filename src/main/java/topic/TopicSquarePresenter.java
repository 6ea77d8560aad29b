/*
 * Loads a topic and its posts page by page through fetchTopicSquareDetail. Posts go into the list
 * DynamicDataSource holds, and the last answer is kept as pageInfo to drive paging. loadTopic
 * restarts paging, and its success replaces the list. loadMoreDynamic continues from pageInfo, or
 * reports the last page without a request. clearCache marks the data stale so onResume asks the
 * view to refresh. Row callbacks map to view animations and redraws; report, follow and block call
 * the API and toast the outcome.
 */
package topic;

import android.view.View;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.TopicSquareDetailP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.FeedsListP;
import com.app.model.protocol.bean.User;

import java.util.List;

import api.AppFacade;
import api.MainApi;
import feed.DynamicDataSource;
import mvp.BaseView;

/**
 * A topic's page: the topic and its posts page by page, with the posts' row actions of the feed
 * lists. A change made elsewhere (a comment on one of its posts) marks the loaded pages stale,
 * and the page loads again when it comes back to the front.
 */
public class TopicSquarePresenter extends DynamicDataSource {

    private final TopicSquareView view;
    private final MainApi api;
    /**
     * pageInfo starts empty and is replaced by each successful answer, which is also sent as the
     * paging request for the next page.
     */
    private FeedsListP pageInfo = new FeedsListP();
    /**
     * Set by clearCache and cleared by any successful load.
     */
    private boolean stale;

    public TopicSquarePresenter(TopicSquareView view) {
        super(null, null);
        this.view = view;
        api = AppFacade.getRoomService();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public List<Dynamic> getDynamicList() {
        return getDynamics();
    }

    public Dynamic getDynamicAt(int position) {
        return getDynamic(position);
    }

    public FeedsListP getPageInfo() {
        return pageInfo;
    }

    /** The topic and the first page of its posts. */
    public void loadTopic(String topicId) {
        load(topicId, true);
    }

    public void loadMoreDynamic(String topicId) {
        // Once the last page is reached, no request is made and the view is told it is finished.
        if (pageInfo.isLastPaged()) {
            view.requestDataFinish(true);
        } else {
            load(topicId, false);
        }
    }

    private void load(String topicId, final boolean first) {
        int id;
        try {
            // A topicId that is not a number, such as "abc", ends the load silently, with no
            // request and no requestDataFinish.
            id = Integer.parseInt(topicId);
        } catch (NumberFormatException e) {
            return;
        }
        // The first page sends a fresh FeedsListP so paging starts over; later pages send the
        // previous answer.
        api.fetchTopicSquareDetail(id, first ? new FeedsListP() : pageInfo, new RequestDataCallback<TopicSquareDetailP>(this) {
            @Override
            public void dataCallback(TopicSquareDetailP result) {
                if (!checkCallbackData(result, true)) {
                    // On a failed check or a refusal the list is kept, and the view is told paging
                    // ended with the earlier last-page state.
                    view.requestDataFinish(pageInfo.isLastPaged());
                    return;
                }
                if (!result.isSuccess()) {
                    view.requestDataFinish(pageInfo.isLastPaged());
                    view.showToast(result.getError_reason());
                    return;
                }
                stale = false;
                if (first) {
                    // The list is cleared only when a first-page answer succeeds, so old posts
                    // stay visible until then.
                    getDynamics().clear();
                    view.renderTopic(result.getTalk());
                }
                // Null feeds add no posts, but pageInfo still advances below.
                if (result.getFeeds() != null) {
                    getDynamics().addAll(result.getFeeds());
                }
                pageInfo = result;
                // -1 tells the view the whole list changed.
                view.onDataChanged(getDynamics().isEmpty(), -1);
            }
        });
    }

    /** What was loaded is out of date. */
    public void clearCache() {
        stale = true;
    }

    public void onResume() {
        if (stale) {
            // onRefresh, which reloads from the top, is called only after a clearCache with no
            // successful load since.
            view.onRefresh();
        }
    }

    @Override
    protected void showItemMenu(View anchor, Dynamic dynamic) {
        view.showMoreMenu(dynamic);
    }

    @Override
    protected void onRowChanged(int position) {
        view.onDataChanged(getDynamics().isEmpty(), position);
    }

    @Override
    protected void onLiked(int position, boolean liked) {
        // A like plays the animation at the row; an unlike just redraws the row.
        if (liked) {
            view.playLikeAnimation(true, position);
        } else {
            onRowChanged(position);
        }
    }

    @Override
    protected void onAccosted(int position) {
        view.playAccostAnimation(true, position);
    }

    public void reportDynamic(String dynamicId, String userId) {
        api.reportUser(userId, "dynamic", dynamicId, new RequestDataCallback<GeneralResultP>(this) {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (checkCallbackData(result, true)) {
                    // Success shows a fixed confirmation text; a refusal shows the server's
                    // reason.
                    view.showToast(result.isSuccess() ? "举报成功" : result.getError_reason());
                }
            }
        });
    }

    public void changeFollow(final User user) {
        // The request asks for the opposite of the current state. The local flag changes only on
        // success, so a failed call leaves the follow state as it was.
        final boolean follow = !user.isFollowing();
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isSuccess()) {
                    user.setFollowing(follow);
                    view.showToast(follow ? "关注成功" : "已取消关注");
                } else {
                    view.showToast(result.getError_reason());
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
                    // The same call is used both ways. On success the flag is flipped, and the
                    // toast is picked from the new value.
                    user.setBlacking(!user.isBlacking());
                    view.showToast(user.isBlacking() ? "已拉黑" : "已移出黑名单");
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }
}
