/*
 * Drives the dynamic screen by issuing requests through AppFacade services and passing results or
 * error toasts to DynamicView. The constructor registers with EventBus2 for "interaction" and
 * "order" events, and onDestroy unregisters them. Television polling runs as a loop:
 * loadTelevisions fetches the page after tvId, appends it, and restarts a 10 s CountDownTimer
 * whose finish calls loadTelevisions again while autoPolling holds. The speed-dating calls chain
 * together: closeThrowBall rejoins via loadTelriNex, closeTelriNex goes on to requestThrowBall,
 * and several outcomes post integer events on the greenrobot EventBus.
 */
package dynamic;

import android.os.CountDownTimer;
import android.text.TextUtils;

import api.AppConfigApi;
import api.AppFacade;
import api.DialogApi;
import api.GroupChatService;

import app.websocket.EventBus2;
import app.websocket.EventListener;

import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AppMenusP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.TelevisionsListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.SpeedDating;
import com.app.model.protocol.bean.SuperExposure;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.norvinix.dynamic.R;

import executor.AppExecutors;

import format.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

import mvp.BaseView;

import base.BasePresenter;

import org.greenrobot.eventbus.EventBus;

public class DynamicPresenter extends BasePresenter implements EventListener {

    public AppConfigApi tvService;
    public GroupChatService chatService;
    public DialogApi telriNexService;
    /**
     * Pages are only appended across polls and never cleared here; getTelevision indexes into this
     * list.
     */
    public List<Televisions> televisions = null;
    public DynamicView view;
    public CountDownTimer countDownTimer;
    /**
     * Id of the last television in the most recent non-empty page, passed back on the next fetch;
     * null before the first page arrives.
     */
    public String tvId;
    public String describe;
    /**
     * Static, so it is shared by every presenter instance; when false, loadTelevisions sends
     * nothing and a finishing timer drops itself.
     */
    public static boolean autoPolling = true;
    /**
     * Set by loadTelriNex on error -301, on a "fast_dialog_limit" popup and just before opening
     * the session; read back through getTelriNexId.
     */
    public String telriNexId;
    /** The super exposure last shown; null until one came. */
    public SuperExposure superExposure;

    public DynamicPresenter(DynamicView view) {
        this.view = view;
        televisions = new ArrayList<Televisions>();
        chatService = AppFacade.getGroupChatService();
        tvService = AppFacade.getRelationService();
        telriNexService = AppFacade.getAccountService();
        // Both registrations are keyed on this class, which is the key onDestroy uses to
        // unregister them.
        EventBus2.getInstance().register(DynamicPresenter.class, "interaction", false, this);
        EventBus2.getInstance().register(DynamicPresenter.class, "order", false, this);
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * 发送群聊
     */
    public void sendGroupChat(String content, String friendId) {
        chatService.loadGroupChat(content, friendId, new RequestDataCallback<GroupChat>() {
            @Override
            public void dataCallback(GroupChat object) {
                if (checkCallbackData(object, true)) {
                    if (object.isSuccess()) {
                        getRouter().openGroupChat(object);
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }


    public boolean shouldShowRedpacketGuide() {
        // The key ends with the current user's id, so each user on the device has a separate
        // last-shown time.
        long lastShowTime = SPManager.getInstance().getLong("last_show_redpacket_guide_time"+getCurrentUser().getId());
        return TimeFormatter.isExpired(System.currentTimeMillis(), lastShowTime);
    }

    public void loadUserList() {
        view.showProgress(R.string.loading, false, true);
        AppFacade.getProfileService().fetchHotUsers(userListCallback);
    }


    /**
     * Kept in a field and built with this presenter; every delivered list goes to onUserList and
     * then ends the loading state.
     */
    public RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true, this) {
        @Override
        public void dataCallback(UserListP p) {
            view.onUserList(p);
            view.requestDataFinish();
        }
    };


    public void loadHomeMenus() {
        tvService.fetchAppMenus("home_top_nav", new RequestDataCallback<AppMenusP>() {
            @Override
            public void dataCallback(AppMenusP p) {
                if (checkCallbackData(p, true)) {
                    if (p.getError() == 0) {
                        // An empty menu list is ignored, so the view keeps whatever menus it
                        // already shows.
                        if (!p.getApp_menus().isEmpty()) {
                            view.showMenus(p.getApp_menus());
                        }
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }

    public void loadThrowBallCheck() {
        AppFacade.getAccountService().fetchThrowBallInfo("check", new RequestDataCallback<ThrowBallDialogInfo>(this) {
            @Override
            public void dataCallback(ThrowBallDialogInfo object) {
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        describe = object.getDescribe();
                        // describe is stored for getDescribe on any successful check, but event 20
                        // is posted only when a dialog id comes back.
                        if (!TextUtils.isEmpty(object.getDialog_id())) {
                            EventBus.getDefault().post(20);
                        }
                    } else {
                        MLog.e("ThrowBallLog", object.getError_reason());
                    }
                }
            }
        });
    }

    public String getDescribe() {
        return describe;
    }


    public void markBirthdayShown() {
        // The key joins user id and today's date, so the flag is per user and per day;
        // isBirthdayShown reads the same key, defaulting to false.
        SPManager.getInstance().putBoolean("birthday"+getCurrentUser().getId() + TimeFormatter.getToday(), true);
    }


    public boolean isBirthdayShown() {
        return SPManager.getInstance().getBoolean("birthday"+getCurrentUser().getId() + TimeFormatter.getToday(), false);
    }

    public void closeThrowBall(final String id) {
        AppFacade.getAccountService().fetchThrowBallInfo("close", new RequestDataCallback<ThrowBallDialogInfo>(this) {
            @Override
            public void dataCallback(ThrowBallDialogInfo object) {
                // Progress is hidden before the response is checked, so it also closes when the
                // response is null or failed.
                view.hideProgress();
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        EventBus.getDefault().post(21);
                        // A successful close goes straight on to join the session whose id was
                        // passed to closeThrowBall.
                        loadTelriNex(id);
                    } else {
                        EventBus.getDefault().post(6);
                    }
                }
            }
        });
    }

    public void loadSuperExposure() {
        AppFacade.getRoomService().fetchSuperExposure(new RequestDataCallback<SuperExposure>() {
            @Override
            public void dataCallback(SuperExposure superExposure) {
                if (checkCallbackData(superExposure, true)) {
                    if (superExposure.isSuccess()) {
                        DynamicPresenter.this.superExposure = superExposure;
                        view.showSuperExposure(superExposure);
                    } else {
                        view.showToast(superExposure.getError_reason());
                    }
                }
            }
        });
    }

    public void closeTelriNex(String id) {
        AppFacade.getAccountService().cancelTelriNex(id, "close", new RequestDataCallback<SpeedDating>(false, true) {
            @Override
            public void dataCallback(SpeedDating object) {
                // Loading ends before validation, so the indicator stops even on failure; null
                // responses are checked with the flag true here but false in
                // closeTelriNexAndNotify.
                view.requestDataFinish();
                if (checkCallbackData(object, true)) {
                    if (object.getError() == 0) {
                        // Unlike closeTelriNexAndNotify, a successful close here goes on to
                        // request the throw-ball info.
                        requestThrowBall();
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }

    public void closeTelriNexAndNotify(final String sid) {
        telriNexService.cancelTelriNex(sid, "close", new RequestDataCallback<SpeedDating>(false, true) {
            @Override
            public void dataCallback(SpeedDating object) {
                view.requestDataFinish();
                if (checkCallbackData(object, false)) {
                    if (object.getError() == 0) {
                        view.onTelriNexClosed(sid);
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }


    public void requestThrowBall() {
        // Sends an empty type, unlike the "check" and "close" calls; the answer is handled by
        // throwBallCallback.
        AppFacade.getAccountService().fetchThrowBallInfo("", throwBallCallback);
    }

    public RequestDataCallback throwBallCallback = new RequestDataCallback<ThrowBallDialogInfo>(this) {
        @Override
        public void dataCallback(ThrowBallDialogInfo object) {
            if (checkCallbackData(object, false)) {
                if (object.isErrorNone()) {
                    // On success, 20 and then 6 are posted before the router shows the dialog.
                    EventBus.getDefault().post(20);
                    EventBus.getDefault().post(6);
                    getRouter().showThrowBallDialog(object);
                } else if (object.getError_code() == -302) {
                    view.showSpeedError("close_video_speed", object.getError_reason());
                } else if (object.getError_code() == -303) {
                    view.showSpeedError("close_voice_speed", object.getError_reason());
                } else {
                    EventBus.getDefault().post(6);
                    view.showToast(object.getError_reason());
                }
            }
        }
    };

    /**
     * 获取电视台列表
     */
    public void loadTelevisions() {
        // Both flags must hold, otherwise nothing is sent and no timer restarts, so polling stops
        // until this method is called again.
        if (autoPolling && RuntimeData.getInstance().isLogin) {
            tvService.fetchTelevisions(tvId, new RequestDataCallback<TelevisionsListP>(false, false, this) {
                @Override
                public void dataCallback(int status, TelevisionsListP object) {
                    super.dataCallback(status, object);
                    // A status of -1 restarts the 10 s timer, so a failed request is retried after
                    // 10 seconds instead of ending the loop.
                    if (status == -1) {
                        MLog.d("TelevisionLog", "televisions dataCallback  status :" + status);
                        startCountDown(10L);
                    }
                }

                @Override
                public void dataCallback(TelevisionsListP object) {
                    if (checkCallbackData(object, false)) {
                        if (object.getError() == 0) {
                            if (object.getTelevisions() != null && !object.getTelevisions().isEmpty()) {
                                // The cursor is the last element's id: for a page with ids 5, 6,
                                // 7, tvId becomes "7".
                                tvId = String.valueOf(object.getTelevisions().get(object.getTelevisions().size() - 1).getId());
                                televisions.addAll(object.getTelevisions());
                                view.onTelevisionsLoaded();
                            }
                            // The timer restarts after every error-free reply, empty pages
                            // included, so polling keeps going.
                            startCountDown(10L);
                        } else {
                            // A server error shows a toast and starts no timer, so polling stops
                            // here.
                            view.showToast(object.getError_reason());
                        }
                    }
                }
            });
        }
    }

    public void startCountDown(long total) {
        // Any previous timer is cancelled so that only one countdown drives polling at a time.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // total is in seconds: 10 gives a 10000 ms countdown with 1000 ms ticks, and the ticks do
        // nothing.
        countDownTimer = new CountDownTimer(total * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // If autoPolling was turned off during the countdown, the timer is dropped and
                // getCountDownTimer returns null afterwards.
                if (!autoPolling) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                } else {
                    loadTelevisions();
                }
            }
        };
        countDownTimer.start();
    }

    public List<Televisions> getTelevisions() {
        return televisions;
    }

    public Televisions getTelevision(int pos) {
        return televisions.get(pos);
    }


    @Override
    public void onStateChanged(int status) {

    }

    @Override
    public void onEvent(String action, List params) {
        // Events with no params are ignored; for "interaction" the first param is cast to
        // InterAction.
        if (params == null) {
            return;
        }
        if (TextUtils.equals(action, "interaction")) {
            InterAction interAction = (InterAction) params.get(0);
            if (interAction.isCloseThrowBall()) {
                EventBus.getDefault().post(21);
            } else if (interAction.isCloseNewbieTaskGuide()) {
                // Only this branch posts to the main thread; the other branches call the view on
                // whichever thread delivers the event.
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        view.closeNewbieTaskGuide();
                    }
                });
            } else if (interAction.isSuperExposure()) {
                view.showSuperExposureDialog(interAction.getImage_url(), interAction.getContent());
            }
        } else if (TextUtils.equals(action, "order")) {
            view.onOrderChanged();
        }
    }

    public void loadTelriNex(final String mJoinedTelriNexId) {
        telriNexService.joinTelriNex(mJoinedTelriNexId, null, new RequestDataCallback<SpeedDating>(this) {
            @Override
            public void dataCallback(SpeedDating object) {
                // A null response posts 6 and lets checkCallbackData report it, then returns
                // before any field is read.
                if (object == null) {
                    EventBus.getDefault().post(6);
                    checkCallbackData(object, true);
                    return;
                }

                // -301 is tested before the general error check. The id is stored first so it can
                // be read through getTelriNexId.
                if (object.getError_code() == -301) {
                    setTelriNexId(mJoinedTelriNexId);
                    view.showSpeedError("close_throw_ball", object.getError_reason());
                } else if (object.isGeneralError()) {
                    view.showToast(object.getError_reason());
                } else {
                    // Checked in order: tip popup first, then recharge, and only when neither is
                    // present is the session opened.
                    if (object.getTip_popup() != null) {
                        // A "fast_dialog_limit" popup records the id and is shown by the view; any
                        // other style goes to the router.
                        if ("fast_dialog_limit".equals(object.getTip_popup().getStyle())) {
                            setTelriNexId(mJoinedTelriNexId);
                            view.showTipPopup(object.getTip_popup());
                        } else {
                            getRouter().showTipPopup(object.getTip_popup());
                        }
                    } else {
                        if (object.getRecharge() != null) {
                            getRouter().showRecharge(object.getRecharge());
                        } else {
                            setTelriNexId(mJoinedTelriNexId);
                            // The response is cached under "speed_dating_obj" before
                            // openTelriNex is called.
                            getAppController().setLocalValue("speed_dating_obj", object);
                            getRouter().openTelriNex(mJoinedTelriNexId);
                        }
                    }
                }
            }
        });
    }

    public String getTelriNexId() {
        return telriNexId;
    }

    public void setTelriNexId(String telriNexId) {
        this.telriNexId = telriNexId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the "interaction" and "order" registrations made in the constructor under this
        // class key.
        EventBus2.getInstance().unregister(DynamicPresenter.class);
    }

    public SuperExposure getSuperExposure() {
        return superExposure;
    }

    public CountDownTimer getCountDownTimer() {
        return countDownTimer;
    }
}
