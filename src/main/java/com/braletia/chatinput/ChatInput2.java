package com.braletia.chatinput;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.core.R;

/**
 * The comment and reply input bar: a text box and a send button. While the user types (the box
 * has the focus and the keyboard is up) a touch elsewhere on the screen closes the keyboard
 * instead of reaching the view below (handleTouchEvent, called from the host's
 * dispatchTouchEvent). Sending hands the text to the callback.
 */
public class ChatInput2 extends LinearLayout {

    /** What the input tells its screen. */
    public interface ChatInputCallback {
        /** The send button was pressed; type 0 is text, extra is unused for text. */
        void onSend(int type, String content, String extra);

        /** The keyboard was closed. */
        default void onHide() {
        }
    }

    private EditText contentEdit;
    private TextView sendButton;
    private ChatInputCallback callback;
    private boolean showBottom = true;
    private boolean showVoiceBtn = true;
    private boolean inputting;

    public ChatInput2(Context context) {
        this(context, null);
    }

    public ChatInput2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatInput2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xFFFFFFFF);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        LayoutInflater.from(context).inflate(R.layout.layout_chat_input2, this, true);
        contentEdit = findViewById(R.id.et_content);
        sendButton = findViewById(R.id.tv_send);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSend(0, getContent(), "");
                }
            }
        });
        contentEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                inputting = hasFocus;
            }
        });
    }

    public void setCallback(ChatInputCallback callback) {
        this.callback = callback;
    }

    public void setHint(String hint) {
        contentEdit.setHint(hint);
    }

    public void setContent(String content) {
        contentEdit.setText(content);
        if (content != null) {
            contentEdit.setSelection(content.length());
        }
    }

    public String getContent() {
        return contentEdit.getText().toString().trim();
    }

    public boolean isContentEmpty() {
        return TextUtils.isEmpty(getContent());
    }

    public void setBtnText(String text) {
        sendButton.setText(text);
    }

    /** The longest text the box takes. */
    public void setMaxEms(int maxLength) {
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /** Whether the panel under the box (emoticons and more) may open; this bar has none. */
    public void setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
    }

    /** Whether voice input is offered; this bar offers text only. */
    public void setShowVoiceBtn(boolean showVoiceBtn) {
        this.showVoiceBtn = showVoiceBtn;
    }

    /** True while the user types in the box. */
    public boolean isInputting() {
        return inputting;
    }

    public void showSoftInput() {
        contentEdit.requestFocus();
        inputting = true;
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(contentEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideSoftInput() {
        boolean wasInputting = inputting;
        inputting = false;
        contentEdit.clearFocus();
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        }
        if (wasInputting && callback != null) {
            callback.onHide();
        }
    }

    /**
     * A touch going down outside this bar while the user types closes the keyboard; true when
     * it was taken for that.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        if (!inputting || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        Rect bounds = new Rect();
        getGlobalVisibleRect(bounds);
        if (bounds.contains((int) event.getRawX(), (int) event.getRawY())) {
            return false;
        }
        hideSoftInput();
        return true;
    }
}
