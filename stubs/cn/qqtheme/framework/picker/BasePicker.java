// Stand-in for the picker library (cn.qqtheme.framework, AndroidPicker), which is not served: the
// part its pickers share. A picker is a dialog at the bottom of the screen with a cancel and a
// submit button over one or more wheels (NumberPicker); submit hands the choice on.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.qqtheme.framework.widget.WheelView;

public abstract class BasePicker {

    protected final Activity activity;
    /**
     * lineSpaceMultiplier, dividerColor and textColor are stored but nothing in this stub reads
     * them, so the NumberPicker wheels keep the platform's look; the library applies all three to
     * the wheels it draws.
     */
    protected float lineSpaceMultiplier = 2f;
    protected int dividerColor = 0xFFAEAEAE;
    protected int cancelTextColor = 0xFF999999;
    protected int submitTextColor = 0xFF0071FB;
    protected int textColor = 0xFF333333;
    protected int topLineColor = 0xFF999999;
    protected boolean cancelVisible = true;
    protected boolean topLineVisible;
    protected WheelView.DividerConfig dividerConfig = new WheelView.DividerConfig();
    private Dialog dialog;
    private TextView submitButton;

    protected BasePicker(Activity activity) {
        this.activity = activity;
    }

    public void setLineSpaceMultiplier(float multiplier) {
        lineSpaceMultiplier = multiplier;
    }

    public void setDividerColor(int color) {
        dividerColor = color;
    }

    public void setCancelTextColor(int color) {
        cancelTextColor = color;
    }

    public void setCancelVisible(boolean visible) {
        cancelVisible = visible;
    }

    public void setSubmitTextColor(int color) {
        submitTextColor = color;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTopLineVisible(boolean visible) {
        topLineVisible = visible;
    }

    public void setTopLineColor(int color) {
        topLineColor = color;
    }

    /**
     * Only thick is read from this config, and only as the height of the top line; color and ratio
     * have no effect here, whereas the library styles its wheels' dividers with the whole config.
     */
    public void setDividerConfig(WheelView.DividerConfig config) {
        dividerConfig = config;
    }

    /** The submit button; made by show(). */
    public TextView getSubmitButton() {
        return submitButton;
    }

    /** The wheels, made on show(). */
    protected abstract View makeWheels();

    /** Submit was tapped: the wheels' choice goes to the listener. */
    protected abstract void onSubmit();

    protected NumberPicker wheel() {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        return wheel;
    }

    /** Shows names on a wheel, at index (a wheel with no names shows none). */
    protected static void fill(NumberPicker wheel, String[] names, int index) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, names.length - 1));
        wheel.setDisplayedValues(names.length == 0 ? new String[]{""} : names);
        wheel.setValue(Math.max(0, Math.min(index, names.length - 1)));
    }

    public void show() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = button("取消", cancelTextColor);
        cancel.setVisibility(cancelVisible ? View.VISIBLE : View.INVISIBLE);
        cancel.setOnClickListener(v -> dialog.dismiss());
        submitButton = button("确定", submitTextColor);
        submitButton.setTag("submit");
        submitButton.setOnClickListener(v -> {
            dialog.dismiss();
            onSubmit();
        });
        View gap = new View(activity);
        bar.addView(cancel);
        bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submitButton);
        root.addView(bar);
        if (topLineVisible) {
            View line = new View(activity);
            line.setBackgroundColor(topLineColor);
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) dividerConfig.thick)));
        }
        root.addView(makeWheels());
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private TextView button(String text, int color) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(16);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        return button;
    }
}
