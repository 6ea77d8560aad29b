/*
 * Builds one view per adapter item, replacing any earlier tags, and wires each tag's click to the
 * listener with its position. The rows themselves come from FlowLayout.
 */
package com.braletia.chatinputau.tagflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The quick phrases panel: the adapter's tags in rows; a tap on a tag tells the listener.
 */
public class UsefulExpressionsLayout extends FlowLayout {

    public interface TagClickListener {
        /**
         * The returned value is ignored by this layout.
         */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagClickListener tagClickListener;

    public UsefulExpressionsLayout(Context context) {
        super(context);
    }

    public UsefulExpressionsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(TagClickListener listener) {
        tagClickListener = listener;
    }

    public <T> void setAdapter(TagAdapter<T> adapter) {
        // Calling setAdapter again rebuilds every tag from scratch.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied per pass so each tag's click reports its own index.
            final int position = i;
            final View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so the listener can be set before or after setAdapter.
                    if (tagClickListener != null) {
                        tagClickListener.onTagClick(tag, position, UsefulExpressionsLayout.this);
                    }
                }
            });
            addView(tag);
        }
    }
}
