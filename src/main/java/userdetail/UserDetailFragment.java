/*
 * Shows the profile details of one user: a grid of labelled info rows, hobby tags, the UID, a
 * monologue and a remark section. onCreateContent inflates the layout, finds the tag views and
 * calls initRecycler, which creates the tagInfos list that TagAdapter shares. bindUser must come
 * after that, because it refills that same list, builds the hobby tags and reveals sections. The
 * click listener sends taps on the info areas to edit screens through the presenter's router, or
 * copies the UID. getPresenter creates the presenter lazily, and bindUser forces that before
 * comparing ids.
 */
package userdetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cm.user.detail.au.userdetail.R;

import com.app.activity.BaseFragment;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserTag;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WGridLayoutManager;
import com.bravatro.kiwi.view.TagGroup;

import java.util.ArrayList;
import java.util.List;

import api.AppFacade;
import mvp.BasePresenter2;
import image.ImageLoader;
import util.ClipboardUtil;
import listener.NormalClickListener;

public class UserDetailFragment extends BaseFragment implements UserDetailView {
    public UserDetailPresenter presenter;
    public RecyclerView tagRecycler;
    public TagAdapter tagAdapter;
    public TagGroup hobbyTags;
    public User user;
    public boolean isSelf;
    public ImageLoader initState;
    public List<TagInfo> tagInfos;
    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            // Ignores every tap until bindUser has stored a user.
            if (userOf(UserDetailFragment.this) == null) {
                return;
            }
            if (id == R.id.rl_personal_info || id == R.id.rl_personal_tag || id == R.id.rl_hobbies || id == R.id.recyclerview_info_tags) {
                // On the viewer's own profile these areas open the editor; for anyone else they
                // open that user's info page.
                if (isSelfUser(UserDetailFragment.this)) {
                    presenterOf(UserDetailFragment.this).getRouter().openEditInfo();
                    return;
                }
                if (id == R.id.rl_personal_tag || id == R.id.rl_hobbies) {
                    // Only taps on the tag and hobby areas set this app-level local value to true
                    // before the page opens.
                    AppFacade.getAppController().setLocalValue("AutoScroolPosition", Boolean.valueOf(true));
                }
                presenterOf(UserDetailFragment.this).getRouter().openUserEditInfo(userOf(UserDetailFragment.this));
            } else if (id == R.id.tv_info_uid_copy || id == R.id.tv_info_uid) {
                // Appending an empty string turns the id into text for the clipboard.
                ClipboardUtil.copy(userOf(UserDetailFragment.this).getId() + "");
                UserDetailFragment.this.showToast(R.string.copy_success);
            }
        }
    };

    /**
     * Static accessors that the anonymous listener uses to reach the fragment's fields.
     */
    public static UserDetailPresenter presenterOf(UserDetailFragment x0) {
        return x0.presenter;
    }

    public static User userOf(UserDetailFragment x0) {
        return x0.user;
    }

    public static boolean isSelfUser(UserDetailFragment x0) {
        return x0.isSelf;
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        setViewClickListener(R.id.rl_personal_info, this.clickListener);
        setViewClickListener(R.id.rl_personal_tag, this.clickListener);
        setViewClickListener(R.id.rl_hobbies, this.clickListener);
        setViewClickListener(R.id.tv_copy_uid, this.clickListener);
        setViewClickListener(R.id.tv_info_uid_copy, this.clickListener);
        setViewClickListener(R.id.tv_info_uid, this.clickListener);
        setViewClickListener(R.id.recyclerview_info_tags, this.clickListener);
        setViewClickListener(R.id.rl_monologue, this.clickListener);
    }

    @Override
    public BasePresenter2 getPresenter() {
        // Created on first call; bindUser also calls this method so that a presenter exists before
        // it reads the current user.
        if (this.presenter == null) {
            this.presenter = new UserDetailPresenter(this);
        }
        if (this.initState == null) {
            this.initState = new ImageLoader(-1);
        }
        return this.presenter;
    }

    public void bindUser(User user, UserForm form) {
        if (presenter == null) {
            getPresenter();
        }
        if (presenter == null) {
            return;
        }
        this.user = user;
        // isSelf later decides whether info taps open the editor or the other user's page.
        isSelf = user.getId() == presenter.getCurrentUser().getId();
        // Cleared and refilled in place because TagAdapter holds this same list. The rows from
        // getSex_text and getAge are always added; the rest are added only when their text is
        // non-empty.
        tagInfos.clear();
        tagInfos.add(new TagInfo("\u6027\u522b", user.getSex_text()));
        tagInfos.add(new TagInfo("\u5e74\u9f84", user.getAge() + "\u5c81"));
        if (!TextUtils.isEmpty(user.getCity_name())) {
            tagInfos.add(new TagInfo("\u6240\u5728\u5730", user.getCity_name()));
        }
        // Empty parts still leave the joining space, so the check trims first. An empty province
        // and city give " " and no row, while a province alone gives a row with a trailing space.
        String hometown = user.getHome_province_name() + " " + user.getHome_city_name();
        if (!TextUtils.isEmpty(hometown.trim())) {
            tagInfos.add(new TagInfo("\u5bb6\u4e61", hometown));
        }
        if (!TextUtils.isEmpty(user.getOccupation())) {
            tagInfos.add(new TagInfo("\u804c\u4e1a", user.getOccupation()));
        }
        if (!TextUtils.isEmpty(user.getHeight_text())) {
            tagInfos.add(new TagInfo("\u8eab\u9ad8", user.getHeight_text()));
        }
        if (!TextUtils.isEmpty(user.getWeight_text())) {
            tagInfos.add(new TagInfo("\u4f53\u91cd", user.getWeight_text()));
        }
        if (!TextUtils.isEmpty(user.getPhysique())) {
            tagInfos.add(new TagInfo("\u4f53\u578b", user.getPhysique()));
        }
        if (!TextUtils.isEmpty(user.getAttractive_part())) {
            tagInfos.add(new TagInfo("\u9b45\u529b\u90e8\u4f4d", user.getAttractive_part()));
        }
        if (!TextUtils.isEmpty(user.getIncome())) {
            tagInfos.add(new TagInfo("\u5e74\u6536\u5165", user.getIncome()));
        }
        if (!TextUtils.isEmpty(user.getEducation())) {
            tagInfos.add(new TagInfo("\u5b66\u5386", user.getEducation()));
        }
        if (!TextUtils.isEmpty(user.getMarriage())) {
            tagInfos.add(new TagInfo("\u60c5\u611f\u72b6\u6001", user.getMarriage()));
        }
        TagAdapter adapter = this.tagAdapter;
        // This is null only if initRecycler has not run. The adapter gets the same list back and
        // redraws.
        if (adapter != null) {
            adapter.setTagInfos(tagInfos);
            this.tagAdapter.notifyDataSetChanged();
        }
        // tags and styles grow in step, so style i belongs to tag i. Seven groups of at most two
        // entries give at most fourteen tags.
        ArrayList<TagGroup.TagStyle> styles = new ArrayList<>();
        List<String> tags = new ArrayList<>();
        addTags(tags, styles, user.getPersonal_tags());
        addTags(tags, styles, user.getSports());
        addTags(tags, styles, user.getMusics());
        addTags(tags, styles, user.getFoots());
        addTags(tags, styles, user.getMovies());
        addTags(tags, styles, user.getBooks());
        addTags(tags, styles, user.getTours());
        hobbyTags.setTags(tags, styles);
        // Sections here and for the monologue are only ever made visible, so a later bind with
        // less data leaves them shown.
        if (!tags.isEmpty()) {
            setVisibility(R.id.rl_hobbies, View.VISIBLE);
        }
        setText(R.id.tv_info_uid, "(UID: " + user.getId());
        setVisibility(R.id.tv_info_uid_copy, View.VISIBLE);
        setVisibility(R.id.tv_info_uid_right, View.VISIBLE);
        setVisibility(R.id.rl_personal_info, View.VISIBLE);
        if (!TextUtils.isEmpty(user.getMonologue())) {
            setVisibility(R.id.rl_monologue, View.VISIBLE);
            setText(R.id.tv_monologue, user.getMonologue());
        }
        bindNickname(user);
    }

    public void bindNickname(User user) {
        // Visibility follows the remark, but the text shown is the nickname.
        if (TextUtils.isEmpty(user.getRemark())) {
            setVisibility(R.id.rl_nickname, View.GONE);
            return;
        }
        setVisibility(R.id.rl_nickname, View.VISIBLE);
        setText(R.id.tv_name, user.getNickname());
    }

    public final void initRecycler() {
        tagInfos = new ArrayList<>();
        // The grid has three columns and no change animations, and 10 dp is converted to pixels
        // for the spacing decoration's first argument.
        tagRecycler.setItemAnimator(null);
        tagRecycler.setLayoutManager(new WGridLayoutManager(getActivity(), 3));
        tagRecycler.addItemDecoration(new SpaceItemDecoration(Util.dip2px(10), 0, true, 1));
        tagAdapter = new TagAdapter(getContext(), tagInfos);
        tagRecycler.setAdapter(tagAdapter);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // Order matters: the layout must be set before the lookups, and initRecycler needs
        // tagRecycler to have been found.
        setContentView(R.layout.fragment_tmm_user_data_au);
        hobbyTags = findViewById(R.id.tag_hobbies);
        tagRecycler = findViewById(R.id.recyclerview_info_tags);
        initRecycler();
    }

    // Takes at most the first two entries of each tag group.
    public void addTags(List<String> tags, List<TagGroup.TagStyle> styles, UserTag userTag) {
        // userTag itself must be non-null, and a null list adds nothing. With five entries,
        // indices 0 and 1 are added and i = 2 returns. Each style uses the group's back color in
        // three slots and its text color in the second.
        if (userTag.getList() != null) {
            for (int i = 0; i < userTag.getList().size(); i++) {
                if (i > 1) {
                    return;
                }
                tags.add(userTag.getList().get(i));
                styles.add(new TagGroup.TagStyle(userTag.getBack_color(), userTag.getText_color(), userTag.getBack_color(), userTag.getBack_color()));
            }
        }
    }
}
