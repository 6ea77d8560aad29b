/*
 * A single shared instance that the app sets up through initConfig and then uses to start screens,
 * keep values, show toasts and send app-wide requests. Screens start through start, which turns a
 * Form and flags into Intent flags and calls startActivityForResult or startActivity on the screen
 * in front or on the app context. Values go into one synchronized map, and setLocalValue also
 * writes plain values as text to private preferences, which getLocalString and getCachedValue read
 * back. Toasts and the location answer are posted to the main thread.
 */
package controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.CoreActivity;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.FlowManager;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.bean.Location;
import com.app.util.MLog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.AppController;
import api.AppHost;
import app.websocket.EventBus2;
import routing.BaseRouter;

/**
 * The app's controller: its configuration and context, the screens (the one in front, starting
 * others with a form), values kept for later (in memory, and the plain ones also on disk),
 * toasts, and the app-wide requests. initConfig sets the service layer going.
 */
public class AppControllerImpl extends BaseService implements AppController {

    /**
     * A link handed to the app, held until it is read back through getClientUrl or replaced.
     */
    private String clientUrl;

    private static final String PREFS = "app_controller";
    private static AppControllerImpl instance;

    /**
     * In-memory values shared by the temp and cached accessors; every access locks on the map
     * itself.
     */
    private final Map<String, Object> values = new HashMap<>();
    /**
     * Posts toasts and the location answer to the main thread, whatever thread made the call.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AppConfig appConfig;
    private Context context;

    /**
     * Created once on first use; the method is synchronized so two threads cannot create two
     * instances.
     */
    public static synchronized AppControllerImpl getInstance() {
        if (instance == null) {
            instance = new AppControllerImpl();
        }
        return instance;
    }

    /**
     * Keeps the config and context, points the HTTP stack at the config's backend urls, starts
     * the traffic count and takes up the session kept from the last run.
     */
    @Override
    public void initConfig(Context context, AppConfig appConfig, RuntimeData runtimeData) {
        // The application context is kept when there is one, so a screen passed here is not held
        // after it closes.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appConfig = appConfig;
        runtimeData.setContext(this.context);
        runtimeData.setAppConfig(appConfig);
        FlowManager.instance().check(this.context);
        AppHostImpl.getInstance().restoreSession();
    }

    @Override
    public AppConfig getAppConfig() {
        return appConfig;
    }

    @Override
    public void exitActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public AppCompatActivity getCurrentActivity() {
        return RuntimeData.getInstance().getCurrentActivity();
    }

    @Override
    public AppHost getMailboxFragment() {
        return AppHostImpl.getInstance();
    }

    @Override
    public void startActivityForIntent(Intent intent, Form form) {
        // Starts from the screen in front, with no result code (-1) and no single-top flags.
        start(getCurrentActivity(), intent, form, false, -1);
    }

    @Override
    public void navigate(Activity from, Class<? extends Activity> to, Form intentFrom, boolean onlyOne, int code) {
        // With no screen to start from, the app context builds the intent.
        start(from, new Intent(from != null ? from : context, to), intentFrom, onlyOne, code);
    }

    @Override
    public void startActivityWithCode(Class<? extends Activity> cls, int code) {
        navigate(getCurrentActivity(), cls, null, false, code);
    }

    @Override
    public void startActivityForResult(Class<? extends Activity> cls, Form form, int code) {
        navigate(getCurrentActivity(), cls, form, false, code);
    }

    @Override
    public void startActivityWithForm(Class<? extends Activity> cls, Form form, boolean onlyOne, int code) {
        navigate(getCurrentActivity(), cls, form, onlyOne, code);
    }

    @Override
    public void startActivityWithArgs(Class<? extends Activity> cls, String arg, int requestCode) {
        Activity from = getCurrentActivity();
        Intent intent = new Intent(from != null ? from : context, cls);
        // The text argument is the screen's parameter; no form is sent.
        CoreActivity.putParamStr(intent, arg);
        start(from, intent, null, false, requestCode);
    }

    @Override
    public void startActivityByName(Class<? extends Activity> cls, String arg) {
        startActivityWithArgs(cls, arg, -1);
    }

    /**
     * Starts the screen with the form as its parameter: for a result when code > 0 and there is
     * a screen to start it from, as the only one of its kind on top when onlyOne; the form may ask
     * for a new task and to close the screen it was started from.
     */
    private void start(Activity from, Intent intent, Form form, boolean onlyOne, int code) {
        // The form goes into the intent as the screen's parameter, which getExtraFromIntent reads
        // back.
        if (form != null) {
            CoreActivity.putParam(intent, form);
        }
        if (onlyOne) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        // Starting from the app context needs FLAG_ACTIVITY_NEW_TASK, since it is not a screen; a
        // form can also ask for it.
        if (from == null || (form != null && form.isOpenNewTask)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A result is asked for only with a positive code and a screen to receive it; e.g. code -1
        // or 0, or no screen in front, starts the screen plainly.
        if (from != null && code > 0) {
            from.startActivityForResult(intent, code);
        } else {
            (from != null ? from : context).startActivity(intent);
        }
        // The starting screen closes after the start, and only when the form asks for it.
        if (from != null && form != null && form.closeCurrentPage) {
            from.finish();
        }
    }

    /**
     * Keeps the value in memory; a text, number or flag also on disk (getLocalString).
     */
    @Override
    public void setLocalValue(String key, Object value) {
        synchronized (values) {
            values.put(key, value);
        }
        // Only text, numbers and booleans reach disk, all stored as strings; e.g. true is stored
        // as "true" and getLocalString reads it back as that text. Other objects stay only in
        // memory.
        if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean) {
            prefs().edit().putString(key, String.valueOf(value)).apply();
        }
    }

    @Override
    public void putTempData(String key, Object value) {
        synchronized (values) {
            values.put(key, value);
        }
    }

    @Override
    public void clearTempData() {
        // Clears memory only; values already written to preferences stay.
        synchronized (values) {
            values.clear();
        }
    }

    @Override
    public String getClientUrl() {
        return clientUrl;
    }

    @Override
    public void setClientUrl(String clientUrl) {
        this.clientUrl = clientUrl;
    }

    @Override
    public Object getTempData(String key, boolean remove) {
        synchronized (values) {
            // With remove set, the value is taken out, so a second read returns null.
            return remove ? values.remove(key) : values.get(key);
        }
    }

    @Override
    public String getLocalString(String key) {
        return prefs().getString(key, null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getExtraFromIntent(Intent intent) {
        return (T) CoreActivity.readParam(intent);
    }

    @Override
    public String getIntentAction(Intent intent) {
        return intent == null ? null : intent.getAction();
    }

    @Override
    public String getPreference(String preferenceName) {
        return getLocalString(preferenceName);
    }

    /**
     * The device's last known position (none: a null answer); it is also kept in RuntimeData.
     */
    @Override
    public void requestLocation(RequestDataCallback<Location> callback) {
        Location location = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Enabled providers are tried in the order the manager lists them, and the first one
            // with a last known fix wins. Only latitude and longitude are copied.
            for (String provider : manager.getProviders(true)) {
                android.location.Location known = manager.getLastKnownLocation(provider);
                if (known != null) {
                    location = new Location();
                    location.setLatitude(known.getLatitude());
                    location.setLongitude(known.getLongitude());
                    break;
                }
            }
        } catch (SecurityException e) {
            // Missing location permission is logged and treated as having no position.
            MLog.e("location", "no permission: " + e.getMessage());
        }
        if (location != null) {
            RuntimeData.getInstance().updateLocation(location);
        }
        final Location result = location;
        if (callback != null) {
            // When a callback is given, the answer is posted to the main thread: code 200 with the
            // position, or -1 with null.
            mainHandler.post(() -> callback.dataCallback(result == null ? -1 : 200, result, null));
        }
    }

    @Override
    public void requestProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback) {
        post("/api/requestProtocolUrls", ProtocolUrlListP.class, callback);
    }

    @Override
    public void requestGeneralResult(RequestDataCallback<GeneralResultP> callback) {
        post("/api/requestGeneralResult", GeneralResultP.class, callback);
    }

    /**
     * Uploads the file at fileName to the api path method, with its type and the request code.
     */
    @Override
    public void requestUpload(String method, String fileName, String fileType, int requestCode,
                              RequestDataCallback<GeneralResultP> callback) {
        // The file goes under the field name file, together with file_type and request_code
        // fields.
        HTTPCaller.Instance().upload(method, fields("file_type", fileType, "request_code", requestCode), "file",
                new File(fileName), GeneralResultP.class, callback);
    }

    @Override
    public void requestByUrl(String url, RequestDataCallback<GeneralResultP> callback) {
        post(url, GeneralResultP.class, callback);
    }

    @Override
    public void requestLegacy(String url, int requestCode, RequestDataCallback<GeneralResultP> callback) {
        // Same as requestByUrl, plus a request_code field.
        post(url, GeneralResultP.class, callback, "request_code", requestCode);
    }

    @Override
    public void setNotifyEnabled(boolean enabled) {
        // Stored through setLocalValue, so the flag also reaches disk as text.
        setLocalValue("notify_enabled", enabled);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void setPushEnabled(boolean enabled, boolean notify) {
        setLocalValue("push_enabled", enabled);
        setLocalValue("push_notify", notify);
    }

    @Override
    public void clearSession() {
        AppHostImpl.getInstance().clearUserData();
    }

    /**
     * A value set with setLocalValue; from disk too (as text) when not a small (memory-only) one.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getCachedValue(String key, boolean isSmallCache) {
        Object value;
        synchronized (values) {
            value = values.get(key);
        }
        // Memory wins. Only a missing memory value with isSmallCache false falls back to disk, and
        // disk gives text, so a stored number comes back as a String.
        if (value == null && !isSmallCache) {
            value = getLocalString(key);
        }
        return (T) value;
    }

    @Override
    public String getCacheString(String key, boolean isSmallCache) {
        Object value = getCachedValue(key, isSmallCache);
        // Null stays null; any other value is turned into text.
        return value == null ? null : String.valueOf(value);
    }

    /**
     * Connects the web socket of the signed-in user.
     */
    @Override
    public void startService() {
        // Does nothing while the user is not signed in.
        if (RuntimeData.getInstance().isLogin) {
            EventBus2.getInstance().onUserLogin();
        }
    }

    @Override
    public void showMessage(Context context, int type, String message) {
        // The context and type are not used; the message goes out as a short toast.
        showToast(message);
    }

    @Override
    public void showToast(String message) {
        // Empty messages, and calls made before initConfig sets the context, are dropped.
        if (TextUtils.isEmpty(message) || context == null) {
            return;
        }
        mainHandler.post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }

    @Override
    public Reporter getReporter() {
        // Each run of the returned reporter posts the report log to /api/logs with no callback.
        return () -> post("/api/logs", GeneralResultP.class, null, "log", MLog.getReportLog());
    }

    @Override
    public BaseRouter getRouter() {
        return BaseRouter.getInstance();
    }

    @Override
    public void dispatch(String model, int code, List<?> data) {
        EventBus2.getInstance().dispatch(model, code, data);
    }

    private SharedPreferences prefs() {
        // One private preferences file, named by PREFS, backs every on-disk value.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
