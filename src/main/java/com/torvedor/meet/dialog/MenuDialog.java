/*
 * Builds a bottom menu in code: one centered text row for each DialogMenuItem, in a white vertical
 * list as wide as the screen. A click on a row closes the dialog and then hands that row's item to
 * the one listener set with setListener, if there is one.
 */
package com.torvedor.meet.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.torvedor.meet.model.DialogMenuItem;

import java.util.List;

/**
 * A menu at the bottom of the screen: one row per item; a tap closes the menu and tells the
 * listener the item.
 */
public class MenuDialog extends BaseDialog {

    public interface Listener {
        void onMenuClick(DialogMenuItem item);
    }

    private Listener listener;

    public MenuDialog(Context context, List<DialogMenuItem> items) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        // 14 dp turned into pixels, truncated; at a density of 3 that is 42 pixels on each side.
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        for (final DialogMenuItem item : items) {
            TextView row = new TextView(context);
            row.setText(item.getTitle());
            row.setTextColor(0xFF333333);
            row.setTextSize(16);
            row.setGravity(Gravity.CENTER);
            row.setPadding(padding, padding, padding, padding);
            // An icon value of -1 means no icon; any other value is drawn to the left of the
            // title.
            if (item.getIconRes() != -1) {
                row.setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu closes before the listener runs, and it closes even when no
                    // listener is set.
                    dismiss();
                    if (listener != null) {
                        listener.onMenuClick(item);
                    }
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(list);
        // The placement is applied after the content is set, so the menu sits at the bottom at
        // full width; it is skipped when there is no window.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
