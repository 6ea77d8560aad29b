/*
 * Shows all topics in a pull-to-refresh list with load-more turned off, fed by a
 * TopicSquareListPresenter that getPresenter creates on its first call. One load starts after
 * creation and another on each pull. Both end in onTopicsLoaded, which finishes the request, shows
 * the empty text when there are no topics and redraws the rows. Rows read the presenter's list
 * directly, and a row tap passes the row's current position back to the presenter, which opens
 * that topic.
 */
package com.norvinix.topicSquare;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.TopicSquare;
import com.norvinix.dynamic.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import mvp.BasePresenter2;

/**
 * The list of all topics (TmyhTopicSquareListActivity): each topic's name, text and how many
 * take part; pull to load again, a tap opens the topic.
 */
public class TopicSquareListWidget extends BaseWidget implements TopicSquareListView {

    private TopicSquareListPresenter presenter;
    private TopicListAdapter adapter;

    public TopicSquareListWidget(Context context) {
        super(context);
    }

    public TopicSquareListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicSquareListWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The presenter is created once and reused, so later calls return the same presenter and the
     * same topic list the adapter reads.
     */
    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new TopicSquareListPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_topic_square_list);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableLoadMore(false);
        // The widget itself handles pulls, in onRefresh below.
        smartRefreshLayout.setOnRefreshListener(this);
        RecyclerView list = findViewById(R.id.recyclerview);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TopicListAdapter();
        list.setAdapter(adapter);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.iv_top_left, new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onAfterCreate() {
        presenter.refresh();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override
    public void onTopicsLoaded(boolean isEmpty) {
        // Runs after every load, whether it succeeded or not, so the empty label and the rows
        // match whatever list the presenter holds now.
        requestDataFinish();
        setVisibility(R.id.tv_empty, isEmpty);
        adapter.notifyDataSetChanged();
    }

    private class TopicListAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

        @Override
        public int getDefaultLayoutId() {
            return R.layout.item_topic_square_list;
        }

        @Override
        public int getItemCount() {
            return presenter.getTopics().size();
        }

        @Override
        public void bindItem(BaseViewHolder holder, int position) {
            TopicSquare topic = presenter.getTopics().get(position);
            holder.setText(R.id.tv_title, "#" + topic.getName());
            holder.setTextOrGone(R.id.tv_topic_content, topic.getDescribe());
            // The number of people taking part is joined to a fixed suffix, so 12 is shown as
            // "12人参与中".
            holder.setText(R.id.tv_descriptions, topic.getUser_amount() + "人参与中");
        }

        @Override
        public void onHolderCreated(final BaseViewHolder holder) {
            super.onHolderCreated(holder);
            // The click listener is set once per holder, not on each bind, so it reads the
            // holder's position at tap time; the presenter ignores -1 for a row that has been
            // removed.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.openTopic(holder.getAdapterPosition());
                }
            });
        }
    }
}
