/*
 * Loads one group's members of one sex, shows them in a list and keeps a set of picked member ids
 * for gift sending. create writes the group id and sex into the fragment arguments. attachTo must
 * supply the MembersView before getPresenter builds the presenter. In gift mode each tap toggles
 * an id in the set and tells the MembersView to refresh; otherwise a tap opens the profile. The
 * host reads picks through getSelectedCount, getSelectedIds and isAllSelected.
 */
package members;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.Presenter;
import com.draviria.groupchat.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import listener.NormalClickListener;

/**
 * One tab of the group members screen: the members of one sex. In gift mode a tap picks or drops
 * a member for the gift; otherwise it opens his profile.
 */
public class GroupMemberPage extends BaseFragment {

    private int groupId;
    private String sex;
    private MembersView membersView;
    private GroupMembersPresenter presenter;
    private boolean giftVisible;
    private final List<User> users = new ArrayList<>();
    /**
     * LinkedHashSet keeps ids unique and in pick order, which is the order getSelectedIds returns.
     */
    private final Set<Integer> selected = new LinkedHashSet<>();
    public RecyclerView recyclerView;
    private final MemberAdapter adapter = new MemberAdapter();

    /**
     * Values go through the arguments Bundle so the system can restore them when it recreates the
     * fragment.
     */
    public static GroupMemberPage create(int groupId, String sex) {
        GroupMemberPage page = new GroupMemberPage();
        Bundle args = new Bundle();
        args.putInt("group_id", groupId);
        args.putString("sex", sex);
        page.setArguments(args);
        return page;
    }

    /**
     * Returns this so it can be chained after create.
     */
    public GroupMemberPage attachTo(MembersView view) {
        membersView = view;
        return this;
    }

    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            // The presenter keeps whatever membersView holds at this moment, so attachTo has to
            // run first.
            presenter = new GroupMembersPresenter(membersView);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        groupId = getArguments().getInt("group_id");
        sex = getArguments().getString("sex");
        setContentView(R.layout.fragment_group_members);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void onFirstLoad() {
        // The reply replaces the users list as a whole instead of appending to it.
        presenter.loadMembers(groupId, sex, new RequestDataCallback<UserListP>(presenter) {
            @Override
            public void dataCallback(UserListP list) {
                if (!presenter.checkCallbackData(list, true)) {
                    return;
                }
                if (!list.isSuccess()) {
                    showToast(list.getError_reason());
                    return;
                }
                users.clear();
                if (list.getUsers() != null) {
                    users.addAll(list.getUsers());
                }
                // The empty label shows when the reply had no members.
                setVisibility(R.id.tv_empty, users.isEmpty());
                adapter.notifyDataSetChanged();
            }
        });
    }

    public String getSex() {
        return sex;
    }

    /** Shows the pick marks (gift mode); leaving gift mode drops the picks. */
    public void setGiftVisible(boolean giftVisible) {
        this.giftVisible = giftVisible;
        if (!giftVisible) {
            // Leaving gift mode empties the picks, so the next gift mode starts with none picked.
            selected.clear();
        }
        adapter.notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public List<String> getSelectedIds() {
        List<String> ids = new ArrayList<>();
        // Turns integer ids into strings in pick order; for example, picks 12 then 7 give "12",
        // "7".
        for (int id : selected) {
            ids.add(String.valueOf(id));
        }
        return ids;
    }

    public boolean isAllSelected() {
        // Compares counts only; an empty page never counts as all picked.
        return !users.isEmpty() && selected.size() == users.size();
    }

    /** Picks every member of the page, or drops them all when all were picked. */
    public void selectAll() {
        // Reads the state before clearing. With 3 members all picked, every pick is dropped; with
        // 1 of 3 picked, all 3 become picked.
        boolean all = isAllSelected();
        selected.clear();
        if (!all) {
            for (User user : users) {
                selected.add(user.getId());
            }
        }
        adapter.notifyDataSetChanged();
    }

    private class MemberAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

        @Override
        public int getDefaultLayoutId() {
            return R.layout.item_group_member;
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        @Override
        public void bindItem(BaseViewHolder holder, int position) {
            User user = users.get(position);
            holder.loadImageWithOptions(R.id.iv_avatar, user.getAvatar_url(), R.mipmap.icon_default_avatar);
            holder.setText(R.id.tv_nickname, user.getNickname());
            holder.setVisibility(R.id.iv_check, giftVisible ? View.VISIBLE : View.GONE);
            // The mark follows set membership, so each rebind after a notify shows the current
            // toggles.
            holder.setSelectedState(R.id.iv_check, selected.contains(user.getId()));
            holder.setItemClickListener(clickListener, position);
        }

        private final NormalClickListener clickListener = new NormalClickListener() {
            @Override
            public void onNormalClick(View view) {
                // The position tag set in bindItem selects the user.
                User user = users.get((int) view.getTag(view.getId()));
                if (!giftVisible) {
                    presenter.getRouter().openUserDetailById(user.getId());
                    return;
                }
                // remove returns false when the id was not picked, so one tap toggles the pick
                // either way.
                if (!selected.remove(user.getId())) {
                    selected.add(user.getId());
                }
                notifyDataSetChanged();
                // Once the page is no longer fully picked, the screen clears its select-all state;
                // the gift title is refreshed on every toggle.
                if (!isAllSelected()) {
                    membersView.clearSelection();
                }
                membersView.updateGiftTitle();
            }
        };
    }
}
