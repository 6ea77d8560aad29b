package ch.real.nameauth;

import com.app.model.protocol.bean.UploadIdCard;

import mvp.BaseView;

public interface RealNameAuthView extends BaseView {

    /** The state of the user's identity card (0: none sent yet). */
    void showStatus(UploadIdCard idCard);
}
