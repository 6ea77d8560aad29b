/*
 * Uses the poster layout for the invite dialog. Its action shares the invite's title, slogan, link
 * and icon through the user session, with the image flag set, instead of copying the link.
 */
package share;

import android.content.Context;

import com.app.model.ShareB;
import com.app.model.protocol.bean.InviteShare;
import com.bravatro.kiwi.R;

import api.AppFacade;

/** The user's invitation poster (icon, text and link of the server's invite), shared as an image. */
public class PosterDialog extends LinkDialog {

    public PosterDialog(Context context, String type) {
        // The parent constructor lays out the poster and fetches the invite.
        super(context, type);
    }

    @Override
    protected int layoutId() {
        return R.layout.dialog_share_poster;
    }

    @Override
    protected void onAction(InviteShare share) {
        ShareB shareB = new ShareB();
        shareB.setShareImg(true);
        shareB.setTitle(share.getTitle());
        shareB.setContent(share.getSlogan());
        shareB.setUrl(share.getDownload_url());
        shareB.setIcon(share.getIcon_url());
        AppFacade.getUserSession().share(shareB);
    }
}
