/*
 * Shows a group's member list whose top bar switches between two modes through one shared click
 * listener. In normal mode the back icon and the send-gift text are visible. Tapping the right
 * side enters gift mode: the gift panel shows, a left text button replaces the icon, and the right
 * text hides. A left tap in gift mode returns to normal mode; a left tap in normal mode closes the
 * screen. The top-bar views the listener reads are looked up in onCreateContent, so they must
 * exist before any click.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cm.tm.yh.group.members.TmhGroupMembersWidget;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import tmyh.m.assemble.R;

import listener.NormalClickListener;

public class TmyhGroupMembersActivity extends BaseActivity {
    /**
     * Assigned in onCreateWidget; the listener calls setGiftVisible on it, so a click before that
     * point would throw.
     */
    public TmhGroupMembersWidget widget;
    public NormalClickListener clickListener=new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // The back icon's visibility tells the two modes apart. If it is visible, the screen
            // is in normal mode and closes; if it is hidden, the screen is in gift mode and
            // switches back.
            if(v.getId()==R.id.view_top_left){
                if(ivLeft.getVisibility()==View.VISIBLE){
                    finish();
                }else{
                    btnLeft.setVisibility(View.GONE);
                    ivLeft.setVisibility(View.VISIBLE);
                    btnRight.setVisibility(View.VISIBLE);
                    widget.setGiftVisible(false);
                }
            }else if(v.getId()==R.id.view_top_right){
                // The right text is visible only in normal mode, so tapping the right side while
                // in gift mode does nothing.
                if(btnRight.getVisibility()==View.VISIBLE){
                    widget.setGiftVisible(true);
                    btnLeft.setVisibility(View.VISIBLE);
                    ivLeft.setVisibility(View.GONE);
                    btnRight.setVisibility(View.GONE);
                }
            }
        }
    };


    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.members_list);
        // The left icon and the right text share the same listener, which tells them apart by view
        // id.
        setLeftPic(R.mipmap.icon_back_black,clickListener);
        setRightText(R.string.send_gift,clickListener);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_group_members);
        super.onCreateContent(savedInstanceState);
        setNeedStatistical(false);
        // These inherited top-bar fields are looked up after the superclass content step, so the
        // layout's views are already in place.
        btnLeft=(TextView)findViewById(R.id.btn_top_left);
        viewLeft=findViewById(R.id.view_top_left);
        ivLeft=(ImageView)findViewById(R.id.iv_top_left);
        btnRight=(TextView)findViewById(R.id.btn_top_right);
        viewRight=findViewById(R.id.view_top_right);
    }

    @Override
    public CoreWidget onCreateWidget() {
        widget=(TmhGroupMembersWidget)findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
