/*
 * A bottom dialog showing a user's avatar, name and id, with a follow button and a link to the
 * profile. It first shows the user it was given, and bind replaces that with the server's copy and
 * redraws. showUser always draws from the current user field and hides follow on the signed-in
 * user's own card. A follow tap requests the opposite state and redraws on success. The profile
 * tap closes the dialog and opens the user's page.
 */
package usercard;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.User;

import api.AppFacade;
import image.ImageLoader;
import k.i.w.i.m.live.R;
import routing.BaseRouter;

/**
 * A user's card in a live room: avatar, name and id from the server, follow / unfollow, and his
 * profile. The PK opponent's card says so.
 */
public class UserCardDialog extends BaseDialog implements View.OnClickListener {
    private final ImageLoader imageLoader = new ImageLoader(-1);
    private final ImageView avatarView;
    private final TextView nicknameView;
    private final TextView idView;
    private final TextView followView;
    private final TextView pkTagView;
    private User user;
    /**
     * Only stored by bind and read back by getRoomId.
     */
    private String roomId;

    public UserCardDialog(Context context, User user) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_user_card);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        avatarView = findViewById(R.id.iv_avatar);
        nicknameView = findViewById(R.id.tv_nickname);
        idView = findViewById(R.id.tv_id);
        followView = findViewById(R.id.tv_follow);
        pkTagView = findViewById(R.id.tv_pk_tag);
        followView.setOnClickListener(this);
        findViewById(R.id.tv_home_page).setOnClickListener(this);
        this.user = user;
        showUser();
    }

    public void setPkOpponent(boolean opponent) {
        pkTagView.setVisibility(opponent ? View.VISIBLE : View.GONE);
    }

    /** Loads the user of userId (in room roomId) from the server. */
    public void bind(int userId, String roomId, boolean showFight) {
        this.roomId = roomId;
        AppFacade.getRoomService().fetchUserById(String.valueOf(userId), new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User result) {
                // The answer is used only when it is non-null and successful; otherwise the card
                // keeps the user it had.
                if (result != null && result.isSuccess()) {
                    user = result;
                    showUser();
                }
            }
        });
    }

    public String getRoomId() {
        return roomId;
    }

    private void showUser() {
        // With no user, nothing is drawn and the layout's defaults remain.
        if (user == null) {
            return;
        }
        imageLoader.displayImageWithDefault(user.getAvatar_url(), avatarView, R.mipmap.icon_default_avatar);
        nicknameView.setText(user.getNickname());
        idView.setText("ID " + user.getId());
        // Ownership is compared by id; with no signed-in user, me is false and follow stays
        // visible.
        boolean me = BaseRuntimeData.getInstance().getUser() != null && BaseRuntimeData.getInstance().getUser().getId() == user.getId();
        followView.setVisibility(me ? View.GONE : View.VISIBLE);
        // The selected state and the text both follow isFollowing, so both flip together after a
        // successful tap.
        followView.setSelected(user.isFollowing());
        followView.setText(user.isFollowing() ? R.string.live_followed : R.string.live_follow);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_home_page) {
            dismiss();
            BaseRouter.getInstance().openUserDetailById(user.getId());
            return;
        }
        // Only the profile link and the follow button have this listener, so any other click is a
        // follow tap.
        final boolean follow = !user.isFollowing();
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                // A null answer is dropped without a toast, and the button keeps its state.
                if (result == null) {
                    return;
                }
                if (result.isSuccess()) {
                    user.setFollowing(follow);
                    showUser();
                } else {
                    // On a refusal the flag is untouched, so the card still shows the old state.
                    showToast(result.getError_reason());
                }
            }
        };
        if (follow) {
            AppFacade.getRoomService().followUser(String.valueOf(user.getId()), callback);
        } else {
            AppFacade.getRoomService().unfollowUser(String.valueOf(user.getId()), callback);
        }
    }
}
