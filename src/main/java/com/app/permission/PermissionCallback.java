/*
 * Receives the result of a permission request, each method given that request's code.
 */
package com.app.permission;

import java.util.List;

/** Outcome of a PermissionRequester request. */
public interface PermissionCallback {
    void onPermissionsGranted(int requestCode);

    void onPermissionsDenied(int requestCode, List<PermissionInfo> permissions);

    void onForceDenied(int requestCode);
}
