/*
 * Shows the real-name form with name, card number and two photo slots, or the card's state once it
 * has been sent. A tap on a photo slot records which side is being picked and opens the picture
 * picker; the picked path is stored for that side and shown in the slot. The submit button passes
 * the trimmed fields and both paths to the presenter, which answers through showStatus, and the
 * status is also loaded when the screen is created.
 */
package ch.real.nameauth;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.UploadIdCard;
import com.app.presenter.Presenter;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import listener.NormalClickListener;
import tmyh.m.assemble.R;

/**
 * Real-name authentication with the identity card: name, number and a photo of each side. Once
 * sent, the card's state (under review, passed) shows instead of the form.
 */
public class TmyhRealNameAuthenticationWidget extends BaseWidget implements RealNameAuthView {

    /**
     * Created on the first call to getPresenter and reused afterwards.
     */
    private RealNameAuthPresenter presenter;
    private EditText nameInput, idNumberInput;
    /**
     * Both stay null until a picture is picked for that side; submit rejects a missing path.
     */
    private String frontPath, backPath;
    /** The side being picked: R.id.iv_id_card_front or R.id.iv_id_card_back. */
    private int pickingSide;

    public TmyhRealNameAuthenticationWidget(Context context) {
        super(context);
    }

    public TmyhRealNameAuthenticationWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmyhRealNameAuthenticationWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new RealNameAuthPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_realname_authentication_tmyh);
        nameInput = findViewById(R.id.et_name);
        idNumberInput = (EditText) findViewById(R.id.et_id_code);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.iv_id_card_front, clickListener);
        setViewOnClick(R.id.iv_id_card_back, clickListener);
        setViewOnClick(R.id.tv_commit_authentication, clickListener);
    }

    @Override
    protected void onAfterCreate() {
        presenter.loadStatus();
    }

    private final NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_commit_authentication) {
                // Surrounding spaces are trimmed before the presenter checks the fields.
                presenter.submit(nameInput.getText().toString().trim(), idNumberInput.getText().toString().trim(), frontPath, backPath);
            } else {
                // Any other tapped view is a photo slot. Its id tells the result which side the
                // single picked image is for.
                pickingSide = v.getId();
                PictureSelectUtil.selectImage(1, true, false);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only picker results are handled here; the result code is not checked.
        if (requestCode != PictureSelectUtil.REQUEST_PICK) {
            return;
        }
        for (LocalMedia media : PictureSelectUtil.getSelectResult(data)) {
            // Any slot other than the back one counts as the front.
            if (pickingSide == R.id.iv_id_card_back) {
                backPath = media.getPath();
            } else {
                frontPath = media.getPath();
            }
            // The picked file is shown in the slot that was tapped.
            imagePresenter.displayFile(media.getPath(), (android.widget.ImageView) findViewById(pickingSide));
        }
    }

    @Override
    public void showStatus(UploadIdCard idCard) {
        // Status 0 means nothing has been sent, so the form shows; any other status hides the form
        // and shows the state panel.
        boolean sent = idCard.getStatus() != 0;
        setVisibility(R.id.ll_realname_form, !sent);
        setVisibility(R.id.ll_realname_status, sent);
        setText(R.id.tv_realname_status, idCard.getStatus_text());
        // Name and number are joined with two spaces.
        setText(R.id.tv_realname_info, idCard.getReal_name() + "  " + idCard.getId_number());
    }
}
