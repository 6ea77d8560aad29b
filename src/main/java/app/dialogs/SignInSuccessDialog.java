/*
 * Shows the sign-in result in a centered, non-cancellable dialog: HTML title and tip text, each
 * hidden when empty, and an icon loaded from the sign-in's active icon URL. Close controls dismiss
 * the dialog. Invite controls dismiss it and open the sign-in URL, but only when that URL is set;
 * otherwise they do nothing. Each dismiss releases the image loader.
 */
package app.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import api.AppFacade;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.SignIn;
import com.app.util.MLog;
import com.app.views.HtmlTextView;
import com.bravatro.kiwi.R;

import listener.NormalClickListener;
import image.ImageLoader;

/**
 * 签到成功提示弹窗
 */
public class SignInSuccessDialog extends BaseDialog {

    private SignIn signIn;
    private TextView inviteText;
    private HtmlTextView topTipText;
    private HtmlTextView bottomTipText;
    private ImageView closeIcon;
    private TextView closeText;
    private ImageView inviteIcon;
    private ImageLoader imageLoader;

    /**
     * The SignIn is read without a null check, so it must be non-null.
     */
    public SignInSuccessDialog(Context context, SignIn signIn) {
        super(context, R.style.bottom_dialog);
        this.signIn = signIn;
        setContentView(R.layout.dialog_sign_in_succeed);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        inviteText = findViewById(R.id.tv_invite);
        topTipText = findViewById(R.id.tv_top_tip);
        bottomTipText = findViewById(R.id.tv_bottom_tip);
        closeIcon = findViewById(R.id.iv_close);
        closeText = findViewById(R.id.tv_close);
        inviteIcon = findViewById(R.id.iv_invite);

        // The close icon and close text are null-checked, so either may be absent from the layout;
        // the invite views are used without a check.
        if (closeIcon != null) {
            closeIcon.setOnClickListener(clickListener);
        }

        if (closeText != null) {
            closeText.setOnClickListener(clickListener);
        }

        inviteText.setOnClickListener(clickListener);
        inviteIcon.setOnClickListener(clickListener);

        // Each tip view is shown only when its own text is present: the bottom view shows
        // tip_text and the top view shows the title.
        bottomTipText.setVisibility(TextUtils.isEmpty(signIn.getTip_text()) ? View.GONE : View.VISIBLE);
        topTipText.setVisibility(TextUtils.isEmpty(signIn.getTitle()) ? View.GONE : View.VISIBLE);

        bottomTipText.setHtmlText(signIn.getTip_text());
        topTipText.setHtmlText(signIn.getTitle());

        // The loader is built with a local mipmap resource and loads the remote active icon into
        // iv_img.
        imageLoader = new ImageLoader(R.mipmap.icon_sign_succeed);
        imageLoader.load(signIn.getActive_icon(), (ImageView) findViewById(R.id.iv_img));
    }

    @Override
    public synchronized void dismiss() {
        super.dismiss();
        // Released on every dismiss, whichever control closed the dialog.
        if (imageLoader != null) {
            imageLoader.release();
        }
    }

    @Override
    public synchronized void show() {
        super.show();
    }

    NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_close || id == R.id.tv_close) {
                MLog.d("xiaolin", "关闭按钮点击");
                dismiss();
            } else if (id == R.id.tv_invite || id == R.id.iv_invite) {
                // With an empty URL, invite taps leave the dialog open and do nothing.
                if (signIn != null && !TextUtils.isEmpty(signIn.getUrl())) {
                    dismiss();
                    if (!TextUtils.isEmpty(signIn.getUrl())) {
                        AppFacade.getUserSession().openUrl(signIn.getUrl());
                    }
                }
            }
        }
    };

}
