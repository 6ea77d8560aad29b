package dynamiccomment;

import android.view.View;

import com.app.activity.BaseFragment;
import com.norvinix.dynamic.R;

/**
 * What a post's comment or like list does on the presenter's list states: the end of paging, a
 * failed load, and a post under review or deleted (the list shows its empty view).
 */
public final class DynamicListHelper {

    private DynamicListHelper() {
    }

    public static void refreshComplete(BaseFragment list) {
        list.requestDataFinish(true);
    }

    public static void showError(BaseFragment list, String errorMessage) {
        list.requestDataFinish();
        list.showToast(errorMessage);
    }

    public static void updateState(BaseFragment list, boolean auditing, int status) {
        list.requestDataFinish(true);
        list.setVisibility(R.id.rl_empty, auditing ? View.VISIBLE : View.GONE);
    }

    public static void refreshState(BaseFragment list, boolean deleted, int status) {
        list.requestDataFinish(true);
        list.setVisibility(R.id.rl_empty, deleted ? View.VISIBLE : View.GONE);
    }
}
