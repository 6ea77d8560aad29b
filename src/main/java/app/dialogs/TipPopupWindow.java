package app.dialogs;

import android.content.Context;

import com.app.model.protocol.bean.TipPopup;

/**
 * A server's tip popup of no special style: shown as TipPopupDialog shows one.
 */
public class TipPopupWindow extends TipPopupDialog {

    public TipPopupWindow(Context context, TipPopup tipPopup) {
        super(context, tipPopup);
    }
}
