package com.bravatro.kiwi.dialog;

import android.content.Context;

import com.app.dialog.MessageDialog;
import com.bravatro.kiwi.R;

/** Asks before a relation with a user is ended; confirming tells the confirm listener. */
public class ConfirmRelieveDialog extends MessageDialog {

    public ConfirmRelieveDialog(Context context) {
        super(context, context.getString(R.string.dialogs_relieve_title), context.getString(R.string.dialogs_relieve_content));
        setConfirmText(context.getString(R.string.dialogs_relieve_confirm));
        setCancelText(context.getString(R.string.dialogs_cancel));
    }
}
