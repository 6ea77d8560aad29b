/*
 * Lists a family's users in one of three modes that setType picks before creation. onAfterCreate
 * takes the family id, and for the members list also the viewer's role, from the parameter, then
 * hands id and mode to FamilyUsersPresenter and asks it to load. The presenter answers through
 * showUsers, which fills the users list the inner adapter draws. Each row shows an action button
 * by mode and role. One click listener, told the row's position, opens the profile, agrees to the
 * application or removes the member.
 */
package cw.tmyh.family.members;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;
import com.draviria.family.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import family.members.FamilyUsersPresenter;
import family.members.FamilyUsersView;
import listener.NormalClickListener;
import mvp.BasePresenter2;

/**
 * A family's users, as the host screen sets with setType: TYPE_MEMBERS (the parameter is the
 * family; a leader may remove those under him), TYPE_APPLY (the parameter is the family id; a
 * leader agrees) or TYPE_BLACK (who was removed). A tap on a user opens his profile.
 */
public class TmyhFamilyMembersWidget extends BaseWidget implements FamilyUsersView {

    public static final String TYPE_MEMBERS = "";
    public static final String TYPE_APPLY = "apply";
    public static final String TYPE_BLACK = "black";

    public FamilyUsersPresenter presenter;
    public RecyclerView recyclerView;
    /**
     * Read by onAfterCreate and on every bind, so setType has to come before creation to reach the
     * presenter.
     */
    public String type = TYPE_MEMBERS;
    /** The viewer's role in the family (members list only). */
    public int viewerRole;
    /**
     * Shared by showUsers and the adapter; click positions index into it.
     */
    public final List<User> users = new ArrayList<>();
    private final UserAdapter adapter = new UserAdapter();

    public TmyhFamilyMembersWidget(Context context) {
        super(context);
    }

    public TmyhFamilyMembersWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmyhFamilyMembersWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new FamilyUsersPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_family_members);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        int familyId;
        // A Family parameter gives the id and the viewer's role; otherwise the parameter string
        // must be a numeric id, or parseInt throws, and viewerRole stays 0.
        if (getParam() instanceof Family) {
            Family family = (Family) getParam();
            familyId = family.getId();
            viewerRole = family.getRole();
        } else {
            familyId = Integer.parseInt(getParamStr());
        }
        // The id and mode must be set before loading.
        presenter.setList(familyId, type);
        presenter.loadUsers();
    }

    @Override
    public void showUsers(List<User> list) {
        // Each answer replaces the list; a null answer shows it empty with the empty label.
        users.clear();
        if (list != null) {
            users.addAll(list);
        }
        setVisibility(R.id.tv_empty, users.isEmpty());
        adapter.notifyDataSetChanged();
    }

    private class UserAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

        @Override
        public int getDefaultLayoutId() {
            return R.layout.item_family_user;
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
            holder.setTextOrGone(R.id.tv_role, user.getRole_text());
            // Only patriarch and elder roles may remove members.
            boolean leader = viewerRole == User.ROLE_PATRIARCH || viewerRole == User.ROLE_ELDER;
            // Every application row offers agree, whatever the viewer's role.
            if (TYPE_APPLY.equals(type)) {
                holder.setText(R.id.tv_action, getString(R.string.family_agree));
                holder.setVisibleOrGone(R.id.tv_action, true);
            } else if (TYPE_MEMBERS.equals(type) && leader && user.getRole() > viewerRole) {
                holder.setText(R.id.tv_action, getString(R.string.family_remove));
                holder.setVisibleOrGone(R.id.tv_action, true);
            } else {
                holder.setVisibleOrGone(R.id.tv_action, false);
            }
            // Both listeners get the position, which the handler reads back from the view's tag
            // under the view's own id.
            holder.setClickListenerWithTag(R.id.tv_action, clickListener, position);
            holder.setItemClickListener(clickListener, position);
        }

        private final NormalClickListener clickListener = new NormalClickListener() {
            @Override
            public void onNormalClick(View view) {
                User user = users.get((int) view.getTag(view.getId()));
                // Any view but the action button, that is the row itself, opens the profile.
                if (view.getId() != R.id.tv_action) {
                    presenter.getRouter().openUserDetailById(user.getId());
                } else if (TYPE_APPLY.equals(type)) {
                    presenter.agreeJoin(user);
                } else {
                    // Only the members mode gets here, since in the black list the button is
                    // always hidden.
                    presenter.removeMember(user);
                }
            }
        };
    }
}
