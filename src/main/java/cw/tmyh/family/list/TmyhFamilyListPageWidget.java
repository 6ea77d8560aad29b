/*
 * Builds a family list page with a family card, a horizontal group chat row, a banner and a tab
 * pager of FamilyRecommendFragment pages, all inside a pull-to-refresh layout. The widget is the
 * FamilyListView for presenter, a ConfirmDialog that getPresenter creates with this widget. The
 * widget asks presenter for family info, the family list and refreshes, and its callbacks
 * (showFamily, showNoFamily, showBanners, showFamilyList, setGroupListHidden) fill the page. The
 * view fields stay null until onCreateContent binds them. A refresh stops either through
 * requestDataFinish or through refreshCallback, which is handed to the current tab's fragment.
 */
package cw.tmyh.family.list;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseWidget;
import com.app.dialog.InputDialog;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.TagInfo;
import com.app.svga.AutoSvgaImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.views.FrameAvatarView;
import com.app.views.LevelView;
import com.flyco.tablayout.SlidingTabLayout;
import com.draviria.family.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.List;

import api.FacadeBase;
import app.adapter.BannerAdapter2;
import app.family.CompleteCallback;
import family.ConfirmDialog;
import app.family.FamilyListView;
import app.family.GroupChatAdapter;
import app.family.MemberAdapter;
import app.family2.FamilyRecommendFragment;
import mvp.BasePresenter2;
import app.ui.list.TabPagerAdapter;
import slider.BaseSliderView;
import image.ImageLoader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import listener.NormalClickListener;

public class TmyhFamilyListPageWidget extends BaseWidget implements FamilyListView {
    /**
     * Created lazily in getPresenter; onCreateContent, onAfterCreate, addViewAction and the click
     * handlers all dereference it, so it must exist before any of them runs.
     */
    public ConfirmDialog presenter;


    public ConstraintLayout rootLayout;

    public TabPagerAdapter tabAdapter;
    public GroupChatAdapter groupAdapter;
    /**
     * Holds the fragment of the tab that was current at the last pull to refresh, so it can report
     * completion through refreshCallback.
     */
    public FamilyRecommendFragment currentFragment;

    public com.youth.banner.Banner banner;
    public FrameAvatarView avatarView;
    public LevelView familyLevelView, familyLevelView2;
    public ViewPager viewPager;
    public TextView nameText, announcementText, personNumberText, vitalityText;
    public SlidingTabLayout tabLayout;
    public RecyclerView avatarList, groupList;

    /**
     * Created together with presenter in getPresenter; showFamily uses it for the tag image and
     * the voice room status icon.
     */
    public ImageLoader imageLoader;
    public ImageView voiceRoomStatusView;
    public InputDialog inputDialog;
    public AutoSvgaImageView tagSvgaView;

    /**
     * One listener serves the back button, the top-right icon, the family card and the create
     * button, telling them apart by view id; any other id does nothing.
     */
    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int id = v.getId();

            if (id == R.id.view_top_left) {
                finish();
            } else if (id == R.id.iv_top_right) {
                // The search dialog opens only for a user who is not in a family; otherwise the
                // top-right tap is ignored.
                if (!presenter.isInFamily()) {
                    showSearchDialog();
                }
            } else if (id == R.id.cl_family_root) {
                // Opens the family detail only once presenter holds a family, passing its numeric
                // id as a string.
                if (presenter.getFamily() != null)
                    presenter.getRouter().openFamilyDetail(String.valueOf(presenter.getFamily().getId()));
            } else if (id == R.id.tv_create_family) {
                presenter.createFamily();
            }


        }
    };

    /**
     * Given to the current tab's fragment in onRefresh so the fragment's own load can stop the
     * refresh spinner; the null check covers calls before onCreateContent binds the layout.
     */
    public CompleteCallback refreshCallback = new CompleteCallback() {
        @Override
        public void onComplete() {
            if (smartRefreshLayout != null)
                smartRefreshLayout.finishRefresh();
        }
    };

    public TmyhFamilyListPageWidget(Context context) {
        super(context);
        // The slider listener is created but never kept or registered.
        new BaseSliderView.OnSliderClickListener() {
            @Override
            public void onSliderClick(BaseSliderView slider) {
                String url = slider.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    presenter.getRouter().openUrl(url);
                }
            }
        };
    }

    public TmyhFamilyListPageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The slider listener is created but never kept or registered.
        new BaseSliderView.OnSliderClickListener() {
            @Override
            public void onSliderClick(BaseSliderView slider) {
                String url = slider.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    presenter.getRouter().openUrl(url);
                }
            }
        };
    }

    public TmyhFamilyListPageWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The slider listener is created but never kept or registered.
        new BaseSliderView.OnSliderClickListener() {
            @Override
            public void onSliderClick(BaseSliderView slider) {
                String url = slider.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    presenter.getRouter().openUrl(url);
                }
            }
        };
    }

    /**
     * Reads the clicked item from the list captured at binding time, using position rather than
     * the data argument. A banner without a redirect URL is not clickable.
     */
    private void onBannerClick(List datas, Object data, int position) {
        com.app.model.protocol.bean.Banner banner = (com.app.model.protocol.bean.Banner) datas.get(position);
        if (banner != null) {
            String url = banner.getRedirect_url();
            if (TextUtils.isEmpty(url)) {
                return;
            }
            presenter.getRouter().openUrl(url);
        }
    }


    /**
     * Builds the tabs only once: when tabAdapter already exists, or there is no activity to supply
     * a fragment manager, later calls return without touching the pager.
     */
    @Override
    public void showFamilyList(FamilyListP p) {
        if (tabAdapter != null || mActivity == null) {
            return;
        }
        // Stores the whole list response in app-wide temporary data under the key "family_list"
        // before the tabs are built.
        FacadeBase.getAppController().putTempData("family_list", p);
        tabAdapter = new TabPagerAdapter(mActivity.getSupportFragmentManager());
        tabAdapter.bindTabLayout(viewPager, tabLayout);
        if (p != null && p.getTabs() != null) {
            List<TabMenu> tabs = p.getTabs();
            TabMenu tabMenu;
            Fragment fragment;
            for (Object menu : p.getTabs()) {
                tabMenu = (TabMenu) menu;
                // Reuses a fragment the adapter already holds for this tab and creates a new
                // FamilyRecommendFragment only when none is found, so a tab's page is not
                // duplicated.
                fragment = tabAdapter.findFragment(tabMenu);
                if (fragment == null) {
                    fragment = new FamilyRecommendFragment(tabMenu);
                }
                tabMenu.setFragment(fragment);
            }
            tabAdapter.setTabs(tabs);
        }
    }

    /**
     * Creates the input dialog on first use and shows the same instance afterwards. Sent text goes
     * to presenter.sendMessage, and cancelling does nothing.
     */
    public final void showSearchDialog() {
        if (inputDialog == null) {
            inputDialog = new InputDialog(getContext(), new InputDialog.OnInputListener() {
                @Override
                public void onSend(String editText) {
                    presenter.sendMessage(editText);
                }

                @Override
                public void onCancel(String editText) {

                }
            });
        }
        inputDialog.show();
    }

    /**
     * The title and the list are hidden or shown together. On show, the adapter is told to redraw
     * because the list may have been filled while it was hidden.
     */
    @Override
    public void setGroupListHidden(boolean isHidden) {
        if (isHidden) {
            setVisibility(R.id.tv_group_title, GONE);
            setVisibility(R.id.rv_group_list, GONE);
        } else {
            setVisibility(R.id.tv_group_title, VISIBLE);
            setVisibility(R.id.rv_group_list, VISIBLE);
            groupAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showFamily(Family family) {
        // The card is filled only when a family is given and presenter reports the user as not in
        // a family. In both branches the create button ends up hidden; showNoFamily is where it
        // can appear.
        if (family != null && !presenter.isInFamily()) {
            setVisibility(R.id.tv_create_family, GONE);
            setVisibility(rootLayout, VISIBLE);
            setText(nameText, family.getName());
            setText(announcementText, family.getDescriptions());
            setText(vitalityText, family.getActive_score_text());
            setText(personNumberText, String.valueOf(family.getUser_num()));
            if (avatarView != null) {
                avatarView.setAvatar(family.getAvatar_url(), R.mipmap.icon_default_avatar, family.getAvatar_frame_info(), false);
            }
            familyLevelView.setLevel(family.getLevel_info());
            familyLevelView2.setLevel(family.getLevel_info());
            TagInfo tag = family.getTag();
            // The tag row replaces the level row whenever there is a tag or the voice room status
            // equals 1, and the level row shows otherwise.
            if (tag != null || family.getVoice_room_status() == 1) {
                setVisibility(R.id.ll_family_level, GONE);
                setVisibility(R.id.ll_tags, VISIBLE);
            } else {
                setVisibility(R.id.ll_family_level, VISIBLE);
                setVisibility(R.id.ll_tags, GONE);
            }
            // Hidden first so a family without a tag does not keep a tag shown for an earlier
            // family.
            setVisibility(R.id.svga_tag, GONE);
            if (tag != null) {
                setVisibility(R.id.svga_tag, VISIBLE);
                if (tag.isSvga()) {
                    tagSvgaView.loadSvga(tag.getTag_url());
                } else {
                    // For a non-SVGA tag, the view is sized from dimensions read from the URL,
                    // converted from dp. For example, a reported size of 40 by 16 becomes
                    // dp2px(40) by dp2px(16); without a size, the layout's own size is kept.
                    Size size = BaseUtil.getImageSizeByUrl(tag.getTag_url());
                    if (size != null) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tagSvgaView.getLayoutParams();
                        layoutParams.width = DisplayHelper.dp2px(size.getWidth());
                        layoutParams.height = DisplayHelper.dp2px(size.getHeight());
                        tagSvgaView.setLayoutParams(layoutParams);
                    }

                    imageLoader.loadImage(tag.getTag_url(), tagSvgaView);
                }
            }
            // Only a status of exactly 1 shows the voice room icon; every other value hides it.
            if (family.getVoice_room_status() == 1) {
                setVisibility(R.id.iv_voice_room_status, VISIBLE);
                imageLoader.loadResource(R.mipmap.iocn_voice_room_status, voiceRoomStatusView);
            } else {
                setVisibility(R.id.iv_voice_room_status, GONE);
            }


            // A new layout manager and MemberAdapter are attached on every call that shows the
            // card.
            LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            avatarList.setLayoutManager(manager);
            avatarList.setAdapter(new MemberAdapter(presenter));
        } else {
            // With no family, or when already in a family, the card is hidden.
            setVisibility(rootLayout, GONE);
            setVisibility(R.id.tv_create_family, GONE);
        }


    }

    /**
     * Uses smartRefreshLayout and the top-right image, so it would throw if called before
     * onCreateContent assigns them.
     */
    @Override
    public void addViewAction() {
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.iv_top_right, clickListener);
        setViewOnClick(R.id.btn_top_right, clickListener);

        setViewOnClick(R.id.cl_family_root, clickListener);
        setViewOnClick(R.id.tv_create_family, clickListener);

        // For a user outside a family, the top-right image becomes the search icon and gets the
        // same click listener again.
        if (!presenter.isInFamily()) {
            ImageView topImage = findViewById(R.id.iv_top_right);
            topImage.setImageResource(R.mipmap.icon_search);
            topImage.setOnClickListener(clickListener);
        }

        // The widget itself handles pull to refresh through onRefresh.
        smartRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Returns early once onDestroy has nulled banner. A null or empty list hides the banner.
     */
    @Override
    public void showBanners(final List<com.app.model.protocol.bean.Banner> banners) {
        if (banner == null) {
            return;
        }
        // Reached only while banner still exists.
        if (banners == null || banners.size() < 1) {
            banner.setVisibility(GONE);
        } else {
            banner.setVisibility(VISIBLE);
            // After the first call only the data and click listener are replaced, so the adapter
            // and indicator are set up once.
            if (banner.getAdapter() != null) {
                banner.setDatas(banners);
                banner.setOnBannerListener((data, position) -> onBannerClick(banners, data, position));
            } else {
                banner.setAdapter(new BannerAdapter2(banners))
                        .addBannerLifecycleObserver(mActivity)
                        .setIndicator(new CircleIndicator(getActivity())).setOnBannerListener((data, position) -> onBannerClick(banners, data, position));
            }
        }
    }

    /**
     * Creates presenter and imageLoader on first call and returns the same presenter afterwards.
     */
    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new ConfirmDialog(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }

    /**
     * Sets the bar icons and title, then requests family info before the family list.
     */
    @Override
    public void onAfterCreate() {
        super.onAfterCreate();

        setImageResource(R.id.iv_top_left, R.mipmap.icon_back_black);
        if (!presenter.isInFamily()) {
            setImageResource(R.id.iv_top_right, R.mipmap.icon_search);
        }
        setText(R.id.txt_top_center, "家族广场");

        // The family info and the family list are requested separately; their results arrive
        // through the show methods.
        presenter.requestFamilyInfo();
        presenter.requestFamilyList();
    }

    /**
     * Inflates the layout and binds every view field. presenter must already exist, because the
     * group adapter receives it and onViewReady is called at the end.
     */
    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_family_list);

        getParamStr();
        groupList = findViewById(R.id.rv_group_list);
        groupList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // groupAdapter is kept so setGroupListHidden can redraw it later.
        groupList.setAdapter(groupAdapter = new GroupChatAdapter(presenter));

        rootLayout = findViewById(R.id.cl_family_root);
        banner = findViewById(R.id.banner);
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewpager);
        avatarView = findViewById(R.id.iv_family_avatar);
        familyLevelView = findViewById(R.id.tv_family_level);
        familyLevelView2 = findViewById(R.id.tv_family_level1);
        voiceRoomStatusView = findViewById(R.id.iv_voice_room_status);

        nameText = findViewById(R.id.tv_family_name);
        announcementText = findViewById(R.id.tv_family_announcement);
        personNumberText = findViewById(R.id.tv_person_number);
        vitalityText = findViewById(R.id.tv_vitality_number);
        avatarList = findViewById(R.id.rv_family_avatar);
        tagSvgaView = findViewById(R.id.svga_tag);

        // Refresh is on and load more is off, so this layout only pulls to refresh.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);

        // Called last, after every view field is bound.
        presenter.onViewReady();
    }

    /**
     * Clears the tabs and destroys the banner; nulling banner makes later showBanners calls return
     * early.
     */
    @Override
    public void onDestroy() {
        if (tabAdapter != null) {
            tabAdapter.clearTabs();
        }
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
        super.onDestroy();
    }

    /**
     * Does nothing until the tabs exist. Otherwise it reloads presenter data and also reloads the
     * selected tab's fragment.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (tabAdapter == null) {
            return;
        }
        presenter.refreshData();

        // Picks the fragment for the tab the sliding tab layout marks as current and casts it to
        // FamilyRecommendFragment.
        currentFragment = (FamilyRecommendFragment) tabAdapter.getItem(tabLayout.getCurrentTab());

        if (currentFragment != null) {
            // The callback is set before the request so the fragment can stop the spinner when its
            // load completes.
            currentFragment.setListener(refreshCallback);
            currentFragment.requestData();
        }
    }

    /**
     * Reloads presenter data each time the page resumes, not only on pull to refresh.
     */
    @Override
    public void onResume() {
        super.onResume();

        presenter.refreshData();
    }

    /**
     * Stops the refresh spinner when the widget finishes its own data request; the null check
     * covers calls before the layout is bound.
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    /**
     * Hides the family card. The create button shows only when presenter reports the user as not
     * in a family.
     */
    @Override
    public void showNoFamily() {
        setVisibility(rootLayout, GONE);
        setVisibility(R.id.tv_create_family, presenter.isInFamily() ? GONE : VISIBLE);
    }
}
