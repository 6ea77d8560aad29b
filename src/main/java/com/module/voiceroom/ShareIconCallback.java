package com.module.voiceroom;

import android.graphics.Bitmap;

import com.app.model.ShareB;
import com.app.model.net.RequestDataCallback;

import api.AppFacade;
import wechat.WeChatLoginHelper;

/**
 * The invitation's icon came (or not): the invitation is shared (to moments when asked) while the
 * room's screen is still open.
 */
public class ShareIconCallback extends RequestDataCallback<Bitmap> {
    private final VoiceRoomWidget widget;
    private final ShareB share;
    private final WeChatLoginHelper weChat;

    public ShareIconCallback(VoiceRoomWidget widget, ShareB share, WeChatLoginHelper weChat, boolean moments) {
        this.widget = widget;
        this.share = share;
        this.weChat = weChat;
        share.setMements(moments);
    }

    @Override
    public void dataCallback(Bitmap icon) {
        if (widget.getActivity() != null && !widget.getActivity().isFinishing() && weChat.isWeChatInstalled()) {
            AppFacade.getUserSession().share(share);
        }
    }
}
