/*
 * Shows the call dialog when a "dialog" event bus push arrives whose first item is a call. The
 * constructor subscribes this presenter under its class for the "dialog" module, and onDestroy
 * removes that subscription after the base teardown.
 */
package app.dialog;

import com.app.model.protocol.bean.AgoraDialog;

import java.util.List;

import mvp.BaseView;

import base.BasePresenter;

import app.websocket.EventListener;
import app.websocket.EventBus2;

public class CallDialogPresenter extends BasePresenter implements EventListener {
    public CallDialogView view;

    public CallDialogPresenter(CallDialogView view) {
        this.view = view;
        EventBus2.getInstance().subscribe(CallDialogPresenter.class, "dialog", false, this);
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus2.getInstance().unsubscribe(CallDialogPresenter.class);
    }

    @Override
    public void onEvent(String module, List obj) {
        if (obj == null) return;
        if ("dialog".equals(module)) {
            if (obj.size() > 0) {
                // Only the first pushed item is read, and it must be an AgoraDialog; further
                // items, and pushes that are not calls, are ignored.
                final AgoraDialog dialog = (AgoraDialog) obj.get(0);
                if (dialog.isCall()) {
                    view.showCallDialog();
                }
            }
        }
    }

    @Override
    public void onStateChanged(int state) {

    }
}
