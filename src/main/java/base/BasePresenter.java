package base;

import mvp.BasePresenter2;

/**
 * The class presenters extend; everything it offers comes from BasePresenter2.
 */
public abstract class BasePresenter extends BasePresenter2 {

    /** An audit build: the router's audit mode. */
    public boolean isAuditVersion() {
        return getRouter() != null && getRouter().isAuditMode();
    }

    /** The signed-in user passed the real person check. */
    public boolean isAuthenticated() {
        return getCurrentUser() != null && getCurrentUser().isRealAuthPerson();
    }

    // The app has one look, the default style: none of the other styles is on.
    public boolean isSimpleStyle() { return false; }
    public boolean isClassicStyle() { return false; }
    public boolean isCardStyle() { return false; }
    public boolean isDarkStyle() { return false; }
    public boolean isLiteStyle() { return false; }
}
