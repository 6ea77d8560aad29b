/*
 * Keeps one tab's posts in a list that refresh replaces and loadMore extends. Paging works by
 * sending the last response back as the next request. Row actions find the post by position and
 * send their request; on success they change that post object in place and tell the view through
 * overridable hooks, and errors show the server's reason. Registered on the EventBus when built
 * and unregistered in onDestroy, it replaces the row whose id matches a posted Dynamic.
 */
package feed;

import android.view.View;

import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import api.AppFacade;
import api.MainApi;
import base.BasePresenter;
import mvp.BaseView;

/**
 * The posts of one feed tab (FeedListFragment), page by page from the tab's list url, and what a
 * row's taps do: like, accost, the more menu, opening the post. A post changed on its detail
 * screen (posted there on leaving) replaces its row.
 */
public class DynamicDataSource extends BasePresenter {

    /** The list of the square's recommend tab when no tab url is given. */
    public static final String DEFAULT_URL = "/api/feeds";

    private final DynamicFeedView view;
    private final MainApi api;
    private final String url;
    /**
     * This is the last successful page response. It is sent back as the request for the next page,
     * and its isLastPaged flag stops loadMore. It starts as an empty response.
     */
    private DynamicListP page = new DynamicListP();
    /**
     * getDynamics returns this same list, so callers see the changes that load and the event make.
     */
    private final List<Dynamic> dynamics = new ArrayList<>();
    private Dynamic selectedDynamic;

    public DynamicDataSource(DynamicFeedView view, String url) {
        this.view = view;
        // A null or empty url falls back to DEFAULT_URL, so a list url is always set.
        this.url = url == null || url.isEmpty() ? DEFAULT_URL : url;
        api = AppFacade.getRoomService();
        // This pairs with the unregister in onDestroy, which must run to take the instance off the
        // bus.
        EventBus.getDefault().register(this);
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public List<Dynamic> getDynamics() {
        return dynamics;
    }

    /** Null for a position outside the list. */
    public Dynamic getDynamic(int position) {
        // For example, with 3 posts both -1 and 3 give null, and every row action then does
        // nothing.
        return position < 0 || position >= dynamics.size() ? null : dynamics.get(position);
    }

    public boolean isLastPage() {
        return page.isLastPaged();
    }

    public void refresh() {
        load(true);
    }

    public void loadMore() {
        // At the last page no request is sent, but requestDataFinish still ends the view's
        // load-more state.
        if (page.isLastPaged()) {
            view.requestDataFinish();
        } else {
            load(false);
        }
    }

    private void load(final boolean first) {
        // A refresh sends a new DynamicListP and so starts from the first page. Load-more sends
        // the previous response, so the server goes on after it.
        api.fetchDynamicsByTag(url, first ? new DynamicListP() : page, new RequestDataCallback<DynamicListP>(this) {
            @Override
            public void dataCallback(DynamicListP result) {
                // Unlike the row actions, a failed check here still calls requestDataFinish, so
                // the refresh or load-more state stops.
                if (!checkCallbackData(result, true)) {
                    view.requestDataFinish();
                    return;
                }
                if (result.isSuccess()) {
                    if (first) {
                        // The list is cleared only after a successful first-page answer, so a
                        // failed refresh keeps the old rows.
                        dynamics.clear();
                    }
                    if (result.getFeeds() != null) {
                        dynamics.addAll(result.getFeeds());
                    }
                    // Only a successful answer becomes the page, so after an error loadMore asks
                    // for the same page again.
                    page = result;
                    if (result.getTabs() != null) {
                        view.setTabMenus(result.getTabs());
                    }
                } else {
                    showToast(result.getError_reason());
                }
                // This is called in both outcomes, after the list has changed.
                view.requestDataFinish();
            }
        });
    }

    public void setSelectedDynamic(Dynamic dynamic) {
        selectedDynamic = dynamic;
    }


    public void openDetail(int position, boolean showInput) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic != null) {
            selectedDynamic = dynamic;
            // showInput is passed to the detail screen inside the UserForm along with the post's
            // id.
            getRouter().openDynamicDetail(new UserForm(dynamic.getId(), showInput));
        }
    }

    public void onMoreClick(View anchor, int position) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic != null) {
            showItemMenu(anchor, dynamic);
        }
    }

    /** The more menu of a row's post. */
    protected void showItemMenu(View anchor, Dynamic dynamic) {
        view.showItemMenu(anchor, dynamic);
    }

    /** A row's post changed (synced from its detail, liked, greeted). */
    protected void onRowChanged(int position) {
        // By default a changed row only calls requestDataFinish on the view. Subclasses can
        // override this to refresh the one position instead.
        view.requestDataFinish();
    }

    protected void onLiked(int position, boolean liked) {
        onRowChanged(position);
    }

    protected void onAccosted(int position) {
        onRowChanged(position);
    }

    public void onLikeClick(int position) {
        final Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        // The request is the opposite of the current state, so a liked post gets unliked.
        final boolean like = !dynamic.isIs_like();
        RequestDataCallback<Like> callback = new RequestDataCallback<Like>(this) {
            @Override
            public void dataCallback(Like result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isSuccess()) {
                    // The post changes only after success, and the like count comes from the
                    // server rather than being counted up or down here.
                    dynamic.setIs_like(like);
                    dynamic.setLike_num(result.getLike_num());
                    // The position is found again with indexOf because the list may have changed
                    // while the request ran. It is -1 if the post is gone, for example after a
                    // refresh.
                    onLiked(dynamics.indexOf(dynamic), like);
                } else {
                    showToast(result.getError_reason());
                }
            }
        };
        String me = String.valueOf(getCurrentUser().getId());
        if (like) {
            api.likeDynamic(dynamic.getId(), me, callback);
        } else {
            api.cancelLikeDynamic(dynamic.getId(), me, callback);
        }
    }

    public void onAccostClick(int position) {
        final Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        // The accost goes to the author's id with the type "dynamic", and success marks the post
        // as ringed.
        api.fetchRingByType("dynamic", dynamic.getUser().getId(), new RequestDataCallback<Ring>(this) {
            @Override
            public void dataCallback(Ring ring) {
                if (!checkCallbackData(ring, true)) {
                    return;
                }
                if (ring.isSuccess()) {
                    dynamic.setIs_ringed(true);
                    onAccosted(dynamics.indexOf(dynamic));
                } else {
                    showToast(ring.getError_reason());
                }
            }
        });
    }

    /** Follows or unfollows the author of the post at that position. */
    public void changeFollow(final int position) {
        final Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        final User user = dynamic.getUser();
        // As with likes, the request is the opposite of the author's current follow state.
        final boolean follow = !user.isFollowing();
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isSuccess()) {
                    user.setFollowing(follow);
                    // The view gets the position given at the tap, not one looked up again.
                    view.setFollowed(follow, position);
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

    public void report(Dynamic dynamic) {
        // The report names the author, the type "dynamic" and the post id. Success shows a fixed
        // toast, and failure shows the server's reason.
        api.reportUser(String.valueOf(dynamic.getUser().getId()), "dynamic", dynamic.getId(),
                new RequestDataCallback<GeneralResultP>(this) {
                    @Override
                    public void dataCallback(GeneralResultP result) {
                        if (checkCallbackData(result, true)) {
                            showToast(result.isSuccess() ? "举报成功" : result.getError_reason());
                        }
                    }
                });
    }

    /** A post as its detail screen left it. */
    @Subscribe
    public void onEventMainThread(Dynamic changed) {
        // Rows match on a non-null id. Only the first match is replaced, and by the posted object
        // itself, and a post not in the list is ignored.
        for (int i = 0; i < dynamics.size(); i++) {
            if (dynamics.get(i).getId() != null && dynamics.get(i).getId().equals(changed.getId())) {
                dynamics.set(i, changed);
                onRowChanged(i);
                return;
            }
        }
    }
}
