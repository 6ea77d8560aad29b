/*
 * Shows permission settings suggested so that messages are not missed. Each setting has a button
 * that opens a system or vendor screen, plus an "open" label that replaces the button once the
 * permission is granted. The floating window label is set at creation and after a successful
 * request, while the battery and notification labels are rechecked on every resume. The presenter
 * supplies the user, whose sex picks the title, and the item strings, which arrive through
 * showItems into a horizontal list.
 */
package com.talnetor.permissionset;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.dialog.MessageDialog;
import com.app.util.AutoStartSetting;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.app.util.NotificationUtil;
import com.draviria.permissionset.R;
import com.yhao.floatwindow.FloatActivity;

import floatpermission.FloatWindowCallback;
import permission.PermissionUtil;

import permissionset.PermissionAdapter;
import permissionset.PermissionSettingPresenter;
import permissionset.PermissionSettingView;

import mvp.BasePresenter2;

import listener.ConfirmListener;

public class TmyhPermissionSettingWidget extends BaseWidget implements PermissionSettingView {
    private RecyclerView recyclerView;
    private PermissionSettingPresenter presenter;

    public TmyhPermissionSettingWidget(Context context) {
        super(context);
    }

    public TmyhPermissionSettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmyhPermissionSettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new PermissionSettingPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        // The presenter must already exist here, because getUser and loadData are called on the
        // field rather than through getPresenter.
        loadLayout(R.layout.widget_tmyh_permission_setting);
        //判断是否已经获得权限了
        if (PermissionUtil.hasSuspendedWindowPermission(getContext())) {
            setVisibility(R.id.tv_suspended_window_setting, View.INVISIBLE);
            setVisibility(R.id.tv_suspended_window_open, View.VISIBLE);
        }

        TextView title = findViewById(R.id.tv_title);
        // Sex 1 gets the message-oriented title; any other value gets the red-envelope title.
        if (presenter.getUser().getSex() == 1) {
            title.setText("为了不错过小姐姐的消息，建议进行如下设置：");
        } else {
            title.setText("为了不错过红包，建议进行如下设置：");
        }
        recyclerView = findViewById(R.id.recyclerview);
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        presenter.loadData();
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.tv_suspended_window_setting, clickListener);
        setViewOnClick(R.id.tv_corner_marker_setting, clickListener);
        setViewOnClick(R.id.tv_battery_optimization_setting, clickListener);
        setViewOnClick(R.id.tv_back_authority_setting, clickListener);
        setViewOnClick(R.id.tv_notification_setting, clickListener);
    }


    @Override
    public void showItems(String[] items) {
        // Each call builds a new adapter, so a later list fully replaces the one on screen.
        PermissionAdapter adapter = new PermissionAdapter(items);
        recyclerView.setAdapter(adapter);
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_suspended_window_setting) {
                requestSuspendedWindowPermission();
            } else if (v.getId() == R.id.tv_corner_marker_setting) {
                noOp();
            } else if (v.getId() == R.id.tv_battery_optimization_setting) {
                requestIgnoreBatteryOptimization();
            } else if (v.getId() == R.id.tv_back_authority_setting) {
                showAutoStartDialog();
            } else if (v.getId() == R.id.tv_notification_setting) {

                BaseUtil.openNotificationSetting(getContext());
            }
        }
    };
    /**
     * Confirm opens the auto-start setting screen; cancel has no listener and only closes the
     * dialog.
     */
    private ConfirmListener confirmListener = new ConfirmListener() {
        @Override
        public void confirm(Dialog dialog) {
            AutoStartSetting.startToAutoStartSetting(getContext());
        }
    };

    private void showAutoStartDialog() {
        String appName = getContext().getString(R.string.app_name);
        // The app name is read from resources and inserted twice into the prompt.
        MessageDialog dialog = new MessageDialog(getContext(), "请「勾选" + appName + "」,允许" + appName + "自启动，否则错过聊天消息");
        dialog.setConfirmText(getString(R.string.confirm));
        dialog.setCancelText(getString(R.string.cancel));
        dialog.setConfirmListener(confirmListener);
        dialog.show();
    }

    private void requestIgnoreBatteryOptimization() {
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        // A package: URI naming this app makes the system request apply to this app.
        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
        getContext().startActivity(intent);
    }

    private void requestSuspendedWindowPermission() {
        // onSuccess swaps the floating window button for its "open" label; onFailure only logs and
        // leaves the button in place for another try.
        FloatActivity.a(getContext(), new FloatWindowCallback() {
            @Override
            public void onSuccess() {
                MLog.r("morven", "请求悬浮窗权限成功");
                hideSuspendedWindowSetting();
            }

            @Override
            public void onFailure() {
                MLog.r("morven", "请求悬浮窗权限失败");
            }
        });
    }

    //隐藏悬浮窗权限
    private void hideSuspendedWindowSetting() {
        setVisibility(R.id.tv_suspended_window_setting, View.INVISIBLE);
        setVisibility(R.id.tv_suspended_window_open, View.VISIBLE);
    }


    @Override
    public void onResume() {
        // Both checks rerun on every resume, so changes made in system settings show on return.
        // The battery pair only switches toward the open state, while the notification pair is set
        // both ways.
        super.onResume();

        //显示电池优化是否打开
        if (BaseUtil.isOpenBatteryOptimization(getContext())) {
            //已开启
            setVisibility(R.id.tv_battery_optimization_setting, View.INVISIBLE);
            setVisibility(R.id.tv_battery_optimization_open, View.VISIBLE);
        }

        // A null context counts as notifications disabled, which shows the setting button.
        boolean isNotification = getContext() != null && NotificationUtil.isNotifyEnabled(getContext());
        if (!isNotification) {
            //没开启
            setVisibility(R.id.tv_notification_authority_open, View.INVISIBLE);
            setVisibility(R.id.tv_notification_setting, View.VISIBLE);
        } else {
            setVisibility(R.id.tv_notification_authority_open, View.VISIBLE);
            setVisibility(R.id.tv_notification_setting, View.INVISIBLE);
        }

    }


    private String getMobileType() {
        return Build.MANUFACTURER;
    }


    private void noOp() {
        //角标权限，暂不提供。
    }
}
