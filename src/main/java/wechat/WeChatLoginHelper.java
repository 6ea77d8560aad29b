package wechat;

import android.content.Context;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.User;
import com.app.util.Util;

import api.AppFacade;
import download.DownloadCallback;
import transfer.DownloadResult;

/**
 * WeChat sign-in: the user consents in WeChat, which gives an auth code; the backend
 * (loginByThirdParty) signs in the account of that WeChat id, a new one the first time. The
 * callback gets the answer as the log-in screens read it: the user under "user", and a refusal
 * with its popup under "tip" as "app://users/banned".
 */
public class WeChatLoginHelper {

    private static WeChatLoginHelper instance;
    private Context context;
    private boolean loginMode;

    private WeChatLoginHelper() {
    }

    /** The helper, on the screen of context. */
    public static synchronized WeChatLoginHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WeChatLoginHelper();
        }
        instance.context = context;
        return instance;
    }

    public boolean isWeChatInstalled() {
        return Util.isWeChatAppInstalled(context);
    }

    /** In login mode the code signs in; otherwise the callback gets the code itself as its key. */
    public void setLoginMode(boolean loginMode) {
        this.loginMode = loginMode;
    }

    public void login(final DownloadCallback callback) {
        WeChatAuth.requestAuth(context, code -> {
            if (!loginMode) {
                callback.onDownloaded(code, new DownloadResult());
                return;
            }
            ThirdLogin login = new ThirdLogin();
            login.setType("weixin");
            login.setCode(code);
            AppFacade.getRoomService().loginByThirdParty(login, new RequestDataCallback<User>() {
                @Override
                public void dataCallback(User user) {
                    DownloadResult result = new DownloadResult();
                    result.put("user", user);
                    if (user != null && user.isTipPopupError() && user.getTip_popup() != null) {
                        result.put("tip", user.getTip_popup());
                        callback.onDownloaded("app://users/banned", result);
                    } else {
                        callback.onDownloaded("app://users/login", result);
                    }
                }
            });
        });
    }
}
