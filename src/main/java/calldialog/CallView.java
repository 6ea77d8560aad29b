package calldialog;

import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.ReportHeart;

import mvp.BaseView;

/**
 * The call dialog as its presenter (app.call.CallDialogPresenter) drives it.
 */
public interface CallView extends BaseView {

    /** The server made the outgoing call: it rings at the other side. */
    void onCallReady(AgoraDialog dialog);

    /** The server refused the outgoing call (its reason in the dialog). */
    void onCallFailed(AgoraDialog dialog);

    /** An accept is on its way to the server. */
    void onAcceptStarted();

    /** The accepted call turned into a call from the other side. */
    void onCallStarted(AgoraDialog dialog);

    /** The accepted call goes on: join its channel. */
    void onDialogMatched(AgoraDialog dialog);

    /** The accept waits for the other side (speed dating). */
    void showWaiting(AgoraDialog dialog);

    /** The server did not answer the channel report. */
    void onNoResponse();

    void updateDuration(int seconds);

    /** The balance runs out: offer a recharge (its offer in the answer, if any). */
    void showRecharge(ReportHeart heart);

    void showRemind(String remind);

    void showTopic(String topic);

    /** After hanging up: whether this user may rate the other. */
    void setCanComment(boolean canComment);

    void close();
}
