/*
 * Declares the requests of one-to-one calls and what follows them, each asynchronous: the typed
 * answer reaches the RequestDataCallback passed last. A call is checked with sendDialogAction and
 * then placed with call, and the side called replies through startAgoraCall. Several other methods
 * act on a dialog named by dialogId.
 */
package api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.CommentOptionListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Close;
import com.app.model.protocol.bean.ReportHeart;
import com.app.model.protocol.bean.SpeedDating;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.Topic;

import params.DialogParams;
import request.CallRequest;

public interface DialogApi {

    void reportHeartbeat(String dialogId, RequestDataCallback<ReportHeart> callback);

    /**
     * Takes a reason as text, while cancelCall takes only the dialog id.
     */
    void closeDialog(String dialogId, String reason, RequestDataCallback<Close> callback);

    void acceptCall(String dialogId, String userId, RequestDataCallback<AgoraDialog> callback);

    /**
     * Takes a whole AgoraDialog rather than ids, and answers an AgoraDialog, as acceptCall,
     * startAgoraCall and fetchDialog do.
     */
    void call(AgoraDialog agoraDialog, RequestDataCallback<AgoraDialog> callback);

    /**
     * Asks to place a call (the callee can be called, the caller can pay); the call itself is made
     * by call().
     */
    void sendDialogAction(CallRequest call, RequestDataCallback<BaseProtocol> callback);

    /**
     * Answers a call made to this user: action "accept" or "reject".
     */
    void startAgoraCall(String dialogId, String action, RequestDataCallback<AgoraDialog> callback);

    void joinTelriNex(String type, String userId, RequestDataCallback<SpeedDating> callback);

    void fetchTopic(RequestDataCallback<Topic> callback);

    void cancelCall(String dialogId, RequestDataCallback<BaseProtocol> callback);

    void fetchDialog(String dialogId, RequestDataCallback<AgoraDialog> callback);

    void fetchTelriNex(String id, RequestDataCallback<SpeedDating> callback);

    /**
     * score and type go as text, and tags as one String.
     */
    void submitComment(String dialogId, String userId, String score, String tags, String content, String type,
                       RequestDataCallback<GeneralResultP> callback);

    void fetchCommentOptions(String type, RequestDataCallback<CommentOptionListP> callback);

    void uploadDialogRecord(DialogParams params, RequestDataCallback<BaseProtocol> callback);

    void cancelTelriNex(String id, String userId, RequestDataCallback<SpeedDating> callback);

    /**
     * Answers a ThrowBallDialogInfo, while throwBall answers only a BaseProtocol; count is the one
     * int argument of throwBall.
     */
    void fetchThrowBallInfo(String userId, RequestDataCallback<ThrowBallDialogInfo> callback);

    void throwBall(String userId, String content, String type, int count, RequestDataCallback<BaseProtocol> callback);
}
