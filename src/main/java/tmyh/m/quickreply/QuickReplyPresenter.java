/*
 * Holds the signed-in user's quick replies of one type in memory and keeps them in step with the
 * chat service. Loading, saving and deleting all end in the same list callback. That callback
 * replaces the whole local list with the list the server returns, then tells the view whether it
 * is empty. Only a save also tells the view to clear its text box. Saving first uploads the
 * recording through the relation service, and saves it with the trimmed remark only when a
 * non-empty url comes back.
 */
package tmyh.m.quickreply;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.QuickReplyListP;
import com.app.model.protocol.bean.QuickReply;

import java.util.ArrayList;
import java.util.List;

import api.AppFacade;
import mvp.BasePresenter2;
import mvp.BaseView;

/**
 * The user's quick voice replies (the voice greetings offered when greeting someone): a
 * recording with the text that goes with it. Recording one uploads it and saves it.
 */
public class QuickReplyPresenter extends BasePresenter2 {

    /** The kind of quick replies kept here. */
    public static final String TYPE = "voice_hello";

    private final QuickReplyView view;
    /**
     * Changed only by listCallback. The adapter reads this same instance, so changes show once the
     * view calls notifyDataSetChanged.
     */
    private final List<QuickReply> replies = new ArrayList<>();

    public QuickReplyPresenter(QuickReplyView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public List<QuickReply> getQuickReplies() {
        return replies;
    }

    public QuickReply getQuickReply(int position) {
        // An out-of-range position gives null instead of throwing, and delete relies on that null
        // check.
        return position >= 0 && position < replies.size() ? replies.get(position) : null;
    }

    public void loadQuickReplies() {
        AppFacade.getChatService().loadQuickRepliesByType(TYPE, listCallback(false));
    }

    /** Checked before recording: a reply needs its text. */
    public boolean canRecord(String remark) {
        // A null or whitespace-only remark counts as empty, so "  " is refused just like "".
        if (TextUtils.isEmpty(remark == null ? null : remark.trim())) {
            showToast("请先输入招呼语");
            return false;
        }
        return true;
    }

    /** Uploads the recording at path (seconds long) and saves it with remark. */
    public void save(String path, long seconds, final String remark) {
        // A recording under one second is refused before any upload starts or any progress shows.
        if (seconds < 1) {
            showToast("说话时间过短");
            return;
        }
        // Progress is hidden again either in the upload-failure branch below or at the start of
        // listCallback.
        view.showProgress();
        AppFacade.getRelationService().uploadFile(path, "audio", (url, result) -> {
            if (TextUtils.isEmpty(url)) {
                view.hideProgress();
                showToast("上传失败，请重试");
                return;
            }
            // Reuses listCallback(true): the list returned from the save replaces the local one,
            // and the text box is cleared. The length is narrowed to int here.
            AppFacade.getChatService().saveQuickReply(url, (int) seconds, remark.trim(), listCallback(true));
        }, null);
    }

    public void delete(int position) {
        QuickReply reply = getQuickReply(position);
        if (reply != null) {
            AppFacade.getChatService().deleteQuickReply(String.valueOf(reply.getId()), listCallback(false));
        }
    }

    /**
     * saved is true only for saveQuickReply, so onQuickReplySaved fires only after an accepted
     * save, and before the list-change notice.
     */
    private RequestDataCallback<QuickReplyListP> listCallback(final boolean saved) {
        return new RequestDataCallback<QuickReplyListP>(this) {
            @Override
            public void dataCallback(QuickReplyListP result) {
                view.hideProgress();
                // When checkCallbackData rejects the result, nothing else changes; progress is
                // already hidden at this point.
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (!result.isSuccess()) {
                    showToast(result.getError_reason());
                    return;
                }
                // Replacing the list instead of merging keeps it equal to the server's. A null
                // list from the server leaves it empty.
                replies.clear();
                if (result.getQuick_replies() != null) {
                    replies.addAll(result.getQuick_replies());
                }
                if (saved) {
                    view.onQuickReplySaved();
                }
                view.onQuickRepliesChanged(replies.isEmpty());
            }
        };
    }
}
