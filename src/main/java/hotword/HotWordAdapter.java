/*
 * Lists the presenter's hot words as text rows, reading the list from the presenter on every count
 * and bind, and passes a tapped word to the listener set on the adapter.
 */
package hotword;

import android.widget.TextView;

import com.app.model.protocol.bean.FastWord;
import com.module.voiceroom.R;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import presenter.VoiceRoomPresenter;

/**
 * The room's hot words (the user's quick phrases) in a row above the input; a tap says one.
 */
public class HotWordAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public interface OnHotWordClickListener {
        void onHotWordClick(FastWord fastWord);
    }

    private final VoiceRoomPresenter presenter;
    private OnHotWordClickListener listener;

    public HotWordAdapter(VoiceRoomPresenter presenter) {
        this.presenter = presenter;
    }

    public void setOnHotWordClickListener(OnHotWordClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_voice_room_hot_word;
    }

    @Override
    public int getItemCount() {
        return presenter.getHotWords().size();
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        final FastWord word = presenter.getHotWords().get(position);
        ((TextView) holder.itemView).setText(word.getContent());
        // The handler is set anew on each bind, so it carries the word now at this row's position;
        // the listener is read at tap time, and with none set the tap is ignored.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onHotWordClick(word);
        });
    }
}
