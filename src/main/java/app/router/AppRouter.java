/*
 * Routes the app's navigation and pop-up requests by overriding BaseRouter hooks. Most methods
 * start a screen through inherited startActivity helpers, and some pick a paired screen when
 * isAuditMode() is true. Dialog methods first fetch the current activity from RuntimeData and stop
 * if Util.isActivityUseable rejects it. Entry into voice rooms, family chat and live rooms depends
 * on AgoraManager channel state and CallDialogManager busy checks, and may close a watched live or
 * exit a voice room before retrying after a short Handler delay. Several dialogs are kept in
 * public fields so later calls can see one already showing.
 */
package app.router;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import agora.AgoraManager;

import event.AlbumClickEvent;

import app.call2.CallDialogManager;
import app.chat.ChatConfig;
import app.dialogs.FirstRechargeDialog;
import app.dialogs.InviteSeeLiveDialog;
import app.dialogs.JoinFamilyDialog;
import app.dialogs.JoinFamilyLimitDialog;
import app.dialogs.LoveTreeDialog;
import app.dialogs.PresenterContract;
import app.dialogs.TipPopupDialog;
import app.dialogs.TipPopupWindow;

import api.AppFacade;
import api.FacadeBase;

import com.app.activity.BaseActivity;
import com.app.activity.CoreActivity;
import com.app.activity.SimpleCoreActivity;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.DialogHelper;
import com.app.dialog.MessageDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.form.Form;
import com.app.model.form.UserForm;
import com.app.model.form.VideoForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.AdBean;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.MedalWS;
import com.app.model.protocol.bean.Notify;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.TopicSquare;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDialogEvent;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.model.protocol.bean.VoiceRoomPrepare;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.faceunity.app.activity.BeautyOptionsSettingActivity;
import com.module.voiceroom.dialog.manage.VoiceRoomManageActivityDialog;
import com.module.voiceroom.dialog.rank.VoiceRoomOnlineActivityDialog;
import com.module.voiceroom.dialog.rank.VoiceRoomRankActivityDialog;
import com.module.voiceroom.dialog.setting.setbackground.VoiceRoomSetBackGroundActivityDialog;
import com.bravatro.ads.reward.AdsKindContainerActivity;
import com.torvedor.meet.activity.MainActivity;
import com.bravatro.kiwi.dialog.ConfirmRelieveDialog;
import com.bravatro.kiwi.dialog.LikeDynamicRemindDialog;
import com.bravatro.kiwi.dialog.RechargeDialog;
import com.bravatro.kiwi.dialog.WebRechargeDialog;
import com.torvedor.meet.views.TopTipView;
import com.norvinix.au.dynamic.hyminedynamic.AuTmyhMineDynamicActivity;

import download.DownloadCallback;

import executor.AppExecutors;

import java.util.List;

import k.i.w.i.m.upgrade_remind.MedalNobleLightUpRemindDialog;
import k.i.w.i.share.select.ShareSelectActivity;

import listener.ConfirmListener;

import live.LiveManager;

import org.greenrobot.eventbus.EventBus;

import permission.DeniedPermission;
import permission.PermissionCallback;
import permission.PermissionManager;

import base.BasePresenter;

import routing.BaseRouter;

import share.LinkDialog;
import share.PosterDialog;
import share.ShareDialog;

import teenagers.TeenagersPasswordDialog;

import tmyh.m.assemble.R;
import tmyh.m.assemble.activity.AliRealNameAuthActivity;
import tmyh.m.assemble.activity.GeneralSettingActivity;
import com.torvedor.meet.xunhuan.AboutMeActivity;
import tmyh.m.assemble.activity.TmyhAccountSettingActivity;
import com.torvedor.meet.xunhuan.AnchorEvaluateActivity;
import tmyh.m.assemble.activity.TmyhAudioTagActivity;
import com.torvedor.meet.xunhuan.BindPhoneActivity;
import com.torvedor.meet.xunhuan.BlackListActivity;
import tmyh.m.assemble.activity.TmyhChatActivity;
import tmyh.m.assemble.activity.TmyhChatMenuActivity;
import tmyh.m.assemble.activity.TmyhCommondWordsActivity;
import tmyh.m.assemble.activity.TmyhCoverVideoActivity;
import tmyh.m.assemble.activity.TmyhCreateDynamicActivity;
import tmyh.m.assemble.activity.TmyhCreateDynamicActivityAuth;
import tmyh.m.assemble.activity.TmyhCreateFamilyActivity;
import tmyh.m.assemble.activity.TmyhCreateVoiveRoomActivity;
import tmyh.m.assemble.activity.TmyhDynamicDetailActivity;
import tmyh.m.assemble.activity.TmyhDynamicNotifyActivity;
import tmyh.m.assemble.activity.TmyhEditInfoActivity;
import tmyh.m.assemble.activity.TmyhFamilyApplyActivity;
import tmyh.m.assemble.activity.TmyhFamilyBlackActivity;
import tmyh.m.assemble.activity.TmyhFamilyChatActivity;
import tmyh.m.assemble.activity.TmyhFamilyDetailActivity;
import tmyh.m.assemble.activity.TmyhFamilyJoinConditionActivity;
import tmyh.m.assemble.activity.TmyhFamilyListPageActivity;
import tmyh.m.assemble.activity.TmyhFamilyMembersActivity;
import tmyh.m.assemble.activity.TmyhFamilyUpdateActivity;
import tmyh.m.assemble.activity.TmyhFeeSettingActivity;
import tmyh.m.assemble.activity.TmyhFeedBackActivity;
import tmyh.m.assemble.activity.TmyhFinishLiveActivity;
import tmyh.m.assemble.activity.TmyhFinishSeeLiveActivity;
import tmyh.m.assemble.activity.TmyhFullScreenPlayActivity;
import tmyh.m.assemble.activity.TmyhGoddessSettingActivity;
import tmyh.m.assemble.activity.TmyhGroupChatActivity;
import tmyh.m.assemble.activity.TmyhGroupChatListActivity;
import tmyh.m.assemble.activity.TmyhGroupMembersActivity;
import tmyh.m.assemble.activity.TmyhGuardActivity;
import tmyh.m.assemble.activity.TmyhLiveRoomSearchActivity;
import tmyh.m.assemble.activity.TmyhLivingCameraActivity;
import tmyh.m.assemble.activity.TmyhLivingCertifActivity;
import tmyh.m.assemble.activity.TmyhLivingResultActivity;
import com.torvedor.meet.xunhuan.LoginActivity;
import tmyh.m.assemble.activity.TmyhManagementFamilyActivity;
import tmyh.m.assemble.activity.TmyhMedalActivity;
import tmyh.m.assemble.activity.TmyhMineDynamicActivity;
import tmyh.m.assemble.activity.TmyhMonologueActivity;
import tmyh.m.assemble.activity.TmyhMyAlbumActivity;
import com.torvedor.meet.xunhuan.MySettingActivity;
import tmyh.m.assemble.activity.TmyhNickNameActivity;
import tmyh.m.assemble.activity.TmyhNobleSettingActivity;
import tmyh.m.assemble.activity.TmyhNotificationSettingActivity;
import tmyh.m.assemble.activity.TmyhOccupationActivity;
import tmyh.m.assemble.activity.TmyhP2pVideoActivity;
import tmyh.m.assemble.activity.TmyhPerfectInformationActivity;
import tmyh.m.assemble.activity.TmyhPermissionSettingActivity;
import tmyh.m.assemble.activity.TmyhPhoneLoginActivity;
import tmyh.m.assemble.activity.TmyhPicturePreviewActivity;
import tmyh.m.assemble.activity.TmyhPrivacySettingActivity;
import tmyh.m.assemble.activity.TmyhQuickReplyActivity;
import tmyh.m.assemble.activity.TmyhRealNameAuthenticationActivity;
import tmyh.m.assemble.activity.TmyhRedpacketRainActivity;
import tmyh.m.assemble.activity.TmyhRelationshipActivity;
import tmyh.m.assemble.activity.TmyhReportActivity;
import tmyh.m.assemble.activity.TmyhSayHelloActivity;
import tmyh.m.assemble.activity.TmyhSeeLiveActivity;
import tmyh.m.assemble.activity.TmyhStartLiveActivity;
import tmyh.m.assemble.activity.TmyhSystemChatActivity;
import tmyh.m.assemble.activity.TmyhTagActivity;
import tmyh.m.assemble.activity.TmyhTeenagersActivity;
import tmyh.m.assemble.activity.TmyhTeenagersPasswordActivity;
import tmyh.m.assemble.activity.TmyhTeenagersStatusActivity;
import tmyh.m.assemble.activity.TmyhTopicSquareDetailsActivity;
import tmyh.m.assemble.activity.TmyhTopicSquareListActivity;
import tmyh.m.assemble.activity.TmyhUserDetailActivity;
import tmyh.m.assemble.activity.TmyhUserDetailActivityAu;
import tmyh.m.assemble.activity.TmyhUserGuardActivity;
import tmyh.m.assemble.activity.TmyhUserTransitionActivity;
import tmyh.m.assemble.activity.TmyhVideoGoddessActivity;
import tmyh.m.assemble.activity.TmyhVoiceRoomActivity;
import tmyh.m.assemble.activity.TmyhVoiceRoomFinishActivity;
import tmyh.m.assemble.activity.TmyhWatcherTabActivity;
import tmyh.m.assemble.activity.TymhTelriNexActivity;
import tmyh.m.assemble.activity.au.TmyhChatAuActivity;
import tmyh.m.assemble.activity.au.TmyhSystemChatAuActivity;
import app.chatlist2.ChatListDialog;
import tmyh.m.permissionmannager.TmyhSystemPermissionManagerActivity;

import mvp.BaseView;

import voiceroom.VoiceRoomManager;

import z.albert.wish_list_f.manage.WishManageDialog;

public class AppRouter extends BaseRouter {

    /**
     * Set only by the fallback branch of showTipPopup; clearDialogs drops the reference once the
     * window is no longer showing.
     */
    public TipPopupWindow popupDialog;
    /**
     * Keeps the last web recharge dialog so showWebRecharge can refuse a second one while this one
     * is still on screen.
     */
    public WebRechargeDialog webRechargeDialog;
    /**
     * Holds the newest dialog from showThrowBallDialog; dismissThrowBallDialog dismisses and
     * clears it, and clearDialogs clears it once hidden.
     */
    public com.app.dialog.ThrowBallDialog throwBallDialog = null;
    /**
     * At most one chat tip banner is tracked: showChatTip returns early while this view reports it
     * is showing.
     */
    public TopTipView topTipView;
    /**
     * Reused by showChatListDialog while it is showing; a hidden instance is discarded and
     * replaced on the next call.
     */
    public ChatListDialog chatListDialog;
    /**
     * Written by UserPromptTask on the main thread each time a user prompt is shown, so it always
     * points at the most recent prompt dialog.
     */
    public PresenterContract userInfoDialog;

    @Override
    public void clearDialogs() {
        // Base cleanup runs first. Only dialogs that are no longer showing lose their reference,
        // so a dialog still on screen stays tracked and the duplicate check in showWebRecharge
        // keeps working across this call.
        super.clearDialogs();
        //销毁的时候 对 dialog 做处理
        if (webRechargeDialog != null && (!webRechargeDialog.isShowing())) {
            webRechargeDialog = null;
        }
        if (popupDialog != null && (!popupDialog.isShowing())) {
            popupDialog = null;
        }
        if (throwBallDialog != null && (!throwBallDialog.isShowing())) {
            throwBallDialog = null;
        }
        // Unlike the dialogs, the banner is torn down whether or not it is showing: its child
        // views are removed before the reference is dropped.
        if (topTipView != null) {
            topTipView.removeAllViews();
            topTipView = null;
        }
    }

    @Override
    public void openChat(UserForm form) {
        // Opening a chat with yourself is ignored: the form's user id is compared with the
        // logged-in user's id cached in BaseRuntimeData.
        if (form.userid == BaseRuntimeData.getInstance().getUser().getId()) {
            return;
        }
        // User ids 1, 2 and 5 open the system chat screen and receive only the id as a string; any
        // other id opens the regular chat screen with the whole form. In both branches the
        // audit-mode variant is chosen when isAuditMode() is true.
        if (form.userid != 1 && form.userid != 2 && form.userid != 5) {
            if (isAuditMode()) {
                startActivityWithParam(TmyhChatAuActivity.class, form);
            } else {
                startActivityWithParam(TmyhChatActivity.class, form);
            }
        } else {
            if (isAuditMode()) {
                startActivityWithString(TmyhSystemChatAuActivity.class, String.valueOf(form.userid));
            } else {
                startActivityWithString(TmyhSystemChatActivity.class, String.valueOf(form.userid));
            }
        }
    }

    /**
     * Builds a WebRechargeDialog on the current activity, gives it the router's shared
     * dialogCallback, and shows it. It returns with a log line when the activity is unusable or
     * the previous web recharge dialog is still showing; a hidden previous dialog is simply
     * replaced.
     */
    public final void showWebRecharge(final Recharge recharge) {
        AppCompatActivity ac = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(ac)) {
            MLog.i("recharge", "activity 不可用");
            return;
        }
        if (webRechargeDialog != null && webRechargeDialog.isShowing()) {
            MLog.i("recharge", "webRechargeDialog 已经显示过了");
            return;
        }
        webRechargeDialog = new WebRechargeDialog(ac);
        webRechargeDialog.setRecharge(recharge);
        webRechargeDialog.setDialogCallback(dialogCallback);
        webRechargeDialog.show();
    }


    /**
     * Unlike the web variant, no reference is kept and there is no duplicate check, so every call
     * with a non-null recharge on a usable activity shows a new RechargeDialog.
     */
    public final void showDiamondRecharge(final Recharge recharge) {
        if (recharge == null) {
            return;
        }
        AppCompatActivity ac = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(ac)) {
            MLog.i("Recharge", "activity 不可用");
            return;
        }
        RechargeDialog dialog = new RechargeDialog(ac);
        dialog.setRecharge(recharge);
        dialog.show();
    }

    @Override
    public void openGeneralSetting() {
        startActivity(GeneralSettingActivity.class);
    }

    @Override
    public void openAccountSetting() {

        startActivity(TmyhAccountSettingActivity.class);
    }

    @Override
    public void openNotificationSetting() {
        startActivity(TmyhNotificationSettingActivity.class);
    }

    @Override
    public void openBlackList() {
        startActivity(BlackListActivity.class);
    }

    @Override
    public void openAboutMe() {
        startActivity(AboutMeActivity.class);
    }

    @Override
    public void openPhoneLogin() {
        startActivity(TmyhPhoneLoginActivity.class);
    }

    @Override
    public void openPerfectInformation() {
        startActivity(TmyhPerfectInformationActivity.class);
    }

    @Override
    public void dismissThrowBallDialog() {
        // The field is cleared only after a showing dialog is dismissed; a dialog that is already
        // hidden stays referenced until clearDialogs runs.
        if (throwBallDialog != null && throwBallDialog.isShowing()) {
            throwBallDialog.dismiss();
            throwBallDialog = null;
        }
    }

    @Override
    public void logout() {
        // Voice room playback is stopped and the manager destroyed, and any call dialog hidden,
        // before the login screen is opened.
        VoiceRoomManager.getInstance().stop();
        VoiceRoomManager.getInstance().destroy();
        CallDialogManager.getInstance().hideDialog();
        // FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TASK clears the existing task, so back
        // navigation from login cannot return to screens opened while logged in.
        startActivityWithFlags(LoginActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    public void openUserEditInfo(User user) {
        startActivityWithParam(TmyhEditInfoActivity.class, user);
    }

    @Override
    public void openP2pVideo() {
        startActivity(TmyhP2pVideoActivity.class);
    }

    @Override
    public void openMineDynamic() {
        // isAuditMode() picks the Au variant of the user's own dynamic list; both variants are
        // opened with no extras.
        if (isAuditMode()) {
            startActivity(AuTmyhMineDynamicActivity.class);
        } else {
            startActivity(TmyhMineDynamicActivity.class);
        }
    }

    @Override
    public void openCreateVoiceRoom(final String id) {
        // The room is prepared on the status service before anything opens; the creation screen is
        // started only from the reply callback, and only for a reply that passes validation and
        // reports success.
        AppFacade.getStatusService().prepareRoom(id, new RequestDataCallback<VoiceRoomPrepare>() {
            @Override
            public void dataCallback(VoiceRoomPrepare prepare) {
                // A BasePresenter with no view is built only to reuse its checkCallbackData
                // validation on the reply; nothing else from it is used.
                BasePresenter presenter = new BasePresenter() {
                    @Override
                    public BaseView getView() {
                        return null;
                    }
                };
                // When the check fails nothing happens at all; when it passes but isSuccess is
                // false, the server's error reason is shown as a toast instead of opening the
                // screen.
                if (presenter.checkCallbackData(prepare, false)) {
                    if (prepare.isSuccess()) {
                        // The reply is stamped with the requested id so the creation screen
                        // receives that id together with the prepared data.
                        prepare.setId(id);
                        startActivityWithParam(TmyhCreateVoiveRoomActivity.class, prepare);
                    } else {
                        showToast(prepare.getError_reason());
                    }
                }
            }
        });
    }

    @Override
    public void openCreateFamily() {
        startActivity(TmyhCreateFamilyActivity.class);
    }

    @Override
    public void enterVoiceRoomById(int familyId) {
        // An empty red packet id is passed, so both entry points share the Family-building path in
        // enterVoiceRoomWithRedPacket.
        enterVoiceRoomWithRedPacket(familyId, "");
    }

    @Override
    public void enterVoiceRoomWithRedPacket(int familyId, String redId) {
        // A Family carrying only an id and a red packet id is enough for enterVoiceRoom, and its
        // delayed retry rebuilds the same object through this method.
        Family family = new Family();
        family.setId(familyId);
        family.setRedPacketId(redId);
        enterVoiceRoom(family);
    }

    @Override
    public void enterFamilyChat(final Family target) {
        // When the target is already the family held in ChatConfig.familyChatId, the chat opens at
        // once with the caller's Family; any other id is first loaded from the family service with
        // the target's id and red packet id.
        if (ChatConfig.familyChatId == target.getId()) {
            startActivityWithParam(TmyhFamilyChatActivity.class, target);
        } else {
            AppFacade.getFamilyService().loadFamily(String.valueOf(target.getId()),
                    target.getRedPacketId(), new RequestDataCallback<Family>() {
                        @Override
                        public void dataCallback(Family family) {
                            // A null reply gets a fixed failure toast and nothing opens.
                            if (family == null) {
                                showToast("进入家族失败");
                            } else if (family.isErrorNone()) {
                                // Only a family with a positive id whose voice room reports
                                // isInsideVoiceRoom needs the call and voice state settled first;
                                // any other successful family opens the chat directly.
                                if (family.getVoice_room() != null && family.getId() > 0
                                        && family.getVoice_room().isInsideVoiceRoom()) {
                                    // On channel type 2 a connected channel blocks entry while a
                                    // call dialog is busy; an unconnected one closes any
                                    // TmyhSeeLiveActivity and opens the chat later. Any other
                                    // channel type exits the current voice room first.
                                    if (AgoraManager.getInstance().getChannelType() == 2) {
                                        if (AgoraManager.getInstance().isConnected()) {
                                            if (CallDialogManager.getInstance().isBusy()) {
                                                return;
                                            }
                                            startActivityWithParam(TmyhFamilyChatActivity.class, family);
                                        } else {
                                            BaseActivity baseActivity = LiveManager.getInstance().getLiveActivity();
                                            if (baseActivity != null && baseActivity instanceof TmyhSeeLiveActivity) {
                                                ((TmyhSeeLiveActivity) baseActivity).closeLive();
                                            }
                                            // new Handler() binds to the Looper of the thread
                                            // running this callback; the 200 ms delay lets
                                            // closeLive act before the chat screen starts.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    startActivityWithParam(TmyhFamilyChatActivity.class, family);
                                                }
                                            }, 200);
                                        }
                                    } else {
                                        VoiceRoomManager.getInstance().exitRoom();
                                        startActivityWithParam(TmyhFamilyChatActivity.class, family);
                                    }
                                } else {
                                    startActivityWithParam(TmyhFamilyChatActivity.class, family);
                                }
                            } else if (family.isGeneralError()) {
                                showToast(family.getError_reason());
                                // For a general error the reason is toasted first. Status 1 stops
                                // there; any other status deletes the matching local chat list row
                                // (user id 4 for the tourist family entry, 3 for the chat family
                                // entry) and posts the integer event 24 on EventBus.
                                if (family.getStatus() == 1) {
                                    return;
                                }
                                if (isTouristFamily(target.getId())) {
                                    ChatListDM.deleteByUserId(4);
                                } else if (isChatFamily(target.getId())) {
                                    ChatListDM.deleteByUserId(3);
                                }
                                EventBus.getDefault().post(24);

                            } else {
                                // Any other error is passed through a view-less presenter's
                                // checkCallbackData before its reason is toasted.
                                new BasePresenter() {
                                }.checkCallbackData(family, false);
                                showToast(family.getError_reason());
                            }
                        }
                    });
        }
    }

    public final boolean isChatFamily(int familyId) {
        // True only when a family chat list row exists and its ext info carries this family id;
        // with no row the answer is false.
        ChatListDM familyChatList = ChatListDM.getFamilyChatList();
        return familyChatList != null && familyChatList.getExtInfo().getFamily_id() == familyId;
    }

    public final boolean isTouristFamily(int familyId) {
        // Same test as isChatFamily but against the tourist family row, so one family id can match
        // either entry, and enterFamilyChat checks the tourist row first.
        ChatListDM familyTourist = ChatListDM.getFamilyTourist();
        return familyTourist != null && familyTourist.getExtInfo().getFamily_id() == familyId;
    }

    @Override
    public void enterVoiceRoom(final Family family) {
        // Channel type 2 with a busy call dialog aborts. When that channel is not connected, any
        // watched live is closed and entry is retried with the same id and red packet id after
        // 200 ms. The retry goes through this method again, so the checks repeat against the
        // state left by closeLive.
        if (AgoraManager.getInstance().getChannelType() == 2
                && (!AgoraManager.getInstance().isConnected() || CallDialogManager.getInstance().isBusy())) {
            if (AgoraManager.getInstance().isConnected()) {
                if (CallDialogManager.getInstance().isBusy()) {
                    return;
                }
            } else {
                BaseActivity baseActivity = LiveManager.getInstance().getLiveActivity();
                if (baseActivity != null && baseActivity instanceof TmyhSeeLiveActivity) {
                    ((TmyhSeeLiveActivity) baseActivity).closeLive();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enterVoiceRoomWithRedPacket(family.getId(), family.getRedPacketId());
                    }
                }, 200);

            }
        } else {
            // Outside the channel type 2 case, entry is refused while
            // CallDialogManager.isBusyExcept(3) is true; otherwise the video call permission is
            // requested and the room opens only from the granted callback.
            if (CallDialogManager.getInstance().isBusyExcept(3)) {
                return;
            }

            PermissionManager.getInstance().requestVideoCallPermission(new PermissionCallback() {
                @Override
                public void onForceDenied(int permsGroupCode) {
                    // Both denial paths only log; no screen opens and the caller gets no feedback.
                    MLog.i("family_chat", "进语音房 拒绝给视频通话权限");
                }

                @Override
                public void onPermissionsDenied(int permsGroupCode, List<DeniedPermission> deniedPerms) {
                    MLog.i("family_chat", "进语音房 拒绝给视频通话权限");
                }

                @Override
                public void onPermissionsGranted(int permsGroupCode) {

                    //语音房的视频引擎没有释放 需要释放
                    if (AgoraManager.getInstance().getChannelType() == 3 && !VoiceRoomManager.getInstance().isJoined()) {
                        VoiceRoomManager.getInstance().release();
                    }
                    startActivityWithParam(TmyhVoiceRoomActivity.class, family);
                }
            }, true);
        }
    }

    @Override
    public boolean isMainActivityOnTop() {
        // instanceof is false for null, so having no current activity counts as the main screen
        // not being on top.
        AppCompatActivity baseActivity = RuntimeData.getInstance().getCurrentActivity();
        return baseActivity instanceof MainActivity;
    }

    @Override
    public synchronized boolean shouldSkipGift(Gift gift) {
        if (gift == null) {
            return true;
        }
        AppCompatActivity baseActivity = RuntimeData.getInstance().getCurrentActivity();
        if (baseActivity != null && baseActivity instanceof TmyhVoiceRoomActivity && !gift.isFullVoiceRoomGift()) {
            return true;
        }
        return super.shouldSkipGift(gift);
    }

    @Override
    public void enterLiveRoom(final LiveRoomP liveRoomP) {
        //当处于语音房时 ，关闭语音房 别的 进房失败
        if (AgoraManager.getInstance().isInVoiceRoom()) {
            // Joined voice room: exit it, then after 600 ms stash the room under live_rooms and
            // open the live screen. Not joined: stash it under audience_goto_live and post the
            // integer event 50 on EventBus, opening nothing here.
            if (VoiceRoomManager.getInstance().isJoined()) {
                VoiceRoomManager.getInstance().exitRoom();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //保存当前请求信息
                        FacadeBase.getAppController().putTempData("live_rooms", liveRoomP);
                        // The live screen is started with no extras, so the room is passed only
                        // through the app controller's temp data.
                        startActivity(TmyhSeeLiveActivity.class);
                    }
                }, 600L);
            } else {
                getAppController().putTempData("audience_goto_live", liveRoomP);
                EventBus.getDefault().post(50);

            }
        } else if (CallDialogManager.getInstance().isBusyExcept(2)) {
            return;
        } else {
            //保存当前请求信息
            FacadeBase.getAppController().putTempData("live_rooms", liveRoomP);
            startActivity(TmyhSeeLiveActivity.class);
        }
    }

    @Override
    public void openStartLive(Room room) {
        startActivityWithParam(TmyhStartLiveActivity.class, room);
    }

    @Override
    public void openLivingCamera() {
        // Result screens use fixed request codes: 21, 26, 27, 19, 16 and 18 in this group, and 17,
        // 25, 28, 31 and 34 further down. Code 16 is shared by openAudioTag and openMonologue, so
        // the code alone does not tell their results apart.
        startActivityForResult(TmyhLivingCameraActivity.class, 21);
    }

    @Override
    public void openEditInfo() {
        startActivityForResult(TmyhEditInfoActivity.class, 26);
    }

    @Override
    public void openMyAlbum() {
        startActivityForResult(TmyhMyAlbumActivity.class, 27);
    }

    @Override
    public void openOccupation() {
        startActivityForResult(TmyhOccupationActivity.class, 19);
    }

    @Override
    public void openAudioTag() {
        startActivityForResult(TmyhAudioTagActivity.class, 16);
    }

    @Override
    public void openTag() {
        startActivityForResult(TmyhTagActivity.class, 18);
    }

    @Override
    public void openLivingCertif() {
        startActivity(TmyhLivingCertifActivity.class);
    }

    @Override
    public void openLivingResult(RealPersonAuth realPersonAuth) {
        startActivityWithParam(TmyhLivingResultActivity.class, realPersonAuth);
    }

    @Override
    public void openFeedBack() {
        startActivity(TmyhFeedBackActivity.class);
    }

    @Override
    public void openGoddessSetting() {
        startActivity(TmyhGoddessSettingActivity.class);
    }

    @Override
    public void openGroupChatList() {
        startActivity(TmyhGroupChatListActivity.class);
    }

    @Override
    public void openTelriNex(String type) {
        // Refused without feedback while CallDialogManager reports a busy call; otherwise the type
        // string is the only extra passed on.
        if (CallDialogManager.getInstance().isBusy()) {
            return;
        }
        startActivityWithString(TymhTelriNexActivity.class, type);
    }

    @Override
    public void openPrivacySetting() {
        startActivity(TmyhPrivacySettingActivity.class);
    }

    @Override
    public void showJoinFamilyDialog(Family family) {
        AppCompatActivity baseActivity = RuntimeData.getInstance().getCurrentActivity();
        // A new JoinFamilyDialog is shown on each call; no reference is kept, so repeated calls
        // can stack dialogs.
        if (baseActivity != null && Util.isActivityUseable(baseActivity)) {
            JoinFamilyDialog dialog = new JoinFamilyDialog(baseActivity, family);
            dialog.show();
        }
    }

    @Override
    public void openDynamicDetailById(String familyID) {
        // Wraps the id in a UserForm built with false as its second argument and reuses
        // openDynamicDetail, so audit mode blocks this path as well.
        openDynamicDetail(new UserForm(familyID, false));
    }

    @Override
    public void openFamilyApply(String familyId) {
        startActivityWithString(TmyhFamilyApplyActivity.class, familyId);
    }

    @Override
    public void openNickName(@NonNull UserOptionP userOptionP, @NonNull String type) {
        // A null form is replaced with an empty UserOptionP; the type string is stored in its
        // nickname field before the nickname screen opens for request code 17.
        userOptionP = userOptionP == null ? new UserOptionP() : userOptionP;
        userOptionP.setNickname(type);
        startActivityForResultWithParam(TmyhNickNameActivity.class, userOptionP, 17);
    }

    @Override
    public void openGuard() {
        startActivity(TmyhGuardActivity.class);
    }

    @Override
    public void openWatcherTab() {
        startActivity(TmyhWatcherTabActivity.class);
    }

    @Override
    public void openVoiceRoomOnline(VoiceRoomBaseP voiceRoomBaseP) {
        startActivityWithParam(VoiceRoomOnlineActivityDialog.class, voiceRoomBaseP);
    }

    @Override
    public void openVoiceRoomBackground(FamilyVoiceRoomP familyVoiceRoomP) {
        startActivityWithParam(VoiceRoomSetBackGroundActivityDialog.class, familyVoiceRoomP);
    }

    @Override
    public void openVoiceRoomManage(User user) {
        startActivityWithParam(VoiceRoomManageActivityDialog.class, user);
    }

    @Override
    public void openVoiceRoomRank(VoiceRoomBaseP voiceRoomBaseP) {
        startActivityWithParam(VoiceRoomRankActivityDialog.class, voiceRoomBaseP);
    }

    @Override
    public void openVoiceRoomFinish(String room_id) {
        startActivityWithString(TmyhVoiceRoomFinishActivity.class, room_id);
    }

    @Override
    public void openFinishLive(String liveID, boolean isWatch) {
        if (isWatch) {
            startActivityWithString(TmyhFinishSeeLiveActivity.class, liveID);
        } else {
            startActivityWithString(TmyhFinishLiveActivity.class, liveID);
        }
    }

    @Override
    public void showWishManage() {
        AppCompatActivity baseActivity = RuntimeData.getInstance().getCurrentActivity();
        // The wish list dialog is built fresh on each call and shown through its own showDialog
        // method.
        if (!Util.isActivityUseable(baseActivity)) {
            return;
        }
        new WishManageDialog(baseActivity).showDialog();
    }

    @Override
    public void showTeenagersDialog(final String type) {
        // Skipped when a teenager password is already stored under the current user's id plus
        // teenages_pwd_key. The id for this key comes from the room service's current user, while
        // the timestamp key below uses RuntimeData's user id.
        String key = AppFacade.getRoomService().getCurrentUser().getId() + "teenages_pwd_key";
        String s = SPManager.getInstance().getString(key);
        if (!TextUtils.isEmpty(s)) {
            return;
        }
        // The cast runs before the usability check, so the current activity must be a CoreActivity
        // or null when this method is called.
        CoreActivity baseActivity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(baseActivity)) {
            return;
        }
        TeenagersPasswordDialog dialog = new TeenagersPasswordDialog(baseActivity, type);
        dialog.show();
        // The time of showing is saved under the user id plus teenagers_time, after the dialog has
        // been shown.
        SPManager.getInstance().putLong(RuntimeData.getInstance().getUserId() + "teenagers_time", System.currentTimeMillis());
    }

    @Override
    public void handleTipPopup(final TipPopup tipPopup) {
        showTipPopup(tipPopup);
    }

    @Override
    public void showTipPopup(TipPopup tipPopup) {
        AppCompatActivity baseActivity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(baseActivity)) {
            return;
        }
        if (tipPopup == null) {
            return;
        }
        // The style string picks the dialog: four styles get dedicated dialogs, block_login reuses
        // showBlockLoginDialog, and any other style, null included since equals is called on the
        // literal, falls through to a TipPopupWindow.
        if ("first_recharge".equals(tipPopup.getStyle())) {
            FirstRechargeDialog dialog = new FirstRechargeDialog(baseActivity, tipPopup);
            dialog.show();
        } else if ("block_login".equals(tipPopup.getStyle())) {
            showBlockLoginDialog(tipPopup.getTitle(), tipPopup.getContent());
        } else if ("join_family_limit".equals(tipPopup.getStyle())) {
            JoinFamilyLimitDialog dialog = new JoinFamilyLimitDialog(baseActivity, tipPopup);
            dialog.show();
        } else if ("love_tree".equals(tipPopup.getStyle())) {
            MLog.d("debug_tag", "爱情树弹窗");
            LoveTreeDialog dialog = new LoveTreeDialog(baseActivity, tipPopup);
            dialog.show();
        } else if ("fast_dialog_limit".equals(tipPopup.getStyle())) {
            TipPopupDialog dialog = new TipPopupDialog(baseActivity, tipPopup);
            // Only this style and the fallback window receive the router's shared dialogCallback;
            // the other dedicated dialogs are shown without it.
            dialog.setDialogCallback(dialogCallback);
            dialog.show();

        } else {
            // Only the fallback window is stored in popupDialog; the dedicated dialogs are shown
            // without any stored reference.
            popupDialog = new TipPopupWindow(baseActivity, tipPopup);
            popupDialog.setDialogCallback(dialogCallback);
            popupDialog.show();
        }
    }

    @Override
    public void showChatTip(Notify notify) {
        //判断应用是否在前台
        if (RuntimeData.getInstance().isBack()) {
            MLog.d("debug_tag", "showChatTip 软件在后台");
            return;
        }
        // While a banner is showing, new notifications are dropped rather than queued.
        if (topTipView != null && topTipView.isShowing()) {
            MLog.d("debug_tag", "shtv_contentowChatTip 正在显示中");
            return;
        }
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        // On MainActivity's message tab, notifications without isChat_list_show are suppressed.
        if (!notify.isChat_list_show() && (activity instanceof MainActivity) && ((MainActivity) activity).isOnMessageTab()) {
            return;
        }
        if (activity instanceof TmyhChatActivity) {
            //当前是聊天界面,判断聊天界面的id跟当前聊天人的id是否一致
            if ((!notify.isChat_list_show()) || Math.abs(ChatListDM.getCurrentChatUserId()) == notify.getSender_id()) {
                return;
            }
        } else {
            //聊天列表不显示，但是页面处于聊天界面不显示
            if ((!notify.isChat_list_show()) && (activity instanceof TmyhSystemChatActivity)) {
                return;
            }
            //家族不显示，其他人信息
            if ((!notify.isChat_list_show()) && (activity instanceof TmyhFamilyChatActivity)) {
                return;
            }
            //群聊不显示 其他信息
            if ((!notify.isChat_list_show()) && (activity instanceof TmyhGroupChatActivity)) {
                return;
            }

            // 开播界面不显示
            if ((activity instanceof TmyhStartLiveActivity)) {
                return;
            }

            // Outside any chat screen, notifications are suppressed while AgoraManager reports an
            // active channel in which this user is not the broadcaster, whatever the chat list
            // flag says.
            if (AgoraManager.getInstance().isInChannel() && !AgoraManager.getInstance().isBroadcaster()) {
                return;
            }

        }


        // A fresh banner is built each time; notifications in either normal style use the
        // normal_one layout, and every other style uses the default tip layout.
        topTipView = new TopTipView(activity);
        if (notify.isNormalStyleOne() || notify.isNormalStyleTwo()) {
            topTipView.inflateLayout(R.layout.layout_chat_top_tip_normal_one, activity);
        } else {
            topTipView.inflateLayout(R.layout.layout_chat_top_tip, activity);
        }

        topTipView.showNotify(notify);
    }

    @Override
    public void showShareTypeDialog(final String dialogType) {
        // Posted to the main thread executor, so callers may use any thread; the current activity
        // is looked up when the task runs, not when it is posted.
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                AppCompatActivity baseActivity = RuntimeData.getInstance().getCurrentActivity();
                if (!Util.isActivityUseable(baseActivity)) {
                    return;
                }
                // Only poster and link produce a dialog; any other type, null included, shows
                // nothing.
                if (TextUtils.equals(dialogType, "poster")) {
                    PosterDialog dialog = new PosterDialog(baseActivity, dialogType);
                    dialog.show();
                }

                if (TextUtils.equals(dialogType, "link")) {
                    LinkDialog dialog = new LinkDialog(baseActivity, dialogType);
                    dialog.show();
                }
            }
        });
    }

    @Override
    public void showShareDialog(final ShareParam shareParam) {
        // Same main-thread hop and late activity lookup as showShareTypeDialog; the share
        // parameters are handed to ShareDialog unchanged.
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                AppCompatActivity baseActivity = RuntimeData.getInstance().getCurrentActivity();
                if (!Util.isActivityUseable(baseActivity)) {
                    return;
                }
                new ShareDialog(baseActivity, shareParam).show();
            }
        });
    }

    @Override
    public boolean canShowRedPacket(RedPacket redPacket) {
        AppCompatActivity baseActivity = RuntimeData.getInstance().getCurrentActivity();
        // Packets for which isSendRedPacket is true pass on any screen; every other packet must
        // match the screen on top by source, and a packet of no known source is rejected.
        if (redPacket.isSendRedPacket()) {
            return true;
        }
        if (redPacket.isFromFamily()) {
            return (baseActivity instanceof TmyhFamilyChatActivity);
        } else if (redPacket.isFromGroup()) {
            return (baseActivity instanceof TmyhGroupChatActivity);
        } else if (redPacket.isFromLive()) {
            // Live packets show on both the watching screen and the start-live screen.
            return ((baseActivity instanceof TmyhSeeLiveActivity) || (baseActivity instanceof TmyhStartLiveActivity));
        } else if (redPacket.isFromChat()) {
            // Chat packets accept both the regular chat screen and its audit-mode variant.
            return (baseActivity instanceof TmyhChatActivity) || (baseActivity instanceof TmyhChatAuActivity);
        } else {
            return false;
        }
    }

    @Override
    public void openCommonWords() {
        startActivityForResult(TmyhCommondWordsActivity.class, 28);
    }

    @Override
    public void openGroupChat(GroupChat groupChat) {
        // The group chat is passed through app controller temp data under groupChat, and the
        // screen is started with no extras.
        getAppController().putTempData("groupChat", groupChat);
        startActivity(TmyhGroupChatActivity.class);
    }

    @Override
    public void openRealNameAuth(String type) {
        // Only two auth types open a screen, each receiving the type string; any other value, null
        // included, is only logged.
        if (TextUtils.equals(type, "ali_face_verify")) {
            startActivityWithString(AliRealNameAuthActivity.class, type);
        } else if (TextUtils.equals(type, "normal_verify")) {
            startActivityWithString(TmyhRealNameAuthenticationActivity.class, type);
        } else {
            MLog.i("realname", "authType 未知");
        }
    }

    @Override
    public void enterFamilyChatWithRedPacket(int familyId, String redId) {
        // Builds an id-only Family, so enterFamilyChat takes its load path unless the id equals
        // ChatConfig.familyChatId, in which case this sparse object goes straight to the screen.
        Family family = new Family();
        family.setId(familyId);
        family.setRedPacketId(redId);
        enterFamilyChat(family);
    }

    @Override
    public void openBindMobile() {
        startActivity(BindPhoneActivity.class);
    }

    @Override
    public void postUserDialogEvent(String roomId, String userName, int type) {
        // Wraps the arguments in a UserDialogEvent for EventBus subscribers; nothing is shown on
        // screen here.
        UserDialogEvent userDialogEvent = new UserDialogEvent(roomId, userName, type);
        EventBus.getDefault().post(userDialogEvent);
    }

    @Override
    public void openTeenagers() {
        // Uses BaseRouter's startActivityWithOption overload with true.
        startActivityWithOption(TmyhTeenagersActivity.class, true);
    }

    @Override
    public void openTeenagersStatus() {
        startActivity(TmyhTeenagersStatusActivity.class);
    }

    @Override
    public void openNobleSetting() {
        startActivity(TmyhNobleSettingActivity.class);
    }

    @Override
    public boolean showChatListDialog() {
        // Returns false only when the activity is unusable; it returns true both when a list is
        // already showing and when a new one has just been shown.
        AppCompatActivity activity = (AppCompatActivity) RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return false;
        }
        //聊天列表
        if (chatListDialog != null) {
            if (chatListDialog.isShowing()) {
                return true;
            } else {
                chatListDialog = null;
            }
        }
        chatListDialog = new ChatListDialog();
        // Shown through the activity's support FragmentManager under the tag chat_list_dialog.
        chatListDialog.show(activity.getSupportFragmentManager(), "chat_list_dialog");
        return true;
    }

    @Override
    public void handleInterAction(InterAction interAction) {

    }

    @Override
    public void openTopicSquareList() {
        startActivity(TmyhTopicSquareListActivity.class);
    }

    @Override
    public void openSayHello() {
        startActivity(TmyhSayHelloActivity.class);
    }

    @Override
    public void openFullScreenPlay(VideoForm videoForm) {
        // Ignored while CallDialogManager reports a busy call.
        if (CallDialogManager.getInstance().isBusy()) {
            return;
        }
        startActivityWithParam(TmyhFullScreenPlayActivity.class, videoForm);
    }

    @Override
    public void showOpenDisturbDialog(InterAction interAction) {
        AppCompatActivity baseActivity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(baseActivity)) {
            return;
        }
        if (interAction == null) {
            return;
        }
        // Confirming turns on do-not-disturb through the room service; cancelling does nothing.
        ConfirmDialog dialog = new ConfirmDialog(baseActivity, interAction.getContent(), "open_disturb",
                new ConfirmDialog.DialogCallback() {
                    @Override
                    public void onCancel(String cancelReason) {

                    }

                    @Override
                    public void onConfirm(String confirmType, String reason) {
                        //开启免打扰,处理业务逻辑
                        AppFacade.getRoomService().updateDisturbStatus(false, new RequestDataCallback<User>() {
                            @Override
                            public void dataCallback(User user) {
                                super.dataCallback(user);
                                if (null != user && user.isSuccess()) {
                                    BaseRuntimeData.getInstance().getUser().setDisturb_status(user.getDisturb_status());
                                    EventBus.getDefault().post(26);
                                }
                            }
                        });
                    }

                    @Override
                    public void onDismiss(String confirmType) {
                        // Dismiss handling is delegated to DialogHelper with this callback and the
                        // confirm type.
                        DialogHelper.onDismiss(this, confirmType);
                    }
                });
        dialog.setCancelText("否");
        dialog.setConfirmText("是");
        dialog.show();
    }

    @Override
    public void openTopicSquareDetails(TopicSquare topicSquare) {
        startActivityWithParam(TmyhTopicSquareDetailsActivity.class, topicSquare);
    }

    @Override
    public void openDynamicDetail(UserForm userForm) {
        // In audit mode the request is dropped without feedback, which also covers
        // openDynamicDetailById.
        if (isAuditMode()) {
            return;
        }
        startActivityWithParam(TmyhDynamicDetailActivity.class, userForm);
    }

    @Override
    public void openLiveRoomSearch() {
        startActivity(TmyhLiveRoomSearchActivity.class);
    }

    @Override
    public void openTeenagersPassword(Form form) {
        startActivityWithParam(TmyhTeenagersPasswordActivity.class, form);
    }

    @Override
    public void openPicturePreview(AlbumClickEvent albumClickEvent) {
        startActivityForResultWithParam(TmyhPicturePreviewActivity.class, albumClickEvent, 25);
    }

    @Override
    public void openMonologue(String userId) {
        startActivityForResultWithString(TmyhMonologueActivity.class, userId, 16);
    }

    @Override
    public void openQuickReply(String userId) {
        startActivityForResultWithString(TmyhQuickReplyActivity.class, userId, 31);
    }

    @Override
    public void openFamilyDetail(String familyId) {
        startActivityWithString(TmyhFamilyDetailActivity.class, familyId);
    }

    @Override
    public void openFamilyBlack(String familyId) {
        startActivityWithString(TmyhFamilyBlackActivity.class, familyId);
    }

    @Override
    public void openFamilyUpdate(Family family, int requestCode) {
        startActivityForResultWithParam(TmyhFamilyUpdateActivity.class, family, requestCode);
    }

    @Override
    public void openUserTransition() {
        startActivity(TmyhUserTransitionActivity.class);
    }


    @Override
    public void openRedpacketRain(InterAction interAction) {
        startActivityWithParam(TmyhRedpacketRainActivity.class, interAction);
    }

    @Override
    public void openAnchorEvaluate(String familyId) {
        startActivityWithString(AnchorEvaluateActivity.class, familyId);
    }

    @Override
    public void reportUser(int userId) {
        // The report form is marked report_user and sent through openReport, so the result arrives
        // under request code 34.
        UserForm form = new UserForm();
        form.setUserid(userId);
        form.setFrom("report_user");
        openReport(form);
    }

    @Override
    public void openReport(UserForm form) {
        startActivityForResultWithParam(TmyhReportActivity.class, form, 34);
    }

    @Override
    public void openPermissionSetting() {
        startActivity(TmyhPermissionSettingActivity.class);
    }

    @Override
    public void openSystemPermissionManager() {
        startActivity(TmyhSystemPermissionManagerActivity.class);
    }

    @Override
    public void openGroupMembers(GroupChat groupChat) {
        startActivityWithParam(TmyhGroupMembersActivity.class, groupChat);
    }

    @Override
    public void openUserGuard(int userId) {
        startActivityWithString(TmyhUserGuardActivity.class, "" + userId);
    }

    @Override
    public void openUserDetailById(int userID) {
        // Empty strings fill the form's other two fields; the audit-mode choice is made in
        // openUserDetail.
        openUserDetail(new UserForm(userID, "", ""));
    }

    @Override
    public void openUserDetail(UserForm form) {
        if (isAuditMode()) {
            startActivityWithParam(TmyhUserDetailActivityAu.class, form);
        } else {
            startActivityWithParam(TmyhUserDetailActivity.class, form);
        }
    }

    @Override
    public void showThrowBallDialog(ThrowBallDialogInfo throwBallDialogInfo) {
        AppCompatActivity baseActivity = RuntimeData.getInstance().getCurrentActivity();

        // Shown only over a SimpleCoreActivity, a test that also rejects null; each call stores
        // the newest dialog in throwBallDialog, which dismissThrowBallDialog later acts on.
        if (throwBallDialogInfo != null && (baseActivity instanceof SimpleCoreActivity)) {
            throwBallDialog = new com.app.dialog.ThrowBallDialog(baseActivity, throwBallDialogInfo);
            throwBallDialog.show();
        }
    }

    @Override
    public void openRelationship(String familyId) {
        startActivityWithString(TmyhRelationshipActivity.class, familyId);
    }

    @Override
    public void showLikeDynamicRemind() {

        // Users whose isWomen() is true never see this reminder.
        if (BaseRuntimeData.getInstance().getUser().isWomen()) {
            return;
        }

        // The like_dynamic_remind flag defaults to true and is set false before the activity
        // check, so each user id sees the reminder at most once, and an unusable activity at that
        // moment still uses up that single chance.
        if (SPManager.getInstance().getUserIdBoolean("like_dynamic_remind", true)) {
            SPManager.getInstance().putUserIdBoolean("like_dynamic_remind", false);
        } else {
            return;
        }

        AppCompatActivity baseActivity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(baseActivity)) {
            return;
        }

        LikeDynamicRemindDialog likeDynamicRemindDialog = new LikeDynamicRemindDialog(baseActivity);
        likeDynamicRemindDialog.show();
    }

    @Override
    public void openChatById(int userID) {
        // Goes through openChat, so the self-chat check and the system ids 1, 2 and 5 apply here
        // too.
        openChat(new UserForm(userID, "", ""));
    }

    @Override
    public void openChatMenu(User user) {
        startActivityWithParam(TmyhChatMenuActivity.class, user);
    }

    @Override
    public void showUserPrompt(final User user) {
        // UserPromptTask runs on the main thread, stores the dialog in userInfoDialog, and wires
        // its buttons back to fetchUserAndPromptLogin and showRelieveConfirm.
        AppExecutors.getInstance().mainThread().execute(new UserPromptTask(this, user));
    }

    @Override
    public void showInviteDialog(final InterAction interaction) {
        AppCompatActivity baseActivity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(baseActivity)) {
            return;
        }
        // A new InviteSeeLiveDialog is shown per call with no stored reference.
        new InviteSeeLiveDialog(baseActivity, interaction).show();
    }

    @Override
    public void openBeautySetting() {
        // Ignored while CallDialogManager reports a busy call, like openFullScreenPlay and
        // openTelriNex.
        if (CallDialogManager.getInstance().isBusy()) {
            return;
        }

        startActivity(BeautyOptionsSettingActivity.class);
    }

    @Override
    public void openFeeSetting() {
        startActivity(TmyhFeeSettingActivity.class);
    }

    @Override
    public void openManagementFamily(Family family) {
        startActivityWithParam(TmyhManagementFamilyActivity.class, family);
    }

    @Override
    public void openMedal(UserForm userForm) {
        startActivityWithParam(TmyhMedalActivity.class, userForm);
    }

    public void fetchUserAndPromptLogin(int userId) {
        // Loads the user by id and hands a successful result to the current login screen:
        // LoginActivity gets onUserLoaded, TmyhPhoneLoginActivity gets updateUser, and any other
        // screen ignores it.
        AppFacade.getRoomService().fetchUserById(String.valueOf(userId), new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                CoreActivity currentCoreActivity = RuntimeData.getInstance().getCurrentCoreActivity();
                if (currentCoreActivity != null && user != null) {
                    if (user.isSuccess()) {
                        if (currentCoreActivity instanceof LoginActivity) {
                            ((LoginActivity) currentCoreActivity).onUserLoaded(user);
                        } else if (currentCoreActivity instanceof TmyhPhoneLoginActivity) {
                            ((TmyhPhoneLoginActivity) currentCoreActivity).updateUser(user);
                        }
                    } else {
                        // A failed reply is toasted on the current screen; a null user or no
                        // current screen does nothing.
                        currentCoreActivity.showToast(user.getError_reason());
                    }
                }
            }
        });
    }

    @Override
    public void openFamilyListPage(String content) {
        startActivityWithString(TmyhFamilyListPageActivity.class, content);
    }

    @Override
    public void showMedalLightUp(MedalWS medalWS) {
        AppCompatActivity baseActivity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(baseActivity)) {
            return;
        }

        // Without upgrade info no dialog is built; the dialog receives the room and anchor ids
        // that LiveManager currently tracks.
        if (medalWS.getUpgrade_info() == null) {
            return;
        }

        MedalNobleLightUpRemindDialog medalNobleLightUpRemindDialog = new MedalNobleLightUpRemindDialog(baseActivity);
        medalNobleLightUpRemindDialog.update(medalWS.getUpgrade_info(),
                LiveManager.getInstance().getRoomId(), LiveManager.getInstance().getAnchorId());
        medalNobleLightUpRemindDialog.show();
    }

    @Override
    public void openCreateDynamic(UserForm userForm) {
        if (isAuditMode()) {
            startActivityWithParam(TmyhCreateDynamicActivityAuth.class, userForm);
        } else {
            startActivityWithParam(TmyhCreateDynamicActivity.class, userForm);
        }
    }

    @Override
    public void openNewDynamic() {
        // A null form is passed on, so the create screen, either audit-mode variant, is started
        // with a null parameter.
        openCreateDynamic(null);
    }

    @Override
    public void showRecharge(Recharge recharge) {
        if (recharge == null) {
            MLog.i("Recharge", "rechargeB is null");
            return;
        }
        MLog.i("Recharge", "rechargeB type " + recharge.getType());
        // Dispatches on the recharge type in a fixed order: normal web dialog, Android diamond
        // dialog, then web recharge, which records a statistic and opens the recharge URL through
        // openWeb. A type matching none of these is ignored.
        if (recharge.isRechargeNormalWeb()) {
            showWebRecharge(recharge);
        } else if (recharge.isRechargeAndroidDiamond()) {
            showDiamondRecharge(recharge);
        } else if (recharge.isRechargeWeb()) {
            //h5充值
            //上传日志
            RuntimeData.getInstance().addStatisticalEvent("recharge", "web");
            openWeb(recharge.getRecharge_url());
        }
    }

    public void showRelieveConfirm(Activity activity, final User user) {

        final ConfirmRelieveDialog confirmRelieveDialog = new ConfirmRelieveDialog(activity);
        confirmRelieveDialog.setConfirmListener(new ConfirmListener() {
            @Override
            public void confirm(Dialog dialog) {
                // Confirming sends the user's id as a string to BaseRouter's relieveRelation;
                // closing the dialog any other way triggers nothing here.
                relieveRelation(String.valueOf(user.getUser_id()));
            }
        });
        confirmRelieveDialog.show();
    }

    public void showBlockLoginDialog(String title, String content) {
        // Reads the activity from BaseRuntimeData and checks only for null, not isActivityUseable;
        // the confirm listener adds nothing beyond the dialog's own handling.
        AppCompatActivity baseActivity = BaseRuntimeData.getInstance().getCurrentActivity();
        if (baseActivity == null) {
            return;
        }
        MessageDialog dialog = new MessageDialog(baseActivity, title, content);
        dialog.setConfirmListener(new ConfirmListener() {
            @Override
            public void confirm(Dialog dialog) {
            }
        });
        dialog.show();
    }

    @Override
    public boolean isInCall() {
        // Reports exactly what CallDialogManager.isBusy returns.
        if (CallDialogManager.getInstance().isBusy()) {
            return true;
        }

        return false;
    }

    @Override
    public void restoreCallDialog() {
        AgoraDialog agoraDialog = CallDialogManager.getInstance().getCurrentCallInfo();
        // Re-shows the current call dialog only when call info exists, the call is not closed,
        // cancelled or rejected, and the manager does not report the dialog as dismissed.
        if (agoraDialog != null && (!agoraDialog.isClose() && (!agoraDialog.isCancel()) && (!agoraDialog.isReject()))) {
            if (!CallDialogManager.getInstance().isDialogDismissed()) {
                CallDialogManager.getInstance().showDialog(agoraDialog);
            }
        }
    }


    @Override
    public boolean checkUpdate(String serverVersion, String path, DownloadCallback downloadCallback) {
        // Returns true in every case: when the base check returns false, the main screen is opened
        // instead.
        if (super.checkUpdate(serverVersion, path, downloadCallback)) {
            return true;
        }
        startActivity(MainActivity.class);

        return true;
    }

    @Override
    public void openFamilyMembers(Family family) {
        startActivityWithParam(TmyhFamilyMembersActivity.class, family);
    }

    @Override
    public void openFamilyJoinCondition(Family family) {
        startActivityWithParam(TmyhFamilyJoinConditionActivity.class, family);
    }

    @Override
    public void openMain(String tab) {
        startActivityWithString(MainActivity.class, tab);
    }

    @Override
    public void openShareSelect(ShareParam shareParam) {
        startActivityWithParam(ShareSelectActivity.class, shareParam);
    }

    @Override
    public void openMySetting() {
        startActivity(MySettingActivity.class);
    }

    @Override
    public void openAdsContainer(@Nullable AdBean adBean) {
        // The ad bean may be null and is passed to the container screen as is.
        startActivityWithParam(AdsKindContainerActivity.class, adBean);
    }

    @Override
    public void openDynamicNotify() {
        startActivity(TmyhDynamicNotifyActivity.class);
    }

    @Override
    public void openCoverVideo() {
        startActivity(TmyhCoverVideoActivity.class);
    }

    @Override
    public void openVideoGoddess() {
        startActivity(TmyhVideoGoddessActivity.class);
    }

}
