package roomdialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.module.voiceroom.R;

/**
 * The voice room's bottom sheets (exit, mic patterns, applications, management, invitations,
 * music, the room's settings): a title, a list of entries (a selected one is the current choice)
 * and, for some, a text box with a confirm button.
 */
public class RoomMenuDialog extends BaseDialog {
    protected final LinearLayout items;

    public RoomMenuDialog(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_voice_room_menu);
        items = findViewById(R.id.ll_items);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setTitleText(CharSequence title) {
        TextView view = findViewById(R.id.tv_title);
        view.setText(title);
        view.setVisibility(View.VISIBLE);
    }

    /** An entry; a tap closes the sheet first, then runs the action. */
    public TextView addItem(CharSequence text, boolean selected, final Runnable action) {
        TextView item = (TextView) getLayoutInflater().inflate(R.layout.item_voice_room_menu, items, false);
        item.setText(text);
        item.setSelected(selected);
        item.setOnClickListener(v -> {
            dismiss();
            if (action != null) {
                action.run();
            }
        });
        items.addView(item);
        return item;
    }

    public void clearItems() {
        items.removeAllViews();
    }

    /** The text box with its text, and what the confirm button does with what was typed. */
    public EditText showInput(String text, final TextAction action) {
        final EditText input = findViewById(R.id.et_content);
        input.setVisibility(View.VISIBLE);
        input.setText(text);
        View confirm = findViewById(R.id.tv_confirm);
        confirm.setVisibility(View.VISIBLE);
        confirm.setOnClickListener(v -> {
            dismiss();
            action.onText(input.getText().toString());
        });
        return input;
    }

    public interface TextAction {
        void onText(String text);
    }
}
