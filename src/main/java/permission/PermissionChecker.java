/*
 * Answers whether runtime permissions are granted, using the app-wide context from
 * BaseRuntimeData. With no context, every check reports not granted.
 */
package permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.app.model.BaseRuntimeData;

/** Whether the app holds runtime permissions. */
public class PermissionChecker {
    private static final PermissionChecker INSTANCE = new PermissionChecker();

    public static PermissionChecker getInstance() {
        return INSTANCE;
    }

    public boolean hasPermission(String permission) {
        Context context = BaseRuntimeData.getInstance().getContext();
        // A missing context counts as denied rather than throwing.
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasPermissions(String... permissions) {
        // Stops at the first missing permission. An empty list returns true.
        for (String p : permissions) {
            if (!hasPermission(p)) return false;
        }
        return true;
    }
}
