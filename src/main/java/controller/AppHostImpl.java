package controller;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.ShareB;
import com.app.model.form.UserForm;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.Notify;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.User;
import com.app.util.NUtil;
import com.app.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import api.AppHost;
import app.call2.CallDialogManager;
import app.websocket.EventListener;
import base.SessionConfig;
import com.app.model.AppConfig;
import com.app.model.protocol.bean.AgoraDialog;
import org.greenrobot.eventbus.EventBus;
import api.FacadeBase;
import api.UrlApi;
import app.websocket.EventBus2;
import download.DownloadCallback;
import routing.BaseRouter;
import transfer.DownloadResult;

/**
 * The user session: who is signed in (kept across runs), its token on every request and its web
 * socket, and the app-wide actions the screens ask of it (opening pages, notifications, ...).
 */
public class AppHostImpl implements AppHost {

    private static final String PREFS = "session";
    private static final String CHANNEL = "app";
    private static AppHostImpl instance;

    private final UrlApiImpl navigation = new UrlApiImpl();

    public static synchronized AppHostImpl getInstance() {
        if (instance == null) {
            instance = new AppHostImpl();
        }
        return instance;
    }

    // ---- the session

    /**
     * Takes up the session kept from the last run (its token and user), connects its web socket
     * and refreshes the user; a session the backend no longer knows ends. Without one kept,
     * nobody is signed in.
     */
    public void restoreSession() {
        SharedPreferences sp = prefs();
        String sid = sp.getString("sid", null);
        String user = sp.getString("user", null);
        if (TextUtils.isEmpty(sid) || TextUtils.isEmpty(user)) {
            clearUserData();
            return;
        }
        HTTPCaller.Instance().setToken(sid);
        signIn(JSON.parseObject(user, User.class));
        refresh();
    }

    /**
     * Takes a signed-in user: one with a session token (an answer of register or log-in) starts
     * the session, any other updates the signed-in user.
     */
    public void handleUser(User user) {
        if (user == null || !user.isSuccess()) {
            return;
        }
        if (!TextUtils.isEmpty(user.getSid())) {
            setToken(user.getSid());
        } else if (!isLogin()) {
            return;
        }
        signIn(user);
        prefs().edit().putString("user", JSON.toJSONString(user)).apply();
    }

    private void signIn(User user) {
        RuntimeData runtimeData = RuntimeData.getInstance();
        boolean wasLogin = runtimeData.isLogin;
        User previous = runtimeData.getUser();
        runtimeData.setUser(user);
        runtimeData.isLogin = true;
        if (BaseRouter.getInstance() != null) {
            BaseRouter.getInstance().setAuditMode(user.isAudit_mode());
        }
        if (!wasLogin || previous == null || previous.getId() != user.getId()) {
            EventBus2.getInstance().unregister(CallDialogManager.class);
            EventBus2.getInstance().register(CallDialogManager.class, "dialog", false, dialogEvents);
            EventBus2.getInstance().unregister(Notify.class);
            EventBus2.getInstance().register(Notify.class, "chat", false, chatTips);
            // another account signed in: its own web socket
            EventBus2.getInstance().onUserLogout();
            EventBus2.getInstance().onUserLogin();
        }
    }

    /** Calls pushed to the user (model "dialog") go to the call dialogs. */
    private final EventListener dialogEvents = new EventListener() {
        @Override
        public void onEvent(String model, List items) {
            for (Object item : items) {
                CallDialogManager.getInstance().showDialog((AgoraDialog) item);
            }
        }

        @Override
        public void onStateChanged(int state) {
        }
    };

    /** A message pushed to the user (model "chat") from someone else shows the chat top tip. */
    private final EventListener chatTips = new EventListener() {
        @Override
        public void onEvent(String model, List items) {
            for (Object item : items) {
                ChatMsgDM message = (ChatMsgDM) item;
                User sender = message.getSender();
                if (sender == null || sender.getId() == RuntimeData.getInstance().getUser().getId()) {
                    continue;
                }
                Notify notify = new Notify();
                notify.setSender_id(message.getSender_id());
                notify.setChat_list_show(true);
                notify.setTitle(sender.getNickname());
                notify.setContent(message.getContent());
                notify.setAvatar_url(sender.getAvatar_url());
                BaseRouter.getInstance().showChatTip(notify);
            }
        }

        @Override
        public void onStateChanged(int state) {
        }
    };

    /** What a call takes from the session: the RTC engine's app id. */
    public SessionConfig getSessionConfig() {
        AppConfig config = RuntimeData.getInstance().getAppConfig();
        return new SessionConfig(config == null ? null : config.agoraId);
    }

    /** A call dialog went away: a screen that waits on calls (speed dating) goes on (event 42). */
    public void onCallDialogDismissed() {
        EventBus.getDefault().post(42);
    }

    @Override
    public void setToken(String sid) {
        HTTPCaller.Instance().setToken(sid);
        prefs().edit().putString("sid", sid).apply();
    }

    @Override
    public boolean isLogin() {
        return RuntimeData.getInstance().isLogin;
    }

    @Override
    public boolean isVip() {
        User user = RuntimeData.getInstance().getUser();
        return user != null && user.isNoble();
    }

    /**
     * Fetches the signed-in user again; an answer refusing the session (401) ends it.
     */
    @Override
    public void refresh() {
        RoomServiceImpl.getInstance().fetchMyInfo(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (user != null && user.getError_code() == 401) {
                    clearUserData();
                }
            }
        });
    }

    /**
     * Restarts a session from its token (accounts): valid when the backend answers its user.
     */
    @Override
    public void authenticate(String accounts, DownloadCallback callback) {
        HTTPCaller.Instance().setToken(accounts);
        RoomServiceImpl.getInstance().fetchMyInfo(loginAnswer(callback, accounts));
    }

    /**
     * Logs in with accounts, the JSON text {"account":..., "password":...}.
     */
    @Override
    public void loginWithPassword(String accounts, DownloadCallback callback) {
        JSONObject fields = JSON.parseObject(accounts);
        RoomServiceImpl.getInstance().loginByAccount(fields.getString("account"), fields.getString("password"),
                loginAnswer(callback, null));
    }

    @Override
    public void loginByThird(ThirdLogin login, String path, DownloadCallback callback) {
        RoomServiceImpl.getInstance().loginByThirdParty(login, loginAnswer(callback, null));
    }

    /**
     * Hands a log-in answer to the callback: the path "app://users/login" and the user under
     * "user" when it succeeded (the session then runs), "" and the reason under "error_reason"
     * when not.
     */
    private RequestDataCallback<User> loginAnswer(DownloadCallback callback, String sid) {
        return new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (user != null && user.isSuccess() && sid != null) {
                    user.setSid(sid);
                }
                handleUser(user);
                if (callback == null) {
                    return;
                }
                DownloadResult result = new DownloadResult();
                boolean ok = user != null && user.isSuccess();
                result.put(ok ? "user" : "error_reason", ok ? user : (user == null ? null : user.getError_reason()));
                callback.onDownloaded(ok ? "app://users/login" : "", result);
            }
        };
    }

    /**
     * Logs out at the backend, ends the session here and opens the log-in screen.
     */
    @Override
    public void logoutUser() {
        RoomServiceImpl.getInstance().logout(null);
        clearUserData();
        BaseRouter router = BaseRouter.getInstance();
        if (router != null) {
            router.logout();
        }
    }

    /**
     * Ends the session here: no token, no user, no web socket.
     */
    @Override
    public void clearUserData() {
        HTTPCaller.Instance().setToken(null);
        prefs().edit().clear().apply();
        RuntimeData runtimeData = RuntimeData.getInstance();
        runtimeData.setUser(null);
        runtimeData.isLogin = false;
        EventBus2.getInstance().onUserLogout();
    }

    @Override
    public String getDeviceId() {
        return NUtil.getDeviceId(context());
    }

    @Override
    public void setNotifyEnabledRemote(boolean code, RequestDataCallback<Boolean> callback) {
        java.util.Map<String, String> fields = new java.util.HashMap<>();
        fields.put("backend_notify_status", code ? "1" : "0");
        RoomServiceImpl.getInstance().updateUser(fields, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(int status, User user) {
                handleUser(user);
                if (callback != null) {
                    callback.dataCallback(status, user != null && user.isSuccess());
                }
            }
        });
    }

    // ---- requests

    @Override
    public void saveLocation(String latitude, String longitude) {
        Location location = new Location();
        location.setLatitude(Double.parseDouble(latitude));
        location.setLongitude(Double.parseDouble(longitude));
        RuntimeData.getInstance().updateLocation(location);
        if (isLogin()) {
            java.util.Map<String, String> fields = new java.util.HashMap<>();
            fields.put("latitude", latitude);
            fields.put("longitude", longitude);
            RoomServiceImpl.getInstance().updateUser(fields, null);
        }
    }

    @Override
    public void checkUpdate(boolean forceCheck, RequestDataCallback<UpdateP> callback) {
        RoomServiceImpl.getInstance().post("/api/checkUpdate", UpdateP.class, callback,
                "version", Util.getVersionName(context()), "force", forceCheck);
    }

    @Override
    public void requestThemes(RequestDataCallback<ClientThemesP> callback) {
        RoomServiceImpl.getInstance().post("/api/requestThemes", ClientThemesP.class, callback);
    }

    @Override
    public void requestPayments(String payType, RequestDataCallback<PaymentsP> callback) {
        RoomServiceImpl.getInstance().post("/api/requestPayments", PaymentsP.class, callback, "pay_type", payType);
    }

    @Override
    public void requestLocation(RequestDataCallback<Location> callback) {
        FacadeBase.getAppController().requestLocation(callback);
    }

    @Override
    public void requestProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback) {
        FacadeBase.getAppController().requestProtocolUrls(callback);
    }

    @Override
    public void uploadFile(String method, String fileName, String fileType, String requestCode,
                           RequestDataCallback<GeneralResultP> callback) {
        HTTPCaller.Instance().upload(method, BaseService.fields("file_type", fileType, "request_code", requestCode),
                "file", new File(fileName), GeneralResultP.class, callback);
    }

    @Override
    public void requestGeneral(RequestDataCallback<GeneralResultP> callback) {
        FacadeBase.getAppController().requestGeneralResult(callback);
    }

    // ---- pages

    @Override
    public UrlApi getNavigation() {
        return navigation;
    }

    @Override
    public void openUrl(String url) {
        BaseRouter router = BaseRouter.getInstance();
        if (router != null) {
            router.openUrl(navigation.resolveUrl(url));
        }
    }

    @Override
    public void openPage(String action) {
        openUrl(action);
    }

    /**
     * Opens the page action, with the intent flags given.
     */
    public void openPage(String action, int flags) {
        Intent intent = new Intent(action);
        intent.setPackage(context().getPackageName());
        intent.addFlags(flags | Intent.FLAG_ACTIVITY_NEW_TASK);
        context().startActivity(intent);
    }

    @Override
    public void openPageWithId(int requestCode, String jsonStrData) {
        openUrl(jsonStrData);
    }

    public void openUserDetail(int userId) {
        BaseRouter router = BaseRouter.getInstance();
        if (router != null) {
            router.openUserDetailById(userId);
        }
    }

    public void openChat(UserForm form) {
        BaseRouter router = BaseRouter.getInstance();
        if (router != null) {
            router.openChat(form);
        }
    }

    public void openFamily(Family family) {
        BaseRouter router = BaseRouter.getInstance();
        if (router != null) {
            router.openFamilyDetail(String.valueOf(family.getId()));
        }
    }

    public void openGoddessSetting() {
        BaseRouter router = BaseRouter.getInstance();
        if (router != null) {
            router.openGoddessSetting();
        }
    }

    /** The user's own guard page (我的守护), as others see it. */
    public void openGuardPage() {
        BaseRouter router = BaseRouter.getInstance();
        if (router != null) {
            router.openUserGuard(RuntimeData.getInstance().getUser().getId());
        }
    }

    public void openTeenagersMode() {
        BaseRouter router = BaseRouter.getInstance();
        if (router != null) {
            router.openTeenagers();
        }
    }

    /**
     * Opens the recharge offer (payment answers unpaid: the backend has no billing).
     */
    public void showRecharge(Recharge recharge) {
        BaseRouter router = BaseRouter.getInstance();
        if (router != null && recharge != null) {
            router.showRecharge(recharge);
        }
    }

    public void openRecharge(Recharge recharge) {
        showRecharge(recharge);
    }

    /** Opens the form to send a red packet (in the room in front: its "red" subscriber). */
    public void openRedPacket(RedPacket redPacket) {
        sendRedPacket(redPacket);
    }

    /** A page opened from a screen (from), kept in the app's log. */
    public void openPage(String from, String page) {
        com.app.util.MLog.i("page", from + " -> " + page);
    }

    /** The voice room's screen went: an engine left from a room not entered is released. */
    public void onVoiceRoomDestroyed() {
        voiceroom.VoiceRoomManager.getInstance().release();
    }

    /**
     * A red packet to send (from the gift panel): handed to the screen in front that shows red
     * packets (its "red" subscribers), which opens the form for it.
     */
    public void sendRedPacket(RedPacket redPacket) {
        EventBus2.getInstance().dispatch("red", 0, java.util.Collections.singletonList(redPacket));
    }

    /**
     * Opens a web page; closeCurrent also closes the screen in front.
     */
    public void openWeb(String url, boolean closeCurrent) {
        BaseRouter router = BaseRouter.getInstance();
        if (router != null) {
            router.open(navigation.resolveUrl(url), closeCurrent);
        }
    }

    public void openGoddessApply() {
        BaseRouter router = BaseRouter.getInstance();
        if (router != null) {
            router.openVideoGoddess();
        }
    }

    /**
     * Opens the relationship screen on the tab named.
     */
    public void showFragment(String tab) {
        BaseRouter router = BaseRouter.getInstance();
        if (router != null) {
            router.openRelationship(tab);
        }
    }

    /**
     * Opens the identity check of the type named.
     */
    public void startVerify(String type) {
        BaseRouter router = BaseRouter.getInstance();
        if (router != null) {
            router.openRealNameAuth(type);
        }
    }

    public void logEvent(String event, String value) {
        RuntimeData.getInstance().addStatisticalEvent(TextUtils.isEmpty(event) ? value : event, value);
    }

    public void handleUrl(String url) {
        openUrl(url);
    }

    @Override
    public void openSettings() {
        BaseRouter router = BaseRouter.getInstance();
        if (router != null) {
            router.openMySetting();
        }
    }

    // ---- device

    @Override
    public void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    @Override
    public void showToast(String text) {
        FacadeBase.getAppController().showToast(text);
    }

    @Override
    public boolean isInstalled(String packageName) {
        try {
            PackageInfo info = context().getPackageManager().getPackageInfo(packageName, 0);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void setPreference(String preferenceName, boolean enabled) {
        FacadeBase.getAppController().setLocalValue(preferenceName, enabled);
    }

    @Override
    public void showNotification(boolean showNotify, String title, String content, String requestCode) {
        if (!showNotify) {
            return;
        }
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context(), CHANNEL)
                .setSmallIcon(context().getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true);
        if (launch != null) {
            builder.setContentIntent(android.app.PendingIntent.getActivity(context(), 0, launch,
                    android.app.PendingIntent.FLAG_IMMUTABLE));
        }
        postNotification(builder.build());
    }

    @Override
    public void postNotification(Notification setup) {
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify((int) (System.currentTimeMillis() % Integer.MAX_VALUE), setup);
    }

    /**
     * Asks for the permissions the app declares and does not hold yet.
     */
    @Override
    public void checkPermissions() {
        Activity activity = FacadeBase.getAppController().getCurrentActivity();
        if (activity == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        try {
            String[] declared = context().getPackageManager()
                    .getPackageInfo(context().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (declared != null) {
                for (String permission : declared) {
                    if (!isPermissionGranted(permission)) {
                        missing.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1);
        }
    }

    @Override
    public boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(context(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void share(ShareB from) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, from.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(from.getUrl()) ? from.getContent() : from.getContent() + " " + from.getUrl());
        context().startActivity(Intent.createChooser(send, from.getTitle()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Stops the web socket and closes the screens.
     */
    @Override
    public void onExit() {
        EventBus2.getInstance().onUserLogout();
        Activity activity = FacadeBase.getAppController().getCurrentActivity();
        if (activity != null) {
            activity.finishAffinity();
        }
    }

    @Override
    public void restartApp() {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context().startActivity(launch);
        }
    }

    /**
     * Empties the app's cache folder and the image cache.
     */
    @Override
    public void clearCache() {
        delete(context().getCacheDir());
        FacadeBase.getImageService().clearImageCache();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
                child.delete();
            }
        }
    }

    private Context context() {
        return RuntimeData.getInstance().getContext();
    }

    private SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // ---- the live room's members (live part)

    /** The camera engine with beauty effects, while beauty is on in the settings; else null. */
    public app.base.AudioEngine getAudioEngine() {
        return config.AppSettings.getInstance().isBeautyEnabled() ? app.base.AudioEngine.getInstance() : null;
    }

    /** A gift given where the user is (his room, a profile): its effect plays over the screen in front. */
    public void handleRoomGift(com.app.model.protocol.bean.Gift gift) {
        routing.BaseRouter router = routing.BaseRouter.getInstance();
        if (gift == null || TextUtils.isEmpty(gift.getAnimation_url()) || router == null || router.shouldSkipGift(gift)) {
            return;
        }
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        final android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        final com.app.svga.SVGAImageView effect = new com.app.svga.SVGAImageView(activity);
        content.addView(effect);
        effect.setLoops(1);
        effect.loadSvga(gift.getAnimation_url(), new com.app.model.CustomerCallback() {
            @Override
            public void customerCallback(int state) {
                if (state == -1) {
                    content.removeView(effect);
                }
            }
        });
    }

    /**
     * A red packet of the live room: one to send (the gift panel's red packet) opens the form to
     * send it, one given there opens over the room's screen when that is in front.
     */
    public void handleRedPacket(RedPacket redPacket) {
        routing.BaseRouter router = routing.BaseRouter.getInstance();
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (redPacket == null || router == null || !router.canShowRedPacket(redPacket)
                || !Util.isActivityUseable(activity)) {
            return;
        }
        if (redPacket.isSendRedPacket()) {
            app.dialogs.RedPacketDialog form = new app.dialogs.RedPacketDialog(activity, redPacket);
            form.setCallback(new app.dialogs.RedPacketDialog.Callback() {
                @Override
                public void onSendGift(int userId, String userName, String userAvatar) {
                }

                @Override
                public void onRedPacket(RedPacket packet) {
                    app.dialogs.RedPacketCallbackUtil.onRedPacket(this, packet);
                }
            });
            form.show();
            return;
        }
        new app.dialogs.RedPacketDialog2(activity, redPacket).show();
    }

    /** The live room the user was in is left. */
    public void releaseLiveRoom() {
        live.LiveManager.getInstance().setRoom(null);
    }
}
