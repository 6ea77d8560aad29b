/*
 * Shows the group chats in a vertical list, each card with a background, an icon, a name and a
 * description. onAfterCreate starts the load, and showGroupChats replaces the list the adapter
 * reads and toggles the empty hint. A tap on a card passes that entry to the presenter, which
 * opens the room once the server's reply succeeds.
 */
package cm.tm.yh.group.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.GroupChat;
import com.draviria.groupchat.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import listener.NormalClickListener;
import mvp.BasePresenter2;

/**
 * The group chats, one card each; a tap enters the chat.
 */
public class TmhGroupChatListWidget extends BaseWidget implements GroupChatListView {

    public GroupChatListPresenter presenter;
    public RecyclerView recyclerView;
    public final List<GroupChat> groupChats = new ArrayList<>();
    private final GroupAdapter adapter = new GroupAdapter();

    public TmhGroupChatListWidget(Context context) {
        super(context);
    }

    public TmhGroupChatListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmhGroupChatListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter2 getPresenter() {
        // Made lazily; onAfterCreate and the card clicks use the field directly, so this must have
        // run before them.
        if (presenter == null) {
            presenter = new GroupChatListPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_tmh_group_chat_list);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        presenter.loadGroupChats();
    }

    @Override
    public void showGroupChats(List<GroupChat> list) {
        // Replaced wholesale; a null list shows the empty hint, the same as an empty one.
        groupChats.clear();
        if (list != null) {
            groupChats.addAll(list);
        }
        setVisibility(R.id.tv_empty, groupChats.isEmpty());
        adapter.notifyDataSetChanged();
    }

    private class GroupAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

        @Override
        public int getDefaultLayoutId() {
            return R.layout.item_tyh_group;
        }

        @Override
        public int getItemCount() {
            return groupChats.size();
        }

        @Override
        public void bindItem(BaseViewHolder holder, int position) {
            GroupChat groupChat = groupChats.get(position);
            // The bundled images are the defaults shown while the chat's own background and icon
            // load, or when they are missing.
            holder.loadImageWithOptions(R.id.iv_bg, groupChat.getBg_url(), R.mipmap.icon_group_item_bg_tyh);
            holder.loadImageWithOptions(R.id.iv_icon, groupChat.getIcon_url(), R.mipmap.icon_home_default);
            holder.setText(R.id.tv_title, groupChat.getName());
            holder.setText(R.id.tv_content, groupChat.getDescribe());
            // The position is stored on the card, and the click handler reads it back under the
            // view's own id to pick the entry.
            holder.setItemClickListener(clickListener, position);
        }

        private final NormalClickListener clickListener = new NormalClickListener() {
            @Override
            public void onNormalClick(View view) {
                // The position is the one from bind time; a reload notifies the adapter, so cards
                // are bound again with their new positions.
                presenter.enterGroupChat(groupChats.get((int) view.getTag(view.getId())));
            }
        };
    }
}
