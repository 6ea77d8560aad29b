/*
 * Shows a seven-column grid of every emoticon in EmoticonUtil's map followed by one delete cell. A
 * tap goes to the callback: positions below the emoticon count call a with that emoticon, the last
 * cell calls b. EmoticonLayoutCallback lets a caller write onEmoticonSelected and onDelete
 * instead, bridged by default methods. The list is filled once at construction, and release drops
 * both the callback and the click listener.
 */
package com.braletia.chatinput;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.protocol.bean.Emoticon;
import com.app.util.EmoticonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoticon panel: every emoticon (EmoticonUtil) in a grid and a delete cell; a tap tells
 * the callback.
 */
public class EmoticonLayout extends GridView {

    /**
     * The callback type setCallback takes; the click listener only calls these two methods.
     */
    public interface a {
        /** An emoticon was tapped. */
        void a(Emoticon emoticon);

        /** Delete was tapped. */
        void b();
    }

    /** The callback under the names the audit chat's input uses. */
    public interface EmoticonLayoutCallback extends a {
        void onEmoticonSelected(Emoticon emoticon);

        void onDelete();

        /**
         * The default methods forward the single-letter calls to the named ones, so an implementer
         * writes only onEmoticonSelected and onDelete.
         */
        @Override
        default void a(Emoticon emoticon) {
            onEmoticonSelected(emoticon);
        }

        @Override
        default void b() {
            onDelete();
        }
    }

    /**
     * Adapter and click listener both index this list, so a cell's position equals its list index.
     */
    private final List<Emoticon> emoticons = new ArrayList<>();
    private a callback;

    public EmoticonLayout(Context context) {
        // Passes null attributes, so both constructors run the same setup.
        this(context, null);
    }

    public EmoticonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(7);
        // Copied once in the map's value order; later changes to the map do not reach the grid.
        emoticons.addAll(EmoticonUtil.getEmoticonMap(context).values());
        setAdapter(new EmoticonAdapter());
        setOnItemClickListener((parent, view, position, id) -> {
            // Taps before setCallback or after release are ignored.
            if (callback == null) {
                return;
            }
            // With 20 emoticons, positions 0 to 19 are emoticons and position 20 is the delete
            // cell.
            if (position < emoticons.size()) {
                callback.a(emoticons.get(position));
            } else {
                callback.b();
            }
        });
    }

    public void setCallback(a callback) {
        this.callback = callback;
    }

    /** The panel is not used again. */
    public void release() {
        callback = null;
        setOnItemClickListener(null);
    }

    private class EmoticonAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell for delete, always last.
            return emoticons.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The delete cell has no item, so it returns null.
            return position < emoticons.size() ? emoticons.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused; every call builds a new view.
            if (position == emoticons.size()) {
                TextView delete = new TextView(getContext());
                delete.setText("\u232B");
                delete.setGravity(Gravity.CENTER);
                return delete;
            }
            ImageView image = new ImageView(getContext());
            // If the bitmap lookup gives null, the cell shows no picture.
            image.setImageBitmap(EmoticonUtil.getBitmapByFile(getContext(), emoticons.get(position).getFile()));
            return image;
        }
    }
}
