/*
 * Holds a single InviteShare bean, named by its fully qualified type rather than an import, behind
 * one getter and setter.
 */
package com.app.model.protocol;

/**
 * Answer with the invite share.
 */
public class InviteShareP extends BaseProtocol {
    private com.app.model.protocol.bean.InviteShare invite_share;

    public com.app.model.protocol.bean.InviteShare getInvite_share() {
        return invite_share;
    }

    public void setInvite_share(com.app.model.protocol.bean.InviteShare invite_share) {
        this.invite_share = invite_share;
    }
}
