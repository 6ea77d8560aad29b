package com.torvedor.meet.iview;

import com.app.model.protocol.bean.AgoraDialog;

import mvp.BaseView;

/**
 * The incoming video invitation as its presenter sees it.
 */
public interface IInvitationVideoView extends BaseView {

    void dismissDialog();

    /** The backend took the acceptance: the call's channel and token. */
    void onInviteAccepted(AgoraDialog invitation);
}
