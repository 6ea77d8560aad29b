/*
 * Teenager-mode status screen around a TmmTeenagersStatusBaseWidget. Leaving it, through either
 * the top-left arrow or the hardware back key, checks for a saved teenager password for the
 * current user. If one exists, teenager mode is switched back on before the activity finishes. The
 * back key reaches the same logic by clicking view_top_left in code.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import api.AppFacade;

import com.app.util.SPManager;
import com.app.widget.CoreWidget;
import com.teen.teenagers.status.TmmTeenagersStatusBaseActivity;
import com.teen.teenagers.status.TmmTeenagersStatusBaseWidget;

import tmyh.m.assemble.R;

/**
 * 青少年模式 Status
 */
public class TmyhTeenagersStatusActivity extends TmmTeenagersStatusBaseActivity {

    /**
     * Assigned by onCreateWidget; null before that.
     */
    public TmmTeenagersStatusBaseWidget widget;

    @Override
    public CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget_teenagers_status);
        widget.start(this);
        return widget;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_teenagers_status);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void addViewAction() {
        setLeftPic(R.mipmap.icon_back_black, backClickListener);
        setTitle(R.string.teenagers_status_title);
    }

    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                // The preference key is the current user's id followed by a fixed suffix, so each
                // user has a separate entry; an id of 42 gives "42teenages_pwd_key".
                String keyPwd = AppFacade.getRoomService().getCurrentUser().getId() + "teenages_pwd_key";
                String pwd = SPManager.getInstance().getString(keyPwd);
                // TextUtils.isEmpty treats both null and "" as absent, so teenager mode is
                // reopened only when a non-empty password is stored.
                if (!TextUtils.isEmpty(pwd)) {
                    AppFacade.getUserSession().openTeenagersMode();
                }
                // finish runs whether or not teenager mode was reopened.
                finish();
            }
        }
    };

    @Override
    public boolean onKeyDownWidget(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Clicking the view in code runs backClickListener, so the back key and the arrow
            // share one exit path.
            findViewById(R.id.view_top_left).performClick();
            // Returning true consumes the key, so the base class does not also handle back.
            return true;
        }
        return super.onKeyDownWidget(keyCode, event);
    }
}
