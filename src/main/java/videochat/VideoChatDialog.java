package videochat;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.calldialog.R;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.ReportHeart;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;

import agora.AgoraChannelConfig;
import agora.AgoraListener;
import agora.AgoraManager;
import api.AppFacade;
import app.call.CallDialogPresenter;
import calldialog.CallView;
import executor.AppExecutors;
import floatwindow.FloatWindowManager;
import image.ImageLoader;

/**
 * The one-to-one call on screen: rings (outgoing: waits for the answer; incoming: accept or
 * refuse; unanswered, it ends after the ring time), joins the call's RTC channel, counts the time
 * once the other side is in it, and hangs up. CallDialogManager shows it and hears through the
 * callback when a call was made, ended and let go.
 */
public class VideoChatDialog extends BaseDialog implements CallView, AgoraListener {

    public interface VideoChatDialogCallback {
        /** The server made the outgoing call (the dialog now has its id). */
        void onCallCreated(AgoraDialog agoraDialog);

        /** The dialog is gone for good. */
        void onReleased();

        /** The call ended. */
        void close();
    }

    public static final String FLOAT_TAG = "floatwindow_call_dialog_tag";

    /** One presenter serves every call dialog; the manager asks it which calls were closed. */
    public static CallDialogPresenter presenter;

    public AppCompatActivity activity;
    public AgoraDialog dialog;
    /** The call ended here. */
    public boolean closed;
    /** Both sides are in the channel. */
    public boolean connected;
    /** The dialog is done with (ended or failed). */
    public boolean finished;

    private final VideoChatDialogCallback callback;
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    private RelativeLayout contentLayout;
    private TextView statusView;
    private TextView durationView;
    private TextView topicView;
    private TextView infoView;
    private boolean started;
    private boolean joined;

    public VideoChatDialog(AppCompatActivity activity, AgoraDialog dialog, VideoChatDialogCallback callback) {
        super(activity, R.style.call_dialog);
        this.activity = activity;
        this.dialog = dialog;
        this.callback = callback;
        if (presenter == null) {
            presenter = new CallDialogPresenter(this);
        } else {
            presenter.setView(this);
        }
        setCancelable(false);
        setContentView(R.layout.dialog_video_chat);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout = findViewById(R.id.rl_content);
        statusView = findViewById(R.id.tv_status);
        durationView = findViewById(R.id.tv_duration);
        topicView = findViewById(R.id.tv_topic);
        infoView = findViewById(R.id.tv_info);
        User other = getOther();
        if (other != null) {
            ((TextView) findViewById(R.id.tv_name)).setText(other.getNickname());
            imageLoader.displayImage(other.getAvatar_url(), (ImageView) findViewById(R.id.iv_avatar));
        }
        findViewById(R.id.tv_accept).setOnClickListener(v -> presenter.respondDialog(dialog.getId(), "accept"));
        findViewById(R.id.tv_refuse).setOnClickListener(v -> refuse());
        findViewById(R.id.tv_hang_up).setOnClickListener(v -> hangUp());
        findViewById(R.id.tv_minimize).setOnClickListener(v -> minimize());
        findViewById(R.id.tv_topic_button).setOnClickListener(v -> presenter.requestTopic());
        render();
    }

    /** The call was placed by this user (now or, for a matched call, by the server for him). */
    public boolean isOutgoing() {
        User me = presenter.getCurrentUser();
        return dialog.isICall() || (me != null && dialog.getSender() != null && dialog.getSender().getId() == me.getId());
    }

    private User getOther() {
        return isOutgoing() ? dialog.getReceiver() : dialog.getSender();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (started) {
            return;
        }
        started = true;
        if (dialog.isAccept()) {
            joinChannel(dialog);
        } else if (isOutgoing()) {
            if (TextUtils.isEmpty(dialog.getId())) {
                presenter.call(dialog);
            } else {
                onCallReady(dialog);
            }
        } else {
            presenter.playConnectingSound();
            ringFor(dialog.getDelay_time());
        }
    }

    /** A call still unanswered after the ring time the server gave (seconds) ends as timed out. */
    private void ringFor(int seconds) {
        if (seconds > 0) {
            AppExecutors.getInstance().mainThread().executeDelayed(() -> {
                if (!finished && !connected && dialog.isCall()) {
                    presenter.closeCallWithTimeout(dialog.getId(), true);
                    presenter.playCloseSound();
                    close();
                }
            }, seconds * 1000L);
        }
    }

    /** Shows what the call is at: ringing, connecting or talking. */
    private void render() {
        boolean ringing = !connected && !joined;
        boolean incoming = ringing && !isOutgoing() && dialog.isCall();
        findViewById(R.id.tv_accept).setVisibility(incoming ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_refuse).setVisibility(incoming ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_hang_up).setVisibility(incoming ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_minimize).setVisibility(connected ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_topic_button).setVisibility(connected ? View.VISIBLE : View.GONE);
        durationView.setVisibility(connected ? View.VISIBLE : View.GONE);
        if (connected) {
            statusView.setText(R.string.call_talking);
        } else if (incoming) {
            statusView.setText("audio".equals(dialog.getType()) ? R.string.call_incoming_audio : R.string.call_incoming_video);
        } else if (isOutgoing() && !dialog.isAccept()) {
            statusView.setText(R.string.call_waiting);
        } else {
            statusView.setText(R.string.call_connecting);
        }
    }

    private void joinChannel(AgoraDialog answer) {
        if (!TextUtils.isEmpty(answer.getToken())) {
            dialog.setToken(answer.getToken());
        }
        if (!TextUtils.isEmpty(answer.getChannel_no())) {
            dialog.setChannel_no(answer.getChannel_no());
        }
        if (!joined) {
            joined = true;
            AgoraManager engine = AgoraManager.getInstance();
            engine.init(presenter.getSessionConfig().agoraId, AgoraManager.SCENE_VIDEO_CHAT, this);
            AgoraChannelConfig config = new AgoraChannelConfig();
            config.channelNo = dialog.getChannel_no();
            config.token = dialog.getToken();
            config.userId = presenter.getCurrentUser().getId();
            engine.joinChannel(config);
        }
        render();
    }

    // ---- the engine

    @Override
    public void agoraStatus(int status, int uid, String reason) {
        if (finished) {
            return;
        }
        String me = String.valueOf(presenter.getCurrentUser().getId());
        if (status == 2) {
            presenter.reportCallIn(dialog.getId(), me, dialog.getChannel_no());
        } else if (status == 3 && !connected) {
            connected = true;
            presenter.stopAudio();
            presenter.startHeartbeat(dialog.getId());
            render();
        } else if (status == 4 && connected) {
            infoView.setText(R.string.call_remote_left);
            infoView.setVisibility(View.VISIBLE);
        } else if (status == -1) {
            MLog.r("call engine error " + reason);
            showToast(R.string.call_engine_error);
            hangUp();
        }
    }

    // ---- what the manager asks

    public RelativeLayout getContentLayout() {
        return contentLayout;
    }

    public boolean isViewCreated() {
        return contentLayout != null;
    }

    /** A later state of this call, pushed by the server. */
    public void updateDialog(AgoraDialog update) {
        if (update.isReject() || update.isCancel() || update.isClose() || update.isTimeout()) {
            if (!TextUtils.isEmpty(update.getBody())) {
                showToast(update.getBody());
            }
            presenter.playCloseSound();
            close();
        } else if (update.isAccept()) {
            dialog.setAction("accept");
            presenter.stopAudio();
            joinChannel(update);
        } else {
            render();
        }
    }

    public void showSmallInfo(AgoraDialog info) {
        infoView.setText(info.getBody());
        infoView.setVisibility(TextUtils.isEmpty(info.getBody()) ? View.GONE : View.VISIBLE);
    }

    /** The call was ended by the other side before this dialog heard of it. */
    public void onCallAlreadyClosed(AgoraDialog info) {
        if (!TextUtils.isEmpty(info.getBody())) {
            showToast(info.getBody());
        }
        close();
    }

    /** Ends the call here and tells the server. */
    public void hangUp() {
        if (finished) {
            return;
        }
        if (!TextUtils.isEmpty(dialog.getId())) {
            presenter.closeCall(dialog.getId(), "");
        }
        presenter.playCloseSound();
        close();
    }

    private void refuse() {
        presenter.respondDialog(dialog.getId(), "reject");
        presenter.playCloseSound();
        close();
    }

    /** Hides the call behind a small floating button that brings it back; the call goes on. */
    public void minimize() {
        hide();
        TextView ball = (TextView) getLayoutInflater().inflate(R.layout.view_call_float, null);
        ball.setOnClickListener(v -> {
            FloatWindowManager.dismiss(FLOAT_TAG);
            show();
        });
        FloatWindowManager.show(activity, FLOAT_TAG, ball);
    }

    @Override
    public void setOnDismissListener(final DialogInterface.OnDismissListener listener) {
        // The manager's listener runs first; a finished dialog is let go only after it.
        super.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onDismiss(d);
            }
            if (finished) {
                callback.onReleased();
            }
        });
    }

    // ---- CallView

    /** Ends the dialog (no request: the server knows or was told). */
    @Override
    public void close() {
        if (finished) {
            return;
        }
        finished = true;
        closed = true;
        presenter.stopAudio();
        presenter.stopHeartbeat();
        if (joined) {
            presenter.reportCallLeave(dialog.getId(), String.valueOf(presenter.getCurrentUser().getId()), dialog.getChannel_no());
            AgoraManager.getInstance().destroy();
        }
        FloatWindowManager.dismiss(FLOAT_TAG);
        callback.close();
        try {
            dismiss();
        } catch (Exception e) {
            callback.onReleased();
        }
    }

    @Override
    public void onCallReady(AgoraDialog created) {
        if (finished) {
            presenter.closeCall(created.getId(), "");
            return;
        }
        dialog.setId(created.getId());
        callback.onCallCreated(dialog);
        presenter.playConnectingSound();
        ringFor(created.getDelay_time());
        joinChannel(created);
    }

    @Override
    public void onCallFailed(AgoraDialog answer) {
        // The presenter acts on the refusal (a toast, a recharge offer) after delay_time; the dialog
        // closes just after that.
        presenter.stopAudio();
        statusView.setText(answer.getError_reason());
        findViewById(R.id.tv_hang_up).setEnabled(false);
        AppExecutors.getInstance().mainThread().executeDelayed(this::close, answer.getDelay_time() * 1000L + 100);
    }

    @Override
    public void onAcceptStarted() {
        presenter.stopAudio();
        statusView.setText(R.string.call_connecting);
        findViewById(R.id.tv_accept).setEnabled(false);
    }

    @Override
    public void onCallStarted(AgoraDialog answer) {
        dialog.setAction("accept");
        joinChannel(answer);
    }

    @Override
    public void onDialogMatched(AgoraDialog answer) {
        dialog.setAction("accept");
        joinChannel(answer);
    }

    @Override
    public void showWaiting(AgoraDialog answer) {
        statusView.setText(TextUtils.isEmpty(answer.getBody()) ? getContext().getString(R.string.call_waiting) : answer.getBody());
    }

    @Override
    public void onNoResponse() {
        showToast(R.string.get_voice_dialog_fail);
        hangUp();
    }

    @Override
    public void updateDuration(int seconds) {
        durationView.setText(presenter.getDurationText());
    }

    @Override
    public void showRecharge(ReportHeart heart) {
        infoView.setText(R.string.call_recharge_tip);
        infoView.setVisibility(View.VISIBLE);
        AppFacade.getUserSession().showRecharge(heart == null ? null : heart.getRecharge());
    }

    @Override
    public void showRemind(String remind) {
        infoView.setText(remind);
        infoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTopic(String topic) {
        topicView.setText(topic);
        topicView.setVisibility(View.VISIBLE);
    }

    /** The caller of a finished call may rate the one he talked to. */
    @Override
    public void setCanComment(boolean canComment) {
        // The close answer comes back off the main thread.
        AppExecutors.getInstance().mainThread().execute(() -> {
            if (canComment && presenter.getRouter() != null) {
                presenter.getRouter().openAnchorEvaluate(dialog.getId());
            }
        });
    }
}
