/*
 * Parses the server's answer for a throw-ball dialog into a dialog id and a describe text, on top
 * of whatever BaseProtocol carries.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Answer of a throw-ball dialog. */
public class ThrowBallDialogInfo extends BaseProtocol {

    private String dialog_id;
    private String describe;

    public String getDialog_id() {
        return dialog_id;
    }

    public void setDialog_id(String dialog_id) {
        this.dialog_id = dialog_id;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
