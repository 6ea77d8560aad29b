/*
 * Sets or clears the launcher icon badge count through ShortcutBadger, doing nothing until the
 * privacy policy dialog has been shown. When the ROM check passes and a notification is supplied,
 * the count is attached to that notification; otherwise it is applied directly.
 */
package badge;

import android.app.Notification;

import com.app.model.RuntimeData;
import com.app.util.MLog;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 设置角标
 */

public class BadgeManager {

    public static BadgeManager instance;

    public static BadgeManager getInstance() {
        // Created lazily on the first call.
        if (instance == null) instance = new BadgeManager();
        return instance;
    }

    public void resetBadge() {
        if (!RuntimeData.getInstance().hasShownPrivacyPolicyDialog()) {
            MLog.i("角标 setBadgerCount", "没有同意隐私协议");
            return;
        }
        ShortcutBadger.removeCount(RuntimeData.getInstance().getContext());
    }

    /**
     * 设置角标
     */
    public void setBadgerCount(int counter, Notification notification) {

        if (!RuntimeData.getInstance().hasShownPrivacyPolicyDialog()) {
            MLog.i("角标 setBadgerCount", "没有同意隐私协议");
            return;
        }
        MLog.i("角标 setBadgerCount ", "count=" + counter);
        // On MIUI 6 and above the badge goes through the notification
        if (RomUtil.isMiuiBadgerSupported() && notification != null) {
            ShortcutBadger.applyNotification(RuntimeData.getInstance().getContext(), notification, counter);
        } else {
            ShortcutBadger.applyCount(RuntimeData.getInstance().getContext(), counter);
        }
    }

}
