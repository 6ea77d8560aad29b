/*
 * Shows the users an online matching found, in a dialog. The constructor inflates the layout,
 * wires the close button and finds the row container. setMatching then fills that container with
 * one inflated row per user, and each row's click reports its index to the listener. setMatching
 * can be called again, since it clears the earlier rows first.
 */
package app.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.OnlineMatching;
import com.app.model.protocol.bean.User;
import com.bravatro.kiwi.R;

import java.util.List;

import image.ImageLoader;

/**
 * The users the online matching found, one row each; picking one tells the listener (with no
 * link: the row's user is meant).
 */
public class MatchingDialog extends BaseDialog {

    /**
     * The dialog's owner implements this; position is the row's index in the users list given to
     * setMatching.
     */
    public interface MatchingListener {
        void onMatchSelected(String clickUrl, int position);
    }

    private final MatchingListener listener;
    private final LinearLayout usersLayout;
    /**
     * One loader, built with the default avatar resource, is shared by every row.
     */
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);

    public MatchingDialog(Context context, MatchingListener listener) {
        super(context, R.style.base_dialog);
        this.listener = listener;
        setContentView(R.layout.dialog_matching);
        // Tapping outside the dialog dismisses it, just as the close button does.
        setCanceledOnTouchOutside(true);
        usersLayout = findViewById(R.id.ll_users);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setMatching(OnlineMatching matching) {
        // Clears rows from an earlier call, so repeated updates don't stack duplicates.
        usersLayout.removeAllViews();
        List<User> users = matching.getUsers();
        for (int i = 0; i < users.size(); i++) {
            // A final copy of the loop index, captured by the click listener so that each row
            // reports its own position (the third row reports 2).
            final int position = i;
            User user = users.get(i);
            // Inflated with the container as its parent for layout params but not attached
            // (false); addView below attaches it.
            View row = LayoutInflater.from(getContext()).inflate(R.layout.item_matching_user, usersLayout, false);
            imageLoader.displayImage(user.getAvatar_url(), (ImageView) row.findViewById(R.id.iv_avatar));
            ((TextView) row.findViewById(R.id.tv_nickname)).setText(user.getNickname());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMatchSelected("", position);
                }
            });
            usersLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
