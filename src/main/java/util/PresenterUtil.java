package util;

import com.app.presenter.Presenter;

/**
 * Checks on presenters kept by views that outlive a screen (dialogs shown again).
 */
public class PresenterUtil {

    /** A presenter that no longer has a view to serve must be made again. */
    public static boolean isInvalid(Presenter presenter) {
        return presenter == null || presenter.getIView() == null;
    }
}
