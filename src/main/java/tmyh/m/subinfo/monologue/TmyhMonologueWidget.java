/*
 * Edits the monologue text. The box is filled from the screen's string parameter, a live counter
 * shows the length against MAX_LENGTH, and save returns the trimmed text with RESULT_OK and closes
 * the screen. Save is not blocked for empty text, so "" can be returned.
 */
package tmyh.m.subinfo.monologue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.app.activity.BaseWidget;

import listener.NormalClickListener;

/**
 * Writes the monologue (AppRouter.openMonologue: the current text as parameter); save hands it
 * back to the profile editor as "str", an empty one clears it.
 */
public class TmyhMonologueWidget extends BaseWidget {

    /**
     * Used here only as the counter's second number, as in 37/100.
     */
    public static final int MAX_LENGTH = 100;
    private EditText monologueEdit;

    public TmyhMonologueWidget(Context context) {
        super(context);
    }

    public TmyhMonologueWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmyhMonologueWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_monologue_tmyh);
        monologueEdit = findViewById(R.id.et_monologue);
    }

    @Override
    protected void addViewAction() {
        monologueEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts characters after each change. Leading and trailing spaces count here but
                // are trimmed on save.
                setText(R.id.tv_count, s.length() + "/" + MAX_LENGTH);
            }
        });
        setViewOnClick(R.id.tv_save, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                Intent result = new Intent();
                // Trimmed here, so text made only of spaces goes back as an empty string.
                result.putExtra("str", monologueEdit.getText().toString().trim());
                getActivity().setResult(Activity.RESULT_OK, result);
                finish();
            }
        });
    }

    @Override
    protected void onAfterCreate() {
        String monologue = getParamStr();
        // A null parameter becomes an empty box; the cursor is then moved to the end of the text.
        monologueEdit.setText(monologue == null ? "" : monologue);
        monologueEdit.setSelection(monologueEdit.getText().length());
    }
}
