/*
 * Runs a two-step real-name verification form. The first step shows the name and ID fields; a
 * valid tap on the commit button hides them, shows the photo section and relabels the button, and
 * a second tap calls commitAuthentication. Photos are chosen with selectPicture using request
 * codes 6 and 7, come back through onActivityResult, and are kept as a path plus a decoded bitmap.
 * commitAuthentication checks both photos, converts them to bytes through the presenter and
 * submits them with the trimmed name and ID.
 */
package com.module.realnameauth;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.util.ImageUtil;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.i.c;

/**
 * The superclass has the same simple name, so it is written out in full.
 */
public class RealNameAuthenticationWidget extends com.base.realnameauth.RealNameAuthenticationWidget {

    private EditText nameEdit;
    private EditText idCodeEdit;
    private ImageView holdIdentityImage;
    private ImageView avatarImage;

    /**
     * Each photo counts as chosen only when both its path and its bitmap are set;
     * commitAuthentication checks both.
     */
    private String holdIdentityPath;
    private String avatarPath;
    public Bitmap holdIdentityBitmap;
    public Bitmap avatarBitmap;

    private TextView commitText;

    public RealNameAuthenticationWidget(Context context) {
        super(context);
    }

    public RealNameAuthenticationWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RealNameAuthenticationWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_realname_authentication);
        holdIdentityImage = findViewById(R.id.iv_hold_identity_authentication);
        avatarImage = findViewById(R.id.iv_identity_authentication_avatar);
        commitText = findViewById(R.id.tv_commit_authentication);
        nameEdit = findViewById(R.id.et_name);
        idCodeEdit = findViewById(R.id.et_id_code);
    }

    @Override
    protected void onAfterCreate() {
        // The form always starts on the first step, with the button showing the next label.
        findViewById(R.id.ll_top_info).setVisibility(VISIBLE);
        findViewById(R.id.ll_bottom_info).setVisibility(GONE);
        commitText.setText(R.string.next_text);
        presenter.loadData();
    }

    @Override
    protected void addViewAction() {
        findViewById(R.id.tv_commit_authentication).setOnClickListener(clickListener);
        findViewById(R.id.rl_hold_identity_authentication).setOnClickListener(clickListener);
        findViewById(R.id.rl_identity_authentication_avatar).setOnClickListener(clickListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 6) {
            for (LocalMedia localMedia : PictureSelectUtil.getSelectResult(data)) {
                // The previous bitmap is released before its replacement is decoded; if several
                // images come back, the last one is kept.
                ImageUtil.releaseBitmap(holdIdentityBitmap);
                holdIdentityBitmap = ImageUtil.getRightBitmap(localMedia.b());
                holdIdentityImage.setImageBitmap(holdIdentityBitmap);
                holdIdentityPath = localMedia.b();
                // The placeholder hint is hidden only when the presenter allows it.
                if (presenter.shouldHideTips()) {
                    findViewById(com.base.realnameauth.R.id.tv_hold_identity_authentication_avatar).setVisibility(GONE);
                }
            }
        } else if (requestCode == 7) {
            for (LocalMedia localMedia : PictureSelectUtil.getSelectResult(data)) {
                ImageUtil.releaseBitmap(avatarBitmap);
                avatarBitmap = ImageUtil.getRightBitmap(localMedia.b());
                avatarImage.setImageBitmap(avatarBitmap);
                avatarPath = localMedia.b();
                if (presenter.shouldHideTips()) {
                    findViewById(com.base.realnameauth.R.id.tv_identity_authentication_avatar).setVisibility(GONE);
                }
            }
        }
        // Runs for every request code, including ones this widget does not handle.
        updateView();
    }

    /**
     * Does not check the name or ID itself; the click listener validates those before calling it.
     */
    @Override
    public void commitAuthentication() {
        if (TextUtils.isEmpty(holdIdentityPath) || holdIdentityBitmap == null) {
            showToast(R.string.please_select_hold_identity_authentication_avatar);
            return;
        }
        if (TextUtils.isEmpty(avatarPath) || avatarBitmap == null) {
            showToast(R.string.please_select_identity_authentication_avatar);
            return;
        }
        if (c.a()) {
            return;
        }
        showProgress(R.string.loading, false, true);

        // Bitmaps are converted only after both photo checks pass, so neither is null here.
        byte[] hold = presenter.bitmapToBytes(holdIdentityBitmap);
        byte[] avatarBytes = presenter.bitmapToBytes(avatarBitmap);

        presenter.submitAuthentication(nameEdit.getText().toString().trim(), idCodeEdit.getText().toString().trim(), hold, avatarBytes);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_commit_authentication) {
                // Only one message is shown: an empty name is reported before an empty ID.
                if (TextUtils.isEmpty(nameEdit.getText().toString().trim()) || TextUtils.isEmpty(idCodeEdit.getText().toString().trim())) {
                    if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                        showToast(R.string.please_input_name);
                        return;
                    } else if (TextUtils.isEmpty(idCodeEdit.getText().toString().trim())) {
                        showToast(R.string.please_input_id_number);
                        return;
                    }
                } else {
                    // A trimmed ID of 14 characters is rejected; 15 or more passes this check.
                    if (idCodeEdit.getText().toString().trim().length() < 15) {
                        showToast(R.string.please_input_id_number_format);
                        return;
                    }
                    // The visible top section means the form is still on its first step.
                    if (findViewById(R.id.ll_top_info).getVisibility() == VISIBLE) {
                        findViewById(R.id.ll_bottom_info).setVisibility(VISIBLE);
                        findViewById(R.id.ll_top_info).setVisibility(GONE);
                        commitText.setText(R.string.commit_authentication);
                    } else {
                        commitAuthentication();
                    }
                }
            } else if (v.getId() == R.id.rl_hold_identity_authentication) {
                // The request code passed here selects which branch of onActivityResult handles
                // the chosen image.
                selectPicture(6);
            } else if (v.getId() == R.id.rl_identity_authentication_avatar) {
                selectPicture(7);
            }
        }
    };
}
