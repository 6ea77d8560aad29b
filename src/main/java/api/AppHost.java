package api;

import android.app.Notification;

import com.app.model.ShareB;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.ThirdLogin;

import download.DownloadCallback;

public interface AppHost {

    void copyText(String text);

    UrlApi getNavigation();

    void openUrl(String url);

    void saveLocation(String latitude, String longitude);

    void checkUpdate(boolean forceCheck, RequestDataCallback<UpdateP> callback);

    void requestThemes(RequestDataCallback<ClientThemesP> callback);

    void requestPayments(String payType, RequestDataCallback<PaymentsP> callback);

    void refresh();

    void authenticate(String accounts, DownloadCallback callback);

    void loginWithPassword(String accounts, DownloadCallback callback);

    void loginByThird(ThirdLogin login, String path, DownloadCallback callback);

    void logoutUser();

    void clearUserData();

    /**
     * 展示Toast
     *
     * @param text
     */
    void showToast(String text);

    void setToken(String henName);

    String getDeviceId();

    void requestLocation(RequestDataCallback<Location> callback);

    void requestProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback);

    boolean isInstalled(String packageName);

    void setPreference(String preferenceName, boolean enabled);

    void showNotification(boolean showNotify, String title, String content, String requestCode);

    boolean isLogin();

    boolean isVip();

    void onExit();

    void openPage(String action);

    void openPageWithId(int requestCode, String jsonStrData);

    void postNotification(Notification setup);

    void checkPermissions();

    boolean isPermissionGranted(String permission);

    void setNotifyEnabledRemote(boolean code,RequestDataCallback<Boolean> callback);

    void uploadFile(String method, String fileName, String fileType, String requestCode, RequestDataCallback<GeneralResultP> callback);

    void requestGeneral(RequestDataCallback<GeneralResultP> callback);

    void share(ShareB from);

    void openSettings();

    void restartApp();

    void clearCache();

}
