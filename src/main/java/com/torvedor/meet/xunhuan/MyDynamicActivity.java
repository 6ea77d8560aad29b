/*
 * Shows the user's own dynamic posts and puts the publish action behind real-name authentication.
 * The top-right text checks the current user's authentication flag through the widget's presenter.
 * An authenticated user goes to the publishing screen for a result, and anyone else sees a dialog
 * whose confirm button opens the authentication flow.
 */
package com.torvedor.meet.xunhuan;

import android.os.Bundle;
import android.view.View;

import com.app.dialog.AuthDialog;
import com.app.widget.CoreWidget;
import com.base.dynamic.DynamicBaseActivity;
import com.module.dynamic.DynamicWidget;
import com.torvedor.meetassemble.R;

public class MyDynamicActivity extends DynamicBaseActivity {
    private com.module.dynamic.DynamicWidget widget;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (v.getId() == R.id.view_top_right) {
                // Publishing requires real-name authentication
                if (widget.getPresenter().getCurrentUser().getIdcard_auth() == 1) {
                    // 0x10, 16 in decimal, is the request code under which the publishing screen's
                    // result comes back.
                    goToForResult(AddDynamicActivity.class, 0x10);
                }else{
                    AuthDialog dialog = new AuthDialog(MyDynamicActivity.this, getString(R.string.publishing_dynamic_real_name_authentication));
                    dialog.setConfirmText(getString(R.string.goto_authentication));
                    dialog.setListener(dialogListener);
                    dialog.show();
                }
            }
        }
    };

    /**
     * Built once and reused by every dialog the click listener shows.
     */
    private AuthDialog.AuthDialogListener dialogListener = new AuthDialog.AuthDialogListener() {
        @Override
        public void onConfirm() {
            widget.getPresenter().getAppController().goToAuthentication();
        }

        // Cancelling takes no action in this activity.
        @Override
        public void onCancel() {

        }
    };


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cy_my_dynamic);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget_dynamic);
        widget.start(this);
        return widget;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(R.string.my_dynamic);
        setLeftPic(R.mipmap.icon_title_back,clickListener);
        setRightText(R.string.released_dynamic,clickListener);
        setRightTextColor(getResources().getColor(R.color.color_FF3355), 14);
    }
}
