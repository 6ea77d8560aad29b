/*
 * Adds two server-given parts to BaseProtocol's status: a popup about the cover video and the
 * buttons of a dialog, with getters and setters only.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.TipPopup;
import java.util.List;

/**
 * Answer with what the current user may do with another user.
 */
public class AbilitiesP extends BaseProtocol {

    private TipPopup cover_video;
    /**
     * Null until set, e.g. when the answer carries no dialog.
     */
    private List<DialogButton> dialog;

    public TipPopup getCover_video() {
        return cover_video;
    }

    public void setCover_video(TipPopup cover_video) {
        this.cover_video = cover_video;
    }

    public List<DialogButton> getDialog() {
        return dialog;
    }

    public void setDialog(List<DialogButton> dialog) {
        this.dialog = dialog;
    }
}
