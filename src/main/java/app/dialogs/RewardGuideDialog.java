/*
 * Shows a cancellable full-width dialog filled from a ChatRewardGuide: title, content, HTML tips
 * and a button label. The button opens the guide's client URL through the user session when one is
 * set, then closes the dialog. A null guide makes the dialog dismiss itself at once, and no view
 * is bound.
 */
package app.dialogs;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import api.AppFacade;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.ChatRewardGuide;
import com.bravatro.kiwi.R;

public class RewardGuideDialog extends BaseDialog {

    private ChatRewardGuide guide;

    /**
     * Uses the base_dialog theme.
     */
    public RewardGuideDialog(Context context, ChatRewardGuide guide) {
        this(context, R.style.base_dialog, guide);
    }

    public RewardGuideDialog(Context context, int themeResId, ChatRewardGuide guide) {
        super(context, themeResId);
        setContentView(R.layout.dialog_reward_guide);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        if (guide == null) {
            dismiss();
            return;
        }
        this.guide = guide;

        TextView titleTV = findViewById(R.id.tv_title);
        titleTV.setText(guide.getTitle());

        TextView contentTV = findViewById(R.id.tv_content);
        contentTV.setText(guide.getContent());

        TextView tipTV = findViewById(R.id.tv_tip);
        // The tips are parsed as HTML; the other texts are set as plain text.
        tipTV.setText(Html.fromHtml(guide.getTips()));

        TextView keepTalkingTV = findViewById(R.id.tv_keep_talking);
        keepTalkingTV.setText(guide.getButton_content());
        keepTalkingTV.setOnClickListener(onKeepTalkingClick);

    }

    /**
     * The guide is stored before this listener is attached, so it is non-null here; an empty URL
     * only closes the dialog.
     */
    private View.OnClickListener onKeepTalkingClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_keep_talking) {
                if (!TextUtils.isEmpty(guide.getClient_url())) {
                    AppFacade.getUserSession().openUrl(guide.getClient_url());
                }
                dismiss();
            }
        }
    };
}
