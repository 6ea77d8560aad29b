/*
 * Looks up a context's input method manager through ContextCompat, which returns null when the
 * service cannot be found.
 */
package app.keyboard;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

public final class InputMethodKt {
    public static final InputMethodManager getInputMethodManager(Context $this$inputMethodManager) {
        return ContextCompat.getSystemService($this$inputMethodManager, InputMethodManager.class);
    }
}
