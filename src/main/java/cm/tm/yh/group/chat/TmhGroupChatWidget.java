/*
 * Picks its mode in onAfterCreate. A Family parameter makes a family chat with the ranking header
 * hidden; otherwise the group comes from the temp data, and the screen closes if none is there.
 * The title, the right button's label and the first message load follow from the presenter once it
 * holds the group or family. showMessages replaces the shared list, toggles the empty hint and
 * scrolls to the newest line. Sending goes through the presenter, which clears the input on
 * success.
 */
package cm.tm.yh.group.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.GroupChat;
import com.draviria.groupchat.R;

import java.util.ArrayList;
import java.util.List;

import api.FacadeBase;
import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import cm.tm.yh.group.ranking.LoveRankingHeaderView;
import listener.NormalClickListener;
import loveranking.LoveRankingPresenter;
import mvp.BasePresenter2;

/**
 * A chat room: a group chat (the router hands the group over as temp data "groupChat", its love
 * ranking on top, the members' gifting behind the title's right button) or a family's chat (the
 * family is the screen's parameter, the right button opens its page).
 */
public class TmhGroupChatWidget extends BaseWidget implements GroupChatView {

    public GroupChatPresenter presenter;
    public LoveRankingPresenter loveRankingPresenter;
    public RecyclerView recyclerView;
    public EditText contentEdit;
    /**
     * Read by the adapter and filled only by showMessages, which replaces its whole content each
     * time.
     */
    public final List<ChatMsgDM> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();

    public TmhGroupChatWidget(Context context) {
        super(context);
    }

    public TmhGroupChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmhGroupChatWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter2 getPresenter() {
        // Made lazily; onAfterCreate and the click handler use the field directly, so this must
        // have run before them.
        if (presenter == null) {
            presenter = new GroupChatPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_tmh_group_chat);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        contentEdit = findViewById(R.id.et_content);
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.iv_back, clickListener);
        setViewOnClick(R.id.tv_members, clickListener);
        setViewOnClick(R.id.tv_send, clickListener);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        Object param = getParam();
        if (param instanceof Family) {
            presenter.setFamily((Family) param);
            setVisibility(R.id.love_ranking_header, false);
        } else {
            GroupChat group = (GroupChat) FacadeBase.getAppController().getTempData("groupChat", false);
            // Without a group under this key the screen has nothing to show, so it closes before
            // the presenter is touched.
            if (group == null) {
                finish();
                return;
            }
            presenter.setGroup(group);
            // The ranking presenter exists only in group mode, which is why onDestroy checks it
            // for null.
            loveRankingPresenter = new LoveRankingPresenter((LoveRankingHeaderView) findViewById(R.id.love_ranking_header));
            loveRankingPresenter.loadGroupLoves(group.getId());
        }
        setText(R.id.tv_title, presenter.getName());
        // The label must be set after setFamily or setGroup, because isFamily depends on which of
        // them ran.
        setText(R.id.tv_members, getString(presenter.isFamily() ? R.string.family_home : R.string.members_list));
        presenter.loadMessages();
    }

    @Override
    public void onDestroy() {
        if (loveRankingPresenter != null) {
            loveRankingPresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void showMessages(List<ChatMsgDM> list) {
        // The list is replaced, not merged, so each reload after a send or a push shows the
        // server's full list; null counts as empty.
        messages.clear();
        if (list != null) {
            messages.addAll(list);
        }
        setVisibility(R.id.tv_empty, messages.isEmpty());
        adapter.notifyDataSetChanged();
        // Scrolling to the last index shows the newest line; for example, 30 messages scroll to
        // position 29. An empty list skips this, since index -1 is no position.
        if (!messages.isEmpty()) {
            recyclerView.scrollToPosition(messages.size() - 1);
        }
    }

    @Override
    public void onMessageSent() {
        // Cleared only on a successful send, so a line that failed stays in the box for another
        // try.
        contentEdit.setText("");
    }

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.iv_back) {
                finish();
            } else if (v.getId() == R.id.tv_members) {
                presenter.openMembers();
            } else if (v.getId() == R.id.tv_send) {
                // Raw text is passed; the presenter trims it and rejects blank input.
                presenter.send(contentEdit.getText().toString());
            }
        }
    };

    private class MessageAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

        @Override
        public int getDefaultLayoutId() {
            return R.layout.item_group_chat_message;
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        @Override
        public void bindItem(BaseViewHolder holder, int position) {
            ChatMsgDM message = messages.get(position);
            // A message with no sender shows the default avatar and an empty nickname.
            if (message.getSender() != null) {
                holder.loadImageWithOptions(R.id.iv_avatar, message.getSender().getAvatar_url(), R.mipmap.icon_default_avatar);
                holder.setText(R.id.tv_nickname, message.getSender().getNickname());
            } else {
                holder.loadImageWithOptions(R.id.iv_avatar, null, R.mipmap.icon_default_avatar);
                holder.setText(R.id.tv_nickname, "");
            }
            holder.setText(R.id.tv_content, message.getContent());
            // The listener reads the tag back under the avatar's own view id, so the sender id is
            // expected under that key; a tap opens that user's profile.
            holder.setClickListenerWithTag(R.id.iv_avatar, avatarListener, message.getSender_id());
        }

        private final NormalClickListener avatarListener = new NormalClickListener() {
            @Override
            public void onNormalClick(View view) {
                presenter.getRouter().openUserDetailById((int) view.getTag(view.getId()));
            }
        };
    }
}
