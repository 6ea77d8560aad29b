package api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.bean.Location;

import java.util.List;

import routing.BaseRouter;

public interface AppController {

    /**
     * The app's controller (the one FacadeBase hands out).
     */
    static AppController getInstance() {
        return FacadeBase.getAppController();
    }

    /**
     * Sends the app's log to the backend.
     */
    interface Reporter {
        void reportNow();
    }

    Reporter getReporter();

    /**
     * The app's router.
     */
    BaseRouter getRouter();

    /**
     * Opens the real-name authentication screen.
     */
    default void goToAuthentication() {
        getRouter().openRealNameAuth("normal_verify");
    }

    /**
     * Opens the user's own quick replies, where a voice greeting is recorded (from: where it was
     * asked for, e.g. "open_dialog" from the greeting dialog).
     */
    default void openVoiceRecord(String from) {
        getRouter().openQuickReply(com.app.model.BaseRuntimeData.getInstance().getUserId());
    }

    /**
     * Hands an event raised in the app (not pushed) to the web socket subscribers of the model.
     */
    void dispatch(String model, int code, List<?> data);

    /**
     * Tells the subscribers of the "web" model how a web page ended (action, e.g. "close").
     */
    default void sendWebResult(String result, String action) {
        dispatch("web", 0, java.util.Arrays.asList(action, result));
    }

    /**
     * Shows an accepted video call (its channel and token set) in the call screen.
     */
    default void startVideoCall(com.app.model.protocol.bean.AgoraDialog dialog) {
        app.call2.CallDialogManager.getInstance().showDialog(dialog);
    }

    /**
     * Plays the video a form names, full screen.
     */
    default void sendVideoForm(com.app.model.form.VideoForm form) {
        getRouter().openFullScreenPlay(form);
    }

    /**
     * 初始化数据
     *
     * @param context     上下文
     * @param appConfig   基本设置
     * @param runtimeData 运行时状态信息
     */
    void initConfig(Context context, AppConfig appConfig, RuntimeData runtimeData);

    /**
     * 获取应用配置
     *
     * @return 应用配置
     */
    AppConfig getAppConfig();

    void exitActivity(Activity activity);

    /**
     * 获取当前的activity
     *
     * @return 当前的activity
     */
    AppCompatActivity getCurrentActivity();

    AppHost getMailboxFragment();

    void startActivityForIntent(Intent cls, Form form);

    void navigate(Activity from, Class<? extends Activity> to, Form intentFrom, boolean onlyOne, int code);

    void startActivityWithCode(Class<? extends Activity> cls, int code);

    void startActivityForResult(Class<? extends Activity> cls, Form form, int code);

    void startActivityWithForm(Class<? extends Activity> cls, Form form, boolean onlyOne, int code);

    void startActivityWithArgs(Class<? extends Activity> cls, String arg, int requestCode);

    void startActivityByName(Class<? extends Activity> cls, String arg);

    void setLocalValue(String key, Object value);

    /**
     * Hands a value on to the next screen (memory only; setLocalValue's values are read too).
     */
    void putTempData(String key, Object value);

    /**
     * A value put with putTempData or setLocalValue; remove takes it away once read.
     */
    Object getTempData(String key, boolean remove);

    void clearTempData();

    /** A link handed to the app from outside, kept until the main screen opens it. */
    String getClientUrl();

    void setClientUrl(String clientUrl);

    String getLocalString(String key);

    <T> T getExtraFromIntent(Intent intent);

    String getIntentAction(Intent intent);

    String getPreference(String preferenceName);

    void requestLocation(RequestDataCallback<Location> callback);

    void requestProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback);

    void requestGeneralResult(RequestDataCallback<GeneralResultP> callback);

    void requestUpload(String method, String fileName, String fileType, int requestCode, RequestDataCallback<GeneralResultP> callback);

    void requestByUrl(String url, RequestDataCallback<GeneralResultP> callback);

    @Deprecated
    void requestLegacy(String url, int requestCode, RequestDataCallback<GeneralResultP> callback);

    void setNotifyEnabled(boolean enabled);

    /**
     * 返回程序Context
     *
     * @return
     */
    Context getContext();

    void setPushEnabled(boolean enabbled,boolean notify);

    void clearSession();

    <T> T getCachedValue(String key, boolean isSmallCache);

    String getCacheString(String key, boolean isSmallCache);

    void startService();

    void showMessage(Context context, int type, String message);

    void showToast(String message);
}
