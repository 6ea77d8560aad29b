/*
 * Turns each DialogApi call into one request through the inherited post. The request carries the
 * endpoint path (here always /api/ plus the method name), the class the answer is read into, the
 * caller's callback, and then alternating field names and values taken from the arguments. The
 * methods keep no state and return nothing, so a result can reach the caller only through the
 * callback it passed. One shared instance is handed out by getInstance.
 */
package controller;

import api.DialogApi;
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

/**
 * DialogApi over the backend: each member posts its fields to /api/<member>.
 */
public class DialogApiImpl extends BaseService implements DialogApi {

    /**
     * Created on the first getInstance call and never cleared here, so every later call returns
     * this same object.
     */
    private static DialogApiImpl instance;

    /**
     * Synchronized on the class, so two threads making the first call cannot both see null and
     * build two services.
     */
    public static synchronized DialogApiImpl getInstance() {
        if (instance == null) {
            instance = new DialogApiImpl();
        }
        return instance;
    }

    @Override
    public void reportHeartbeat(String dialogId, RequestDataCallback<ReportHeart> callback) {
        // The dialog id goes out under the snake_case key dialog_id; the keys sent, not the Java
        // parameter names, are what the request carries.
        post("/api/reportHeartbeat", ReportHeart.class, callback, "dialog_id", dialogId);
    }

    @Override
    public void closeDialog(String dialogId, String reason, RequestDataCallback<Close> callback) {
        post("/api/closeDialog", Close.class, callback, "dialog_id", dialogId, "reason", reason);
    }

    @Override
    public void acceptCall(String dialogId, String userId, RequestDataCallback<AgoraDialog> callback) {
        post("/api/acceptCall", AgoraDialog.class, callback, "dialog_id", dialogId, "user_id", userId);
    }

    @Override
    public void call(AgoraDialog agoraDialog, RequestDataCallback<AgoraDialog> callback) {
        // The whole AgoraDialog is handed to post as a single value under agora_dialog rather than
        // split into fields; how it is encoded is left to post.
        post("/api/call", AgoraDialog.class, callback, "agora_dialog", agoraDialog);
    }

    @Override
    public void sendDialogAction(CallRequest call, RequestDataCallback<BaseProtocol> callback) {
        // Likewise the CallRequest travels as one value under the key call.
        post("/api/sendDialogAction", BaseProtocol.class, callback, "call", call);
    }

    @Override
    public void startAgoraCall(String dialogId, String action, RequestDataCallback<AgoraDialog> callback) {
        post("/api/startAgoraCall", AgoraDialog.class, callback, "dialog_id", dialogId, "action", action);
    }

    @Override
    public void joinTelriNex(String type, String userId, RequestDataCallback<SpeedDating> callback) {
        post("/api/joinTelriNex", SpeedDating.class, callback, "type", type, "user_id", userId);
    }

    @Override
    public void fetchTopic(RequestDataCallback<Topic> callback) {
        // No name and value pairs follow the callback, so no fields are passed from here.
        post("/api/fetchTopic", Topic.class, callback);
    }

    @Override
    public void cancelCall(String dialogId, RequestDataCallback<BaseProtocol> callback) {
        post("/api/cancelCall", BaseProtocol.class, callback, "dialog_id", dialogId);
    }

    @Override
    public void fetchDialog(String dialogId, RequestDataCallback<AgoraDialog> callback) {
        post("/api/fetchDialog", AgoraDialog.class, callback, "dialog_id", dialogId);
    }

    @Override
    public void fetchTelriNex(String id, RequestDataCallback<SpeedDating> callback) {
        post("/api/fetchTelriNex", SpeedDating.class, callback, "id", id);
    }

    @Override
    public void submitComment(String dialogId, String userId, String score, String tags, String content, String type, RequestDataCallback<GeneralResultP> callback) {
        // All six comment fields are strings, score included, so any number formatting has to
        // happen in the caller.
        post("/api/submitComment", GeneralResultP.class, callback, "dialog_id", dialogId, "user_id", userId, "score", score, "tags", tags, "content", content, "type", type);
    }

    @Override
    public void fetchCommentOptions(String type, RequestDataCallback<CommentOptionListP> callback) {
        post("/api/fetchCommentOptions", CommentOptionListP.class, callback, "type", type);
    }

    @Override
    public void uploadDialogRecord(DialogParams params, RequestDataCallback<BaseProtocol> callback) {
        post("/api/uploadDialogRecord", BaseProtocol.class, callback, "params", params);
    }

    @Override
    public void cancelTelriNex(String id, String userId, RequestDataCallback<SpeedDating> callback) {
        post("/api/cancelTelriNex", SpeedDating.class, callback, "id", id, "user_id", userId);
    }

    @Override
    public void fetchThrowBallInfo(String userId, RequestDataCallback<ThrowBallDialogInfo> callback) {
        post("/api/fetchThrowBallInfo", ThrowBallDialogInfo.class, callback, "user_id", userId);
    }

    @Override
    public void throwBall(String userId, String content, String type, int count, RequestDataCallback<BaseProtocol> callback) {
        // count is the only numeric value this class sends; it is passed as an int, not converted
        // to text here.
        post("/api/throwBall", BaseProtocol.class, callback, "user_id", userId, "content", content, "type", type, "count", count);
    }
}
