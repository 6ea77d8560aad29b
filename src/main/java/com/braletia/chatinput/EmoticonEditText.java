/*
 * Inserts emoticons into the editable text as their code string covered by an ImageSpan of the
 * picture, and deletes before the cursor by sending a delete key press. Insertion needs
 * setEmoticonMap first, because the code is found by matching the emoticon against the map's
 * values. After each layout pass the registered listener gets the current Layout. insertEmoticon
 * and delete only forward to a and b.
 */
package com.braletia.chatinput;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Layout;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.app.model.protocol.bean.Emoticon;
import com.app.util.EmoticonUtil;

import java.util.Map;

/**
 * Text input that takes emoticons: an emoticon goes in as its code ("[smile]") drawn as its
 * picture; delete removes what is before the cursor, a whole emoticon at once.
 */
public class EmoticonEditText extends AppCompatEditText {

    /** Told each time the text has been laid out (ChatInput of the audit chat). */
    public interface EmoticonEditTextListener {
        void onLayoutComplete(Layout layout);
    }

    /**
     * Keys are the codes written into the text, values the emoticons; null until setEmoticonMap,
     * and a() does nothing while it is null.
     */
    private Map<String, Emoticon> emoticonMap;
    private EmoticonEditTextListener layoutListener;

    public EmoticonEditText(Context context) {
        super(context);
    }

    public EmoticonEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoticonEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEmoticonMap(Map<String, Emoticon> emoticonMap) {
        this.emoticonMap = emoticonMap;
    }

    /** Inserts the emoticon at the cursor. */
    public void a(Emoticon emoticon) {
        if (emoticonMap == null || emoticon == null) {
            return;
        }
        String code = null;
        // Reverse lookup by linear search: an entry matches if it holds the same object or an
        // emoticon with an equal file; the first match in the map's iteration order wins, so if
        // two codes share a file, the code used depends on that order.
        for (Map.Entry<String, Emoticon> entry : emoticonMap.entrySet()) {
            if (entry.getValue() == emoticon || entry.getValue().getFile().equals(emoticon.getFile())) {
                code = entry.getKey();
                break;
            }
        }
        // An emoticon not found in the map inserts nothing.
        if (code == null) {
            return;
        }
        Editable text = getText();
        // getSelectionStart gives -1 when there is no cursor; clamping turns -1 into 0 so the code
        // goes at the start of the text.
        int start = Math.max(getSelectionStart(), 0);
        text.insert(start, code);
        Bitmap bitmap = EmoticonUtil.getBitmapByFile(getContext(), emoticon.getFile());
        if (bitmap != null) {
            // The span covers exactly the code's characters (cursor at 4 and "[smile]" of length 7
            // gives 4 to 11); EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the
            // picture. With no bitmap the code stays as plain text.
            text.setSpan(new ImageSpan(getContext(), bitmap), start, start + code.length(),
                    Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public void insertEmoticon(Emoticon emoticon) {
        a(emoticon);
    }

    public void delete() {
        b();
    }

    public void setOnLayoutComplete(EmoticonEditTextListener listener) {
        layoutListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // getLayout is null until the text has been laid out; the listener is called on every
        // layout pass, changed or not.
        if (layoutListener != null && getLayout() != null) {
            layoutListener.onLayoutComplete(getLayout());
        }
    }

    /** Deletes what is before the cursor. */
    public void b() {
        // A down and an up of DEL go through the view's normal key handling, so the result is
        // whatever a backspace press does at the current cursor or selection.
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }
}
