/*
 * Screen content for writing a text post: it inflates the layout, keeps the text field and creates
 * its presenter lazily. publishDynamic trims the text, refuses an empty post with a toast and
 * otherwise has the presenter send it. onPublished, called back by the presenter, confirms with a
 * toast and closes the screen.
 */
package com.module.add_dynamic;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.app.activity.BaseWidget;
import com.app.presenter.Presenter;
import com.torvedor.meetassemble.R;

/**
 * Writes a text post; the screen's "release" sends it and the screen closes once it is out.
 */
public class AddDynamicWidget extends BaseWidget implements AddDynamicView {

    private AddDynamicPresenter presenter;
    private EditText contentView;

    public AddDynamicWidget(Context context) {
        super(context);
    }

    public AddDynamicWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddDynamicWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Presenter getPresenter() {
        // Created on the first request and then reused, so this widget keeps a single presenter.
        if (presenter == null) {
            presenter = new AddDynamicPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_add_dynamic);
        contentView = findViewById(R.id.et_content);
    }

    public void publishDynamic() {
        // Trimmed, so text made only of spaces counts as empty and is not sent.
        String content = contentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast(R.string.other_dynamic_empty);
            return;
        }
        presenter.publish(content);
    }

    @Override
    public void onPublished() {
        showToast(R.string.other_dynamic_published);
        finish();
    }
}
