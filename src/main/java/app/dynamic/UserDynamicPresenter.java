/*
 * Holds the paging state and the posts loaded so far for one user id, fetched through
 * MainApi.fetchUserDynamics with one shared callback. refreshFirstPage sets the feeds to null so
 * that the callback clears the list before appending, and loadMore appends unless the last
 * response was the last page. The like, greet, delete and report actions find their post by
 * adapter position in dynamics and answer through the view's callback methods. Before a like or
 * greeting, the post is stored under a key scoped to the current user, and syncLikeStates reads
 * those entries back into the list.
 */
package app.dynamic;

import api.AppFacade;
import api.MainApi;

import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mvp.BaseView;

import base.BasePresenter;

public class UserDynamicPresenter extends BasePresenter {
    public MainApi api;
    public DynamicActionCallback view;
    /**
     * Sent as a string with every list request; it stays 0 until setUserId runs.
     */
    public int userId;

    public UserDynamicPresenter(DynamicActionCallback viewId) {
        this.view = viewId;
        api = AppFacade.getRoomService();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public DynamicListP getListResponse() {
        return listResponse;
    }

    /**
     * Sent with each fetch and replaced by each successful response, so it holds the paging state
     * of the last page received.
     */
    public DynamicListP listResponse = new DynamicListP();

    public List<Dynamic> getDynamics() {
        return dynamics;
    }

    /**
     * All pages loaded so far, in order; the fragment's adapter positions index this list.
     */
    public List<Dynamic> dynamics = new ArrayList<Dynamic>();

    public void loadMore() {
        // isLastPaged is read from the last response, or from the empty DynamicListP if none has
        // arrived.
        if (listResponse.isLastPaged()) {
            view.requestDataFinish();
        } else {
            listResponse.setUserId(userId);
            api.fetchUserDynamics(listResponse, String.valueOf(userId), dynamicCallback);
        }
    }

    public void refreshFirstPage() {
        //刷新第一页的时候，清空之前的所有信息
        listResponse.setFeeds(null);
        listResponse.setUserId(userId);
        view.showProgress();
        // Uses the same callback as loadMore; the null feeds set above tell that callback to clear
        // the list.
        api.fetchUserDynamics(listResponse, String.valueOf(userId), dynamicCallback);
    }

    public RequestDataCallback<DynamicListP> dynamicCallback = new RequestDataCallback<DynamicListP>(false, true, this) {
        @Override
        public void dataCallback(DynamicListP result) {
            super.dataCallback(result);
            // Loading ends before validation, so it also ends when the response is rejected or
            // carries an error.
            view.requestDataFinish();
            if (checkCallbackData(result, true)) {
                if (result.getError() == 0) {
                    //刷新第一页时清空旧数据
                    if (listResponse.getFeeds() == null) {
                        dynamics.clear();
                    }
                    // If this result's feeds are null, the next response clears the list again.
                    // Otherwise pages add up: a first page of 10 and a second page of 10 leave 20
                    // items.
                    listResponse = result;
                    if (result.getFeeds() != null) {
                        dynamics.addAll(result.getFeeds());
                    }
                    // An empty list shows the fragment's empty view; -1 asks for a full redraw.
                    view.onFollowChanged(dynamics.isEmpty(), -1);
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        }
    };


    public void ringDynamic(final int position) {
        final Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        final User user = dynamic.getUser();
        if (user == null) {
            return;
        }
        // Cached before the request so that syncLikeStates can later restore this post's state.
        markDynamicViewed(dynamic);
        HashMap<String, String> ring = new HashMap<>();
        ring.put("scene", "feed");
        ring.put("user_id", "" + user.getId());
        ring.put("scene_id", dynamic.getId());
        api.fetchRing(ring, new RequestDataCallback<Ring>() {
            @Override
            public void dataCallback(Ring object) {
                if (checkCallbackData(object, true)) {
                    if (object.getError_code() == 0) {
                        user.setIs_ringed(true);
                        view.onWatchChanged(true, position);
                    }
                    // The server's reason is shown whether or not the greeting succeeded.
                    view.showToast(object.getError_reason());
                }
            }
        });
    }

    public Dynamic getDynamic(int position) {
        // With the bounds check, a stale position or -1 gives null instead of throwing.
        if (position < dynamics.size() && position >= 0) {
            return dynamics.get(position);
        } else {
            return null;
        }
    }

    public void setFollow(int position, boolean isFollow) {
        // Opens the post's detail screen with the item id and the given flag in a UserForm.
        UserForm form = new UserForm(getDynamic(position).getId(), isFollow);
        getRouter().openDynamicDetail(form);
    }

    public void likeAtPosition(int position) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        likeDynamic(position, dynamic.getId());
    }

    public void likeDynamic(final int position, String id) {
        Dynamic current = getDynamic(position);
        // A post currently liked is un-liked; one not liked, or missing, is liked.
        final boolean isLike = current == null || !current.isIs_like();
        markDynamicViewed(current);
        RequestDataCallback<Like> callback = new RequestDataCallback<Like>() {
                    @Override
                    public void dataCallback(Like object) {
                        if (checkCallbackData(object, false)) {
                            //点赞取消点赞操作完成之后返回Like对象
                            if (object.getError_code() == 0) {
                                applyLikeResult(isLike, object, position);
                            } else {
                                view.showToast(object.getError_reason());
                            }
                        }
                    }
                };
        // A liked post is un-liked, as the feed's other lists do.
        if (isLike) {
            api.likeDynamic(id, "from_dynamic", callback);
        } else {
            api.cancelLikeDynamic(id, "from_dynamic", callback);
        }
    }

    public void applyLikeResult(boolean isLike, Like object, int position) {
        // Looks the post up again by position after the request; if the position is now out of
        // range, the result is dropped.
        Dynamic mDynamic = getDynamic(position);
        if (mDynamic == null) {
            return;
        }
        //点赞之后返回点赞数量
        mDynamic.setLike_num(object.getLike_num());
        //更新点赞状态:true=点赞
        mDynamic.setIs_like(isLike);
        // Starts the like animation and the count update in the fragment.
        view.onVisibilityChanged(true, position);
    }

    public void sendDynamicMessage(Dynamic dynamic) {
        if (dynamic == null) {
            return;
        }
        HashMap<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("scene", "feed");
        stringStringMap.put("scene_id", dynamic.getId());
        stringStringMap.put("user_id", "" + dynamic.getUser().getId());


        UserForm userForm = new UserForm();
        userForm.setUserid(dynamic.getUser().getId());
        userForm.setForm(stringStringMap);
        // Opens the report screen for the post's author, with the scene fields in the form.
        getRouter().openReport(userForm);
    }


    public void removeDynamic(String userId, final int pos) {
        // The given id is passed straight to deleteDynamic, and pos is captured for removal once
        // the server confirms.
        api.deleteDynamic(userId, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                if (checkCallbackData(object, true)) {
                    if (object.getError_code() == 0) {
                        // On success the server message is shown, the item at pos is removed and a
                        // full redraw is requested with the empty flag false.
                        view.showToast(object.getError_reason());
                        //移除该条动态
                        getDynamics().remove(pos);
                        //通知适配器更新数据
                        view.onFollowChanged(false, -1);
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }


    /**
     * Keeps the post under "<getCurrentUser().getId()>_<item id>" before it is liked, greeted or
     * opened, so that syncLikeStates can take its state back from the screen that changes it.
     */
    public void markDynamicViewed(Dynamic dynamic) {
        if (dynamic != null) {
            // For example, current user 7 and post "abc" store the post under "7_abc".
            AppFacade.getAppController().setLocalValue(getCurrentUser().getId() + "_" + dynamic.getId(), dynamic);
        }
    }

    /**
     * Each item is looked up under "<getCurrentUser().getId()>_<item id>", e.g. user 7 and item "abc" give
     * "7_abc". A found entry overwrites the like flag, like count, comment count and ring flag.
     * Missing entries leave the item unchanged.
     */
    public void syncLikeStates() {
        //返回Dynamic的like状态。直接操作
        for (Dynamic dynamic : dynamics) {
            String value = getCurrentUser().getId() + "_" + dynamic.getId();
            Dynamic dynamicMsg = AppFacade.getAppController().getCachedValue(value, true);
            if (dynamicMsg != null) {
                dynamic.setIs_like(dynamicMsg.isIs_like());
                dynamic.setLike_num(dynamicMsg.getLike_num());
                dynamic.setComment_num(dynamicMsg.getComment_num());
                dynamic.setIs_ringed(dynamicMsg.isIs_ringed());
            }
        }
    }
}
