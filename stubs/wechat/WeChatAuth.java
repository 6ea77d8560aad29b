// Stand-in for the WeChat SDK's sign-in and the WeChat app behind it (neither can be had here):
// the user's consent is a plain dialog, and consent gives a one-time auth code for the WeChat
// account of this device. WeChat's server side, which turns a code into the account's id, is
// exchangeCode (the backend stand-in calls it).
package wechat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class WeChatAuth {

    /** Gets the auth code once the user consented (a refusal gives nothing). */
    public interface AuthListener {
        void onAuth(String code);
    }

    private static final Map<String, String> codes = new ConcurrentHashMap<>();

    private WeChatAuth() {
    }

    /** Asks the user's consent on the screen of context (an activity). */
    public static void requestAuth(Context context, AuthListener listener) {
        new AlertDialog.Builder(context)
                .setTitle("微信登录")
                .setMessage("允许使用你的微信帐号登录？")
                .setPositiveButton("允许", (dialog, which) -> listener.onAuth(issueCode(context)))
                .setNegativeButton("拒绝", null)
                .show();
    }

    private static String issueCode(Context context) {
        String code = UUID.randomUUID().toString();
        codes.put(code, account(context));
        return code;
    }

    /** The WeChat account signed in on this device: made the first time, then kept. */
    private static String account(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("wechat_account", Context.MODE_PRIVATE);
        String openid = prefs.getString("openid", null);
        if (openid == null) {
            openid = "wx" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("openid", openid).apply();
        }
        return openid;
    }

    /** The account a code was issued for, null for an unknown code; a code is good once. */
    public static String exchangeCode(String code) {
        return code == null ? null : codes.remove(code);
    }
}
