/*
 * Android widget for a family's detail page, driven by a FamilyDetailPresenter that loads the
 * family and its members and calls back into the FamilyDetailView methods here. onCreateContent
 * inflates the layout, binds views and hands the family id from the widget's parameter string to
 * the presenter. onResume and pull-to-refresh trigger loading, and onFamilyLoaded fills every
 * section from the returned Family. Taps, action-menu items, confirm dialogs and activity results
 * either call the presenter or go through its router to other screens. The presenter's cached
 * Family is the shared state most handlers read, and each of them returns early or skips its step
 * while it is still null.
 */
package cw.tmyh.family.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.dialog.ActionMenuDialog;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.DialogHelper;
import com.app.dialog.MessageDialog;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.GuideInfo;
import com.app.model.protocol.bean.Level;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.TagInfo;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.views.LevelView;
import com.draviria.family.R;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import mvp.BasePresenter2;
import image.ImageLoader;

import family.detail.FamilyDetailPresenter;
import family.detail.FamilyDetailView;
import family.detail.FamilyMemberAdapter;

import java.util.Iterator;
import java.util.List;

import listener.ConfirmListener;
import listener.NormalClickListener;

import menu.CategoryItem;

import notch.NotchScreen;
import statusbar.StatusBarHelper2;

import org.greenrobot.eventbus.EventBus;

import permission.DeniedPermission;
import permission.PermissionCallback;
import permission.PermissionManager;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class TmyhFamilyDetailWidget extends BaseWidget implements FamilyDetailView {
    /**
     * Scroll distance, in pixels, over which the title bar fades from transparent to opaque white;
     * the bar only appears once scrolling passes half of it.
     */
    public int scrollThreshold = DisplayHelper.dp2px(240);
    /**
     * Once true, tapping the apply button shows a toast instead of sending another join request;
     * it is set only by onQuitSuccess.
     */
    public boolean applySent;
    public ImageView avatarImage;
    public ImageView patriarchAvatar;
    public View titleLayout;
    public TextView patriarchAge;
    public ImageLoader imageLoader;
    public FamilyDetailPresenter presenter;

    public ProgressBar levelProgress;
    public RecyclerView membersView;
    public FamilyMemberAdapter membersAdapter;
    public TextView dailyBonusView;
    public NestedScrollView scrollView;
    public ImageView coverImage;
    public LevelView levelView;
    public ImageView patriarchNobleImage;
    public ImageView moreButton;
    public ImageView backButton;
    public TextView familyNameView;
    public SVGAImageView tagSvga;
    /**
     * Request codes passed to openFamilyUpdate. Of the three, onActivityResult acts only on
     * dissolveCode, by closing the widget.
     */
    public int nicknameCode = 20;
    public int descCode = 21;
    public int dissolveCode = 22;

    /**
     * True until the first onResume, which passes it to loadMembers and then clears it, so every
     * later load passes false.
     */
    public boolean firstLoad = true;
    /**
     * Dispatches action-menu items by their type string; unknown types are ignored. The rename and
     * dissolve entries set update_type on the cached family before opening the update screen, so
     * they do nothing while no family is loaded.
     */
    private ActionMenuDialog.ActionMenuListener menuListener =
            new ActionMenuDialog.ActionMenuListener() {
                @Override
                public void onItemClick(int id, CategoryItem categoryItem) {
                    if (TextUtils.equals(categoryItem.getType(), "family_apply")) {
                        presenter.getRouter().openFamilyApply(presenter.getFamilyId());
                    } else if (TextUtils.equals(categoryItem.getType(), "family_update_avatar")) {
                        pickAvatar();
                    } else if (TextUtils.equals(
                            categoryItem.getType(), "family_update_nickname")) {
                        if (presenter.getFamily() == null) return;
                        presenter.getFamily().setUpdate_type("update_name");
                        presenter.getRouter()
                                .openFamilyUpdate(
                                        presenter.getFamily(),
                                        nicknameCode);
                    } else if (TextUtils.equals(categoryItem.getType(), "family_dissolve")) {
                        if (presenter.getFamily() == null) return;
                        presenter.getFamily().setUpdate_type("family_dissolve");
                        presenter.getRouter()
                                .openFamilyUpdate(
                                        presenter.getFamily(),
                                        dissolveCode);
                    } else if (TextUtils.equals(categoryItem.getType(), "family_exit")) {
                        showExitDialog();
                    } else if (TextUtils.equals(categoryItem.getType(), "report")) {
                        // The report screen gets a form that carries only the family id and a
                        // fixed source tag.
                        UserForm userForm = new UserForm();
                        userForm.setFamily_id(presenter.getFamilyId());
                        userForm.setFrom("report_family");
                        presenter.getRouter().openReport(userForm);
                    }
                }
            };

    /**
     * Despite the name, this reloads nothing: after the delay it opens the main screen through the
     * router. Its only caller here is onFamilyLoadFailed.
     */
    public void refreshAfterDelay(long delay) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.getRouter().openMain("");
            }
        }, delay);
    }

    public TmyhFamilyDetailWidget(Context context) {
        super(context);
    }

    public TmyhFamilyDetailWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmyhFamilyDetailWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates the presenter only on the first call, because onCreateContent, onAfterCreate and
     * every handler read the same instance. A new ImageLoader is assigned on each call.
     */
    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) presenter = new FamilyDetailPresenter(this);
        imageLoader = new ImageLoader(-1);
        return presenter;
    }

    /**
     * Every listed view shares one click listener, which branches on the view id. The widget
     * itself is the refresh listener, so a pull calls onRefresh.
     */
    @Override
    public void addViewAction() {
        scrollView.setOnScrollChangeListener(scrollListener);
        setViewOnClick(R.id.iv_back, clickListener);
        setViewOnClick(R.id.iv_more, clickListener);
        setViewOnClick(R.id.iv_members_right, clickListener);
        setViewOnClick(R.id.rl_members_container, clickListener);
        setViewOnClick(R.id.tv_announcement, clickListener);
        setViewOnClick(R.id.ll_chat, clickListener);
        setViewOnClick(R.id.rl_patriarch, clickListener);
        setViewOnClick(R.id.tv_daily_bonus, clickListener);
        setViewOnClick(R.id.ll_apply, clickListener);
        setViewOnClick(R.id.iv_family_doubt, clickListener);
        setViewOnClick(R.id.iv_create_voice_room, clickListener);
        setViewOnClick(R.id.rl_voice_room, clickListener);
        setViewOnClick(R.id.all_tourist, clickListener);
        setViewOnClick(R.id.ll_share, clickListener);
        smartRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // Horizontal strip of member avatars. The adapter gets the presenter, and onFamilyLoaded
        // only calls notifyDataSetChanged, so the adapter must exist before the first load result
        // arrives.
        membersView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        membersView.setAdapter(membersAdapter = new FamilyMemberAdapter(presenter));
    }

    /**
     * Loads the layout before any findViewById call, then passes the raw parameter string to the
     * presenter as the family id. Refresh is enabled and load-more is disabled, because there is
     * one page of data.
     */
    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_family_detail);
        String params = getParamStr();
        presenter.setFamilyId(params);
        titleLayout = findViewById(R.id.rl_title);
        scrollView = findViewById(R.id.scrollview);
        membersView = findViewById(R.id.recyclerview_members);
        dailyBonusView = findViewById(R.id.tv_daily_bonus);
        avatarImage = findViewById(R.id.iv_family_avatar);
        coverImage = findViewById(R.id.iv_family_cover);
        levelView = findViewById(R.id.iv_family_level);
        tagSvga = findViewById(R.id.svga_tag);
        patriarchNobleImage = findViewById(R.id.iv_patriarch_noble);
        patriarchAge = findViewById(R.id.tv_patriarch_age);
        patriarchAvatar = findViewById(R.id.iv_patriarch_avatar);
        moreButton = findViewById(R.id.iv_more);
        levelProgress = findViewById(R.id.pb_level);
        backButton = findViewById(R.id.iv_back);
        familyNameView = findViewById(R.id.tv_family_name);
        ImageView createVoiceRoomIcon = findViewById(R.id.iv_create_voice_room);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        final RelativeLayout.LayoutParams moreParams =
                (RelativeLayout.LayoutParams) moreButton.getLayoutParams();
        final RelativeLayout.LayoutParams backParams =
                (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        final RelativeLayout.LayoutParams titleParams =
                (RelativeLayout.LayoutParams) familyNameView.getLayoutParams();
        // Centers the title text so it lines up between the back and more buttons, whose top
        // margins are set in the notch callback.
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Pushes the back button, more button and title below any display cutout. Each starts at a
        // 30dp top margin. When a notch is reported, the first cutout rectangle decides: margin =
        // its bottom + 5dp, or 30dp + 5dp if its bottom is 0. Example at 3x density: bottom 96px
        // gives 96 + 15 = 111px.
        StatusBarHelper2.getInstance().checkNotch(getActivity(), new NotchScreen.Callback() {
            @Override
            public void onResult(NotchScreen.NotchInfo notchInfo) {
                moreParams.topMargin = DisplayHelper.dp2px(30);
                backParams.topMargin = DisplayHelper.dp2px(30);
                titleParams.topMargin = DisplayHelper.dp2px(30);
                if (notchInfo.hasNotch) {
                    // only the first notch area is taken into account
                    Iterator<Rect> iterator = notchInfo.notchRects.iterator();
                    if (iterator.hasNext()) {
                        Rect r = iterator.next();
                        if (r != null) {
                            moreParams.topMargin =
                                    (r.bottom == 0 ? DisplayHelper.dp2px(30) : r.bottom)
                                            + DisplayHelper.dp2px(5);
                            backParams.topMargin =
                                    (r.bottom == 0 ? DisplayHelper.dp2px(30) : r.bottom)
                                            + DisplayHelper.dp2px(5);
                            titleParams.topMargin =
                                    (r.bottom == 0 ? DisplayHelper.dp2px(30) : r.bottom)
                                            + DisplayHelper.dp2px(5);
                        }
                    }
                }
                // The changed margins take effect only once the params are set back on the views,
                // which happens here whether or not there is a notch.
                moreButton.setLayoutParams(moreParams);
                backButton.setLayoutParams(backParams);
                familyNameView.setLayoutParams(titleParams);
            }
        });
    }

    /**
     * A pull-to-refresh passes the current firstLoad, which is already false after the first
     * onResume.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.loadMembers(firstLoad);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.loadMembers(firstLoad);
        firstLoad = false;
    }

    /**
     * After a successful join or sign-in, switches the sign-in button to its signed state and
     * refreshes the level bar and activity score without reloading the family. It then posts the
     * integer 19 on the default EventBus for other subscribers.
     */
    @Override
    public void onFamilyJoined(Family family) {
        setDailyBonusw(true);
        updateLevel(family.getLevel_info());
        setText(R.id.tv_active, family.getActive_score_text());
        EventBus.getDefault().post(19);
    }
    /**
     * Stops the pull-to-refresh animation once a request ends. The null check covers a call made
     * before onCreateContent has bound the layout.
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    /**
     * Switches the sign-in button between its two text and background states.
     */
    public void setDailyBonusw(boolean isJoined) {
        if (isJoined) {
            dailyBonusView.setText("已签到");
            dailyBonusView.setBackgroundResource(R.mipmap.icontyh__family_daily_bonus_true);
        } else {
            dailyBonusView.setText("签到");
            dailyBonusView.setBackgroundResource(R.mipmap.icon_tyh_family_daily_bonus_false);
        }
    }

    /**
     * Fills the page from a loaded family. A dissolved family only gets a message dialog, whose
     * confirm opens the main screen, and the root view stays in its layout visibility. The method
     * dereferences getPatriarch_info() without a check, so the presenter must supply it.
     */
    @Override
    public void onFamilyLoaded(Family family, boolean fromCache) {
        if (family.isFamilyDissolution()) {
            showMessageDialog(family.getStatus_text());
            return;
        }
        setVisibility(R.id.root_view, View.VISIBLE);
        imageLoader.display(family.getBlur_avatar_url(), coverImage);
        imageLoader.display(family.getAvatar_url(), avatarImage);
        setText(R.id.tv_family_name, family.getName());
        setText(R.id.tv_family_id, "ID:" + family.getId());
        setText(R.id.tv_week_rank, String.valueOf(family.getWeek_rank()));
        setText(R.id.tv_rank, String.valueOf(family.getRank()));
        setText(R.id.tv_active, family.getActive_score_text());
        setText(R.id.tv_patriarch_name, family.getPatriarch_info().getNickname());
        setText(R.id.tv_patriarch_age, family.getPatriarch_info().getAge());
        setText(R.id.tv_announcement, family.getPatriarch_info().getDescription());
        setText(patriarchAge, family.getPatriarch_info().getAge());
        setSelected(patriarchAge, family.getPatriarch_info().isMan());
        setVisibility(R.id.tv_patriarch_age, View.VISIBLE);
        // The counter is shown only when a member list exists, but its numbers come from user_num
        // and max_user_num, not from the list's size.
        if (family.getMembers() != null) {
            setText(
                    R.id.tv_family_members,
                    String.format(
                            "家族成员(%d/%d)", family.getUser_num(), family.getMax_user_num()));
        }
        if (family.getPatriarch_info().isNoble()) {
            // Prefers the SVGA noble icon URL and falls back to the static icon URL when the SVGA
            // one is empty.
            imageLoader.display(TextUtils.isEmpty(family.getPatriarch_info().getNoble_icon_svga_url()) ? family.getPatriarch_info().getNoble_icon_url() : family.getPatriarch_info().getNoble_icon_svga_url(), patriarchNobleImage);
        }
        levelView.setLevel(family.getLevel_info());
        imageLoader.display(family.getPatriarch_info().getAvatar_url(), patriarchAvatar);
        // The member strip is hidden when the presenter holds no members, whatever the counter
        // above says.
        setVisibility(R.id.rl_members_container, presenter.getMembers2().size() > 0);
        membersAdapter.notifyDataSetChanged();
        setVisibility(dailyBonusView, family.isInFamily());
        setDailyBonusw(family.isSign_in());
        // A non-patriarch with an empty announcement sees nothing. The patriarch always sees the
        // field, with a placeholder when it is empty, so they can tap it to edit.
        if (TextUtils.isEmpty(family.getDescriptions()) && !family.isPatriarch())
            setVisibility(R.id.tv_announcement, View.GONE);
        else {
            setText(
                    R.id.tv_announcement,
                    TextUtils.isEmpty(family.getDescriptions()) ? "未设置" : family.getDescriptions());
            setVisibility(R.id.tv_announcement, View.VISIBLE);
        }
        setBottomButton(family);
        updateLevel(family.getLevel_info());
        // The tourist entry appears only when the family marks the viewer as a tourist and the
        // presenter enables it. In that case the more menu and member-list arrow are hidden,
        // matching the tourist checks in showMoreMenu and the member click.
        if (family.isTourist() && presenter.isTouristEntryEnabled()) {
            setVisibility(R.id.all_tourist, View.VISIBLE);
            setVisibility(R.id.iv_more, View.GONE);
            setVisibility(R.id.iv_members_right, View.GONE);
        } else {
            setVisibility(R.id.all_tourist, View.GONE);
            setVisibility(R.id.iv_more, View.VISIBLE);
            setVisibility(R.id.iv_members_right, View.VISIBLE);
        }
        if (family.getGuide_info() != null
                && !TextUtils.isEmpty(family.getGuide_info().getImage_url())) {
            setVisibility(R.id.iv_create_voice_room, View.VISIBLE);
            imageLoader.display(
                    family.getGuide_info().getImage_url(),
                    (ImageView) findViewById(R.id.iv_create_voice_room));
        } else {
            setVisibility(R.id.iv_create_voice_room, View.GONE);
        }
        // A voice room with id 0 counts as no room.
        if (family.getVoice_room() != null && family.getVoice_room().getId() != 0) {
            setVisibility(R.id.rl_voice_room, View.VISIBLE);
            setVisibility(R.id.tv_is_private, family.getVoice_room().isIs_open());
            imageLoader.display(
                    family.getVoice_room().getAvatar_url(),
                    (ImageView) findViewById(R.id.iv_voice_room_avatar));
            setText(R.id.tv_voice_room_name, family.getVoice_room().getTheme());
            setText(R.id.tv_voice_room_content, family.getVoice_room().getDescription());
        } else {
            setVisibility(R.id.rl_voice_room, View.GONE);
        }
        TagInfo tagInfo = family.getTag();
        // The tag view starts invisible on each load, which keeps its space, and is shown again
        // only when a tag exists.
        setVisibility(R.id.svga_tag, View.INVISIBLE);
        if (tagInfo != null) {
            setVisibility(R.id.svga_tag, View.VISIBLE);
            // SVGA tags play from their URL. Static tags are resized from the dimensions BaseUtil
            // reads from the URL, treated as dp: a 40x16 size becomes 120x48px at 3x density. The
            // view keeps its current size when no size can be read.
            if (tagInfo.isSvga()) {
                tagSvga.playFromUrl(tagInfo.getTag_url());
            } else {
                Size size = BaseUtil.getImageSizeByUrl(tagInfo.getTag_url());
                if (size != null) {
                    LinearLayout.LayoutParams tagParams =
                            (LinearLayout.LayoutParams) tagSvga.getLayoutParams();
                    tagParams.width = DisplayHelper.dp2px(size.getWidth());
                    tagParams.height = DisplayHelper.dp2px(size.getHeight());
                    tagSvga.setLayoutParams(tagParams);
                }
                displayImageWithCacheable(R.id.svga_tag, tagInfo.getTag_url(), -1);
            }
        }
    }

    /**
     * Opens the avatar picker only after image permissions are granted. Both denial callbacks are
     * empty, so a refusal leaves the screen unchanged.
     */
    public void pickAvatar() {
        PermissionManager.getInstance()
                .requestImagePermissions(
                        new PermissionCallback() {
                            @Override
                            public void onPermissionsGranted(int id) {
                                PictureSelectUtil.selectAvatar();
                            }

                            @Override
                            public void onPermissionsDenied(int id, List<DeniedPermission> deniedPermissions) {}

                            @Override
                            public void onForceDenied(int id) {}
                        },
                        true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 15) {
            // For request code 15 the result is read as a picture-selector selection. The cropped
            // path is used when it is non-empty, otherwise the original path. Each file is
            // previewed in coverImage at once and then uploaded through the presenter.
            List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia media : selectList) {
                String path = media.getPath();
                if (!TextUtils.isEmpty(media.getCutPath())) path = media.getCutPath();
                imageLoader.displayFile(path, coverImage);
                presenter.uploadAvatar(path);
            }
        } else if (requestCode == dissolveCode) {
            finish();
        } else if (requestCode == 33){
            finish();
        }
    }

    /**
     * Progress percent = ceil(molecule / fraction × 100): molecule 37 and fraction 120 give 30.83,
     * which becomes 31. A null level or a zero fraction sets the bar to 0 instead of dividing by
     * zero, and the description text is left as it was.
     */
    public final void updateLevel(Level level) {
        if (level == null || level.getFraction() == 0) {
            levelProgress.setProgress(0);
        } else {
            setText(R.id.tv_pb_level, level.getDescriptions());
            float progress = (float) level.getMolecule() / (float) level.getFraction();
            MLog.i("kvalen", "progress" + progress);
            levelProgress.setProgress((int) Math.ceil(progress * 100));
        }
    }

    /**
     * Members see the bottom action bar and non-members see only the apply button; the two are
     * never shown together.
     */
    private void setBottomButton(Family family) {
        if (family.isInFamily()) {
            setVisibility(R.id.ll_bottom, View.VISIBLE);
            setVisibility(R.id.ll_apply, View.GONE);
        } else {
            setVisibility(R.id.ll_bottom, View.GONE);
            setVisibility(R.id.ll_apply, View.VISIBLE);
        }
    }

    /**
     * After the family is dismissed, deletes chat-list rows stored under the family id, posts the
     * integer 24 on the EventBus, clears the family from the current user and returns to the main
     * screen.
     */
    @Override
    public void onDismissSuccess() {
        ChatListDM.deleteByUserId(Integer.parseInt(presenter.getFamilyId()));
        EventBus.getDefault().post(24);
        presenter.getCurrentUser().setFamily(null);
        presenter.getRouter().openMain("");
    }

    /**
     * Only sets applySent, which changes what the apply button does next.
     */
    @Override
    public void onQuitSuccess() {
        applySent = true;
    }

    /**
     * A failed load sends the user to the main screen after 200 ms, via refreshAfterDelay.
     */
    @Override
    public void onFamilyLoadFailed(Family family) {
        refreshAfterDelay(200L);
    }

    /**
     * 展示分享家族弹层
     */
    @Override
    public void showInviteDialog() {
        ShareParam param = new ShareParam();
        param.setId(presenter.getFamilyId());
        param.setType("family");
        presenter.getRouter().openShareSelect(param);
    }

    /**
     * Handles group events for the family. A kick reloads the members with firstLoad false. A
     * disband shows the content in a dialog whose confirm opens the main screen. A rename updates
     * both the cached family and the title, so a later update screen sees the new name.
     */
    @Override
    public void showMemberGroup(MemberGroup memberGroup) {
        if (memberGroup.isKick()) {
            presenter.loadMembers(false);
        } else if (memberGroup.isDisband()) {
            showMessageDialog(memberGroup.getContent());
        } else if (memberGroup.isUpdateName()) {
            if (presenter.getFamily() != null) {
                presenter.getFamily().setName(memberGroup.getContent());
            }
            setText(R.id.tv_family_name, memberGroup.getContent());
        }
    }

    /**
     * Every message dialog shares confirmListener, so confirming any of them opens the main
     * screen.
     */
    public final void showMessageDialog(String msg) {
        MessageDialog messageDialog = new MessageDialog(getContext(), msg);
        messageDialog.setConfirmText(getString(R.string.got_it));
        messageDialog.setConfirmListener(confirmListener);
        messageDialog.show();
    }

    /**
     * Listener for the exit confirmation. onConfirm calls exitFamily only for the id "exit", the
     * action type that showExitDialog always passes.
     */
    public ConfirmDialog.DialogCallback exitDialogListener =
            new ConfirmDialog.DialogCallback() {

                @Override
                public void onCancel(String s) {}

                @Override
                public void onClose(String id) {
                    DialogHelper.onClose(this, id);
                }

                @Override
                public void onConfirm(String id, String extra) {
                    if (TextUtils.equals(id, "family_dissolve")) {

                    } else if ("exit".equals(id)) {
                        presenter.exitFamily();
                    }
                }
            };

    public ConfirmDialog exitDialog;

    /**
     * Builds the dialog once and reuses it. On reuse the content, cancel text and action type are
     * set again, so the dialog always asks about leaving and confirms with "exit", whatever was
     * set on it before.
     */
    public final void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new ConfirmDialog(mActivity, "确定要退出家族吗？本家族贡献记录会被清零哦", "exit", exitDialogListener);
        } else {
            exitDialog.setContent("确定要退出家族吗？本家族贡献记录会被清零哦");
            exitDialog.setCancelText("取消");
            exitDialog.setActionType("exit");
        }
        exitDialog.show();
    }

    public ConfirmListener confirmListener =
            new ConfirmListener() {
                @Override
                public void confirm(Dialog dialog) {
                    presenter.getRouter().openMain("");
                }
            };
    /**
     * Fades the title bar from its scroll position. With scrollThreshold at 720px, scrollY 180
     * keeps the bar hidden (180 ≤ 360) with alpha 180/720 × 255 ≈ 63. At scrollY 400 it shows with
     * alpha 141, and past 720 it stays fully opaque white.
     */
    public NestedScrollView.OnScrollChangeListener scrollListener =
            new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(
                        NestedScrollView view,
                        int scrollX,
                        int scrollY,
                        int oldScrollX,
                        int oldScrollY) {
                    int whiteAlpha = Math.abs(scrollY);
                    if (whiteAlpha <= scrollThreshold / 2) {
                        titleLayout.setVisibility(View.GONE);
                    } else {
                        titleLayout.setVisibility(View.VISIBLE);
                    }
                    if (whiteAlpha <= scrollThreshold) {
                        int alpha =
                                (int) (((float) whiteAlpha / (float) scrollThreshold) * 255f);
                        titleLayout.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                    } else {
                        titleLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    }
                }
            };
    /**
     * The more button is checked in its own if. The chain after it starts at the voice-room id, so
     * the more id falls through all of its branches without a match.
     */
    public NormalClickListener clickListener =
            new NormalClickListener() {
                @Override
                public void onNormalClick(View v) {
                    if (v.getId() == R.id.iv_more) {
                        showMoreMenu();
                    }
                    if (v.getId() == R.id.rl_voice_room) {

                        // A tap on the voice room does nothing until the family and its room are
                        // loaded, or when the room has no redirect URL.
                        if (presenter.getFamily() == null
                                || presenter.getFamily().getVoice_room() == null) return;
                        FamilyVoiceRoomP familyVoiceRoomP =
                                presenter.getFamily().getVoice_room();
                        if (!TextUtils.isEmpty(familyVoiceRoomP.getRedirect_url())) {
                            presenter.getRouter()
                                    .openUrl(familyVoiceRoomP.getRedirect_url());
                        }
                    } else if (v.getId() == R.id.iv_back) {
                        finish();
                    } else if (v.getId() == R.id.iv_members_right
                            || v.getId() == R.id.rl_members_container) {
                        // Tourists cannot open the full member list.
                        if (presenter.getFamily() == null) return;
                        if (!presenter.getFamily().isTourist())
                            presenter.getRouter().openFamilyMembers(presenter.getFamily());
                    } else if (v.getId() == R.id.ll_chat) {
                        Family family;
                        // Chat can open before the family loads, using a bare Family that carries
                        // only the id parsed from the parameter string.
                        if (presenter.getFamily() == null) {
                            family = new Family();
                            family.setId(Integer.parseInt(presenter.getFamilyId()));
                        } else {
                            family = presenter.getFamily();
                        }
                        presenter.getRouter().enterFamilyChat(family);
                    } else if (v.getId() == R.id.tv_announcement) {
                        showAnnouncementEdit();
                    } else if (v.getId() == R.id.rl_patriarch) {
                        openPatriarchProfile();
                    } else if (v.getId() == R.id.tv_daily_bonus) {
                        // Sign-in is requested only for members; the button is hidden for
                        // non-members anyway.
                        if (presenter.getFamily().isInFamily()) presenter.signIn();
                    } else if (v.getId() == R.id.ll_apply) {
                        if (applySent) showToast("申请已发出，等待族长审核");
                        else presenter.applyJoin();
                    } else if (v.getId() == R.id.iv_family_doubt) {
                        presenter.getRouter()
                                .openUrl(
                                        "url://m/product_channels/family_member_explain");
                    } else if (v.getId() == R.id.all_tourist) {
                        presenter.handleTouristClick();
                    } else if (v.getId() == R.id.ll_share) {
                        showInviteDialog();
                    } else if (v.getId() == R.id.iv_create_voice_room) {
                        // Opens the guide page only when the loaded family has guide info with a
                        // non-empty redirect URL, the same condition onFamilyLoaded uses to show
                        // this button.
                        GuideInfo guideInfo = presenter.getFamily().getGuide_info();
                        if (guideInfo != null
                                && !TextUtils.isEmpty(guideInfo.getRedirect_url())) {
                            presenter.openGuide(guideInfo.getRedirect_url());
                        }
                    }
                }
            };

    /**
     * Opens the patriarch's profile only after the family and its patriarch info are loaded.
     */
    public final void openPatriarchProfile() {
        if (presenter.getFamily() != null && presenter.getFamily().getPatriarch_info() != null) {
            presenter.getRouter()
                    .openUserDetailById(presenter.getFamily().getPatriarch_info().getId());
        }
    }

    /**
     * The more menu is not built while the family is unloaded or the viewer is a tourist. Its
     * items come from the presenter, and menuListener handles the taps.
     */
    public final void showMoreMenu() {
        if (presenter.getFamily() == null || presenter.getFamily().isTourist()) return;
        ActionMenuDialog dialog = new ActionMenuDialog(getContext(), presenter.getMenuItems());
        dialog.setActionMenuListener(menuListener);
        dialog.show();
    }

    /**
     * Only the patriarch can edit the announcement. The update type is set on the cached family
     * before the update screen opens with descCode.
     */
    public final void showAnnouncementEdit() {
        if (presenter.getFamily() == null) return;
        if (presenter.getFamily().isPatriarch()) {
            presenter.getFamily().setUpdate_type("update_desc");
            presenter.getRouter()
                    .openFamilyUpdate(
                            presenter.getFamily(),
                            descCode);
        }
    }
}
