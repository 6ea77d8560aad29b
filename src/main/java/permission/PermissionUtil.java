package permission;

import android.content.Context;
import android.provider.Settings;

/** Special permissions granted in the system settings. */
public class PermissionUtil {

    /** Drawing over other apps (floating windows). */
    public static boolean hasSuspendedWindowPermission(Context context) {
        return context != null && Settings.canDrawOverlays(context);
    }

    /** Opening screens from the background, which the overlay permission allows. */
    public static boolean hasBackgroundPermission(Context context) {
        return hasSuspendedWindowPermission(context);
    }

    public static boolean hasPermission(Context context) {
        return hasSuspendedWindowPermission(context);
    }
}
