/*
 * Routes call dialogs through one app-wide manager. startCall builds an outgoing call record and
 * sends it through the account service. On success the record goes to a scene listener or to
 * handleDialog. Incoming dialogs come from CallDialogQueue through requestListener, which hands
 * them to showDialog on the main thread. handleDialog filters each dialog by calling state, closed
 * ids and ownership, then under dialogLock updates the showing VideoChatDialog, queues the dialog,
 * ends the matching call or opens a new dialog. currentCall, videoDialog and isCalling are the
 * shared state: the dialog callback and dismiss listener clear or re-show them, and the busy
 * checks read them together with AgoraManager.
 */
package app.call2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import api.AppFacade;
import api.DialogApi;

import com.app.activity.CoreActivity;
import com.app.activity.SimpleCoreActivity;
import com.app.calldialog.R;
import com.app.dialog.ConfirmDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.SoundManager;
import com.app.util.Util;

import java.util.concurrent.locks.ReentrantLock;

import agora.AgoraManager;
import executor.AppExecutors;
import floatwindow.FloatWindowManager;
import image.ImageLoader;
import request.CallRequest;
import videochat.VideoChatDialog;

/**
 * 对话框管理器
 */
public class CallDialogManager {

    /**
     * Set on the first getInstance call and returned on every later one.
     */
    public static CallDialogManager instance;

    /**
     * Taken from AppFacade.getAccountService() when the manager is built; startCall asks AppFacade
     * for the service again instead of reading this field.
     */
    public DialogApi callHelper;

    /**
     * True while startCall's request is waiting for its response; onCallCreated and close also
     * reset it. While it is true, handleDialog drops incoming call and accept dialogs, except a
     * fast-match accept for currentCall's id.
     */
    public boolean isCalling=false;

    /**
     * The single call dialog window. handleDialog replaces it and onReleased sets it to null, so
     * most checks test it for null and for isShowing first.
     */
    public VideoChatDialog videoDialog;
    /**
     * The call the dialog is about. A dialog with the same id updates it, and a close-type dialog
     * with the same id ends it.
     */
    public AgoraDialog currentCall;
    /**
     * Takes a listener.AgoraDialogListener, a different type from the nested AgoraDialogListener.
     * While either of the two listener fields is set, handleDialog forwards every dialog and does
     * nothing else.
     */
    public listener.AgoraDialogListener callDialogListener;
    public AgoraDialogListener dialogListener;
    /**
     * listenerF, listenerG and listenerH take a successful outgoing call instead of handleDialog,
     * chosen by the AgoraManager scene: for scene 3 H is tried before F, and G is used for scene
     * 2.
     */
    public CallListenerF listenerF;
    public CallListenerG listenerG;
    public CallListenerH listenerH;
    /**
     * Guards the update-or-create section of handleDialog, which also holds the instance monitor
     * because the method is synchronized.
     */
    public ReentrantLock dialogLock=new ReentrantLock();

    /**
     * Field initializers, requestListener among them, run before this constructor body, so the
     * queue is given a non-null listener.
     */
    public CallDialogManager() {
        callHelper= AppFacade.getAccountService();
        CallDialogQueue.getInstance().setListener(requestListener);
    }

    /**
     * Builds the manager on the first call, which also registers the queue listener.
     */
    public static CallDialogManager getInstance() {
        if (instance == null) {
            instance = new CallDialogManager();
        }
        return instance;
    }

    /**
     * The queue calls this for each next dialog. The show is posted to the main thread with a 500
     * ms delay, so showDialog and handleDialog behind it run there.
     */
    public CallDialogQueue.OnNextDialogListener requestListener = new CallDialogQueue.OnNextDialogListener() {
        @Override
        public void onNextDialog(final AgoraDialog avChatDialog) {
            AppExecutors.getInstance().mainThread().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    showDialog(avChatDialog);
                }
            }, 500);
        }
    };

    /**
     * 直接拨打
     * @param user
     * @param callFrom
     * @param type
     */
    public synchronized void startCall(User user, String callFrom, String type) {
        // Wraps the arguments in a CallRequest and uses the other overload; childType is not set
        // here.
        CallRequest call = new CallRequest();
        call.setReceiver(user);
        call.setCallFrom(callFrom);
        call.setType(type);
        startCall(call);
    }

    /**
     * 直接拨打
     * @param call
     */
    public synchronized void startCall(@NonNull CallRequest call) {
        // The outgoing record: action call, fr single, the signed-in user as sender and the
        // request's receiver. onCallCreated later swaps currentCall for the created dialog when
        // currentCall's id is empty.
        final AgoraDialog agoraDialog = new AgoraDialog();
        agoraDialog.setAction("call");
        agoraDialog.setFr("single");
        agoraDialog.setCall_from(call.getCallFrom());
        agoraDialog.setType(call.getType());
        agoraDialog.setChildType(call.getChildType());
        agoraDialog.setSender(BaseRuntimeData.getInstance().getUser());
        agoraDialog.setReceiver(call.getReceiver());
        // When any of these three AgoraManager states is on, the busy check runs with its tip
        // shown and no request is sent.
        if (AgoraManager.getInstance().isInVideoChat() || AgoraManager.getInstance().isInLiveRoom() || AgoraManager.getInstance().isInVoiceRoom()) {
            isBusy();
        } else {
            AppCompatActivity activity=RuntimeData.getInstance().getCurrentActivity();
            // Only a SimpleCoreActivity can show the toasts and the confirm dialog. With any other
            // current activity nothing is sent and isCalling stays false.
            if(activity instanceof SimpleCoreActivity){
                isCalling=true;
                final SimpleCoreActivity finalActivity=(SimpleCoreActivity)activity;
                AppFacade.getAccountService().sendDialogAction(call, new RequestDataCallback<BaseProtocol>() {
                    @Override
                    public void dataCallback(BaseProtocol responseInfo) {
                        // A null response toasts the generic failure. isCalling is cleared after
                        // every branch below.
                        if (responseInfo == null) {
                            finalActivity.showToast(R.string.get_voice_dialog_fail);
                        } else if(responseInfo.isTipPopupError()){
                            // A tip-popup error asks the user to confirm. Confirming routes the
                            // already built dialog the same way a success does; cancelling drops
                            // it.
                            ConfirmDialog confirmDialog=new ConfirmDialog(finalActivity, responseInfo.getError_reason(), "", new ConfirmDialog.DialogCallback() {
                                @Override
                                public void onConfirm(String resultMsg, String extend) {
                                    // Example: in scene 3 with listenerH and listenerF both set,
                                    // only H is called. In scene 2 without listenerG, the dialog
                                    // falls through to handleDialog with isCall true.
                                    boolean agoraManagerIsLiving = AgoraManager.getInstance().getScene() == 3;
                                    boolean handleByHome = agoraManagerIsLiving && listenerH != null;
                                    boolean handleHome = agoraManagerIsLiving && listenerF != null;
                                    boolean handleByQuick = AgoraManager.getInstance().getScene() == 2 && listenerG != null;
                                    if (handleByHome) {
                                        listenerH.onCallDialog(agoraDialog);
                                    } else if (handleHome) {
                                        listenerF.onCallDialog(agoraDialog);
                                    } else if (handleByQuick) {
                                        listenerG.onCallDialog(agoraDialog);
                                    } else {
                                        CallDialogManager.getInstance().handleDialog(agoraDialog, true);
                                    }
                                }

                                @Override
                                public void onCancel(String resultMsg) {
                                }
                            });

                            // Any exception from show is swallowed, so the callback still reaches
                            // the isCalling reset.
                            try {
                                confirmDialog.show();
                            } catch (Exception e) {
                            }
                        } else if (responseInfo.isErrorNone()) {
                            // Success takes the same scene routing as the confirm path.
                            boolean handlerByHome = AgoraManager.getInstance().getScene() == 3 && listenerH != null;
                            boolean handlerByHome2 = AgoraManager.getInstance().getScene() == 3 && listenerF != null;
                            boolean handlerByQuick = AgoraManager.getInstance().getScene() == 2 && listenerG != null;
                            if (handlerByHome) {
                                listenerH.onCallDialog(agoraDialog);
                            } else if (handlerByHome2) {
                                listenerF.onCallDialog(agoraDialog);
                            } else if (handlerByQuick) {
                                listenerG.onCallDialog(agoraDialog);
                            } else {
                                CallDialogManager.getInstance().handleDialog(agoraDialog, true);
                            }
                        } else {
                            // Any other error toasts the server's reason and shows no dialog.
                            finalActivity.showToast(responseInfo.getError_reason());
                        }
                        // Reset after routing, so handleDialog above still sees isCalling true,
                        // though its isCall flag already skips that check.
                        isCalling = false;
                    }
                });
            }
        }
    }

    public void setCallListener(listener.AgoraDialogListener callListener){
        callDialogListener=callListener;
    }

    /** A screen's own part in its calls (the voice room's presenter), told of every dialog. */
    public void setDialogListener(AgoraDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public void setListenerF(CallListenerF listenerF) {
        this.listenerF = listenerF;
    }

    public void setListenerG(CallListenerG listenerG) {
        this.listenerG = listenerG;
    }

    public void setListenerH(CallListenerH handlerByHome) {
        this.listenerH = handlerByHome;
    }

    /**
     * 对话框回调接口
     */
    public  interface CallListenerF {
        void onCallDialog(AgoraDialog agoraDialog);
    }

    public interface CallListenerG {
        void onCallDialog(AgoraDialog agoraDialog);
    }

    public interface CallListenerH {
        void onCallDialog(AgoraDialog agoraDialog);
    }

    /**
     * Same shape as the three listeners above; it is the type of dialogListener.
     */
    public interface AgoraDialogListener {
        void onCallDialog(AgoraDialog agoraDialog);
    }

    /**
     * 显示对话框
     * @param agoraDialog
     */
    public synchronized void showDialog(final AgoraDialog agoraDialog){
        // Entry point for incoming dialogs. isCall is false, so the calling-state and closed-id
        // filters in handleDialog apply.
        handleDialog(agoraDialog,false);
    }

    /**
     * 处理Dialog页面显示
     *
     * @param agoraDialog
     * @param isCall 是否是自己主动拨打的电话
     */
    public synchronized void handleDialog(final AgoraDialog agoraDialog, boolean isCall) {
        if (agoraDialog == null) {
            MLog.d("jordan", "voiceCall==null");
            return;
        }
        // When an external listener is set, it receives every dialog (a screen's dialog listener
        // too). None of the handling below runs, and setICall is never applied.
        if(callDialogListener!=null||dialogListener!=null){
            if(callDialogListener!=null){
                callDialogListener.onAgoraDialog(agoraDialog);
            }
            if(dialogListener!=null){
                dialogListener.onCallDialog(agoraDialog);
            }
            return;
        }
        MLog.d("morgan",agoraDialog.toString());
        // Stored on the dialog before any filtering, so even a dialog that is later dropped
        // carries the flag.
        agoraDialog.setICall(isCall);

        // While this user's own request is in flight, incoming call and accept dialogs are
        // dropped. Example: isCalling is true and a fast-match accept has id 7. If currentCall's
        // id is 7 it continues; if it is 8 or currentCall is null, the method returns.
        if(!isCall && isCalling && (agoraDialog.isCall() || agoraDialog.isAccept())) {
            MLog.r("dialog 正在呼叫别人" + agoraDialog.getAction());
            if(agoraDialog.isSpeedingFast() && agoraDialog.isAccept()){
                if(currentCall==null || !TextUtils.equals(currentCall.getId(), agoraDialog.getId())) return;
                MLog.r("dialog 速配" + agoraDialog.getAction());
            }else {
                return;
            }
        }

        // An incoming dialog whose non-empty id the presenter has marked closed is dropped once.
        // The marker is cleared, and a dialog on screen is told that the call already closed.
        if(VideoChatDialog.presenter!=null) {

            if (!TextUtils.isEmpty(agoraDialog.getId()) && VideoChatDialog.presenter.isCloseCallId(agoraDialog.getId()) && !isCall) {
                MLog.r("dialog already close:"+agoraDialog.getId());
                VideoChatDialog.presenter.setLastCloseCallId("");
                if (videoDialog != null) {
                    if(videoDialog.isShowing()) {
                        videoDialog.onCallAlreadyClosed(agoraDialog);
                    }
                }
                return;
            }
        }


        // Everything below needs a current activity.
        final AppCompatActivity activity= RuntimeData.getInstance().getCurrentActivity();
        if(activity==null){
            MLog.i("dialog activity==null");
            return;
        }
        if(agoraDialog.isBelongToMe()){
            // For own dialogs the camera mute flag comes from the per-user open_camera preference,
            // which defaults to false and so means muted. It is set only while AgoraManager is
            // idle.
            if (!AgoraManager.getInstance().isBusy()) {
                agoraDialog.setMuteVideo(!SPManager.getInstance().getBoolean(BaseRuntimeData.getInstance().getUser().getId() + "open_camera", false));
            }
            if(agoraDialog.isAccept()){//我当前已经接通了一个电话
                // An accept for another id while currentCall is an outgoing call closes the
                // current dialog. Processing then goes on below with the accept.
                if(currentCall!=null&&currentCall.isCall()){
                    if(!TextUtils.equals(agoraDialog.getId(),currentCall.getId())) {//当前正在主动拨打电话，又来了一个接通的电话
                        if(videoDialog!=null){//关闭之前电话
                            MLog.r("ws推送关闭对话框");
                            videoDialog.close();
                        }
                    }
                }
            }
        }else {//提示属于别人的电话
            // A dialog for another user that matches currentCall toasts its body and hangs up the
            // current dialog. Any other foreign dialog falls through and is handled like an own
            // one.
            if(videoDialog!=null && currentCall!=null&& TextUtils.equals(agoraDialog.getId(),currentCall.getId())){//这个通话不属于你
                if(!TextUtils.isEmpty(agoraDialog.getBody())) {
                    AppFacade.getUserSession().showToast(agoraDialog.getBody());
                }
                MLog.r("这个通话不属于你 "+agoraDialog.getId());
                videoDialog.hangUp();
                return;
            }
            MLog.r("界面没有主动挂掉这个通话不属于你 "+agoraDialog.getId());
        }

        try {
            dialogLock.lock();
            // With a dialog on screen nothing new is created. The same id replaces currentCall and
            // updates the view. A small_info with status 1 is shown inside the view. Anything else
            // is queued only while AgoraManager is idle; otherwise it is dropped.
            if (videoDialog != null && videoDialog.isShowing()) {
                MLog.r("jordan","dialog action:"+agoraDialog.getId()+" "+agoraDialog.getAction());
                if(currentCall!=null&& TextUtils.equals(currentCall.getId(),agoraDialog.getId())){
                    currentCall = agoraDialog;
                    videoDialog.updateDialog(agoraDialog);
                } else if (videoDialog != null&&videoDialog.isViewCreated()&&agoraDialog.getSmall_info()!=null&&agoraDialog.getSmall_info().getStatus()==1) {
                    videoDialog.showSmallInfo(agoraDialog);
                }else if(!AgoraManager.getInstance().isBusy()) {
                    CallDialogQueue.getInstance().add(agoraDialog);
                }
                return;
            }
            // With no dialog on screen, a close, cancel, timeout or reject only matters for
            // currentCall's id: the dialog closes, the float window goes and the body is toasted.
            // Any other id is ignored and never shown.
            if (agoraDialog.isClose() || agoraDialog.isCancel() || agoraDialog.isTimeout() || agoraDialog.isReject()) {
                if (currentCall != null && TextUtils.equals(currentCall.getId(), agoraDialog.getId())) {
                    MLog.r("jordan","dialog:"+agoraDialog.getId()+" action:"+agoraDialog.getAction());
                    if(videoDialog!=null){
                        videoDialog.close();
                        // currentCall is cleared only when a dialog object exists; otherwise it
                        // stays set.
                        currentCall = null;
                    }
                    FloatWindowManager.dismiss("floatwindow_call_dialog_tag");
                    if(activity instanceof SimpleCoreActivity) {
                        ((SimpleCoreActivity)activity).showToast(agoraDialog.getBody());
                    }
                }
                return;
            }

            MLog.r("ASID:"+ RuntimeData.getInstance().getAppSessionId()+" AppVer:"+ Util.getVersionName(activity)+" agoraVer:"+AgoraManager.getInstance().getSdkVersion());
            MLog.r("dialog:"+agoraDialog.getId()+" back:"+RuntimeData.getInstance().getBack());
            // An unusable activity drops the dialog before currentCall changes.
            if (!Util.isActivityUseable(activity)) {
                MLog.r("jordan","dialog:"+agoraDialog.getId()+" activity unable  return ");
                return;
            }
            // From here the dialog becomes the current call and gets a fresh VideoChatDialog,
            // wired to this manager's callback and dismiss listener.
            currentCall=agoraDialog;

            videoDialog = null;
            videoDialog = new VideoChatDialog(activity, agoraDialog, videoDialogCallback);
            videoDialog.setOnDismissListener(dismissListener);
            // If show throws, the error is logged with the call id and the new dialog is closed at
            // once.
            try {
                videoDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                MLog.r("VideoChatDialog.showErr "+agoraDialog.getId()+"_"+e.getMessage());
                videoDialog.close();
            }
        }finally {
            dialogLock.unlock();
        }
    }
    /**
     * Callbacks from the VideoChatDialog that write back into the manager's shared state.
     */
    public VideoChatDialog.VideoChatDialogCallback videoDialogCallback = new VideoChatDialog.VideoChatDialogCallback() {

        @Override
        public void onCallCreated(AgoraDialog agoraDialog) {
            // The record built in startCall is replaced by the created dialog only while
            // currentCall's id is still empty. In every case the call is no longer pending, so
            // isCalling is cleared.
            if(currentCall!=null&& TextUtils.isEmpty(currentCall.getId())){
                currentCall=agoraDialog;
            }
            isCalling = false;
        }

        @Override
        public void onReleased() {
            // The dialog has released itself, so later null checks see no dialog.
            videoDialog = null;
        }

        @Override
        public void close() {
            // Ends the call state: float window, current call and pending flag.
            FloatWindowManager.dismiss("floatwindow_call_dialog_tag");
            currentCall = null;
            isCalling = false;
            MLog.d("morgan","close isGettingDialog");
        }

    };

    /**
     * Runs each time the dialog window goes away. While AgoraManager is busy the queue and
     * currentCall are left as they are.
     */
    public DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(final DialogInterface dialog) {
            if (videoDialog == null) {
                return;
            }
            if (!AgoraManager.getInstance().isBusy()) {
                // A dialog that was closed removes currentCall from the queue and clears it.
                if (videoDialog.closed) {
                    CallDialogQueue.getInstance().remove(currentCall);
                    currentCall = null;
                } else {
                    // An outgoing call whose dialog was dismissed without closing is brought back.
                    // Every 100 ms for 5 s, the timer re-shows currentCall as soon as the current
                    // activity differs from the dialog's. At the end it re-shows the call on a
                    // live activity, or closes the dialog if there is none. A null videoDialog
                    // cancels the timer.
                    if (currentCall != null && currentCall.isCall() ) {
                        new CountDownTimer(5000, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
                                if(videoDialog==null){
                                    cancel();
                                }
                                if (videoDialog != null && activity != null && activity != videoDialog.activity) {
                                    cancel();
                                    showDialog(currentCall);
                                }
                            }

                            @Override
                            public void onFinish() {
                                AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
                                if(activity==null||activity.isFinishing()){
                                    if(videoDialog!=null) {
                                        videoDialog.close();
                                    }
                                }else {
                                    showDialog(currentCall);
                                }
                            }
                        }.start();
                    }
                    // Removed from the queue right after the timer starts, not when the timer
                    // ends.
                    CallDialogQueue.getInstance().remove(currentCall);
                }
            }
            // Reached on every dismissal that found videoDialog non-null, whether AgoraManager is
            // busy or not.
            AppFacade.getUserSession().onCallDialogDismissed();
        }
    };

    public boolean isDialogBusy() {
        // Busy when a dialog exists and is not finished, when AgoraManager is busy, or when an
        // outgoing request is pending.
        return (videoDialog != null && !videoDialog.finished)||AgoraManager.getInstance().isBusy()|| isCalling;
    }

    public boolean isDialogDismissed() {
        // True only for a dialog that exists but is hidden while AgoraManager still reports busy.
        return (videoDialog != null && !videoDialog.isShowing())&&AgoraManager.getInstance().isBusy();
    }

    public void closeStaleDialog() {
        VideoChatDialog videoChatDialog = CallDialogManager.getInstance().getVideoDialogInfo();

        if(videoChatDialog!=null){
            // Hangs up a dialog marked connected once AgoraManager no longer reports busy. A null
            // dialog is ignored.
            if(videoChatDialog.connected&&!AgoraManager.getInstance().isBusy()){
                CallDialogManager.getInstance().getVideoDialogInfo().hangUp();
            }
        }
    }

    /**
     * 获取对话框的实际显示控件
     *
     * @return
     */
    public RelativeLayout getDialogLayout() {
        // Null when no dialog exists or the dialog is hidden.
        if (videoDialog != null && videoDialog.isShowing()) {
            return videoDialog.getContentLayout();
        }
        return null;
    }

    public AgoraDialog getCurrentCallInfo() {
        return currentCall;
    }

    public VideoChatDialog getVideoDialogInfo() {
        return videoDialog;
    }

    /** The call dialog while it is on screen, else null. */
    public VideoChatDialog getShowingDialog() {
        return videoDialog != null && videoDialog.isShowing() ? videoDialog : null;
    }

    /**
     * A dialog shown over the calls (e.g. a recharge prompt) is gone: with no call dialog busy,
     * the next queued call is shown.
     */
    public void notifyDialogDismiss() {
        // remove(null) is called only when isDialogBusy is false, so nothing is touched while a
        // call or request is active.
        if (!isDialogBusy()) {
            CallDialogQueue.getInstance().remove(null);
        }
    }
    /**
     * 隐藏对话框
     */
    public void hideDialog() {
        // Dismisses the float window before minimizing the dialog. Without a dialog nothing
        // happens.
        if (videoDialog != null) {
            FloatWindowManager.dismiss("floatwindow_call_dialog_tag");
            videoDialog.minimize();

        }
    }
    /**
     * 悬浮球的点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
            if (currentActivity == null) {
                return;
            }
            Context context = RuntimeData.getInstance().getContext();
            if (context == null) {
                return;
            }
            MLog.i("jordan","isRunningForeground:"+ BaseUtil.isRunningForeground(context)+" activity:"+currentActivity);
            // When the app is in the foreground and a current call exists, the float window goes
            // and the call is shown again in narrow mode through showDialog, with isCall false.
            // Otherwise the app is brought to the front.
            if (BaseUtil.isRunningForeground(context) && getCurrentCallInfo() != null) {
                FloatWindowManager.dismiss("floatwindow_call_dialog_tag");
                getCurrentCallInfo().setNarrowDialog(true);
                showDialog(getCurrentCallInfo());
            } else {
                BaseUtil.setTopApp(context, true);
            }
        }
    };

    /**
     * Same as checkBusyShowTip(true): the tip is shown and there is no override code.
     */
    public boolean isBusy(){
        return checkBusyShowTip(true);
    }

    public boolean checkBusyShowTip(boolean showTip) {
        return checkBusyWithCode(showTip, -1);
    }

    /**
     * Busy when a call-level sound plays with the dialog on screen, or when AgoraManager is busy.
     * The tip follows the scene: 2 gives is_living_room, 3 gives voice_room_in_please_wait, and 1
     * or any other gives video_chat_in_dialoging. A positive code replaces the tip even when
     * nothing is busy. Example: idle with code 5 shows resource 5 and returns false.
     */
    public boolean checkBusyWithCode(boolean showTip,int code) {
        boolean isBusy = false;
        int tipResId=0;
        if (SoundManager.getInstance().isCallLevel()&&videoDialog != null && videoDialog.isShowing()) {
            isBusy = true;
            tipResId =R.string.video_chat_in_dialoging;
            MLog.i("cameraused","通话界面显示中");
        }
        if(AgoraManager.getInstance().isBusy()) {
            int sence= AgoraManager.getInstance().getScene();
            if (sence == 1) {
                tipResId = R.string.video_chat_in_dialoging;
            } else if (sence == 2) {
                tipResId = R.string.is_living_room;
            } else if(sence == 3) {
                tipResId = R.string.voice_room_in_please_wait;
            }else {
                MLog.i("cameraIsUsed sence "+sence);
                tipResId = R.string.video_chat_in_dialoging;
            }
            isBusy = true;
        }
        if(code>0){
            tipResId=code;
        }
        if(tipResId>0&&showTip) {
            showToast3(tipResId);
        }
        return isBusy;
    }
    public boolean isBusyExcept(int... scenes) {
        return checkBusyExcept(-1, true, scenes);
    }

    /**
     * Like checkBusyWithCode, but when AgoraManager is busy in a scene listed in scenes it returns
     * false at once with no tip, even if the dialog check already found busy. Example: scene 2
     * with scenes {2} gives false and no toast; with {3} it gives true and the is_living_room tip.
     */
    public boolean checkBusyExcept(int code, boolean showTip, int... scenes) {
        boolean isBusy = false;
        int tipResId = 0;
        if (SoundManager.getInstance().isCallLevel() && videoDialog != null && videoDialog.isShowing()) {
            isBusy = true;
            tipResId = R.string.video_chat_in_dialoging;
            MLog.i("cameraused", "通话界面显示中");
        }
        if (AgoraManager.getInstance().isBusy()) {
            int sence = AgoraManager.getInstance().getScene();

            if (sence == 1) {
                tipResId = R.string.video_chat_in_dialoging;
            } else if (sence == 2) {
                tipResId = R.string.is_living_room;
            } else if (sence == 3) {
                tipResId = R.string.voice_room_in_please_wait;
            } else {
                MLog.i("cameraIsUsed sence " + sence);
                tipResId = R.string.video_chat_in_dialoging;
            }
            // 排除的场景不算忙，也不提示
            if (scenes != null) {
                for (int temp : scenes) {
                    if (sence == temp) {
                        return false;
                    }
                }
            }
            isBusy = true;
        }

        if (code > 0) {
            tipResId = code;
        }

        if (tipResId > 0 && showTip) {
            showToast3(tipResId);
        }

        return isBusy;
    }
    /**
     * Shows the tip only when the current activity is a CoreActivity; otherwise nothing is shown.
     */
    public final void showToast3(int resId){
        if (RuntimeData.getInstance().getCurrentActivity()instanceof CoreActivity) {
            ((CoreActivity) RuntimeData.getInstance().getCurrentActivity()).showToast(resId);
        }
    }

    ImageLoader mImageUtil=new ImageLoader(-1);
}
