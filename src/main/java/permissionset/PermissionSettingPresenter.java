package permissionset;

import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.app.util.NotificationUtil;
import com.draviria.permissionset.R;

import java.util.ArrayList;
import java.util.List;

import base.BasePresenter;
import mvp.BaseView;
import permission.PermissionUtil;

/**
 * Works out which of the settings that keep messages coming are still off on this device.
 */
public class PermissionSettingPresenter extends BasePresenter {

    private final PermissionSettingView view;

    public PermissionSettingPresenter(PermissionSettingView view) {
        this.view = view;
    }

    public User getUser() {
        return getCurrentUser();
    }

    /**
     * Floating window, notifications and battery optimisation as the system reports them; the
     * auto-start setting cannot be read, so it is always listed.
     */
    public void loadData() {
        android.content.Context context = BaseRuntimeData.getInstance().getContext();
        List<String> items = new ArrayList<>();
        if (!PermissionUtil.hasSuspendedWindowPermission(context)) {
            items.add(context.getString(R.string.permission_suspended_window));
        }
        if (!NotificationUtil.isNotifyEnabled(context)) {
            items.add(context.getString(R.string.permission_notification));
        }
        if (!BaseUtil.isOpenBatteryOptimization(context)) {
            items.add(context.getString(R.string.permission_battery_optimization));
        }
        items.add(context.getString(R.string.permission_auto_start));
        view.showItems(items.toArray(new String[0]));
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
