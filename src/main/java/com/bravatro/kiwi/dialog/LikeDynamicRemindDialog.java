package com.bravatro.kiwi.dialog;

import android.content.Context;

import com.app.dialog.MessageDialog;
import com.bravatro.kiwi.R;

/** Shown once after a man's first like of a post: the author is told, a greeting does more. */
public class LikeDynamicRemindDialog extends MessageDialog {

    public LikeDynamicRemindDialog(Context context) {
        super(context, context.getString(R.string.dialogs_like_remind_title), context.getString(R.string.dialogs_like_remind_content));
        setConfirmText(context.getString(R.string.dialogs_got_it));
    }
}
