/*
 * Builds a vertical list of text rows inside one focusable, wrap-content PopupWindow made in the
 * constructor; setItems replaces the rows and show places the window. Each row's click handler
 * closes the window first and then reports the row's index to whatever listener is set at click
 * time, so setting the listener after setItems still works.
 */
package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.util.DisplayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A small popup menu over a view: one row per item, shown at a point of the screen; a tap on a
 * row closes it and tells the listener the row's index.
 */
public class MenuPopup {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final View anchor;
    private final LinearLayout content;
    private final PopupWindow window;
    private final List<PopupItem> items = new ArrayList<>();
    private OnItemClickListener listener;

    public MenuPopup(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // The last argument makes the window focusable, so it takes touches and the back key while
        // shown.
        window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Together with the background drawable set above, a touch outside the window dismisses
        // it.
        window.setOutsideTouchable(true);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<PopupItem> list) {
        // The list and the rows are rebuilt together, so an index reported by a click matches the
        // same entry in items.
        items.clear();
        items.addAll(list);
        content.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            // A final copy of the loop index, captured by the click handler below.
            final int position = i;
            TextView row = new TextView(context);
            row.setText(items.get(i).getTitle());
            row.setTextColor(Color.parseColor("#333333"));
            row.setTextSize(14);
            // Sizes are given in dp and converted, so a row is at least 120 dp wide on any screen
            // density.
            row.setMinWidth(DisplayHelper.dp2px(120));
            row.setPadding(DisplayHelper.dp2px(16), DisplayHelper.dp2px(10), DisplayHelper.dp2px(16), DisplayHelper.dp2px(10));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.dismiss();
                    if (listener != null) {
                        listener.onItemClick(v, position);
                    }
                }
            });
            content.addView(row);
        }
    }

    /** Shows the menu with its top left corner at point (screen coordinates). */
    public void show(Point point) {
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, point.x, point.y);
    }
}
