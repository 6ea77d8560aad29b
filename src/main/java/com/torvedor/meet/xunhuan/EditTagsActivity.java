/*
 * Shows the character-tag editing screen: the layout is inflated, the tag widget in it is started
 * with this activity and returned to the base class, and the top bar gets a back icon that
 * finishes the activity plus a title.
 */
package com.torvedor.meet.xunhuan;

import android.os.Bundle;
import android.view.View;

import com.app.widget.CoreWidget;
import com.base.editsubinfo.tag.TagBaseActivity;
import com.module.editsubinfo.tag.TagWidget;
import com.torvedor.meetassemble.R;

public class EditTagsActivity extends TagBaseActivity {

    private TagWidget widget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_tags);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget_tag);
        widget.start(this);
        return widget;
    }

    @Override
    protected void addViewAction() {
        // Base top-bar setup runs before the icon and title below are applied.
        super.addViewAction();
        setLeftPic(R.mipmap.icon_title_back,new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitle(R.string.character_tag);
    }
}
