package tmyh.m.aboutme;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;

/**
 * Base of the screens opened from the "me" pages: a white title bar (the layout's) under a white
 * status bar.
 */
public class TmyhAboutMeBaseActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white);
    }
}
