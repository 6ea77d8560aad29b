/*
 * Builds the whole sheet in the constructor: it sizes the window, then adds one row per item to
 * ll_items, and each row's click handler closes the sheet and reports to whatever listener is set
 * at that moment. A null list gives an empty sheet.
 */
package com.app.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.core.R;

import java.util.List;

import menu.CategoryItem;

/**
 * A sheet of entries at the bottom of the screen (layout dialog_action_menu_framework), one row
 * per CategoryItem in its colour. A tap closes the sheet and tells the listener the entry and
 * its position.
 */
public class ActionMenuDialog extends BaseDialog {

    public interface ActionMenuListener {
        void onItemClick(int position, CategoryItem item);
    }

    private ActionMenuListener listener;

    public ActionMenuDialog(Context context, List<CategoryItem> items) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_action_menu_framework);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
        LinearLayout container = findViewById(R.id.ll_items);
        // Row height is 50 dp turned into pixels for this screen; at density 3.0 that is 150 px,
        // and the cast drops any fraction.
        int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
        // The null check in the loop condition means a null list adds no rows and throws nothing.
        for (int i = 0; items != null && i < items.size(); i++) {
            final int position = i;
            final CategoryItem item = items.get(i);
            TextView row = new TextView(context);
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setBackgroundResource(R.drawable.framework_button_bg);
            row.setText(item.getTitle());
            // A text colour of -1 means the item has none of its own, so the row uses
            // framework_text_main.
            row.setTextColor(item.getTextColor() == -1 ? context.getResources().getColor(R.color.framework_text_main) : item.getTextColor());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first ends the presenter in BaseDialog before the listener runs;
                    // with no listener the tap only closes the sheet.
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(position, item);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
            // Every row but the first gets a 1 px top gap, so rows 0, 1, 2 get margins 0, 1, 1.
            params.topMargin = i == 0 ? 0 : 1;
            container.addView(row, params);
        }
    }

    /**
     * Rows read this field when tapped, so it can be set or replaced after construction.
     */
    public void setActionMenuListener(ActionMenuListener listener) {
        this.listener = listener;
    }
}
