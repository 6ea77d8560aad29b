/*
 * A bottom sheet with two options, one of which is marked from the stored filter. A tap saves the
 * tapped value under KEY, closes the sheet, and then tells the listener with the same key and
 * value.
 */
package filter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.dialog.ConfirmDialog;
import com.app.util.SPManager;
import com.norvinix.dynamic.R;

/**
 * The filter of the home's recommend list: everyone, or only the users online now. The choice is
 * kept ("recommend_filter") and handed to the listener (onSubmit(key, value)), which reloads the
 * list.
 */
public class FilterDialog extends BaseDialog {

    public static final String KEY = "recommend_filter";
    public static final String ALL = "all";
    public static final String ONLINE = "online";

    private final ConfirmDialog.DialogCallback listener;

    public FilterDialog(Context context, ConfirmDialog.DialogCallback listener) {
        super(context, R.style.bottom_dialog);
        this.listener = listener;
        setContentView(R.layout.dialog_filter);
        // The sheet is made full width and pinned to the bottom of the screen; this step is
        // skipped when the dialog has no window.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
        String current = SPManager.getInstance().getString(KEY);
        // Any stored value other than ONLINE, an unset one included, selects ALL, so exactly one
        // option shows as selected.
        bind(R.id.tv_filter_all, ALL, !ONLINE.equals(current));
        bind(R.id.tv_filter_online, ONLINE, ONLINE.equals(current));
    }

    private void bind(int id, final String value, boolean selected) {
        TextView option = findViewById(id);
        option.setSelected(selected);
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is saved before the listener runs, so a listener that reads the stored
                // filter sees the new value.
                SPManager.getInstance().putString(KEY, value);
                dismiss();
                // The listener may be null; the choice is still saved.
                if (listener != null) {
                    listener.onSubmit(KEY, value);
                }
            }
        });
    }
}
