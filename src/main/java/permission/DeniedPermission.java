package permission;

/** A permission the user refused. */
public class DeniedPermission {
    public final String permission;
    /** True when the system will not ask again. */
    public final boolean forever;

    public DeniedPermission(String permission, boolean forever) {
        this.permission = permission;
        this.forever = forever;
    }

    public String getPermission() {
        return permission;
    }

    public boolean isForever() {
        return forever;
    }
}
