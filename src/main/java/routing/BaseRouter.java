/*
 * Opens the app's screens and links from anywhere, using the activity in front when there is one
 * and the application context otherwise. Every start method, openWeb included, ends in
 * startIntent, so all follow its rules on a missing activity and on request codes. open sorts a
 * link by its scheme into a web page (openWeb) or an app route (openAppUrl), which maps a host and
 * path onto the abstract routes. The concrete router supplies those routes and is held in one
 * static instance. It also compares versions for updates and carries the audit flag.
 */
package routing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.activity.CoreActivity;
import com.app.dialog.ConfirmDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.form.UserForm;
import com.app.model.form.VideoForm;
import com.app.model.form.WebForm;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.AdBean;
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
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.torvedor.meet.activity.WebActivity;

import download.DownloadCallback;
import event.AlbumClickEvent;

/**
 * Base of the app's router. It starts screens (with a parameter that the screen reads back through
 * getParam()/getParamStr()), opens the app's links ("app://...", "url://..." and web addresses)
 * and declares the routes that the app's router fills in. The running app sets its router once
 * with setInstance; presenters hand it out through getRouter().
 */
public abstract class BaseRouter {

    /**
     * Null until setInstance is called, so getInstance returns null before that.
     */
    private static BaseRouter instance;

    /**
     * False until setAuditMode is called.
     */
    private boolean auditMode;

    /**
     * Given to the dialogs the router opens from server popups: a button that carries a link
     * opens it.
     */
    protected ConfirmDialog.DialogCallback dialogCallback = new ConfirmDialog.DialogCallback() {
        @Override
        public void onConfirm(String tag, String url) {
            // A popup's button link goes through openUrl, so it accepts the same schemes as any
            // other link.
            openUrl(url);
        }
    };

    public static BaseRouter getInstance() {
        return instance;
    }

    public static void setInstance(BaseRouter router) {
        instance = router;
    }

    /**
     * Audit mode shows the audit twins of some screens; the session sets it from the signed-in
     * user's answer (audit_mode).
     */
    public boolean isAuditMode() {
        return auditMode;
    }

    public void setAuditMode(boolean auditMode) {
        this.auditMode = auditMode;
    }

    public api.AppController getAppController() {
        return api.FacadeBase.getAppController();
    }

    /** Ends the relation with the user the prompt named; a refusal shows the server's reason. */
    public void relieveRelation(String userId) {
        api.AppFacade.getRoomService().relieveRelation(userId, new com.app.model.net.RequestDataCallback<com.app.model.protocol.BaseProtocol>() {
            @Override
            public void dataCallback(com.app.model.protocol.BaseProtocol protocol) {
                if (protocol != null && !protocol.isErrorNone()) {
                    showToast(protocol.getError_reason());
                }
            }
        });
    }

    // ---- starting screens

    /**
     * The activity in front, or null when the app has none.
     */
    protected Activity getCurrentActivity() {
        return RuntimeData.getInstance().getCurrentActivity();
    }

    protected Context getContext() {
        Activity activity = getCurrentActivity();
        // When no activity is in front this is the application context, which can itself be null;
        // showToast and checkUpdate check for that.
        return activity != null ? activity : RuntimeData.getInstance().getContext();
    }

    /**
     * From the activity in front; without one (app in the background) as a new task from the
     * application.
     */
    protected void startIntent(Intent intent, int requestCode) {
        Activity activity = getCurrentActivity();
        // Without an activity the request code is dropped. An application context cannot start an
        // activity for a result, and it needs FLAG_ACTIVITY_NEW_TASK to start one at all.
        if (activity == null) {
            Context context = RuntimeData.getInstance().getContext();
            if (context == null) {
                return;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        // A negative code means no result is wanted; the plain start methods pass -1.
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    protected Intent intentOf(Class<? extends Activity> cls) {
        return new Intent(getContext(), cls);
    }

    public void startActivity(Class<? extends Activity> cls) {
        startIntent(intentOf(cls), -1);
    }

    public void startActivityForResult(Class<? extends Activity> cls, int requestCode) {
        startIntent(intentOf(cls), requestCode);
    }

    public void startActivityWithFlags(Class<? extends Activity> cls, int flags) {
        Intent intent = intentOf(cls);
        intent.addFlags(flags);
        startIntent(intent, -1);
    }

    /**
     * onlyOne brings a running instance of the screen to the front instead of starting another.
     */
    public void startActivityWithOption(Class<? extends Activity> cls, boolean onlyOne) {
        Intent intent = intentOf(cls);
        if (onlyOne) {
            // With CLEAR_TOP and SINGLE_TOP, a screen already in the task has the screens above it
            // closed and receives the intent in onNewIntent instead of being created again.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        startIntent(intent, -1);
    }

    public void startActivityWithString(Class<? extends Activity> cls, String param) {
        startActivityForResultWithString(cls, param, -1);
    }

    public void startActivityForResultWithString(Class<? extends Activity> cls, String param, int requestCode) {
        Intent intent = intentOf(cls);
        CoreActivity.putParamStr(intent, param);
        startIntent(intent, requestCode);
    }

    public void startActivityWithParam(Class<? extends Activity> cls, Object param) {
        startActivityForResultWithParam(cls, param, -1);
    }

    /**
     * A Form parameter also carries how to open: isOpenNewTask starts a new task,
     * closeCurrentPage closes the screen in front once the new one is started.
     */
    public void startActivityForResultWithParam(Class<? extends Activity> cls, Object param, int requestCode) {
        Intent intent = intentOf(cls);
        CoreActivity.putParam(intent, param);
        // The screen in front is taken before the start, so the one closed afterwards is the old
        // screen, not the new one.
        Activity current = getCurrentActivity();
        if (param instanceof Form) {
            Form form = (Form) param;
            if (form.isOpenNewTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startIntent(intent, requestCode);
            // Closing comes after the start, so the new screen is asked for while the old one
            // still exists. With no activity in front, nothing is closed.
            if (form.closeCurrentPage && current != null) {
                current.finish();
            }
            return;
        }
        // Any other parameter is simply attached, and the screen is started.
        startIntent(intent, requestCode);
    }

    public void showToast(String text) {
        Context context = getContext();
        // Empty text or a missing context shows nothing.
        if (context != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    // ---- links

    /**
     * "url://m/..." is a page of the app's backend, "http(s)://..." a web page (both in the
     * web page screen, WebActivity); "app://..." a screen of the app.
     */
    public void openUrl(String url) {
        open(url, false);
    }

    /** As open; a path of the server ("/m/...") is a page of the current backend. */
    public void openUrl(String url, boolean closeCurrent) {
        open(url != null && url.startsWith("/") ? "url:/" + url : url, closeCurrent);
    }

    /**
     * As openUrl; closeCurrent also closes the screen in front after a page or screen was opened.
     */
    public void open(String url, boolean closeCurrent) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Activity current = getCurrentActivity();
        boolean opened;
        if (url.startsWith("url://")) {
            opened = openWeb(RuntimeData.getInstance().getURL("/" + url.substring("url://".length())));
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            opened = openWeb(url);
        } else if (url.startsWith("app://")) {
            opened = openAppUrl(Uri.parse(url));
        } else {
            opened = false;
        }
        // The screen in front closes only when something was opened, so an unknown app link leaves
        // it in place.
        if (opened && closeCurrent && current != null) {
            current.finish();
        }
    }

    protected boolean openWeb(String url) {
        WebForm form = new WebForm();
        form.url = url;
        // The page is started without checks and counted as opened.
        startActivityWithParam(WebActivity.class, form);
        return true;
    }

    /**
     * The anchors of a list from the selected one; the app shows an anchor by his profile.
     */
    public void openAnchorPager(UserListP users) {
        // Only the user at the selected index is opened, through openUserDetailById.
        openUserDetailById(users.getUsers().get(users.getSelectIndex()).getId());
    }

    /**
     * The app's own links; false for one it does not know.
     */
    protected boolean openAppUrl(Uri uri) {
        String path = uri.getHost() + (uri.getPath() == null ? "" : uri.getPath());
        switch (path) {
            case "users/profile":
                String userId = uri.getQueryParameter("user_id");
                // An empty id, or one with anything but digits (such as "-5"), makes the link
                // unknown. It then returns false, nothing opens, and open leaves the current
                // screen.
                if (TextUtils.isEmpty(userId) || !TextUtils.isDigitsOnly(userId)) {
                    return false;
                }
                openUserDetailById(Integer.parseInt(userId));
                return true;
            case "users/setting":
                openMySetting();
                return true;
            case "users/feeds":
                openMineDynamic();
                return true;
            case "users/quick_reply":
                openQuickReply(BaseRuntimeData.getInstance().getUserId());
                return true;
            case "users/complete_profile":
                openPerfectInformation();
                return true;
            // Keys must match the text of the links exactly.
            case "firends":
                openRelationship("friends_fragment");
                return true;
            case "firends/follow":
                openRelationship("follow_fragment");
                return true;
            case "firends/fans":
                openRelationship("fans_fragment");
                return true;
            case "chats":
                String chatUserId = uri.getQueryParameter("user_id");
                if (TextUtils.isEmpty(chatUserId) || !TextUtils.isDigitsOnly(chatUserId)) {
                    return false;
                }
                openChatById(Integer.parseInt(chatUserId));
                return true;
            case "online_service":
                // the service account's chat (one of the system chats)
                openChatById(5);
                return true;
            case "family/chats":
                openGroupChatList();
                return true;
            // Both family links need a numeric family_id. The detail screen gets it as text, the
            // voice room as a number.
            case "family/detail":
            case "family/voice_room":
                String familyId = uri.getQueryParameter("family_id");
                if (TextUtils.isEmpty(familyId) || !TextUtils.isDigitsOnly(familyId)) {
                    return false;
                }
                if (path.equals("family/detail")) {
                    openFamilyDetail(familyId);
                } else {
                    enterVoiceRoomById(Integer.parseInt(familyId));
                }
                return true;
            case "voice_room/create":
                // opening a voice room of a kind (e.g. the family's, from the family page's guide)
                openCreateVoiceRoom(uri.getQueryParameter("type"));
                return true;
            default:
                return false;
        }
    }

    // ---- behaviour the app's router extends

    /**
     * Drops the dialogs the router keeps once their screen is gone.
     */
    public void clearDialogs() {
    }

    /**
     * A gift effect is skipped while the app has no screen in front.
     */
    public synchronized boolean shouldSkipGift(Gift gift) {
        // Skipped when no activity is in front or BaseRuntimeData's isBack() is true. Being
        // synchronized, calls from several threads are answered one at a time.
        return getCurrentActivity() == null || BaseRuntimeData.getInstance().isBack();
    }

    /**
     * True when serverVersion is newer than the installed version: the new package at path is
     * then opened for download. False when there is nothing to update.
     */
    public boolean checkUpdate(String serverVersion, String path, DownloadCallback downloadCallback) {
        Context context = getContext();
        // With no context, no server version or no path, there is nothing to update.
        if (context == null || TextUtils.isEmpty(serverVersion) || TextUtils.isEmpty(path)) {
            return false;
        }
        String installed;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            installed = info.versionName;
        } catch (Exception e) {
            return false;
        }
        // An equal or older server version offers nothing. For example, server "2.1" against
        // installed "2.0.9" compares 2 with 2, then 1 with 0, gives 1, and the package opens.
        if (compareVersions(serverVersion, installed) <= 0) {
            return false;
        }
        // The package path is opened like a web page, and openWeb's true is returned.
        return openWeb(path);
    }

    /**
     * Compares dotted versions part by part as numbers ("1.10" is newer than "1.9").
     */
    public static int compareVersions(String a, String b) {
        // A null version has no parts and so compares as all zeros. A missing part counts as 0, so
        // "1.0" equals "1".
        String[] pa = a == null ? new String[0] : a.split("\\.");
        String[] pb = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? parseIntOrZero(pa[i]) : 0;
            int y = i < pb.length ? parseIntOrZero(pb[i]) : 0;
            // The first part that differs decides. "1.10" against "1.9" compares 10 with 9 and
            // gives 1.
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parseIntOrZero(String s) {
        try {
            // Parts are trimmed first. A part that is not a number, such as "3-beta" or the empty
            // part in "1..2", counts as 0.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- the app's routes

    public abstract void openChat(UserForm form);

    public abstract void openGeneralSetting();

    public abstract void openAccountSetting();

    public abstract void openNotificationSetting();

    public abstract void openBlackList();

    public abstract void openAboutMe();

    public abstract void openPhoneLogin();

    /**
     * Reached by the users/complete_profile link.
     */
    public abstract void openPerfectInformation();

    public abstract void dismissThrowBallDialog();

    public abstract void logout();

    public abstract void openUserEditInfo(User user);

    public abstract void openP2pVideo();

    /**
     * Reached by the users/feeds link.
     */
    public abstract void openMineDynamic();

    /**
     * The voice_room/create link passes its type query parameter here, which is null when the link
     * has none.
     */
    public abstract void openCreateVoiceRoom(String id);

    public abstract void openCreateFamily();

    /**
     * Takes a family id; the family/voice_room link passes its family_id here.
     */
    public abstract void enterVoiceRoomById(int familyId);

    public abstract void enterVoiceRoomWithRedPacket(int familyId, String redId);

    public abstract void enterFamilyChat(Family target);

    public abstract void enterVoiceRoom(Family family);

    public abstract boolean isMainActivityOnTop();

    public abstract void enterLiveRoom(LiveRoomP liveRoomP);

    public abstract void openStartLive(Room room);

    public abstract void openLivingCamera();

    public abstract void openEditInfo();

    public abstract void openMyAlbum();

    public abstract void openOccupation();

    public abstract void openAudioTag();

    public abstract void openTag();

    public abstract void openLivingCertif();

    public abstract void openLivingResult(RealPersonAuth realPersonAuth);

    public abstract void openFeedBack();

    public abstract void openGoddessSetting();

    /**
     * Reached by the family/chats link.
     */
    public abstract void openGroupChatList();

    public abstract void openTelriNex(String type);

    public abstract void openPrivacySetting();

    public abstract void showJoinFamilyDialog(Family family);

    public abstract void openDynamicDetailById(String dynamicId);

    public abstract void openFamilyApply(String familyId);

    public abstract void openNickName(@NonNull UserOptionP userOptionP, @NonNull String type);

    public abstract void openGuard();

    public abstract void openWatcherTab();

    public abstract void openVoiceRoomOnline(VoiceRoomBaseP voiceRoomBaseP);

    public abstract void openVoiceRoomBackground(FamilyVoiceRoomP familyVoiceRoomP);

    public abstract void openVoiceRoomManage(User user);

    public abstract void openVoiceRoomRank(VoiceRoomBaseP voiceRoomBaseP);

    public abstract void openVoiceRoomFinish(String roomId);

    public abstract void openFinishLive(String liveId, boolean isWatch);

    public abstract void showWishManage();

    public abstract void showTeenagersDialog(String type);

    public abstract void handleTipPopup(TipPopup tipPopup);

    public abstract void showTipPopup(TipPopup tipPopup);

    public abstract void showChatTip(Notify notify);

    public abstract void showShareTypeDialog(String dialogType);

    public abstract void showShareDialog(ShareParam shareParam);

    public abstract boolean canShowRedPacket(RedPacket redPacket);

    public abstract void openCommonWords();

    public abstract void openGroupChat(GroupChat groupChat);

    public abstract void openRealNameAuth(String type);

    public abstract void enterFamilyChatWithRedPacket(int familyId, String redId);

    public abstract void openBindMobile();

    public abstract void postUserDialogEvent(String roomId, String userName, int type);

    public abstract void openTeenagers();

    public abstract void openTeenagersStatus();

    public abstract void openNobleSetting();

    public abstract boolean showChatListDialog();

    public abstract void handleInterAction(InterAction interAction);

    public abstract void openTopicSquareList();

    public abstract void openSayHello();

    public abstract void openFullScreenPlay(VideoForm videoForm);

    public abstract void showOpenDisturbDialog(InterAction interAction);

    public abstract void openTopicSquareDetails(TopicSquare topicSquare);

    public abstract void openDynamicDetail(UserForm userForm);

    public abstract void openLiveRoomSearch();

    public abstract void openTeenagersPassword(Form form);

    public abstract void openPicturePreview(AlbumClickEvent albumClickEvent);

    public abstract void openMonologue(String userId);

    /**
     * The quick reply link passes the signed-in user's id from BaseRuntimeData.
     */
    public abstract void openQuickReply(String userId);

    /**
     * The family/detail link passes its family_id here as text.
     */
    public abstract void openFamilyDetail(String familyId);

    public abstract void openFamilyBlack(String familyId);

    public abstract void openFamilyUpdate(Family family, int requestCode);

    public abstract void openUserTransition();

    public abstract void openRedpacketRain(InterAction interAction);

    public abstract void openAnchorEvaluate(String familyId);

    public abstract void reportUser(int userId);

    public abstract void openReport(UserForm form);

    public abstract void openPermissionSetting();

    public abstract void openSystemPermissionManager();

    public abstract void openGroupMembers(GroupChat groupChat);

    public abstract void openUserGuard(int userId);

    /**
     * The profile link and openAnchorPager both end here with a numeric id.
     */
    public abstract void openUserDetailById(int userId);

    public abstract void openUserDetail(UserForm form);

    public abstract void showThrowBallDialog(ThrowBallDialogInfo throwBallDialogInfo);

    /**
     * The friends links pass "friends_fragment", "follow_fragment" or "fans_fragment".
     */
    public abstract void openRelationship(String tab);

    public abstract void showLikeDynamicRemind();

    /**
     * Reached by the chats link with its user_id, and by the online service link with a fixed id.
     */
    public abstract void openChatById(int userId);

    public abstract void openChatMenu(User user);

    public abstract void showUserPrompt(User user);

    public abstract void showInviteDialog(InterAction interaction);

    public abstract void openBeautySetting();

    public abstract void openFeeSetting();

    public abstract void openManagementFamily(Family family);

    public abstract void openMedal(UserForm userForm);

    public abstract void openFamilyListPage(String content);

    public abstract void showMedalLightUp(MedalWS medalWS);

    public abstract void openCreateDynamic(UserForm userForm);

    public abstract void openNewDynamic();

    public abstract void showRecharge(Recharge recharge);

    public abstract boolean isInCall();

    public abstract void restoreCallDialog();

    public abstract void openFamilyMembers(Family family);

    public abstract void openFamilyJoinCondition(Family family);

    public abstract void openMain(String tab);

    public abstract void openShareSelect(ShareParam shareParam);

    /**
     * Reached by the users/setting link.
     */
    public abstract void openMySetting();

    public abstract void openAdsContainer(@Nullable AdBean adBean);

    public abstract void openDynamicNotify();

    public abstract void openCoverVideo();

    public abstract void openVideoGoddess();
}
