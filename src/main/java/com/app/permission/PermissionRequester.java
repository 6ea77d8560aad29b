/*
 * Gives one shared entry point for permission checks and requests, passing each to
 * PermissionManager with a fixed code and permission set. Each request wraps the caller's
 * PermissionCallback in a permission.PermissionCallback, which forwards granted and force-denied
 * results unchanged and turns the denied list into PermissionInfo objects.
 */
package com.app.permission;

import java.util.ArrayList;
import java.util.List;

import permission.DeniedPermission;
import permission.PermissionManager;

/** The other version's permission requests, carried out by PermissionManager. */
public class PermissionRequester {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final PermissionRequester INSTANCE = new PermissionRequester();

    public static PermissionRequester getInstance() {
        return INSTANCE;
    }

    public boolean hasPermissions(String... permissions) {
        return PermissionManager.getInstance().hasPermissions(permissions);
    }

    /** Camera and microphone, for a call. */
    public void requestPermissions(PermissionCallback callback) {
        PermissionManager.getInstance().request(PermissionManager.CODE_VIDEO_CALL, PermissionManager.VIDEO_CALL, wrap(callback));
    }

    public void requestLocationPermissions(PermissionCallback callback, boolean tip) {
        PermissionManager.getInstance().request(PermissionManager.CODE_LOCATION, PermissionManager.LOCATION, wrap(callback));
    }

    /**
     * A null callback is allowed: every forwarding method checks it first and then does nothing.
     */
    private static permission.PermissionCallback wrap(final PermissionCallback callback) {
        return new permission.PermissionCallback() {
            @Override
            public void onPermissionsGranted(int code) {
                if (callback != null) callback.onPermissionsGranted(code);
            }

            @Override
            public void onPermissionsDenied(int code, List<DeniedPermission> denied) {
                if (callback == null) return;
                List<PermissionInfo> list = new ArrayList<>();
                // Copies only the permission name and forever flag of each denied entry, keeping
                // their order.
                for (DeniedPermission d : denied) list.add(new PermissionInfo(d.permission, d.forever));
                callback.onPermissionsDenied(code, list);
            }

            @Override
            public void onForceDenied(int code) {
                if (callback != null) callback.onForceDenied(code);
            }
        };
    }
}
