/*
 * Shows a list of topics in a full-width dialog at the bottom of the screen and passes the user's
 * pick to one listener. The caller fills the list with update, which copies the topics into the
 * dialog's own list and redraws. The inner adapter reads that same list for its rows and for click
 * positions. A row tap and the no-topic row both go through select, which closes the dialog and
 * then tells the listener, handing over null for no topic.
 */
package com.norvinix;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.TopicSquare;
import com.norvinix.dynamic.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;

/**
 * The topics a new post can join, from the bottom of the screen; picking one (or "no topic",
 * which hands over null) closes it.
 */
public class TmyhTopicListDialog extends BaseDialog {

    public interface TopicSelectListener {
        void onTopicSelected(TopicSquare topicSquare);
    }

    /**
     * The dialog's own copy of the caller's topics, which the adapter reads by position; it
     * changes only in update, which redraws after each change.
     */
    private final List<TopicSquare> topics = new ArrayList<>();
    private final TopicListAdapter adapter = new TopicListAdapter();
    private TopicSelectListener listener;

    public TmyhTopicListDialog(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_topic_list);
        // getWindow can return null, so the full-width bottom placement is applied only when a
        // window exists.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
        RecyclerView list = findViewById(R.id.recyclerview);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        findViewById(R.id.tv_no_topic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(null);
            }
        });
    }

    /**
     * A null list empties the dialog instead of failing; for example, update(null) after three
     * topics leaves getItemCount at 0.
     */
    public void update(List<TopicSquare> list) {
        topics.clear();
        if (list != null) {
            topics.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    public void setTopicSelectListener(TopicSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The dialog closes even when no listener is set, and for the no-topic row the listener gets
     * null.
     */
    private void select(TopicSquare topic) {
        dismiss();
        if (listener != null) {
            listener.onTopicSelected(topic);
        }
    }

    private class TopicListAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

        @Override
        public int getDefaultLayoutId() {
            return R.layout.item_topic;
        }

        @Override
        public int getItemCount() {
            return topics.size();
        }

        @Override
        public void bindItem(final BaseViewHolder holder, int position) {
            holder.setText(R.id.tv_content, "#" + topics.get(position).getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the row is clicked, not when it was bound, and -1
                    // or a position past the end is ignored; this happens when the list changed
                    // after the row was bound.
                    int at = holder.getAdapterPosition();
                    if (at >= 0 && at < topics.size()) {
                        select(topics.get(at));
                    }
                }
            });
        }
    }
}
