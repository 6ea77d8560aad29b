package z.albert.wish_list_f;

import android.content.Context;

import com.app.dialog.BaseDialog;

/** Tells the anchor that his wishes were set up and the room can now help them come true. */
public class WishTipDialog extends BaseDialog {

    public WishTipDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_wish_tip);
        findViewById(R.id.tv_confirm).setOnClickListener(v -> dismiss());
    }
}
