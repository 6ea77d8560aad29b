/*
 * Shows an incoming video-call invitation as a dialog pinned near the bottom of the screen that
 * does not take focus, and sends the user's answer through an InvitationVideoPresenter, which
 * calls back through the IInvitationVideoView methods. showInvitation stores the invitation and
 * fills in the sender's avatar and nickname. Both buttons and the camera tip read that stored
 * invitation, so it must be set before any click. Rejecting replies at once, while accepting may
 * first show a camera tip, and either answer to that tip still accepts. When the presenter reports
 * the accept, onInviteAccepted copies the channel number and token onto the stored invitation and
 * starts the call.
 */
package com.torvedor.meet.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import api.AppController;
import com.app.dialog.AuthDialog;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import image.ImageLoader;
import com.app.presenter.Presenter;
import com.app.util.AppUtil;
import com.app.util.MLog;
import com.app.util.ScreenUtil;
import com.torvedor.meet.R;
import com.torvedor.meet.iview.IInvitationVideoView;
import com.torvedor.meet.presenter.InvitationVideoPresenter;

public class InvitationMaleVideoDialog extends BaseDialog implements IInvitationVideoView {

    private TextView nicknameView;
    private TextView contentView;
    private ImageView avatarView;

    /**
     * Image loader for the avatar. It is created only inside getVideoPresenter, so that method (or
     * getPresenter) has to run before showInvitation reaches an avatar URL.
     */
    private ImageLoader presenter;

    private InvitationVideoPresenter videoPresenter;

    private AgoraDialog invitation;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_refuse) {
                videoPresenter.replyInvitation(invitation.getId(), "reject");
            } else if (v.getId() == R.id.tv_accept) {
                // When the presenter asks for the camera tip, the reply is not sent here but is
                // left to cameraListener.
                if (videoPresenter.shouldShowCameraTip()) {
                    showCameraOpenDialog();
                } else {
                    videoPresenter.replyInvitation(invitation.getId(), "accept");
                }
            }
        }
    };

    /**
     * Both outcomes accept the invitation. They differ only in the second flag passed to
     * saveCameraSetting: true when the user confirms and false when the tip is closed.
     */
    private AuthDialog.AuthDialogListener cameraListener = new AuthDialog.AuthDialogListener() {
        @Override
        public void onConfirm() {
            videoPresenter.saveCameraSetting(false, true);
            videoPresenter.replyInvitation(invitation.getId(), "accept");
        }

        @Override
        public void onCancel() {
            videoPresenter.saveCameraSetting(false, false);
            videoPresenter.replyInvitation(invitation.getId(), "accept");
        }
    };

    public InvitationMaleVideoDialog(Context context) {
        this(context, R.style.invitation_maleVideo_dialog);
    }

    public InvitationMaleVideoDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_invitation_male_video);
        Window window = getWindow();
        // A window that cannot take focus leaves input focus with the screen underneath and lets
        // touches outside the dialog reach the windows behind it.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.alpha = 1.0f;
        // With bottom gravity, y is an offset up from the bottom edge, so the dialog floats 77 dp
        // above it.
        lp.y = ScreenUtil.dpToPx(77);
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        setCancelable(true);
        // Back may close the invitation, but a tap outside it does not.
        setCanceledOnTouchOutside(false);

        nicknameView = findViewById(R.id.tv_nickname);
        contentView = findViewById(R.id.tv_content);
        avatarView = findViewById(R.id.iv_avatar);
        findViewById(R.id.tv_refuse).setOnClickListener(clickListener);
        findViewById(R.id.tv_accept).setOnClickListener(clickListener);
    }

    private void showCameraOpenDialog() {
        AuthDialog dialog = new AuthDialog(getContext(), getContext().getString(R.string.camera_open_tip), R.mipmap.icon_camera_open);
        dialog.setCancelText(getContext().getString(R.string.close));
        dialog.setConfirmText(getContext().getString(R.string.open));
        dialog.setListener(cameraListener);
        dialog.show();
    }

    public void showInvitation(AgoraDialog invitation) {
        this.invitation = invitation;
        // With no sender, the avatar and nickname keep whatever the layout or an earlier
        // invitation left there.
        if (this.invitation.getSender() != null) {
            User sender = this.invitation.getSender();
            if (!TextUtils.isEmpty(sender.getAvatar_url())) {
                presenter.displayImage(sender.getAvatar_url(), avatarView);
            } else {
                // An empty avatar URL falls back to a local default picked by the sender's sex.
                avatarView.setImageResource(AppUtil.getDefaultAvatar(sender.getSex()));
            }
            nicknameView.setText(sender.getNickname());
        }
    }

    public AgoraDialog getInvitation() {
        return invitation;
    }

    @Override
    public Presenter getPresenter() {
        return getVideoPresenter();
    }

    @Override
    public void dismissDialog() {
        dismiss();
    }

    @Override
    public void onInviteAccepted(AgoraDialog invitation) {
        dismiss();
        MLog.i("rilo", "videoCall:" + this.invitation.toString());
        this.invitation.setAction("accept");
        this.invitation.setReceiver(this.invitation.getReceiver());
        // Only the channel number and token come from the reply object. The rest of the call data
        // is the invitation stored by showInvitation, and that stored object is what
        // startVideoCall receives.
        this.invitation.setChannel_no(invitation.getChannel_no());
        this.invitation.setToken(invitation.getToken());
        AppController.getInstance().startVideoCall(this.invitation);
    }

    public InvitationVideoPresenter getVideoPresenter() {
        // The presenter is created once and then reused, but the image loader below is rebuilt on
        // every call.
        if (videoPresenter == null) {
            videoPresenter = new InvitationVideoPresenter(this);
        }
        presenter = new ImageLoader(-1);
        return videoPresenter;
    }
}
