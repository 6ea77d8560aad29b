/*
 * Shows a list of quantities in a popup window built around a RecyclerView, whose adapter owns the
 * rows and the pick callback. The list can be replaced with setSelectNumbers. The dismiss listener
 * is read only when the popup closes, so listeners can be set at any time before use.
 * setAnchorView both places and shows the popup, so it must be called last, after the listeners.
 */
package com.app.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.R;
import com.app.model.protocol.bean.SelectNumber;

import java.util.List;

import app.ui.list.SelectNumberAdapter;

/**
 * The gift quantity picker: a list of quantities that opens above its anchor (the send button)
 * once setAnchorView is called. A pick goes to the number listener; any closing to the dismiss
 * listener.
 */
public class GiftNumberDialog extends PopupWindow {

    public interface DismissListener {
        void dismiss();
    }

    private final SelectNumberAdapter adapter;
    /**
     * Kept only to be read back through getQuantity; a pick in the list does not change it.
     */
    private final int quantity;
    private DismissListener dismissListener;

    /**
     * quantity is the count currently chosen.
     */
    public GiftNumberDialog(Context context, List<SelectNumber> numbers, int quantity) {
        super(context);
        this.quantity = quantity;
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setBackgroundColor(context.getResources().getColor(R.color.framework_dialog_bg));
        adapter = new SelectNumberAdapter(context, numbers);
        list.setAdapter(adapter);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A fully transparent background, so only the list's own color shows around the rows.
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.dismiss();
                }
            }
        });
    }

    public int getQuantity() {
        return quantity;
    }

    public void setSelectNumbers(List<SelectNumber> numbers) {
        adapter.update(numbers);
        adapter.notifyDataSetChanged();
    }

    public void setNumberSelectListener(SelectNumberAdapter.OnNumberSelectedListener listener) {
        adapter.setListener(listener);
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Opens the picker right-aligned just above anchor.
     */
    public void setAnchorView(View anchor) {
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Lines up the right edges: an anchor at x 600 and 120 wide with a list 200 wide gives x
        // 520, and a list 400 tall above an anchor at y 1500 gives y 1100.
        int x = location[0] + anchor.getWidth() - content.getMeasuredWidth();
        int y = location[1] - content.getMeasuredHeight();
        // Negative positions are clamped to 0, so a list taller than the space above starts at the
        // top and may cover the anchor.
        showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
    }
}
