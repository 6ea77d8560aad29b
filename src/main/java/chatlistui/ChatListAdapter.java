package chatlistui;

import android.content.Context;
import android.view.View;

import app.chatlist.ChatListPresenter;
import app.ui.list.BaseViewHolder;
import c.y.t.chatlistau.R;

/**
 * The messages list's rows: the conversations as the audit list binds them; compact rows (the
 * list shown as a dialog) leave the time out.
 */
public class ChatListAdapter extends app.chatlist.ChatListAdapter {

    private boolean compact;

    public ChatListAdapter(Context context, ChatListPresenter presenter) {
        super(context, presenter);
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    @Override
    public void bindItem(BaseViewHolder helper, int position) {
        super.bindItem(helper, position);
        if (compact) {
            helper.setVisibility(R.id.tv_time, View.GONE);
        }
    }
}
