/*
 * Shows the list of common phrases and lets the user add one through an input dialog.
 * onCreateWidget stores the TmyhCommonWordsWidget in a field because the title bar's add button,
 * set up in onAfterCreate, later hands the typed text to that widget's presenter. The back arrow
 * only finishes the activity.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.dialog.InputDialog;
import com.app.widget.CoreWidget;

import listener.NormalClickListener;
import tmyh.m.assemble.R;
import tmyh.m.commonwords.TmyhCommonWordsWidget;

/**
 * The common phrases (AppRouter.openCommonWords, for a result): pick one to send it back, add
 * one with the title bar's button, swipe one of the user's own away to delete it.
 */
public class TmyhCommondWordsActivity extends BaseActivity {

    /**
     * Set in onCreateWidget; the add button's dialog reads it, so it has to be set before that
     * button is clicked.
     */
    private TmyhCommonWordsWidget widget;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_common_words);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.chat_common_words);
        setLeftPic(R.mipmap.icon_back_black, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
        setRightText(R.string.chat_add, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                new InputDialog(TmyhCommondWordsActivity.this, new InputDialog.OnInputListener() {
                    @Override
                    public void onSend(String text) {
                        // The text goes to the presenter exactly as typed; this code does no check
                        // for empty text.
                        widget.presenter.add(text);
                    }

                    // Cancelling drops the text, and nothing is sent.
                    @Override
                    public void onCancel(String text) {
                    }
                }).show();
            }
        });
    }
}
