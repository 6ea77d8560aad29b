/*
 * Loads, joins and cancels speed-dating for one view through the account service. loadTelriNex
 * caches the dating it receives. A later successful startTelriNex passes that cached dating to the
 * view, so a load, or setTelriNex, should come before starting. The presenter also acts as the
 * popup callback and forwards confirm and cancel data to the view.
 */
package telrinex;

import api.AppFacade;
import api.DialogApi;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.SpeedDating;
import com.app.util.MLog;
import com.app.util.SPManager;

import mvp.BaseView;
import base.BasePresenter;
import popup.PopupCallback;

/**
 * Drives the speed-dating requests for one view. Every request sends telriNexType exactly as
 * set through setTelriNexType.
 */
public class TelriNexPresenter extends BasePresenter implements PopupCallback {

    private TelriNexView view;
    private DialogApi model;
    private String telriNexType;
    private SpeedDating telriNex;

    public TelriNexPresenter(TelriNexView view) {
        this.view = view;
        model = AppFacade.getAccountService();
        attachView(this);
    }

    /**
     * 更新自己状态
     */
    public void updateTelriNexStatus(String status) {
        // Only a reply that passes checkCallbackData and carries a nonzero error produces a toast.
        // A success gives no feedback beyond requestDataFinish.
        model.cancelTelriNex(telriNexType, status, new RequestDataCallback<SpeedDating>(false) {

            @Override
            public void dataCallback(SpeedDating object) {
                view.requestDataFinish();
                if (checkCallbackData(object, false)) {
                    if (object.getError() != 0) {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 加载速配信息
     */
    public void loadTelriNex() {
        model.fetchTelriNex(telriNexType, new RequestDataCallback<SpeedDating>(this) {

            @Override
            public void dataCallback(SpeedDating object) {
                if (checkCallbackData(object, false)) {
                    // Only a successful reply replaces the cached dating. A failure shows the
                    // server's reason and keeps the previous cache.
                    if (object.isSuccess()) {
                        SpeedDating dating = object;
                        telriNex = dating;
                        view.onDatingLoaded(dating);
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 开始速配
     */
    public void startTelriNex() {
        // The user's saved fast_dialog_remind preference, false if unset, is sent as "1" or "0".
        String dialog_remind = SPManager.getInstance().getUserIdBoolean("fast_dialog_remind", false) ? "1" : "0";
        MLog.d("snn", " startTelriNex  telriNexType  : " + telriNexType);
        model.joinTelriNex(telriNexType, dialog_remind, new RequestDataCallback<SpeedDating>(false) {
            @Override
            public void dataCallback(SpeedDating object) {
                // A null reply shows a retry toast and stops; this is the only place the view is
                // null-checked.
                if (object == null) {
                    if (view != null) {
                        view.showToast("网络异常，请重试");
                    }
                    return;
                }
                if (object.isSuccess()) {
                    // This hands over the dating cached by loadTelriNex, not this response. It
                    // is null if no load has succeeded and nothing was set.
                    view.onTelriNexSuccess(telriNex);
                } else if (object.isGeneralError()) {
                    view.showGeneralError(object);
                }
                else {
                    // On other failures, a tip popup with style fast_dialog_limit gets the limit
                    // popup and any other tip gets the plain popup. Without a popup, a recharge
                    // offer is shown if one is present. onStartResult runs in every case of this
                    // branch.
                    if (object.getTip_popup() != null) {
                        if ("fast_dialog_limit".equals(object.getTip_popup().getStyle())) {
                            view.showLimitPopup(object.getTip_popup());
                        } else {
                            view.showTipPopup(object.getTip_popup());
                        }
                    } else if (object.getRecharge() != null) {
                        AppFacade.getUserSession().showRecharge(object.getRecharge());
                    }
                    view.onStartResult(object);
                }
            }
        });
    }

    public SpeedDating getTelriNex() {
        return telriNex;
    }

    public void setTelriNex(SpeedDating telriNex) {
        this.telriNex = telriNex;
    }

    public void setTelriNexType(String telriNexType) {
        this.telriNexType = telriNexType;
    }

    public String getTelriNexType() {
        return telriNexType;
    }

    @Override
    public boolean onConfirm(Object data) {
        view.onMatchResult(data);
        return true;
    }

    @Override
    public void onCancel(Object data) {
        // Cancelling a popup passes its data to onDataChanged.
        view.onDataChanged(data);
    }

    /** Like WishView.ViewHelper.attachView: a hook that does no work. */
    private static void attachView(PopupCallback callback) {
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
