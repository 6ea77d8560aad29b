/*
 * Shows a centered, cancelable invitation to join a Family, with its avatar, name, description and
 * an optional level icon. The close button dismisses the dialog. The accept button sends the
 * family service's join request; on success it dismisses and opens the family, and otherwise it
 * shows the server's error reason and stays open.
 */
package app.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Family;
import com.bravatro.kiwi.R;

import api.AppFacade;
import image.ImageLoader;

/**
 * The dialog is its own click listener for both buttons.
 */
public class JoinFamilyDialog extends BaseDialog implements View.OnClickListener {

    public Family family;
    public ImageLoader imageLoader = new ImageLoader(-1);

    public JoinFamilyDialog(Context context, Family family) {
        this(context, R.style.base_dialog, family);
    }


    public JoinFamilyDialog(Context context, int themeResId, Family family) {
        super(context, themeResId);

        setContentView(R.layout.dialog_invitation_join_family);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        this.family = family;

        ImageView avatar = findViewById(R.id.iv_avatar);
        // family is dereferenced without a check, so callers must pass a non-null one.
        imageLoader.load(family.getAvatar_url(), avatar);
        ((TextView) findViewById(R.id.tv_name)).setText(family.getName());
        ((TextView) findViewById(R.id.tv_descriptions)).setText(family.getDescriptions());
        // The level icon stays hidden unless a non-empty URL is given.
        if (!TextUtils.isEmpty(family.getLevel_icon_url())) {
            ImageView levelImage = findViewById(R.id.iv_level);
            imageLoader.load(family.getLevel_icon_url(), levelImage);
            levelImage.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_receive_invitation).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            dismiss();
        } else if (view.getId() == R.id.tv_receive_invitation) {
            acceptInvitation();
        }

    }

    public void acceptInvitation() {
        // The family id is sent as a string along with the family's from value.
        AppFacade.getFamilyService().joinFamily(String.valueOf(family.getId()),family.getFrom(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                // A null response is ignored, leaving the dialog open with no message.
                if (protocol == null) return;
                if (protocol.isSuccess()) {
                    // The dialog closes before the family screen opens.
                    JoinFamilyDialog.this.dismiss();
                    AppFacade.getUserSession().openFamily(family);
                } else {
                    showToast(protocol.getError_reason());
                }
            }
        });

    }
}
