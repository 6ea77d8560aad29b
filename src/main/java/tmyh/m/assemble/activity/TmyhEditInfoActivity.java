/*
 * Hosts the profile screen. onCreateWidget keeps the TmyhEditInfoWidget in a field, and
 * addViewAction picks the title by comparing the parameter user with the signed-in user and routes
 * the back arrow to that widget.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.User;
import com.app.widget.CoreWidget;

import tmyh.m.assemble.R;
import tmyh.m.editinfo.TmyhEditInfoWidget;

/**
 * The profile editor (AppRouter.openEditInfo), or another user's profile shown read-only
 * (openUserEditInfo, the user as parameter). Back asks the widget first.
 */
public class TmyhEditInfoActivity extends BaseActivity {

    private TmyhEditInfoWidget widget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_editinfo);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void addViewAction() {
        // The parameter is cast to User, so a non-null parameter of any other type throws
        // ClassCastException.
        User user = (User) getParam();
        User me = BaseRuntimeData.getInstance().getUser();
        // The other-user title is used only when both users are non-null and their ids differ. For
        // example, parameter id 7 with own id 3 gives me_user_info, while the same id or a null on
        // either side gives me_edit_info.
        setTitle(user != null && me != null && user.getId() != me.getId() ? R.string.me_user_info : R.string.me_edit_info);
        setLeftPic(R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                widget.handleBackPressed();
            }
        });
    }
}
