package permission;

import java.util.List;

/** Outcome of a runtime permission request; code is the request's code. */
public interface PermissionCallback {
    void onPermissionsGranted(int code);

    /** Some were refused, and may be asked for again. */
    void onPermissionsDenied(int code, List<DeniedPermission> deniedPermissions);

    /** Some were refused for good ("don't ask again"): only the app's settings can grant them. */
    void onForceDenied(int code);
}
