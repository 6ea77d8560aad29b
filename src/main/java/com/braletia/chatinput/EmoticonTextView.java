/*
 * Shows text whose emoticon codes become pictures by handing the content, the map and the text
 * size to ChatAdapter.buildEmoticonText; setEmoticonMap must come before setContent.
 */
package com.braletia.chatinput;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.app.model.protocol.bean.Emoticon;

import java.util.Map;

import chat.ChatAdapter;

/** A text view that shows the emoticon codes ("[smile]") of its text as their pictures. */
public class EmoticonTextView extends TextView {
    private Map<String, Emoticon> emoticonMap;

    public EmoticonTextView(Context context) {
        this(context, null);
    }

    public EmoticonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmoticonMap(Map<String, Emoticon> emoticonMap) {
        this.emoticonMap = emoticonMap;
    }

    public void setContent(String content) {
        // Without a map, or for null content, the text is set unchanged.
        if (emoticonMap == null || content == null) {
            setText(content);
        } else {
            // getTextSize is in pixels and is truncated to int here.
            setText(ChatAdapter.buildEmoticonText(getContext(), content, emoticonMap, (int) getTextSize()));
        }
    }
}
