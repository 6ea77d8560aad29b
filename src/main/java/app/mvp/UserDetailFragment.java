/*
 * Renders a user's profile page from a User that the presenter hands to bindUser. bindUser fills
 * an info grid, a hobby tag group, medals, gifts, live status, noble and level badges and a family
 * card, revealing each section only when it has data. onCreateContent must run before bindUser,
 * because it looks up the views and creates tagInfos and its adapter, which bindUser clears and
 * refills. The presenter and ImageLoader are created lazily in getPresenter. isSelf is set in
 * bindUser and decides which sections show and what each tap does; one click listener routes every
 * tappable section through the presenter's router. Visibility changes are reported to the host
 * activity as custom bus events 1 and 0.
 */
package app.mvp;

import app.adapter.MedalAdapter;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseActivity;
import com.app.activity.BaseFragment;
import com.app.model.form.UserForm;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.Level;
import com.app.model.protocol.bean.Medals;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserTag;
import com.app.svga.AutoSvgaImageView;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.FrameAvatarView;
import com.app.views.LevelView;
import com.app.views.WGridLayoutManager;
import com.module.userdetail.R;
import com.bravatro.kiwi.view.TagGroup;

import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.live.dialog.LivePrepareDialogKiwi;

import api.AppFacade;
import image.ImageLoader;
import mvp.BasePresenter2;
import listener.NormalClickListener;
import util.ClipboardUtil;

public class UserDetailFragment extends BaseFragment implements PersonalView {

    /**
     * True when the bound user's id equals the current user's id; set in bindUser and read by the
     * click listener.
     */
    public boolean isSelf;

    /**
     * Created on first call to getPresenter.
     */
    public UserDetailPresenter presenter;

    /**
     * The last user passed to bindUser; the click listener ignores taps while this is null.
     */
    public User user;

    /**
     * Created in getPresenter with -1; used for the family voice-room status icon.
     */
    public ImageLoader imageLoader;

    public RecyclerView giftRecyclerView;

    public GiftAdapter giftAdapter;

    public TagGroup hobbyTagGroup;

    public SVGAImageView liveStatusSvga;

    public TextView familyNameView;

    public LevelView familyLevelView;

    public RecyclerView medalRecycler;

    public RecyclerView infoTagsRecycler;

    public TagInfoAdapter tagInfoAdapter;

    /**
     * The same list object given to tagInfoAdapter, so bindUser refills it in place.
     */
    public List<TagInfo> tagInfos;

    public LivePrepareDialogKiwi livePrepareDialog;

    /**
     * Shows the family tag, either by playing an SVGA from its URL or as an image sized from the
     * URL.
     */
    public AutoSvgaImageView tagSvga;

    public ImageView voiceRoomStatus;

    /**
     * A null gift list from the user becomes an empty list inside GiftAdapter.
     */
    public GiftAdapter createGiftAdapter(User user) {
        return new GiftAdapter(activity, user.getUser_gifts());
    }

    /**
     * @descriptor 以带颜色的文本数据返回
     */
    public final SpannableStringBuilder buildColoredText(String left, String right, String begin, String end, int fontSize) {

        // left must be non-null because its length is read directly; an empty right gives its two
        // spans zero length.
        int leftLenght = left.length();
        int rightLenght = TextUtils.isEmpty(right) ? 0 : right.length();

        // Example: left "人数 " (3 chars) and right "25" give the text "人数 25", with the left spans
        // over 0..3 and the right spans over 3..5.
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(left + right);
        // Color.parseColor throws IllegalArgumentException for an unparseable color string, so
        // begin and end must be valid colors.
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor(begin));
        ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor(end));
        ssBuilder.setSpan(
                redSpan,
                0,
                leftLenght,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssBuilder.setSpan(
                greenSpan,
                leftLenght,
                leftLenght + rightLenght,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //使用AbsoluteSizeSpan(sp)来设置大小
        AbsoluteSizeSpan fontSizeLeft = new AbsoluteSizeSpan(11, true);
        // The left part is always 11sp; fontSize applies only to the right part.
        ssBuilder.setSpan(fontSizeLeft, 0, leftLenght, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        AbsoluteSizeSpan fontSizeRight = new AbsoluteSizeSpan(fontSize, true);
        ssBuilder.setSpan(fontSizeRight, leftLenght, leftLenght + rightLenght, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssBuilder;
    }

    /**
     * Does nothing when the fragment is detached and getActivity returns null; otherwise the host
     * must be a BaseActivity or the cast throws ClassCastException.
     */
    public void sendCustomBus(int event) {
        CustomBus cb = new CustomBus(event);
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).customBus(cb);
        }
    }

    /**
     * Sends event 1 when the fragment becomes visible and 0 when it is hidden.
     */
    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            sendCustomBus(1);
        } else {
            sendCustomBus(0);
        }
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        setViewClickListener(R.id.rl_personal_info, clickListener);
        setViewClickListener(R.id.rl_personal_tag, clickListener);
        setViewClickListener(R.id.rl_hobbies, clickListener);
        setViewClickListener(R.id.rl_live, clickListener);
        setViewClickListener(R.id.ll_fortune_value, clickListener);
        setViewClickListener(R.id.ll_charm_vlaue, clickListener);
        setViewClickListener(R.id.ll_noble, clickListener);
        setViewClickListener(R.id.rl_family, clickListener);
        setViewClickListener(R.id.recyclerview_info_tags, clickListener);
        setViewClickListener(R.id.rl_monologue, clickListener);
        setViewClickListener(R.id.rl_medal, clickListener);
        setViewClickListener(R.id.view_medal_top_click, clickListener);
    }

    /**
     * Builds a fresh tagInfos list and hands that same object to the adapter, which lets bindUser
     * update the grid by mutating the list.
     */
    public final void setupInfoRecycler() {
        tagInfos = new ArrayList<>();
        // Without an item animator, the notifyDataSetChanged in bindUser redraws the three-column
        // grid without change animations.
        infoTagsRecycler.setItemAnimator(null);
        infoTagsRecycler.setLayoutManager(new WGridLayoutManager(getActivity(), 3));
        infoTagsRecycler.addItemDecoration(new SpaceItemDecoration(Util.dip2px(10.0F), 0, true, 1));
        tagInfoAdapter = new TagInfoAdapter(getContext(), tagInfos);
        infoTagsRecycler.setAdapter(tagInfoAdapter);
    }

    /**
     * Takes at most the first two entries of each category, because the loop breaks when i reaches
     * 2; for example, [a, b, c] adds a and b. Each tag gets a matching style built from the
     * category's back and text colors, so tags and colors stay the same length and paired by
     * index. A null list adds nothing, but userTag itself must not be null.
     */
    public void addTagsFromUserTag(List<String> tags, List<TagGroup.TagStyle> colors, UserTag userTag) {
        if (userTag.getList() != null) {
            for (int i = 0; i < userTag.getList().size(); i++) {
                if (i > 1) {
                    break;
                }
                tags.add(userTag.getList().get(i));
                colors.add(new TagGroup.TagStyle(userTag.getBack_color(), userTag.getText_color(), userTag.getBack_color(), userTag.getBack_color()));
            }
        }
    }

    /**
     * Caches the views that bindUser writes to and then builds the info grid; bindUser depends on
     * all of these being set.
     */
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        this.setContentView(R.layout.fragment_tmm_user_data);
        familyNameView = findViewById(R.id.tv_family_name);
        hobbyTagGroup = findViewById(R.id.tag_hobbies);
        giftRecyclerView = findViewById(R.id.gift_recyclerview);
        liveStatusSvga = findViewById(R.id.svga_live_status);
        familyLevelView = findViewById(R.id.iv_family_level);
        infoTagsRecycler = findViewById(R.id.recyclerview_info_tags);
        tagSvga = findViewById(R.id.svga_tag);
        medalRecycler = findViewById(R.id.rv_medal);
        voiceRoomStatus = findViewById(R.id.iv_voice_room_status);
        setupInfoRecycler();
    }

    /**
     * Also creates the ImageLoader, so any caller that goes through here has both objects ready.
     */
    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new UserDetailPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }


    @Override
    public void bindUser(User u, UserForm userForm) {
        // Makes sure the presenter and ImageLoader exist even if bindUser arrives before
        // getPresenter has been called.
        if (presenter == null) {
            getPresenter();
        }
        if (presenter == null) {
            return;
        }
        user = u;
        // presenter.getCurrentUser() must not be null here.
        isSelf = u.getId() == presenter.getCurrentUser().getId();
        // Cleared in place because the adapter holds this same list; setTags below receives the
        // same object.
        tagInfos.clear();
        // Sex and age rows are always added, with the age followed by a unit suffix; every later
        // row is added only when its value is non-empty.
        tagInfos.add(new TagInfo("性别", u.getSex_text()));
        tagInfos.add(new TagInfo("年龄", u.getAge() + "岁"));
        if (!TextUtils.isEmpty(u.getCity_name())) {
            tagInfos.add(new TagInfo("所在地", u.getCity_name()));
        }
        // When both parts are empty, the result " " trims to empty and the row is skipped; when
        // only one part is set, the row still shows, with a leading or trailing space.
        String home = u.getHome_province_name() + " " + u.getHome_city_name();
        if (!TextUtils.isEmpty(home.trim())) {
            tagInfos.add(new TagInfo("家乡", home));
        }
        if (!TextUtils.isEmpty(u.getOccupation())) {
            tagInfos.add(new TagInfo("职业", u.getOccupation()));
        }
        if (!TextUtils.isEmpty(u.getHeight_text())) {
            tagInfos.add(new TagInfo("身高", u.getHeight_text()));
        }
        if (!TextUtils.isEmpty(u.getWeight_text())) {
            tagInfos.add(new TagInfo("体重", u.getWeight_text()));
        }
        if (!TextUtils.isEmpty(u.getPhysique())) {
            tagInfos.add(new TagInfo("体型", u.getPhysique()));
        }
        if (!TextUtils.isEmpty(u.getAttractive_part())) {
            tagInfos.add(new TagInfo("魅力部位", u.getAttractive_part()));
        }
        if (!TextUtils.isEmpty(u.getIncome())) {
            tagInfos.add(new TagInfo("年收入", u.getIncome()));
        }
        if (!TextUtils.isEmpty(u.getEducation())) {
            tagInfos.add(new TagInfo("学历", u.getEducation()));
        }
        if (!TextUtils.isEmpty(u.getMarriage())) {
            tagInfos.add(new TagInfo("情感状态", u.getMarriage()));
        }
        if (tagInfoAdapter != null) {
            tagInfoAdapter.setTags(tagInfos);
            tagInfoAdapter.notifyDataSetChanged();
        }
        // Gathers up to two tags from each of seven categories, so at most 14 tags, with one style
        // per tag.
        ArrayList<TagGroup.TagStyle> colors = new ArrayList<>();
        List<String> tags = new ArrayList<>();

        addTagsFromUserTag(tags, colors, u.getPersonal_tags());
        addTagsFromUserTag(tags, colors, u.getSports());
        addTagsFromUserTag(tags, colors, u.getMusics());
        addTagsFromUserTag(tags, colors, u.getFoots());
        addTagsFromUserTag(tags, colors, u.getMovies());
        addTagsFromUserTag(tags, colors, u.getBooks());
        addTagsFromUserTag(tags, colors, u.getTours());

        // Runs even with an empty list, so earlier tags are replaced; the section is only ever
        // made visible here, never hidden.
        hobbyTagGroup.setTags(tags, colors);

        if (!tags.isEmpty()) {
            setVisibility(R.id.rl_hobbies, View.VISIBLE);
        }

        setVisibility(R.id.rl_personal_info, View.VISIBLE);

        // The medal section is shown for every user, with or without medals.
        setVisibility(R.id.arl_medal, View.VISIBLE);

        setText(R.id.tv_medal_title, ClipboardUtil.buildStyledText("荣耀殿堂",
                "\n已收集" + u.getMedal_num() + "枚", "#FF7A7A", "#C09C69", 14, 11, true, false));

        List<Medals> medalList = u.getMedals();
        // The adapter and layout manager are replaced only when medals exist; otherwise the
        // recycler keeps whatever it had before.
        if (medalList != null && medalList.size() > 0) {
            MedalAdapter medalAdapter = new MedalAdapter(getContext(), medalList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true);
            layoutManager.setStackFromEnd(true);
            medalRecycler.setLayoutManager(layoutManager);
            medalRecycler.setAdapter(medalAdapter);
        }

        if (!TextUtils.isEmpty(u.getMonologue())) {
            setVisibility(R.id.rl_monologue, View.VISIBLE);
            setText(R.id.tv_monologue, u.getMonologue());
        }

        // A new four-column grid and adapter are built on each bind that has gifts; the gift
        // section is only revealed, never hidden, here.
        if (u.getUser_gifts() != null && u.getUser_gifts().size() > 0) {
            giftRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
            giftAdapter = createGiftAdapter(u);
            giftRecyclerView.setAdapter(giftAdapter);
            giftAdapter.notifyDataSetChanged();
            setVisibility(R.id.rl_gift, View.VISIBLE);
        }

        // 判断是否是直播
        if (!TextUtils.isEmpty(u.getLive_level_text()) || u.isLiving()) {
            // Shown when a live level text exists or the user is live; the animation plays only
            // while the user is live.
            setVisibility(R.id.rl_live, View.VISIBLE);
            setText(R.id.tv_live_text, u.getLive_level_text());
            if (u.isLiving()) {
                liveStatusSvga.playAsset("svga_liveing.svga");
            }
        }

        // 判断是否是贵族
        if (u.isNoble()) {
            // INVISIBLE keeps the row's space; on the user's own profile the row is left unchanged
            // here and decided in the achievement block below.
            setVisibility(R.id.ll_noble, View.VISIBLE);
        } else if (!isSelf) {
            setVisibility(R.id.ll_noble, View.INVISIBLE);
        }

        // 判断是否需要昵称
        bindNickname(u);

        // 判断是否需要显示
        if (!u.isHiddenFraction()) { // 会需要显示，只有自己才能点击，他人不能点击
            // Fortune and charm icons are loaded only when the level info and its icon URL exist;
            // otherwise the previous image stays.
            setVisibility(R.id.rl_achievement, View.VISIBLE);

            Level fortune = u.getFortune_level_info();
            if (fortune != null) {
                if (!TextUtils.isEmpty(fortune.getLevel_icon_url())) {
                    displayImageWithCacheable(R.id.iv_fortune, fortune.getLevel_icon_url(), -1);
                }
            }
            Level charm = u.getCharm_level_info();
            if (charm != null) {
                if (!TextUtils.isEmpty(charm.getLevel_icon_url())) {
                    displayImageWithCacheable(R.id.iv_charm, charm.getLevel_icon_url(), -1);
                }
            }

            if (u.isNoble()) { // 是贵族
                setVisibility(R.id.iv_noble_content, View.GONE);
                setVisibility(R.id.iv_noble, View.VISIBLE);
                // Prefers the SVGA icon URL and falls back to the plain icon URL when it is empty.
                String icon = u.getNoble_icon_svga_url();
                if (TextUtils.isEmpty(icon)) {
                    icon = u.getNoble_icon_url();
                }
                displayImageWithCacheable(R.id.iv_noble, icon, -1);
            } else {
                // On the user's own profile a non-noble sees iv_noble_content in place of the
                // noble icon.
                if (isSelf) { // 是自己还是不是贵族
                    setVisibility(R.id.iv_noble_content, View.VISIBLE);
                    setVisibility(R.id.iv_noble, View.GONE);
                } else {
                    setVisibility(R.id.ll_noble, View.INVISIBLE);
                }
            }
        } else { // 不需要显示
            setVisibility(R.id.rl_achievement, View.GONE);
        }

        // 判断公会是否存在
        Family family = u.getFamily();
        // isFamilyHidden is true when the router reports audit mode, which hides the card even for
        // users who have a family.
        if (family != null && !presenter.isFamilyHidden()) {
            setVisibility(R.id.rl_family, View.VISIBLE);
            setText(R.id.tv_family_name, family.getName());
            // For a family of 25 this shows "人数 " in #999999 at 11sp followed by "25" in #333333
            // at 12sp.
            setText(R.id.tv_family_num, buildColoredText(
                    "人数 ",
                    String.valueOf(family.getUser_num()),
                    "#999999",
                    "#333333",
                    12));
            setText(R.id.tv_family_ranking, buildColoredText(
                    "总排名 ",
                    family.getRank(),
                    "#999999",
                    "#333333",
                    12));

            // Builds a Level from the family's own fields so the shared LevelView can render it.
            Level level = new Level();
            level.setLevel(family.getLevel());
            level.setLevel_icon_url(family.getLevel_icon_url());
            familyLevelView.setLevel(level);

            FrameAvatarView faView = findViewById(R.id.iv_family_avatar);
            if (faView != null) {
                faView.setAvatar(family.getAvatar_url(), -1, family.getAvatar_frame_info(), false);
            }

            TagInfo tag = family.getTag();
            int id = R.id.svga_tag;
            // Reset to INVISIBLE on every bind, so a family without a tag does not show a tag left
            // over from an earlier bind.
            setVisibility(id, View.INVISIBLE);
            if (tag != null) {
                setVisibility(id, View.VISIBLE);

                // For a non-SVGA tag, when a size can be read from the URL it is converted from dp
                // to px before the image loads. The cast requires tagSvga's parent to be a
                // LinearLayout.
                if (tag.isSvga()) {
                    tagSvga.playUrl(tag.getTag_url());
                } else {
                    // 按图片地址中的尺寸设置标签大小
                    Size size = BaseUtil.getImageSizeByUrl(tag.getTag_url());
                    if (size != null) {
                        LinearLayout.LayoutParams avatarLP = (LinearLayout.LayoutParams) tagSvga.getLayoutParams();

                        // A parsed size of 40x16 becomes dp2px(40) by dp2px(16) pixels.
                        avatarLP.width = DisplayHelper.dp2px(size.getWidth());
                        avatarLP.height = DisplayHelper.dp2px(size.getHeight());
                        tagSvga.setLayoutParams(avatarLP);
                    }
                    displayImageWithCacheable(id, tag.getTag_url(), -1);
                }
            }

            // Only status 1 shows the voice-room icon; any other value hides it.
            if (family.getVoice_room_status() == 1) {
                imageLoader.displayResource(R.mipmap.iocn_voice_room_status, voiceRoomStatus);
                setVisibility(voiceRoomStatus, View.VISIBLE);
            } else {
                setVisibility(voiceRoomStatus, View.GONE);
            }

            // The family name gets fewer ems as more items share its row: 3 with both a tag and
            // the voice-room icon, 6 with only a tag, and 8 otherwise, including when only the
            // voice-room icon shows.
            if (tag != null && family.getVoice_room_status() == 1) {
                familyNameView.setMaxEms(3);
            } else if (tag != null) {
                familyNameView.setMaxEms(6);
            } else {
                familyNameView.setMaxEms(8);
            }
        } else {
            // Hides the card when there is no family or families are hidden.
            setVisibility(R.id.rl_family, View.GONE);
        }
    }

    /**
     * The row's visibility follows the remark, while the text written into it is the nickname.
     */
    public void bindNickname(User u) {
        if (TextUtils.isEmpty(u.getRemark())) {
            setVisibility(R.id.rl_nickname, View.GONE);
        } else {
            setVisibility(R.id.rl_nickname, View.VISIBLE);
            setText(R.id.tv_name, u.getNickname());
        }
    }


    /**
     * Dispatches on the tapped view's id, and does nothing until bindUser has set user.
     */
    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            if (user == null) {
                return;
            }
            // On the user's own profile these open the edit screen; for others they open the
            // user's info view, and taps on tags or hobbies first store the AutoScroolPosition
            // local value as true.
            if (id == R.id.rl_personal_info || id == R.id.rl_personal_tag ||
                    id == R.id.rl_hobbies || id == R.id.recyclerview_info_tags) {
                if (isSelf) {
                    presenter.getRouter().openEditInfo();
                } else {
                    if (id == R.id.rl_personal_tag || id == R.id.rl_hobbies)
                        AppFacade.getAppController().setLocalValue("AutoScroolPosition", true);
                    presenter.getRouter().openUserEditInfo(user);
                }
            } else if (id == R.id.rl_live) {
                // Taps on your own live row do nothing; for others, the user is turned into a
                // single Room and the live room opens through the router.
                if (isSelf) {
                    return;
                }
                if (!isSelf) {
                    List<Room> rooms = new ArrayList<>();
                    rooms.add(user.toRoom());
                    LiveRoomP liveRoomP = new LiveRoomP();
                    liveRoomP.setRooms(rooms);
                    presenter.getRouter().enterLiveRoom(liveRoomP);
                    return;
                }
                if (livePrepareDialog != null) {
                    livePrepareDialog.close();
                    livePrepareDialog = null;
                }
                livePrepareDialog = new LivePrepareDialogKiwi(getContext());
                livePrepareDialog.show();
            } else if (id == R.id.ll_fortune_value) {
                // Fortune and charm links open only on the user's own profile and only when that
                // level info exists.
                if (isSelf && user.getFortune_level_info() != null)
                presenter.getRouter().openUrl(user.getFortune_level_info().getClick_url());
            } else if (id == R.id.ll_charm_vlaue) {
                if (isSelf && user.getCharm_level_info() != null)
                presenter.getRouter().openUrl(user.getCharm_level_info().getClick_url());
            } else if (id == R.id.ll_noble) {
                // The user's own profile opens a fixed noble URL; others open the user's noble URL
                // only when it is non-empty.
                if (isSelf) {
                    presenter.getRouter().openUrl("url://m/users/my_noble");
                } else {
                    if (!TextUtils.isEmpty(user.getNoble_client_url())) {
                        presenter.getRouter().openUrl(user.getNoble_client_url());
                    }
                }
            } else if (id == R.id.rl_family) {
                // The family card is made visible only when getFamily() is non-null, which is what
                // lets this call read it.
                presenter.getRouter().openFamilyDetail(String.valueOf(user.getFamily().getId()));
            } else if (id == R.id.rl_medal || id == R.id.view_medal_top_click) {
                // Both the medal section and its top overlay open the same medal screen.
                sendUserForm();
            }
        }
    };

    /**
     * Copies id, sex, nickname and avatar from the bound user into a new UserForm and opens the
     * medal screen with it; user must already be set.
     */
    public final void sendUserForm() {
        UserForm userForm = new UserForm();
        userForm.setUserid(user.getId());
        userForm.setSex(user.getSex());
        userForm.setNickName(user.getNickname());
        userForm.setAvatar_url(user.getAvatar_url());
        presenter.getRouter().openMedal(userForm);

    }

}
