/*
 * Renders the presenter's quick-reply list as rows. Each row shows the remark and the duration. A
 * tap on the duration hands the reply to the Listener for playback, and a tap on delete asks the
 * presenter to delete that position. The adapter keeps no copy of the list; it reads the count and
 * each item from the presenter every time.
 */
package tmyh.m.quickreply;

import android.view.View;

import com.app.model.protocol.bean.QuickReply;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import listener.NormalClickListener;

/**
 * The quick voice replies: the text, the voice's length (a tap plays it), delete.
 */
public class QuickReplyAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    /**
     * Implemented by the host screen, which plays the reply's file with its own player.
     */
    public interface Listener {
        void onPlay(QuickReply reply);
    }

    private final QuickReplyPresenter presenter;
    private final Listener listener;

    public QuickReplyAdapter(QuickReplyPresenter presenter, Listener listener) {
        this.presenter = presenter;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return presenter.getQuickReplies().size();
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_quick_reply_tmyh;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        final QuickReply reply = presenter.getQuickReply(position);
        holder.setText(R.id.tv_remark, reply.getRemark());
        // Two apostrophes mark seconds, so a 5-second reply shows as 5''.
        holder.setText(R.id.tv_duration, reply.getDuration() + "''");
        holder.setClickListener(R.id.tv_duration, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                listener.onPlay(reply);
            }
        });
        holder.setClickListener(R.id.tv_delete, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                // Uses the position captured when the row was bound. The list only changes through
                // the presenter's callback, and that callback makes the view redraw every row.
                presenter.delete(position);
            }
        });
    }
}
