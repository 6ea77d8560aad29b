/*
 * Lists users from the tab's url for the share picker and shares through the presenter, either at
 * once with one user or with a chosen set. The inline adapter reads users, chosen and selecting
 * directly, so each change to them is followed by notifyDataSetChanged. The host must be
 * ShareSelectActivity, which receives the chosen count. onShared closes that activity once
 * anything was sent.
 */
package friendshare;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.presenter.Presenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import k.i.w.i.share.select.R;
import k.i.w.i.share.select.ShareSelectActivity;
import shareselect.SharePresenter;
import shareselect.ShareSelectView;

/**
 * A tab of the share picker: the user's friends (a tab without url). A tap shares with that
 * friend; in multi-select mode taps choose friends and the top-right button shares with them.
 */
public class FriendShareFragment extends BaseFragment implements ShareSelectView {

    private SharePresenter presenter;
    /**
     * Every loaded user; replies are appended and never cleared.
     */
    private final List<User> users = new ArrayList<>();
    /**
     * Users ticked in multi-select mode; cancelSelect clears it.
     */
    private final List<User> chosen = new ArrayList<>();
    private boolean selecting;

    private final BaseRecyclerAdapter<BaseViewHolder> adapter = new BaseRecyclerAdapter<BaseViewHolder>() {
        @Override
        public int getDefaultLayoutId() {
            return R.layout.item_share_user;
        }

        @Override
        public void bindItem(BaseViewHolder holder, int position) {
            User user = users.get(position);
            holder.setText(R.id.tv_nickname, user.getNickname());
            holder.loadImage(R.id.iv_avatar, user.getAvatar_url());
            // Tick boxes appear only while choosing, and each shows whether its user is in chosen.
            holder.setVisibility(R.id.iv_check, selecting ? View.VISIBLE : View.GONE);
            holder.setSelectedState(R.id.iv_check, chosen.contains(user));
            holder.setItemClickListener(v -> onUserClick(user), position);
        }

        @Override
        public int getItemCount() {
            return users.size();
        }
    };

    public static FriendShareFragment newInstance(TabMenu tab, ShareParam param) {
        return init(new FriendShareFragment(), tab, param);
    }

    protected static <T extends FriendShareFragment> T init(T fragment, TabMenu tab, ShareParam param) {
        fragment.setParams(param);
        // The url is kept in the arguments next to the share params and read back in
        // onAfterCreate.
        fragment.getArguments().putString("url", tab.getUrl());
        return fragment;
    }

    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new SharePresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_share_users);
        RecyclerView list = findViewById(R.id.rv_users);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // Loads once, starting from a fresh page object.
        presenter.loadUsers(getArguments().getString("url"), new UserListP());
    }

    @Override
    public void onUserListLoaded(UserListP p) {
        if (p != null && p.getUsers() != null) {
            users.addAll(p.getUsers());
            adapter.notifyDataSetChanged();
        }
        // Runs even for a null reply, so the empty text shows when nothing has loaded.
        setVisibility(R.id.tv_empty, users.isEmpty());
    }

    private void onUserClick(User user) {
        if (!selecting) {
            // Outside multi-select mode, a tap shares with just this user.
            presenter.share(Collections.singletonList(user), getParams(ShareParam.class));
            return;
        }
        // A tap toggles the user: remove returns false when the user was not chosen, and only then
        // is it added. Example: chosen holds A; tapping A removes it (count 0), and tapping B then
        // adds B (count 1).
        if (!chosen.remove(user)) {
            chosen.add(user);
        }
        adapter.notifyDataSetChanged();
        ((ShareSelectActivity) getActivity()).updateSelectedCount(chosen.size());
    }

    /** -1 while not choosing, else how many are chosen. */
    public int getSelectedCount() {
        // The -1 tells "not choosing" apart from "choosing, none chosen yet".
        return selecting ? chosen.size() : -1;
    }

    /** Starts choosing; while choosing, shares with the chosen users. */
    public void onTopRightClick() {
        if (!selecting) {
            selecting = true;
            adapter.notifyDataSetChanged();
        } else if (chosen.isEmpty()) {
            showToast(getString(R.string.share_choose_friends));
        } else {
            // Sends a copy, so later taps do not change the list being shared.
            presenter.share(new ArrayList<>(chosen), getParams(ShareParam.class));
        }
    }

    public void cancelSelect() {
        // Leaves multi-select mode with nothing chosen, and the redraw hides the ticks.
        selecting = false;
        chosen.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onShared(int count) {
        showToast(getString(R.string.share_sent, count));
        // The screen stays open when nothing was sent.
        if (count > 0) {
            getActivity().finish();
        }
    }
}
