/*
 * Hosts the nickname-editing widget inside the BaseActivity frame. onCreateContent inflates the
 * layout, and onCreateWidget finds the widget in it, starts it and returns it. The top-left back
 * button passes back handling to that widget instead of finishing the activity itself.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import tmyh.m.assemble.R;
import tmyh.m.subinfo.nickname.TmyhNicknameWidget;

/**
 * 功能描述：修改昵称界面
 */

public class TmyhNickNameActivity extends BaseActivity {

    public TmyhNicknameWidget nicknameWidget;

    @Override
    public void addViewAction() {
        super.addViewAction();
        setLeftPic(R.mipmap.icon_back_black, backClickListener);
        setTitle(R.string.title_nickname);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_nick_name);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        nicknameWidget = findViewById(R.id.widget);
        nicknameWidget.start(this);
        return nicknameWidget;
    }

    /**
     * This is a field initializer, so the listener exists before addViewAction hands it to
     * setLeftPic. The null check covers a tap that comes before onCreateWidget has assigned
     * nicknameWidget.
     */
    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (nicknameWidget != null) {
                nicknameWidget.handleBack();
            }

        }
    };
}
