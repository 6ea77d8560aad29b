/*
 * Shows a user's id as "ID: …". update() picks the user's super number when it is non-empty and
 * the numeric id otherwise. refresh() writes the text and shows the pretty icon on the left only
 * when the id is pretty and both showPrettyTag and setShowIcon allow it. Each setter calls
 * refresh(), so they can be called in any order. A click copies the shown id through ClipboardUtil
 * while copying is enabled.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.base.R;
import com.app.model.protocol.bean.User;

import util.ClipboardUtil;

/**
 * A user's id ("ID: 123"): the pretty number when the user has one, marked by the pretty icon.
 * A tap copies it when copying is on.
 */
public class UidTagView extends AppCompatTextView {
    private boolean copyEnabled = true;
    private boolean showIcon;
    /**
     * The pretty tag is on by default but showIcon is off, so no icon appears until
     * setShowIcon(true) is called.
     */
    private boolean prettyTag = true;
    private String uid = "";
    private boolean pretty;

    public UidTagView(Context context) {
        this(context, null);
    }

    public UidTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before update() sets an id, uid is empty and a click copies nothing.
                if (copyEnabled && !TextUtils.isEmpty(uid)) ClipboardUtil.copyText(uid);
            }
        });
    }

    public void setCopyEnabled(boolean enabled) {
        copyEnabled = enabled;
    }

    public void setShowIcon(boolean show) {
        showIcon = show;
        refresh();
    }

    public void showPrettyTag(boolean show) {
        prettyTag = show;
        refresh();
    }

    public void update(User user) {
        // A null user hides the view but keeps the previous id and pretty flag.
        if (user == null) {
            setVisibility(GONE);
            return;
        }
        pretty = !TextUtils.isEmpty(user.getSuper_number());
        uid = pretty ? user.getSuper_number() : String.valueOf(user.getId());
        setVisibility(VISIBLE);
        refresh();
    }

    private void refresh() {
        setText("ID: " + uid);
        // Resource 0 removes any left drawable, so a plain id shows no icon.
        int icon = pretty && prettyTag && showIcon ? R.mipmap.icon_pretty_number : 0;
        setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
    }
}
