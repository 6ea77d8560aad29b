/*
 * Offers the ways to share a room or family. The invite text for the param is fetched when the
 * dialog is built. The friends choice hands the param to the share picker without needing the
 * invite. The link, WeChat and moments choices need the invite and only show the no-network toast
 * until it arrives. Every branch except that toast closes the dialog.
 */
package share;

import android.content.Context;
import android.view.View;

import com.app.dialog.BaseDialog;
import com.app.model.ShareB;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.InviteShareP;
import com.app.model.protocol.bean.InviteShare;
import com.app.model.protocol.bean.ShareParam;
import com.bravatro.kiwi.R;

import api.AppFacade;
import routing.BaseRouter;
import util.ClipboardUtil;

/**
 * Where to share a room or family (the param): to friends in the app (the share picker), to
 * WeChat or its moments, or as a copied link; the text and link are the server's invite for it.
 */
public class ShareDialog extends BaseDialog implements View.OnClickListener {

    private final ShareParam param;
    /**
     * Stays null when the fetch fails, so the buttons that need the invite keep showing the toast.
     */
    private InviteShare share;

    public ShareDialog(Context context, ShareParam param) {
        super(context, R.style.base_dialog);
        this.param = param;
        setContentView(R.layout.dialog_share);
        for (int id : new int[]{R.id.tv_share_friends, R.id.tv_share_wechat, R.id.tv_share_moments, R.id.tv_share_link, R.id.tv_cancel}) {
            findViewById(id).setOnClickListener(this);
        }
        AppFacade.getRelationService().fetchInviteShare(param.getType(), param.getId(), String.valueOf(param.getRoom_user_id()),
                new RequestDataCallback<InviteShareP>() {
                    @Override
                    public void dataCallback(InviteShareP answer) {
                        if (answer != null && answer.isSuccess()) {
                            share = answer.getInvite_share();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_share_friends) {
            BaseRouter.getInstance().openShareSelect(param);
        } else if (id != R.id.tv_cancel && share == null) {
            showToast(R.string.net_unable);
            return;
        } else if (id == R.id.tv_share_link) {
            ClipboardUtil.copyText(share.getDownload_url());
        } else if (id != R.id.tv_cancel) {
            ShareB shareB = new ShareB();
            // WeChat and moments share the same content, and only the moments flag tells them
            // apart.
            shareB.setMements(id == R.id.tv_share_moments);
            shareB.setTitle(share.getTitle());
            shareB.setContent(share.getSlogan());
            shareB.setUrl(share.getDownload_url());
            shareB.setIcon(share.getIcon_url());
            AppFacade.getUserSession().share(shareB);
        }
        dismiss();
    }
}
