package com.app.model.protocol;

import com.app.model.protocol.bean.TipPopup;

/**
 * Status part of every server answer: {"error":0,"error_code":0,"error_reason":"",...}.
 * error tells the kind of result (0 success), error_code the detailed reason that some screens
 * compare (e.g. -1, -301, -302, -303), error_reason the text to show.
 */
public class BaseProtocol {

    public static final int ERROR_NONE = 0;
    /** A failure whose reason is shown as a toast. */
    public static final int ERROR_GENERAL = -1;
    /** A failure whose reason is shown in a confirm dialog. */
    public static final int ERROR_TIP_POPUP = -2;

    private int error = ERROR_NONE;
    private int error_code;
    private String error_reason;
    private TipPopup tip_popup;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError_reason() {
        return error_reason;
    }

    public void setError_reason(String error_reason) {
        this.error_reason = error_reason;
    }

    public TipPopup getTip_popup() {
        return tip_popup;
    }

    public void setTip_popup(TipPopup tip_popup) {
        this.tip_popup = tip_popup;
    }

    public boolean isErrorNone() {
        return error == ERROR_NONE;
    }

    public boolean isSuccess() {
        return error == ERROR_NONE;
    }

    public boolean isGeneralError() {
        return error == ERROR_GENERAL;
    }

    public boolean isTipPopupError() {
        return error == ERROR_TIP_POPUP;
    }
}
