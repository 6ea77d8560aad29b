package app.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.User;
import com.bravatro.kiwi.R;

import image.ImageLoader;

/**
 * The router's user prompt: the user's avatar and name, a button that signs in as him and one
 * that ends the relation with him. Each button closes the prompt and tells the ActionCallback.
 */
public class PresenterContract extends BaseDialog implements View.OnClickListener {

    /** What the prompt's two buttons do. */
    public interface ActionCallback {
        void onConfirm();

        void onCancel();
    }

    private ActionCallback actionCallback;

    public PresenterContract(Context context, User user) {
        super(context);
        setContentView(R.layout.dialog_user_prompt);
        new ImageLoader(R.mipmap.icon_default_avatar).displayCircleImage(user.getAvatar_url(), (ImageView) findViewById(R.id.iv_avatar));
        ((TextView) findViewById(R.id.tv_nickname)).setText(user.getNickname());
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    public void setActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (actionCallback == null) {
            return;
        }
        if (v.getId() == R.id.tv_confirm) {
            actionCallback.onConfirm();
        } else {
            actionCallback.onCancel();
        }
    }
}
