// Stand-in for the app's WeChat sign-in wrapper: the WeChat SDK and its sign-in service cannot be
// had here, so it signs no one in. It reports the service as not available and never calls back.
package wechat;

import android.content.Context;
import android.widget.Toast;

import download.DownloadCallback;

public class WeChatLoginHelper {

    private static WeChatLoginHelper instance;
    private final Context context;

    private WeChatLoginHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized WeChatLoginHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WeChatLoginHelper(context);
        }
        return instance;
    }

    public boolean isWeChatInstalled() {
        return false;
    }

    public void setLoginMode(boolean loginMode) {
    }

    /** The sign-in is not available: says so; callback never gets a user. */
    public void login(DownloadCallback callback) {
        Toast.makeText(context, "WeChat sign-in is not available", Toast.LENGTH_SHORT).show();
    }
}
