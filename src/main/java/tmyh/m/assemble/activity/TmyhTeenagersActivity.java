/*
 * Teenager-mode home screen: it sets its own layout, and its logout button calls logoutTeenagers.
 * The system back key is swallowed, so back never leaves this screen.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.teen.teenagers.TmmTeenagersBaseActivity;

import tmyh.m.assemble.R;

/**
 * 青少年模式 首页
 */
public class TmyhTeenagersActivity extends TmmTeenagersBaseActivity {

    @Override
    public void addViewAction() {
        // The listener is attached here without a call to super.addViewAction().
        findViewById(R.id.tv_logout_teenagers).setOnClickListener(logoutClickListener);
    }

    public View.OnClickListener logoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only clicks on the logout button trigger logoutTeenagers.
            if (view.getId() == R.id.tv_logout_teenagers){
                logoutTeenagers();
            }
        }
    };

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_teenagers);
        super.onCreateContent(savedInstanceState);
    }

    /**
     * With an empty body, the back press never reaches the default handling that would finish the
     * activity.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}
