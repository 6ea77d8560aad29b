package teenagers;

import android.app.Dialog;
import android.content.Context;

import com.app.dialog.MessageDialog;

import listener.ConfirmListener;
import routing.BaseRouter;
import tmyh.m.assemble.R;

/**
 * The teen-mode prompt the router shows while no teen-mode password is kept: it explains the
 * mode and leads to its status screen. type names the place
 * it is shown from (every place shows the same prompt).
 */
public class TeenagersPasswordDialog extends MessageDialog {

    public TeenagersPasswordDialog(Context context, String type) {
        super(context, context.getString(R.string.teenagers_dialog_title), context.getString(R.string.teenagers_dialog_content));
        setConfirmText(context.getString(R.string.teenagers_dialog_enter));
        setCancelText(context.getString(R.string.got_it));
        setConfirmListener(new ConfirmListener() {
            @Override
            public void confirm(Dialog dialog) {
                BaseRouter.getInstance().openTeenagersStatus();
            }
        });
    }
}
