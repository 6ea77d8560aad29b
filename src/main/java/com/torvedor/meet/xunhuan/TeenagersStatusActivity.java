/*
 * Hosts the teen-mode status screen and ties leaving it to clearing a stored password. The status
 * widget from the layout is started with this activity. The back icon's listener clears the
 * teen-mode password through the app controller when one is stored for the logged-in user, then
 * finishes. The back key is routed through that same listener.
 */
package com.torvedor.meet.xunhuan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import api.AppController;
import com.app.util.SPManager;
import com.app.widget.CoreWidget;
import com.base.teenagers.status.TeenagersStatusBaseActivity;
import com.base.teenagers.status.TeenagersStatusBaseWidget;
import com.torvedor.meetassemble.R;

public class TeenagersStatusActivity extends TeenagersStatusBaseActivity {
    private TeenagersStatusBaseWidget statusWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_teenagers_status);
        super.onCreateContent(savedInstanceState);

    }

    @Override
    protected CoreWidget onCreateWidget() {
        statusWidget = (TeenagersStatusBaseWidget) findViewById(R.id.widget_teenagers_status);
        statusWidget.start(this);
        return statusWidget;
    }

    @Override
    protected void addViewAction() {
        setLeftPic(R.mipmap.icon_title_back, backClickListener);
        setTitle(R.string.teenagers_status_title);
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.view_top_left){
                // The key is the user id with a fixed suffix appended, so user id 42 reads the key
                // 42teenages_pwd_key. Clearing happens only when the stored value is non-empty;
                // the activity finishes either way.
                String teenagersPWDKey = AppController.getUserManager().getLoginUser().getId() + "teenages_pwd_key";
                String password = SPManager.getInstance().getString(teenagersPWDKey);
                if(!TextUtils.isEmpty(password)){
                    AppController.getInstance().clearTeenagersPassword();
                }

                finish();
            }
        }
    };


    @Override
    protected boolean onKeyDownWidget(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Clicking the top-left view reuses its listener. Returning true without calling super
            // keeps the base key handling from also running.
            findViewById(R.id.view_top_left).performClick();
            return true;
        } else {
            return super.onKeyDownWidget(keyCode, event);
        }
    }
}
