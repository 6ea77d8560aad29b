package app.call2;

import android.text.TextUtils;

import com.app.model.protocol.bean.AgoraDialog;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Call dialogs that came while another was showing, in order of arrival; a later state of a
 * queued call replaces it. Once the shown call is removed, the next one is handed to the listener.
 */
public class CallDialogQueue {

    public interface OnNextDialogListener {
        void onNextDialog(AgoraDialog dialog);
    }

    private static CallDialogQueue instance;

    private final LinkedList<AgoraDialog> dialogs = new LinkedList<>();
    private OnNextDialogListener listener;

    public static synchronized CallDialogQueue getInstance() {
        if (instance == null) {
            instance = new CallDialogQueue();
        }
        return instance;
    }

    public void setListener(OnNextDialogListener listener) {
        this.listener = listener;
    }

    public synchronized void add(AgoraDialog dialog) {
        if (dialog == null) {
            return;
        }
        for (int i = 0; i < dialogs.size(); i++) {
            if (TextUtils.equals(dialogs.get(i).getId(), dialog.getId())) {
                dialogs.set(i, dialog);
                return;
            }
        }
        dialogs.add(dialog);
    }

    /** Drops the call (the one that was shown) and hands on the next waiting one. */
    public void remove(AgoraDialog dialog) {
        AgoraDialog next;
        synchronized (this) {
            if (dialog != null) {
                Iterator<AgoraDialog> it = dialogs.iterator();
                while (it.hasNext()) {
                    if (TextUtils.equals(it.next().getId(), dialog.getId())) {
                        it.remove();
                    }
                }
            }
            next = dialogs.poll();
        }
        if (next != null && listener != null) {
            listener.onNextDialog(next);
        }
    }
}
