package base;

import android.text.TextUtils;

import com.app.base.R;
import com.app.iview.IView;

/**
 * The loading and error states a view without its own handling shows, as the screens do:
 * through the view's progress indicator and messages.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    public static void showProgress(IView view) {
        view.showProgress(0, true, false);
    }

    public static void startRequestData(IView view) {
        view.showProgress();
    }

    public static void requestDataFail(IView view, String errorMessage) {
        view.hideProgress();
        if (!TextUtils.isEmpty(errorMessage)) {
            view.showToast(errorMessage);
        }
    }

    public static void netUnable(IView view) {
        view.hideProgress();
        view.showToast(R.string.net_unable);
    }

    public static void netUnablePrompt(IView view) {
        view.showToast(R.string.net_unable);
    }
}
