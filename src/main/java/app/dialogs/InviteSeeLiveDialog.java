/*
 * Shows a full-screen, non-cancelable live-viewing invitation from an InterAction, with the
 * anchor's avatar, age, nickname and a warning text. The confirm button carries the action's click
 * URL as its tag. Tapping confirm opens that URL through the app router, and either button then
 * dismisses the dialog.
 */
package app.dialogs;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.InterAction;
import com.bravatro.kiwi.R;

import api.FacadeBase;
import image.ImageLoader;
import listener.NormalClickListener;

public class InviteSeeLiveDialog extends BaseDialog {

    public final AnsenImageView avatarView;
    public AnsenTextView ageView;
    public AnsenTextView nickNameView;
    public AnsenTextView warningView;
    public AnsenTextView confirmView;
    public ImageLoader imageLoader;

    public InviteSeeLiveDialog(@NonNull Context context, InterAction action) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_invite_see_live);

        Window window = getWindow();
        final android.view.WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        attrs.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        attrs.gravity = Gravity.CENTER;
        window.setAttributes(attrs);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);

        avatarView = findViewById(R.id.iv_avatar);
        ageView = findViewById(R.id.tv_age);
        confirmView = findViewById(R.id.tv_confirm);
        warningView = findViewById(R.id.tv_warning_tip);
        nickNameView = findViewById(R.id.tv_nick_name);

        confirmView.setOnClickListener(clickListener);
        findViewById(R.id.tv_cancle).setOnClickListener(clickListener);

        // Binding runs after every view is found, since bindAction writes to them.
        bindAction(action);

    }

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {

            if(v.getId() == R.id.tv_confirm) {

                // Only a String tag is routed; with no URL bound, confirm just closes the dialog
                // like cancel.
                Object uri = v.getTag();
                if(uri != null && (uri instanceof String)) {
                    FacadeBase.getAppController().getRouter().openUrl((String)uri);
                }
            }
            dismiss();
        }
    };

    public void bindAction(InterAction action) {

        // A null action leaves the views at their layout defaults and the confirm tag unset.
        if(action == null) return;

        imageLoader.load(action.getAvatar_url(), avatarView);
        ageView.setText(action.getAnchor_age());
        // Sex 1 counts as male; any other value, including 0, passes false to c.
        final boolean isMale = action.getAnchor_sex() == 1;
        ageView.c(isMale, true);
        warningView.setText(action.getContent());
        nickNameView.setText(action.getAnchor_nickname());
        // Storing the URL as the tag is what lets the click listener open it later.
        confirmView.setTag(action.getClick_url());
    }
}
