/*
 * Shows the edit-profile screen by inflating its layout, starting the edit-info widget found in it
 * with this activity and returning that widget to the base class, while addViewAction runs the
 * base setup and then sets the title and a back icon whose listener finishes the activity.
 */
package com.torvedor.meet.xunhuan;

import android.os.Bundle;
import android.view.View;

import com.app.widget.CoreWidget;
import com.base.editinfo.EditInfoBaseActivity;
import com.module.editinfo.EditInfoWidget;
import com.torvedor.meetassemble.R;

public class EditUserInfoActivity extends EditInfoBaseActivity {
    private EditInfoWidget widget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cy_edit_user_info);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget_edit_info);
        widget.start(this);
        return widget;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(R.string.edit_data);
        setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
