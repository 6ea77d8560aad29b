/*
 * Presenter for the love-story and speed-dating screen. It loads the love-story list and a
 * hot-user list from remote services, hands the results to a DynamicView, and drives the
 * throw-ball dialog flow. Network callbacks store results in fields (storyListP, loveStories,
 * describe), and the view later reads them through the getters. closeDating chains into
 * requestThrowBallInfo on success, and several paths post plain integers on the greenrobot
 * EventBus. From construction until onDestroy, the presenter also listens for "interaction" events
 * on EventBus2.
 */
package app.dating;

import android.text.TextUtils;

import api.AppConfigApi;
import api.AppFacade;
import api.GroupChatService;
import app.websocket.EventBus2;
import app.websocket.EventListener;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LoveStoryListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.LoveStory;
import com.app.model.protocol.bean.SpeedDating;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.util.MLog;
import com.norvinix.au.dynamic.R;
import base.BasePresenter;
import executor.AppExecutors;
import java.util.ArrayList;
import java.util.List;
import mvp.BaseView;
import org.greenrobot.eventbus.EventBus;

public class LoveStoryPresenter extends BasePresenter implements EventListener {
    public DynamicView view;
    public AppConfigApi storyApi;
    public GroupChatService chatApi;
    public static boolean enabled = true;
    public List<LoveStory> loveStories;
    public LoveStoryListP storyListP;
    public List<Televisions> televisions = null;
    public String describe;

    public LoveStoryPresenter(DynamicView view) {
        this.view = view;
        this.storyListP = new LoveStoryListP();
        this.loveStories = new ArrayList<>();
        televisions = new ArrayList<>();
        this.chatApi = AppFacade.getGroupChatService();
        this.storyApi = AppFacade.getRelationService();
        // Registration is keyed by this class, and onDestroy removes it by the same class key, so
        // onDestroy must run before events stop reaching the view.
        EventBus2.getDefault().register(LoveStoryPresenter.class, "interaction", false, this);
    }

    /**
     * Queries throw-ball info in "check" mode. On success it keeps the description for getDescribe
     * and posts 20 only when a dialog id is present; errors are only logged.
     */
    public void checkDialog() {
        AppFacade.getAccountService().fetchThrowBallInfo("check", new RequestDataCallback<ThrowBallDialogInfo>(this) {
            @Override
            public void dataCallback(ThrowBallDialogInfo throwBallDialogInfo) {
                if (!checkCallbackData(throwBallDialogInfo, false))
                    return;
                if (throwBallDialogInfo.isErrorNone()) {
                    describe = throwBallDialogInfo.getDescribe();
                    if (!TextUtils.isEmpty(throwBallDialogInfo.getDialog_id())) {
                        EventBus.getDefault().post(20);
                    }
                } else {
                    MLog.e("shizhe", throwBallDialogInfo.getError_reason());
                }
            }
        });
    }

    public void closeDating(String id) {
        AppFacade.getAccountService().cancelTelriNex(id, "close", new RequestDataCallback<SpeedDating>(false, true) {

            @Override
            public void dataCallback(SpeedDating telriNex) {
                // Finish is signalled before the response is validated, so the loading state ends
                // even when the reply is null or carries an error.
                view.requestDataFinish();
                if (!checkCallbackData(telriNex, true))
                    return;
                // Error 0 means the close succeeded, and the throw-ball info is then fetched again
                // through the shared throwBallCallback; any other code shows the server's reason
                // as a toast.
                if (telriNex.getError() == 0) {
                    requestThrowBallInfo();
                } else {
                    view.showToast(telriNex.getError_reason());
                }
            }
        });
    }

    public LoveStoryListP getStoryListP() {
        return storyListP;
    }

    public Televisions getTelevision(int position) {
        // The position must be below getTelevisions().size(), or List.get throws.
        return this.televisions.get(position);
    }

    public List<Televisions> getTelevisions() {
        return this.televisions;
    }

    public String getDescribe() {
        return describe;
    }

    public void createGroupChat(String roomName, String roomConfig) {
        chatApi.loadGroupChat(roomName, roomConfig, new RequestDataCallback<GroupChat>() {
            @Override
            public void dataCallback(GroupChat chat) {
                if (!checkCallbackData(chat, true))
                    return;
                if (chat.isSuccess())
                    getRouter().openGroupChat(chat);
                else
                    view.showToast(chat.getError_reason());
            }
        });
    }

    /**
     * Overridden as a no-op, so state changes reported here are ignored.
     */
    @Override
    public void onStateChanged(int pos) {
    }

    // 加载列表数据
    public void loadLoveStories() {
        // The list is replaced only on success: it is cleared, then refilled. A null story list
        // therefore leaves it empty, while a failed call keeps the previous entries and skips
        // refreshLoveStory.
        storyApi.fetchLoveStories("", new RequestDataCallback<LoveStoryListP>(this) {
            @Override
            public void dataCallback(LoveStoryListP storyListP) {
                if (!checkCallbackData(storyListP, true))
                    return;
                if (storyListP.isSuccess()) {
                    LoveStoryPresenter.this.storyListP = storyListP;
                    loveStories.clear();
                    if (LoveStoryPresenter.this.storyListP.getLove_stories() != null)
                        loveStories.addAll(LoveStoryPresenter.this.storyListP.getLove_stories());
                    view.refreshLoveStory();
                }
            }
        });
    }

    public int getLoveStoryCount() {
        return loveStories.size();
    }

    public LoveStory getLoveStory(int position) {
        // Valid positions run from 0 to getLoveStoryCount() - 1.
        return loveStories.get(position);
    }

    public void requestThrowBallInfo() {
        AppFacade.getAccountService().fetchThrowBallInfo("", throwBallCallback);
    }

    /**
     * One callback instance serves every requestThrowBallInfo call. On success it posts 20, then
     * 6, and opens the dialog. Error -302 or -303 asks for confirmation under the key
     * "close_video_speed" or "close_voice_speed". Any other error posts 6 and shows a toast, so 6
     * is posted on every outcome except those two codes.
     */
    public RequestDataCallback throwBallCallback = new RequestDataCallback<ThrowBallDialogInfo>(this) {
        @Override
        public void dataCallback(ThrowBallDialogInfo throwBallDialogInfo) {
            if (!checkCallbackData(throwBallDialogInfo, false))
                return;
            if (throwBallDialogInfo.isErrorNone()) {
                EventBus.getDefault().post(20);
                EventBus.getDefault().post(6);
                getRouter().showThrowBallDialog(throwBallDialogInfo);
            } else if (throwBallDialogInfo.getError_code() == -302) {
                view.showConfirmDialog("close_video_speed", throwBallDialogInfo.getError_reason());
            } else if (throwBallDialogInfo.getError_code() == -303) {
                view.showConfirmDialog("close_voice_speed", throwBallDialogInfo.getError_reason());
            } else {
                EventBus.getDefault().post(6);
                view.showToast(throwBallDialogInfo.getError_reason());
            }
        }
    };


    //请求用户的数据
    public void requestUserList() {
        // The progress shown here is cleared by requestDataFinish inside userListCallback.
        view.showProgress(R.string.loading, false, true);
        AppFacade.getProfileService().fetchHotUsers(userListCallback);
    }

    public RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true, this) {
        @Override
        public void dataCallback(UserListP users) {
            // The result goes to the view without checkCallbackData, so the view receives whatever
            // the service delivered and must cope with a failed reply itself.
            view.onUserListLoaded(users);
            view.requestDataFinish();
        }
    };


    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus2.getDefault().unregister(LoveStoryPresenter.class);
    }

    @Override
    public void onEvent(String event, List arg) {
        // The payload is the first element of arg, cast to InterAction, so an "interaction" event
        // must carry a non-empty list.
        if (arg == null)
            return;
        if (TextUtils.equals(event, "interaction")) {
            final InterAction action = (InterAction) arg.get(0);
            if (action.isCloseThrowBall()) {
                EventBus.getDefault().post(21);
            } else if (action.isCloseNewbieTaskGuide()) {
                // Hiding the guide touches views, so it is posted to the main thread. The
                // close-throw-ball branch only posts 21 on the EventBus and does not switch
                // threads.
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        view.hideTaskGuide();
                    }
                });
            }
        }
    }

}
