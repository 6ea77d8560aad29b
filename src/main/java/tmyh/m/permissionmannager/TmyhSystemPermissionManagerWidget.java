/*
 * Static tables tie the rows and state texts to their permissions, and every row opens the same
 * app details page. Each resume reads the four runtime permission groups through PermissionManager
 * and notifications through NotificationUtil, then writes on or off next to each.
 */
package tmyh.m.permissionmannager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;

import com.app.activity.BaseWidget;
import com.app.util.NotificationUtil;

import listener.NormalClickListener;
import permission.PermissionManager;
import tmyh.m.assemble.R;

/**
 * The system permissions the app uses (camera, microphone, location, photos, notifications),
 * each shown as on or off; a row opens the app's page of the system settings. The states are read
 * again whenever the screen comes back.
 */
public class TmyhSystemPermissionManagerWidget extends BaseWidget {

    /**
     * Order matters: entry i shows the state of permission group i built in onResume (camera,
     * record, location, images).
     */
    private static final int[] STATE_VIEWS = {R.id.tv_camera_state, R.id.tv_record_state, R.id.tv_location_state, R.id.tv_image_state};
    /**
     * Holds five rows, one more than STATE_VIEWS, because the notification row's state is written
     * separately.
     */
    private static final int[] ROWS = {R.id.rl_camera, R.id.rl_record, R.id.rl_location, R.id.rl_image, R.id.rl_notification};

    public TmyhSystemPermissionManagerWidget(Context context) {
        super(context);
    }

    public TmyhSystemPermissionManagerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmyhSystemPermissionManagerWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_system_permission_manager);
    }

    @Override
    protected void addViewAction() {
        for (int row : ROWS) {
            setViewOnClick(row, new NormalClickListener() {
                @Override
                public void onNormalClick(View v) {
                    // A package: URI carrying this app's package name opens this app's own details
                    // page, not the general settings list.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + getContext().getPackageName()));
                    getContext().startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PermissionManager manager = PermissionManager.getInstance();
        // Built fresh on each resume; the camera group is the single CAMERA permission, and the
        // other groups come from PermissionManager.
        String[][] permissions = {{android.Manifest.permission.CAMERA}, PermissionManager.RECORD,
                PermissionManager.LOCATION, PermissionManager.images()};
        for (int i = 0; i < STATE_VIEWS.length; i++) {
            showState(STATE_VIEWS[i], manager.hasPermissions(permissions[i]));
        }
        showState(R.id.tv_notification_state, NotificationUtil.isNotifyEnabled(getContext()));
    }

    private void showState(int viewId, boolean granted) {
        // The text is chosen from the current state every time, so no view keeps an older value
        // after a resume.
        setText(viewId, getString(granted ? R.string.permission_state_on : R.string.permission_state_off));
    }
}
