package listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter for views that are not lists (a barrage, a marquee): it holds the items, makes and
 * binds a view for one, and tells its listener when new items came (setData).
 */
public abstract class ListAdapter<T> {

    /** Told when items were handed to the adapter. */
    public interface DataListener<T> {
        void onDataAdded(List<T> items);
    }

    protected final Context context;
    protected final List<T> items = new ArrayList<>();
    private DataListener<T> listener;

    public ListAdapter(DataSource<T> dataSource, Context context) {
        this.context = context;
        if (dataSource != null && dataSource.getItems() != null) {
            items.addAll(dataSource.getItems());
        }
    }

    public abstract int getLayoutId(T item);

    public abstract BaseViewHolder<T> createViewHolder(View view, int viewType);

    public void setDataListener(DataListener<T> listener) {
        this.listener = listener;
    }

    /** Adds items (a copy is kept) and hands them on to the listener. */
    public void setData(List<T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        List<T> added = new ArrayList<>(data);
        items.addAll(added);
        if (listener != null) {
            listener.onDataAdded(added);
        }
    }

    public List<T> getItems() {
        return items;
    }

    /** A bound view for item. */
    public View getView(T item, ViewGroup parent) {
        int layoutId = getLayoutId(item);
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        BaseViewHolder<T> holder = createViewHolder(view, layoutId);
        holder.bind(item);
        return view;
    }

    public abstract static class BaseViewHolder<T> {
        public final View view;

        public BaseViewHolder(View view) {
            this.view = view;
        }

        public abstract void bind(T data);
    }
}
