/*
 * Feeds a grid-style panel of shortcut entries, each with an icon and a label. Cells are reused
 * through convertView. Each bind attaches a fresh click handler that reports that entry's type
 * string to the Listener. The item list is held by reference, so its contents must not change
 * without the panel being refreshed.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletia.chatinputau.R;

import java.util.List;

import model.MorePanelItem;

/**
 * The cells of the chat input's more-panel: each entry's icon over its label; a tap tells the
 * listener the entry's type.
 */
public class MorePanelAdapter extends BaseAdapter {

    public interface Listener {
        void onItemClick(String type);
    }

    private final Context context;
    private final List<MorePanelItem> items;
    private Listener listener;

    public MorePanelAdapter(Context context, List<MorePanelItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Listener getListener() {
        return listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no cell is requested for it.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, there is no null check here. It is valid only for a non-null list and
        // an index in range.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable if entries are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is, with no view holder, so the two findViewById calls
        // below run on every bind.
        View cell = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_chat_input_panel, parent, false);
        final MorePanelItem item = items.get(position);
        ((ImageView) cell.findViewById(R.id.iv_icon)).setImageResource(item.getIconRes());
        ((TextView) cell.findViewById(R.id.tv_title)).setText(item.getTitleRes());
        // The handler is replaced on each bind, so a recycled cell reports the entry it shows now.
        // The listener field is read at tap time, so a null listener makes taps do nothing.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item.getType());
                }
            }
        });
        return cell;
    }
}
