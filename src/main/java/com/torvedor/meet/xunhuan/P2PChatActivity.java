/*
 * Hosts a one-to-one chat. The chat widget from the layout gets this activity as its view and is
 * then started. Video forms it raises are passed on to the app controller, and finishing may open
 * the main screen. releaseChat lets callers free the widget.
 */
package com.torvedor.meet.xunhuan;

import android.os.Bundle;

import api.AppController;
import com.app.model.form.VideoForm;
import com.app.util.AppUtil;
import com.app.widget.CoreWidget;
import com.base.chat.ChatBaseActivity;
import com.module.chat.ChatVideoListener;
import com.module.chat.ChatWidget;
import com.torvedor.meet.activity.MainActivity;
import com.torvedor.meetassemble.R;

public class P2PChatActivity extends ChatBaseActivity implements ChatVideoListener {

    private ChatWidget chatWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_p2p_chat);
    }


    @Override
    protected CoreWidget onCreateWidget() {
        chatWidget = findViewById(R.id.widget_chat);
        chatWidget.setWidgetView(this);
        chatWidget.start();
        return chatWidget;
    }


    @Override
    public void onVideoForm(VideoForm mVideoForm) {
        AppController.getInstance().sendVideoForm(mVideoForm);
    }

    @Override
    public void finish() {
        super.finish();
        if(AppUtil.isBaseActivity(getClass())){
            goTo(MainActivity.class);
        }
    }

    /**
     * Guarded because chatWidget is only assigned in onCreateWidget, so a call made before that
     * would otherwise throw.
     */
    public void releaseChat() {
        if (chatWidget != null) {
            chatWidget.release();
        }
    }


}
