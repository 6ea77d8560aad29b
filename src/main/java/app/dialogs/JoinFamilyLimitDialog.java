package app.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.TipPopup;
import com.bravatro.kiwi.R;

import api.AppFacade;

/**
 * Why the user cannot join a family (the server's "join_family_limit" popup): its title and text,
 * and one button that closes it, opening the button's link when it has one.
 */
public class JoinFamilyLimitDialog extends BaseDialog {

    public JoinFamilyLimitDialog(Context context, TipPopup tipPopup) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_join_family_limit);
        ((TextView) findViewById(R.id.tv_title)).setText(tipPopup.getTitle());
        ((TextView) findViewById(R.id.tv_content)).setText(tipPopup.getContent());
        TextView confirm = findViewById(R.id.tv_confirm);
        final Button button = tipPopup.getButtons() == null || tipPopup.getButtons().isEmpty() ? null : tipPopup.getButtons().get(0);
        if (button != null && !TextUtils.isEmpty(button.getContent())) {
            confirm.setText(button.getContent());
        }
        confirm.setOnClickListener(v -> {
            dismiss();
            if (button != null && !TextUtils.isEmpty(button.getClient_url())) {
                AppFacade.getUserSession().openUrl(button.getClient_url());
            }
        });
    }
}
