package app.ui.list;

/** Told by BaseRecyclerAdapter when the list nears its end (load the next page). */
public interface ConfirmDialog {
    void onLoadMore();
}
