/*
 * Edits the nickname. The box is prefilled from a UserOptionP parameter when one carrying a
 * nickname is given. Save returns the trimmed text with RESULT_OK and closes the screen. A blank
 * nickname is refused with a toast and the screen stays open. Back closes without setting any
 * result.
 */
package tmyh.m.subinfo.nickname;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.app.activity.BaseWidget;
import com.app.model.protocol.UserOptionP;

import listener.NormalClickListener;

/**
 * Edits the nickname (AppRouter.openNickName: the options with the current nickname). Save
 * hands the new one back to the profile editor as "str"; back leaves it as it was.
 */
public class TmyhNicknameWidget extends BaseWidget {

    private EditText nicknameEdit;

    public TmyhNicknameWidget(Context context) {
        super(context);
    }

    public TmyhNicknameWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmyhNicknameWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_nickname_tmyh);
        nicknameEdit = findViewById(R.id.et_nickname);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_save, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                String nickname = nicknameEdit.getText().toString().trim();
                // Whitespace-only input trims to empty and is refused just like an empty box.
                if (TextUtils.isEmpty(nickname)) {
                    showToast(R.string.nickname_not_null);
                    return;
                }
                Intent result = new Intent();
                result.putExtra("str", nickname);
                getActivity().setResult(Activity.RESULT_OK, result);
                finish();
            }
        });
    }

    @Override
    protected void onAfterCreate() {
        Object param = getParam();
        // Any other parameter type, or a null nickname, leaves the box empty.
        if (param instanceof UserOptionP && ((UserOptionP) param).getNickname() != null) {
            nicknameEdit.setText(((UserOptionP) param).getNickname());
            nicknameEdit.setSelection(nicknameEdit.getText().length());
        }
    }

    /** Back: nothing changes. */
    public void handleBack() {
        // Closes without calling setResult, so nothing new is handed to the caller.
        finish();
    }
}
