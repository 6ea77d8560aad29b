/*
 * Lists topics from TopicPresenter as text rows and forwards a row tap to the presenter along with
 * the row's position.
 */
package app.adapter;

import android.view.View;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import com.app.model.protocol.bean.Topic;
import com.bravatro.kiwi.R;
import presenter.TopicPresenter;

public class TopicAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public TopicPresenter presenter;

	public TopicAdapter(TopicPresenter presenter) {
		this.presenter = presenter;
	}

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_topic;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
		Topic topic = presenter.getTopic(position);
		if (topic == null) {
			return;
		}
		holder.setText(R.id.tv_content, topic.getContent());
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position is captured at bind time. Because the listener is replaced on every
				// bind, a recycled row reports the position of its newest binding.
				presenter.onTopicClick(position);
			}
		});
    }

    @Override
    public int getItemCount() {
        return presenter.getTopics().size();
    }
}
