/*
 * Drives a call dialog: it sends accept, reject, outgoing-call and hang-up requests through the
 * account DialogApi and passes each result to the attached CallView. While a call is live, a
 * worker thread sends a heartbeat every six seconds and posts a one-second tick to a Handler,
 * which pushes the elapsed count to the view. callId and elapsedSeconds are shared by that thread,
 * the Handler and the public methods. startHeartbeat must run before the counter moves, and
 * stopHeartbeat sends its final report before it clears callId. Channel-state reports, SDK log
 * uploads and "order" events from EventBus2 also reach the view through this presenter.
 */
package app.call;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import api.AppFacade;
import api.DialogApi;

import app.websocket.EventBus2;
import app.websocket.EventListener;

import app.call2.CallDialogManager;
import app.call2.CallTimeUtil;

import audio.SoundPlayer;

import mvp.BaseView;
import base.SessionConfig;

import calldialog.CallView;

import com.app.activity.CoreActivity;
import com.app.calldialog.R;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Close;
import com.app.model.protocol.bean.RechargeOrder;
import com.app.model.protocol.bean.ReportHeart;
import com.app.model.protocol.bean.SystemGuide;
import com.app.model.protocol.bean.Topic;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.SPManager;

import executor.AppExecutors;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import base.BasePresenter;

public class CallDialogPresenter
        extends BasePresenter
        implements EventListener {
    public CallView view;
    public DialogApi dataService;
    public int level;
    public AgoraDialog currentDialog;
    /**
     * Only one heartbeat loop is kept per call id; startHeartbeat interrupts the running thread
     * when a different id arrives.
     */
    public Thread heartbeatThread = null;
    /**
     * An empty or null value means no call is being reported: the heartbeat loop exits and
     * reportHeart does nothing.
     */
    public String callId = "";
    /**
     * Holds the id of the last call rejected or closed from this side, so late responses for that
     * call can be recognised through isCloseCallId.
     */
    public String lastCloseCallId = "";
    public Handler handler = null;
    public int elapsedSeconds = 0; // 经过的秒数计数器
    /**
     * closeLock guards every read and write of lastCloseCallId, since close and reject paths may
     * run on other threads.
     */
    public Object closeLock = new Object();
    public Object stateLock = new Object();

    /**
     * Set by pauseCall and cleared again whenever closeCall runs.
     */
    public boolean paused;

    public CallDialogPresenter(CallView view) {
        this.view = view;
        this.dataService = AppFacade.getAccountService();
        AppFacade.getRoomService();

        // A Handler built with no Looper argument binds to the constructing thread's Looper, so
        // the presenter must be created on a thread that has one; refreshDuration then runs on
        // that thread, not on the heartbeat worker.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 0:
                        refreshDuration();
                        break;

                }

            }

            ;
        };


        //监听系统消息通知
        EventBus2.getInstance().register(CallDialogPresenter.class, "system_guide", false, CallDialogPresenter.this);
        // Both registrations pass this presenter, so onEvent receives both labels and branches on
        // the label string.
        EventBus2.getInstance().register(CallDialogPresenter.class, "order", false, CallDialogPresenter.this);
    }

    /**
     * The message is dropped silently when the current activity is not a CoreActivity.
     */
    public final void showToast2(String msg) {
        AppCompatActivity curActivity = RuntimeData.getInstance().getCurrentActivity();
        if (curActivity instanceof CoreActivity) {
            ((CoreActivity) curActivity).showToast(msg);
        }
    }


    //小弹窗的接听或挂断
    public void respondSmallDialog(final AgoraDialog data, String action) {
        // The dialog is stored before the request so that applyAcceptedDialog, reached from the
        // response, can match the returned id against it.
        this.currentDialog = data;
        this.sendSmallDialogResponse(data.getId(), action);
    }



    /**
     * A reject records the id as closed before the server answers, so isCloseCallId is true for it
     * at once. A result that fails checkCallbackData gets no further handling here.
     */
    public void sendSmallDialogResponse(String id, String action) {
        if (action.equals("reject")) {
            setLastCloseCallId(id);
        }
        MLog.r("smallDialogResponse:" + action + " " + id);
        dataService.startAgoraCall(id, action, new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(int status, AgoraDialog obj) {
                MLog.r("response data callback  status=" + status + " ;iview:" + (view != null));
                // A status of -2 ends the callback with no view update at all.
                if (status == -2) {
                    return;
                }
                if (checkCallbackData(obj, true)) {
                    MLog.r("response code:" + obj.getError() + " " + obj.getError_reason());
                    if (action.equals("accept")) {
                        MLog.d("shizhe", "smalldialog showDialog");
                        applyAcceptedDialog(obj);
                    } else if (action.equals("reject")) {
                        getView().showToast(obj.getError_reason());
                    }

                    return;
                }

            }

        });
    }

    /**
     * Calling again with the id already being reported, while the thread is alive, changes
     * nothing; a new id interrupts the old loop and restarts the counter from zero.
     */
    public void startHeartbeat(String id) {
        if (heartbeatThread != null && heartbeatThread.isAlive()) //如果已经开始
        {
            if (id.equals(callId)) {
                return;
            }
            heartbeatThread.interrupt();
        }

        elapsedSeconds = 0;
        callId = id;
        //开启一个上报后端
        heartbeatThread = new Thread() { // 创建一个新的线程
            public void run() {
                try {
                    while (!TextUtils.isEmpty(callId) && RuntimeData.getInstance().isLogin) {
                        // Because the counter starts at 0, the first heartbeat goes out at once
                        // and then every sixth tick: over 13 ticks it fires at counts 0, 6 and 12.
                        if (elapsedSeconds % 6 == 0) {
                            reportHeart();
                        }
                        Thread.sleep(1000);
                        // Each tick is posted to the handler, so the view is updated on the
                        // handler's thread rather than from this worker.
                        sendRefreshMessage();
                        elapsedSeconds++;
                    }
                } catch (Exception e) {
                    elapsedSeconds = 0;
                    e.printStackTrace();
                    return;
                }
            }
        };
        heartbeatThread.start();
    }

    //关闭播放的声音
    public void stopAudio() {
        SoundPlayer.getInstance().stop();
    }

    /**
     * The count is read before the interrupt, and the final heartbeat is sent while callId is
     * still set, because reportHeart returns early once callId is empty. No final report is sent
     * if not even one second was counted.
     */
    public void stopHeartbeat() {
        int counted = elapsedSeconds;
        if (heartbeatThread != null && heartbeatThread.isAlive()) {
            heartbeatThread.interrupt();
        }
        if (counted > 0) {
            reportHeart();
        }
        callId = "";
        elapsedSeconds = 0;
    }

    /**
     * The upload runs on a background executor and returns a URL; an empty URL counts as failure,
     * and then no channel report is made.
     */
    public final void uploadAgoraLog(final String callId, final String userId, final String channelNo, final String logPath) {
        AppExecutors.getInstance().executeOnBackground(new Runnable() {
            @Override
            public void run() {
                String fileOssUrl = AppFacade.getRelationService().uploadFile(logPath, "agora");
                File deleteLogFile = new File(logPath);
                // The copy is deleted once the upload attempt returns, whether or not the
                // upload succeeded.
                deleteLogFile.delete();
                if (TextUtils.isEmpty(fileOssUrl)) {
                    MLog.i("shizhe", "CallDialogPresenter " + "阿里云上传失败");
                    return;
                }
                // A successful upload is reported as status "agora_log" with the uploaded file's
                // URL.
                reportChannelStatus(callId, userId, channelNo, "agora_log", fileOssUrl);
                MLog.i("shizhe", "CallDialogPresenter " + "fileOssUrl " + fileOssUrl);
            }
        });
    }

    /**
     * Responses are ignored when no dialog is stored or when the ids differ, as with a reply for
     * an earlier call. Only the token, channel number and guess flag are copied onto the stored
     * dialog, so its other fields stay as they were when the call came in.
     */
    public final void applyAcceptedDialog(final AgoraDialog data) {
        if (currentDialog == null) {

            return;
        }

        if (!TextUtils.equals(currentDialog.getId(), data.getId())) {

            return;
        }

        currentDialog.setAction("accept");
        currentDialog.setToken(data.getToken());
        currentDialog.setChannel_no(data.getChannel_no());
        currentDialog.setIs_support_guess(data.isIs_support_guess());
        CallDialogManager.getInstance().showDialog(currentDialog);

    }

    //打开视频聊天客服小弹窗
    public void requestTopic() {
        // The topic is shown only if checkCallbackData accepts it, the result reports success and
        // a view is still attached.
        dataService.fetchTopic(new RequestDataCallback<Topic>() {
            @Override
            public void dataCallback(Topic data) {
                if (checkCallbackData(data, false)) {
                    if (data.isSuccess() && view != null) {
                        view.showTopic(data.getContent());
                    }
                }
            }
        });
    }

    /**
     * Sends a channel state with an empty file URL.
     */
    public final void reportChannelStateSimple(String id, String userId, String channelNo, String state) {
        reportChannelStatus(id, userId, channelNo, state, "");
    }

    /**
     * For status "log" the MLog report log is sent, with the EventBus2 status appended. Any
     * exception from getStatus is swallowed so that the log still goes out.
     */
    public final void reportChannelStatus(final String callId, final String userId, final String channelNo, String status, String fileUrl) {

        String log = "";
        if (status.equals("log")) {
            log = MLog.getReportLog();
            try {
                log += "\r\n WS===>" + EventBus2.getInstance().getStatus();
            } catch (Exception e) {
            }

        }


        boolean async = true;
        // Since && binds tighter than ||, async is false only when status is "in" and userId is
        // empty or equals the current user's id. For example, "in" with the user's own id gives
        // false, while "leave" gives true.
        if (!TextUtils.isEmpty(userId) && !userId.equals(getCurrentUser().getId() + "") || !status.equals("in")) {
            async = true;
        } else {
            async = false;
        }

        MLog.r("上报channelStatus:" + userId + " " + status);

        // A final copy is needed because the anonymous callback cannot capture async, which is
        // assigned more than once.
        final boolean finalAsync = async;

        dataService.submitComment(callId, userId, status, channelNo, log, fileUrl,
                new RequestDataCallback<GeneralResultP>(async) {
                    @Override
                    public void dataCallback(final GeneralResultP p) {
                        if (p == null) {
                            MLog.r("上报channelStatus失败:" + userId);
                            // A failed "log" report waits one second and sends "log" again through
                            // reportCallLog, so it keeps repeating for as long as results come
                            // back null.
                            if (status.equals("log")) {
                                try {
                                    Thread.sleep(1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                reportCallLog(callId, userId, channelNo);
                            }
                        } else {
                            MLog.r("上报channelStatus成功:" + userId + "  finalAsync:" + finalAsync);
                        }

                        // Only a non-async report, meaning the user's own "in", goes on to change
                        // the view.
                        if (finalAsync) {
                            return;
                        }

                        // Back on the main thread, a server error shows its reason and closes the
                        // view, and a null result calls onNoResponse.
                        AppExecutors.getInstance().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (checkCallbackData(p, false)) {
                                    if (p.getError() != p.ERROR_NONE) {
                                        if (view != null) {
                                            view.showToast(p.getError_reason());
                                            view.close();
                                        }
                                    }
                                } else if (p == null) {
                                    if (view != null) {
                                        view.onNoResponse();
                                    }
                                }

                            }
                        });
                    }
                });
    }

    /**
     * The id is marked closed before the request, so isCloseCallId reports it while the request is
     * still pending. A null result calls syncCloseState; a success passes the can_comment flag to
     * the view.
     */
    public void closeCall(String callId, String reason) {
        setLastCloseCallId(callId);

        MLog.r("close(" + callId + "," + reason + ")");

        paused = false;
        dataService.closeDialog(callId, reason, new RequestDataCallback<Close>(true) {
            @Override
            public void dataCallback(Close data) {
                if (data == null) {
                    MLog.r("close(" + callId + "," + reason + ") fail");
                    syncCloseState(callId);
                } else {
                    if (view != null) {
                        view.setCanComment(data.isCan_comment());
                    }

                    MLog.r("close(" + callId + "," + reason + ") success");
                }
            }
        });
    }

    /**
     * 设置挂断原因
     */
    public void closeCallWithTimeout(String callId, boolean timeout) {
        // A timeout sends the reason "timeout"; any other close sends an empty reason.
        String reason = timeout ? "timeout" : "";
        setLastCloseCallId(callId);
        closeCall(callId, reason);

    }

    /**
     * Does nothing once the view has been detached.
     */
    public final void refreshDuration() {
        if (view == null) {
            return;
        }
        view.updateDuration(elapsedSeconds);
    }

    public SessionConfig getSessionConfig() {
        return AppFacade.getUserSession().getSessionConfig();
    }


    /**
     * On success the view gets onCallReady. On a server error onCallFailed runs at once, and after
     * getDelay_time seconds a general error shows a toast and closes the view: a delay of 3 waits
     * 3000 ms. A null result shows the failure string.
     */
    public void call(final AgoraDialog entity) {
        if (view != null) {
            view.showProgress(R.string.get_voice_dialog_wait, false, true);
        }
        dataService.call(entity, new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(final AgoraDialog obj) {

                if (view != null) {
                    view.hideProgress();
                }

                if (obj != null) {
                    if (obj.isErrorNone()) {
                        if (view != null) {
                            view.onCallReady(obj);
                        }
                    } else {
                        if (view != null) {
                            view.onCallFailed(obj);
                        }
                        int delay_time = obj.getDelay_time();
                        // new Handler() binds to the callback thread's Looper, so that thread must
                        // have one.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (checkCallbackData(obj, false)) {
                                    if (obj.isGeneralError()) {
                                        if (view != null) {
                                            showToast2(obj.getError_reason());
                                            view.close();
                                        }
                                    }

                                }

                            }

                        }, delay_time * 1000);
                    }
                } else {
                    if (view != null) {
                        view.showToast(R.string.get_voice_dialog_fail);
                    }
                }
            }
        });
    }

    @Override
    public void onEvent(String lable, List readyOps) {
        // An empty list is ignored, and only the first element of each event is read.
        if (readyOps.size() <= 0) return;

        if ("system_guide".equals(lable)) {
            SystemGuide guide = (SystemGuide) readyOps.get(0);
            "gift".equals(guide.getAction());
        } else if (lable.equals("order")) {
            if (view != null) {
                // An order with status "1" opens the recharge view with no heartbeat data; the
                // description toast is shown for every order event while a view is attached.
                if(TextUtils.equals(((RechargeOrder) readyOps.get(0)).getStatus(), "1")){
                    view.showRecharge(null);
                }
                showToast2(((RechargeOrder) readyOps.get(0)).getDescription());
            }
        }
    }

    public int getDuration() {
        return elapsedSeconds;
    }

    public String getDurationText() {
        // pauseCall can push the counter below zero, so negative counts are shown as a zero
        // duration.
        long duration = elapsedSeconds < 1 ? 0L : elapsedSeconds;
        return CallTimeUtil.formatDuration(duration);
    }

    /**
     * The lightening, redness and smoothness getters read saved settings, falling back to 100, 50
     * and 100 when none are stored.
     */
    public int getLightening() {
        return SPManager.getInstance().getInt("lightening", 100);
    }

    public int getRedness() {
        return SPManager.getInstance().getInt("redness", 50);
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public int getSmoothness() {
        return SPManager.getInstance().getInt("smoothness", 100);
    }

    public int getLevel() {
        return level;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns false while no close id is recorded; otherwise id must be non-null, since equals is
     * called on it.
     */
    public boolean isCloseCallId(String id) {
        synchronized (closeLock) {
            MLog.i("lastCloseCallId", lastCloseCallId);
            if (TextUtils.isEmpty(lastCloseCallId)) {
                return false;
            } else if (id.equals(lastCloseCallId)) {
                return true;
            } else {
                return false;
            }
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void reportCallIn(String id, String userId, String channelNo) {
        // An "in" report for the user's own id is the only report that can close the view or call
        // onNoResponse.
        reportChannelStateSimple(id, userId, channelNo, "in");
    }

    public void reportCallLeave(String id, String userId, String channelNo) {
        // A "leave" report is always async, so its result never reaches the view.
        reportChannelStateSimple(id, userId, channelNo, "leave");
    }

    public void playCloseSound() {
        // The close sound plays once, while the connecting sound's loop flag is true.
        SoundPlayer.getInstance().play("audio/close.mp3", false, 4);
    }

    public void playConnectingSound() {
        SoundPlayer.getInstance().play("audio/avchat_connecting.mp3", true, 3);
    }

    /**
     * Calls the base onDestroy directly, stops the heartbeat (sending a final report if time was
     * counted), then sets callId to null, which the heartbeat checks treat as empty.
     */
    public void reset() {
        super.onDestroy();

        stopHeartbeat();
        callId = null;
    }

    /**
     * The SDK log is copied to a per-call name, such as cache/c1_agorasdk.log for callId "c1", and
     * the upload of that copy is started. The original is then truncated so the next call's log
     * starts empty. A missing or empty log does nothing, and the copy must happen before the
     * truncation or the data is lost.
     */
    public void saveAgoraLog(final String callId, final String userId, final String channelNo) {
        String logPath = FileUtil.getCachePath() + "/agorasdk.log";
        String outputPath = FileUtil.getCachePath() + "/" + callId + "_agorasdk.log";
        File file = new File(logPath);
        if (file.exists()) {
            if (file.length() <= 0) {
                return;
            }
            try {
                //重命名日志文件
                FileUtil.copyFile(logPath, outputPath);
                uploadAgoraLog(callId, userId, channelNo, outputPath);
                FileWriter fileWritter = new FileWriter(file);
                fileWritter.write("");
                fileWritter.flush();
                fileWritter.close();
            } catch (Exception e) {
                e.printStackTrace();
                MLog.e("shizhe", "callId " + callId + ".log 重命名失败");
            }
        }

    }

    public void reportCallLog(String id, String userId, String channelNo) {
        reportChannelStateSimple(id, userId, channelNo, "log");
    }

    /**
     * Does nothing when no call id is set. Any view change runs through the main-thread executor.
     */
    public final void reportHeart() {
        if (TextUtils.isEmpty(callId)) {
            return;
        }
        dataService.reportHeartbeat(callId, new RequestDataCallback<ReportHeart>(true) {
            @Override
            public void dataCallback(int notice, final ReportHeart data) {
                if (notice == -2) {
                    return;
                }

                if (data != null && !data.isErrorNone()) {
                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            // An error code of -1 stops the heartbeat and closes the view; other
                            // errors open the recharge view if the response carries recharge data,
                            // and otherwise go to checkCallbackData.
                            if (data.getError_code() == -1) {
                                stopHeartbeat();
                                if (view != null) {
                                    view.close();
                                }
                            } else {
                                if (data != null && data.getRecharge() != null) {//弹出充值框
                                    if (view != null) {
                                        view.showRecharge(data);
                                    }

                                } else {
                                    checkCallbackData(data, false);
                                }

                            }
                        }
                    });
                }

                // A successful heartbeat carrying a non-empty remind text shows it in the view.
                if (data != null && data.isSuccess()) {
                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(data.getRemind()) && view != null) {
                                view.showRemind(data.getRemind());

                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * For an accept, the view is told before the request is sent.
     */
    public void respondDialog(final String id, final String action) {
        if (action.equals("reject")) {
            setLastCloseCallId(id);
        }
        MLog.r("response:" + action + " " + id);

        if (view != null && action.equals("accept")) {
            view.onAcceptStarted();
        }

        dataService.startAgoraCall(id, action, new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(int notice, final AgoraDialog obj) {
                MLog.r("response data callback  status=" + notice + " ;iview:" + (view != null));
                if (notice == -2) {
                    return;
                }
                if (checkCallbackData(obj, true)) {
                    MLog.r("response code:" + obj.getError() + " " + obj.getError_reason());

                    if (action.equals("accept")) {
                        if (view == null) {
                            return;
                        }

                        // With error 0, a direct call goes to onCallStarted and a matched dialog
                        // to onDialogMatched. A waiting result shows the waiting state and returns
                        // early, so requestDataFinish is not called twice.
                        if (obj.getError() == 0) {
                            if (obj.isCall()) {
                                view.onCallStarted(obj);
                            } else {
                                if (obj.isWait()) {
                                    if (view != null) {
                                        view.requestDataFinish();
                                        view.showWaiting(obj);
                                    }

                                    return;
                                } else {
                                    view.onDialogMatched(obj);
                                }
                            }
                        } else {
                            view.showToast(obj.getError_reason());
                            view.close();
                        }
                    } else if (action.equals("reject")) {
                        // For a reject, the server's reason is shown as a toast.
                        getView().showToast(obj.getError_reason());
                    }

                } else {
                    if (view == null) {
                        return;
                    }

                    // A null result closes the view for either action, and shows the
                    // accept-failure toast only for an accept.
                    if (obj == null) {
                        MLog.r("接听访问服务器失败:" + action);
                        if (action.equals("accept")) {
                            view.showToast(R.string.get_voice_dialog_accept_fail);
                        }
                        view.close();
                    }

                }

                // This is the end of every path that did not return early.
                if (view != null) {
                    view.requestDataFinish();
                }

            }

        });
    }

    /**
     * Runs on the heartbeat thread once per tick, through the handler's message code 0.
     */
    public final void sendRefreshMessage() {

        android.os.Message msg = handler.obtainMessage();
        msg.what = 0;
        handler.sendMessage(msg);
    }

    /**
     * Takes ten seconds off the counter, which can make it negative. From 3 it becomes -7, and
     * because Java's % keeps the sign, -6 % 6 == 0, so a heartbeat still fires at -6.
     */
    public synchronized void pauseCall() {
        elapsedSeconds = elapsedSeconds - 10;
        paused = true;
    }

    /**
     * The view may be set to null; every use checks view before calling it.
     */
    public void setView(CallView view) {
        if (this.view != null) {
            this.view = null;
        }

        this.view = view;
    }

    public void setLastCloseCallId(String id) {
        synchronized (closeLock) {
            lastCloseCallId = id;
        }
    }

    public void syncCloseState(String id) {
        synchronized (stateLock) {
        }
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void onStateChanged(int progress) {

    }
}
