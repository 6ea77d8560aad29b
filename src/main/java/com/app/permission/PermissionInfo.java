package com.app.permission;

/** A permission the user refused (the other version's name). */
public class PermissionInfo {
    public final String permission;
    public final boolean forever;

    public PermissionInfo(String permission, boolean forever) {
        this.permission = permission;
        this.forever = forever;
    }
}
