/*
 * Hosts the one-to-one video widget and acts as its P2pVideoView, forwarding user-list callbacks
 * to UserListUtil. For users whose sex field is 0, it adds a right-hand top-bar button. That
 * button's label and action depend on the stored user's video_goddess_status, which is re-read on
 * every onResume so the button follows status changes made on other screens.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import api.AppFacade;

import com.app.activity.BaseActivity;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.widget.CoreWidget;
import com.dalvebex.p2p.p2pvideo.P2pVideoWidget;

import java.util.List;

import listener.NormalClickListener;

import tmyh.m.assemble.R;

import userlist.P2pVideoView;
import userlist.UserListUtil;

/**
 * 功能描述：与女神视频的controller类
 */
public class TmyhP2pVideoActivity extends BaseActivity implements P2pVideoView {
    public P2pVideoWidget p2pVideoWidget;

    @Override
    public void onResume() {
        super.onResume();
        refreshRightButton();
    }

    @Override
    public void addViewAction() {
        setTitle(R.string.p2pvideo);
        setLeftPic(R.mipmap.icon_back_black, clickListener);
    }

    /**
     * Only users with sex 0 get the button; for other users nothing is set here. Status 1 shows
     * the goddess-settings label, while 0 and every other value fall to the default video_goddess
     * label.
     */
    public void refreshRightButton() {
        User user = BaseRuntimeData.getInstance().getUser();
        if (user.getSex() == 0) {
            setRightTextColor(0xFF9543FE, 15);
            switch (user.getVideo_goddess_status()) {
                case 1:
                    setRightText(R.string.goddess_setting, clickListener);
                    break;
                case 0:
                default:
                    setRightText(R.string.video_goddess, clickListener);
                    break;
            }
        }
    }

    /**
     * Both top-bar buttons share this listener and are told apart by view id. For the right
     * button, status 0 shows an under-review toast, 1 opens goddess settings, and any other value,
     * such as 2, opens the goddess application.
     */
    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (v.getId() == R.id.view_top_right) {
                User user = BaseRuntimeData.getInstance().getUser();
                if(user.getVideo_goddess_status()==0){
                    showToast("入驻申请审核中，请耐心等待");
                }else if(user.getVideo_goddess_status()==1){
                    AppFacade.getUserSession().openGoddessSetting();
                }else{
                    AppFacade.getUserSession().openGoddessApply();
                }
            }

        }
    };

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_p2p_video);
        super.onCreateContent(savedInstanceState);
        // Binds the inherited viewRight and btnRight fields to this layout's top-bar views once
        // super.onCreateContent has run.
        viewRight = findViewById(R.id.view_top_right);
        btnRight = (TextView) findViewById(R.id.btn_top_right);
    }

    @Override
    public CoreWidget onCreateWidget() {
        p2pVideoWidget = (P2pVideoWidget) findViewById(R.id.widget);
        p2pVideoWidget.start(this);
        return p2pVideoWidget;
    }

    @Override
    public void onUserListLoaded(final UserListP p) {
        UserListUtil.onUserListLoaded(this, p);
    }

    @Override
    public void onUsersChanged(List list) {
        UserListUtil.onUsersChanged(this, list);
    }

}
