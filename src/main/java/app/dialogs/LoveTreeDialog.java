package app.dialogs;

import android.content.Context;

import com.app.model.protocol.bean.TipPopup;

/**
 * The server's love-tree popup ("love_tree"): its title and text, and one button that closes it,
 * opening the button's link (the love tree) when it has one.
 */
public class LoveTreeDialog extends JoinFamilyLimitDialog {

    public LoveTreeDialog(Context context, TipPopup tipPopup) {
        super(context, tipPopup);
    }
}
