/*
 * Shows the invite for the share type, which is fetched when the dialog is built; until the answer
 * arrives the action button does nothing. Subclasses change the layout and what the action does
 * with the loaded invite, which here copies its link to the clipboard.
 */
package share;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.InviteShareP;
import com.app.model.protocol.bean.InviteShare;
import com.bravatro.kiwi.R;

import api.AppFacade;
import image.ImageLoader;
import util.ClipboardUtil;

/**
 * The user's invitation link (the server's invite for the share type): its text and link, and a
 * button that copies the link.
 */
public class LinkDialog extends BaseDialog {

    protected InviteShare share;

    public LinkDialog(Context context, String type) {
        super(context, R.style.base_dialog);
        // layoutId is called from the constructor, so an override runs before the subclass's own
        // fields are set and must not depend on them.
        setContentView(layoutId());
        findViewById(R.id.tv_action).setOnClickListener(v -> {
            if (share != null) {
                onAction(share);
                dismiss();
            }
        });
        AppFacade.getRelationService().fetchInviteShareByCode(type, "", new RequestDataCallback<InviteShareP>() {
            @Override
            public void dataCallback(InviteShareP answer) {
                if (answer == null || !answer.isSuccess()) {
                    // A missing answer shows the no-network text, and a failed one shows the
                    // server's reason.
                    showToast(answer == null ? getContext().getString(R.string.net_unable) : answer.getError_reason());
                    return;
                }
                share = answer.getInvite_share();
                ((TextView) findViewById(R.id.tv_title)).setText(share.getTitle());
                ((TextView) findViewById(R.id.tv_link)).setText(share.getSlogan() + "\n" + share.getDownload_url());
                ImageView icon = findViewById(R.id.iv_icon);
                // The icon is shown only in layouts that have an icon view.
                if (icon != null) {
                    new ImageLoader().displayImage(share.getIcon_url(), icon);
                }
            }
        });
    }

    protected int layoutId() {
        return R.layout.dialog_share_link;
    }

    protected void onAction(InviteShare share) {
        ClipboardUtil.copyText(share.getDownload_url());
    }
}
