/*
 * A top-aligned, full-width dialog that reuses the input layout, relabels its field hint and
 * confirm button as search, and opens with the keyboard. The callback receives a live feed of the
 * text from the watcher and one final trimmed query from the search button. The cancel button
 * closes the dialog without telling the callback.
 */
package com.app.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.app.core.R;

/**
 * A search line at the top of the screen (layout dialog_input_framework): every change of the
 * text goes to onTextChanged, the search button hands a non-empty text to onSearch and closes.
 */
public class SearchDialog extends BaseDialog {

    public interface Callback {
        void onSearch(String text);

        void onTextChanged(String text);
    }

    /**
     * Kept as a field so the search click handler can read the current text.
     */
    private final EditText input;

    public SearchDialog(Context context, final Callback callback) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_input_framework);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.TOP;
            window.setAttributes(lp);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        input = findViewById(R.id.et_input);
        input.setHint(R.string.search);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit, deletions included, with the whole untrimmed text;
                // emptying the field sends "".
                if (callback != null) {
                    callback.onTextChanged(s.toString());
                }
            }
        });
        TextView searchView = findViewById(R.id.tv_confirm);
        searchView.setText(R.string.search);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before the check, so "  " counts as empty: the click does nothing and
                // the dialog stays open.
                String text = input.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                // Closes before reporting, and the query passed on is the trimmed text, so " cats
                // " becomes "cats".
                dismiss();
                if (callback != null) {
                    callback.onSearch(text);
                }
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No callback here, though onTextChanged may already have reported the typed text.
                dismiss();
            }
        });
    }
}
