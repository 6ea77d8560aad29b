package listener;

import android.app.Dialog;

/** Told when the user confirms a dialog. */
public interface ConfirmListener {
    void confirm(Dialog dialog);
}
