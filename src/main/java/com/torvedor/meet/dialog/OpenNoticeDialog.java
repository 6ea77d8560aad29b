/*
 * Shows a message asking the user to turn on notifications, with a confirm button and a cancel
 * button. Only the confirm button has an action: it opens the system's notification settings for
 * the given context.
 */
package com.torvedor.meet.dialog;

import android.app.Dialog;
import android.content.Context;

import com.app.dialog.MessageDialog;
import com.app.util.BaseUtil;
import com.torvedor.meet.R;

import listener.ConfirmListener;

/**
 * Asks to turn on the app's notifications; confirming opens the system's notification settings.
 */
public class OpenNoticeDialog extends MessageDialog {

    public OpenNoticeDialog(final Context context) {
        super(context, context.getString(R.string.open_notice_title), context.getString(R.string.open_notice_content));
        setConfirmText(context.getString(R.string.open_notice_go));
        setCancelText(context.getString(R.string.cancel));
        setConfirmListener(new ConfirmListener() {
            @Override
            public void confirm(Dialog dialog) {
                // The constructor's context is final so that this listener can still use it when
                // the button is pressed.
                BaseUtil.openNotificationSetting(context);
            }
        });
    }
}
