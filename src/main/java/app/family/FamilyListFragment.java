/*
 * Family tab screen: it shows the user's own family card, a horizontal group-chat strip, a banner
 * carousel and paged family-recommendation tabs. All of these are fed by FamilyPresenter through
 * the FamilyListView callbacks. getPresenter lazily creates the presenter and image loader, and
 * onCreateContent already needs both. The first load requests the family list, group chats and the
 * user's family; resume, visibility changes and pull-to-refresh request the user's family again.
 * Tabs are built once by initTabs, which waits until the fragment is attached, and reInitFragments
 * then fills them.
 */
package app.family;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import api.FacadeBase;
import app.adapter.BannerAdapter2;
import app.family2.FamilyRecommendFragment;
import app.ui.list.TabPagerAdapter;
import com.app.activity.BaseFragment;
import com.app.dialog.SearchDialog;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.TagInfo;
import com.app.svga.AutoSvgaImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.views.FrameAvatarView;
import com.app.views.LevelView;
import com.flyco.tablayout.SlidingTabLayout;
import com.draviria.family.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import mvp.BasePresenter2;
import image.ImageLoader;
import executor.AppExecutors;
import statusbar.StatusBarHelper2;
import java.util.List;
import listener.NormalClickListener;
import slider.BaseSliderView;

public class FamilyListFragment extends BaseFragment implements FamilyListView {

    public RecyclerView groupList;
    public RelativeLayout titleLayout;
    public ConstraintLayout familyRoot;
    public Banner banner;
    public FamilyPresenter presenter;
    public TabPagerAdapter tabAdapter;
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public ImageLoader imageLoader;
    public FrameAvatarView avatarView;
    public RecyclerView avatarList;
    public LevelView familyLevelView;
    public LevelView familyLevelView2;
    public ImageView voiceRoomStatusIcon;
    public TextView nameText;
    public TextView personNumText;
    public TextView announcementText;
    public TextView vitalityText;
    public AutoSvgaImageView svgaTag;
    public boolean inited;
    public SearchDialog searchDialog;//搜索

    public FamilyRecommendFragment currentFragment;
    public GroupChatAdapter groupAdapter;

    public FamilyListFragment() {
        // banner 点击监听（创建后未被使用）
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

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before calling super, and every findViewById below depends on it.
        setContentView(R.layout.widget_family_list);
        super.onCreateContent(savedInstanceState);

        familyRoot = findViewById(R.id.cl_family_root);
        titleLayout = findViewById(R.id.layout_title);
        groupList = findViewById(R.id.rv_group_list);
        groupList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter reads presenter.getGroupChats() on each bind, so the presenter must already
        // exist here.
        groupList.setAdapter(groupAdapter = new GroupChatAdapter(presenter));
        banner = findViewById(R.id.banner);
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewpager);
        avatarView = findViewById(R.id.iv_family_avatar);
        familyLevelView = findViewById(R.id.tv_family_level);
        familyLevelView2 = findViewById(R.id.tv_family_level1);
        voiceRoomStatusIcon = findViewById(R.id.iv_voice_room_status);
        nameText = findViewById(R.id.tv_family_name);
        announcementText = findViewById(R.id.tv_family_announcement);
        personNumText = findViewById(R.id.tv_person_number);
        vitalityText = findViewById(R.id.tv_vitality_number);
        avatarList = findViewById(R.id.rv_family_avatar);
        svgaTag = findViewById(R.id.svga_tag);
        // smartRefreshLayout is an inherited field. Pull-to-refresh is on and load-more is off;
        // addViewAction later attaches this fragment as the refresh listener.
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        // The title bar is adjusted for the status bar only when the layout contains it.
        if (titleLayout != null) {
            StatusBarHelper2.getInstance().fitTitleBar(getCurrentActivity(), titleLayout);
        }
        presenter.requestBanners();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            // The card stays hidden until the requestMyFamily result arrives through showFamily or
            // showNoFamily.
            setVisibility(familyRoot, View.GONE);
            presenter.requestMyFamily();
        }
        // The visibility change is forwarded to the child tab fragments, but only to those already
        // added, so a tab fragment without a view is not touched.
        if (tabAdapter != null) {
            List<Fragment> fragments = tabAdapter.getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment) {
                    BaseFragment baseFragment = (BaseFragment) fragment;
                    if (fragment.isAdded()) {
                        baseFragment.onFragmentVisibleChange(isVisible);
                    }
                }
            }
        }
    }

    @Override
    public void onFirstLoad() {
        className = "FamilyListPageFragment";
        presenter.requestFamilyList();
        presenter.requestGroupChats();
        presenter.requestMyFamily();

        MLog.d("shizhe", "FamilyListPageFragment onFirstLoad ");
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The card starts hidden; showFamily reveals it once data arrives.
        setText(R.id.txt_top_center, getString(R.string.family_title));
        setVisibility(familyRoot, View.GONE);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the user's family and the group chats, so changes made on other
        // screens appear on return.
        presenter.requestMyFamily();
        presenter.requestGroupChats();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Ends the pull-to-refresh animation whenever a request reports that it has finished.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    public void finishRefreshing() {
        if (smartRefreshLayout != null) {
            // Starts the layout's automatic refresh, which in turn runs onRefresh.
            smartRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroy() {
        // Tabs are cleared and the banner is destroyed before super.onDestroy. Nulling the banner
        // makes later code treat it as gone.
        if (tabAdapter != null) {
            tabAdapter.clearTabs();
        }
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
        super.onDestroy();
    }

    @Override
    public void addViewAction() {
        setViewClickListener(R.id.tv_create_family, clickListener);
        setViewClickListener(R.id.view_top_left, clickListener);
        setViewClickListener(R.id.cl_family_root, clickListener);
        // The search icon is added only for unrestricted users.
        if (!presenter.isRestricted()) {
            setRightPic(R.mipmap.icon_search, clickListener);
        }
        smartRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.requestMyFamily();
        if (tabAdapter != null && tabLayout != null) {
            // The current tab's fragment is cast to FamilyRecommendFragment, so every tab must be
            // of that type. The family list is re-requested only once tabs exist.
            currentFragment = (FamilyRecommendFragment) tabAdapter.getItem(tabLayout.getCurrentTab());
            if (currentFragment != null) {
                currentFragment.requestData();
            }
            presenter.requestFamilyList();
        }
    }

    // 家族搜索弹窗
    public final void showSearchDialog() {
        // The dialog is built once and reused. Each search string goes to presenter.searchFamily,
        // and text changes are ignored.
        if (searchDialog == null)
            searchDialog = new SearchDialog(getContext(),new SearchDialog.Callback() {
                @Override
                public void onSearch(String s) {
                    presenter.searchFamily(s);
                }

                @Override
                public void onTextChanged(String search) {

                }

            });
        searchDialog.show();
    }

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            if (id == R.id.view_top_right) {
                //家族搜索
                showSearchDialog();
            } else if (id == R.id.cl_family_root) {
                // Clicking the card opens the detail page of the user's family, whose id is passed
                // as a string; with no family, nothing happens.
                Family selectedFamily = presenter.getMyFamily();

                //跳转到家族信息页
                if (presenter.getMyFamily() != null) {
                    presenter.getRouter().openFamilyDetail(String.valueOf(selectedFamily.getId()));
                }
            } else if (id == R.id.tv_create_family) {
                presenter.createFamily();

            }
        }
    };

    @Override
    public void reInitFragments(List<TabMenu> list) {
        // A null list is ignored. An empty list, or a list that arrives before initTabs has
        // created the adapter, changes nothing.
        if (list == null) {
            return;
        }
        if (tabAdapter != null) {
            if (list.size() == 0) {
                return;
            }
            // Fragments already held by the adapter are reused, and new FamilyRecommendFragments
            // are made only for unknown tabs. For tabs [A, B] with A already present, A keeps its
            // fragment and only B gets a new one.
            for (TabMenu tabMenu : list) {
                Fragment fragment = tabAdapter.findFragment(tabMenu);
                if (fragment == null) {
                    fragment = new FamilyRecommendFragment(tabMenu);
                }
                tabMenu.setFragment(fragment);
            }
            tabAdapter.setTabs(list);
        }

    }

    @Override
    public void setGroupListHidden(boolean hide) {
        if (hide) {
            setVisibility(R.id.tv_group_title, View.GONE);
            setVisibility(R.id.rv_group_list, View.GONE);
        } else {
            setVisibility(R.id.tv_group_title, View.VISIBLE);
            setVisibility(R.id.rv_group_list, View.VISIBLE);
            // The strip is refreshed only when it is shown, since its adapter reads the
            // presenter's current group chats.
            groupAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void showFamilyList(FamilyListP familyListP) {
        // A null result still builds an empty tab pager, but only on the first such call, guarded
        // by inited.
        if (familyListP == null) {
            if (!inited) {
                initTabs(null);//初始化tab切换
                inited = true;
            }
            return;
        }
        // The list is kept in the app controller's temporary data under "family_list" before the
        // tabs are built. Once tabAdapter exists, initTabs returns early, so later lists do not
        // rebuild the tabs.
        FacadeBase.getAppController().putTempData("family_list", familyListP);
        initTabs(familyListP.getTabs());//初始化tab切换
    }

    @Override
    public void showFamily(Family family) {
        // With no family, or for a restricted user, both the card and the create button stay
        // hidden.
        if(family ==null || presenter.isRestricted()) {
            setVisibility(familyRoot, View.GONE);
            setVisibility(R.id.tv_create_family, View.GONE);
            return;
        }
        setVisibility(R.id.tv_create_family, View.GONE);
        setVisibility(familyRoot, View.VISIBLE);
        setText(nameText, family.getName());
        setText(announcementText, family.getDescriptions());
        setText(vitalityText, family.getActive_score_text());
        setText(personNumText, String.valueOf(family.getUser_num()));
        if (avatarView != null) {
            avatarView.setAvatar(family.getAvatar_url(), R.mipmap.icon_default_avatar, family.getAvatar_frame_info(), false);
        }
        familyLevelView.setLevel(family.getLevel_info());
        familyLevelView2.setLevel(family.getLevel_info());
        TagInfo tag = family.getTag();
        // The level row is shown only when there is no tag and the voice room status is not 1;
        // otherwise the tags row replaces it.
        if (tag == null && family.getVoice_room_status() != 1) {
            setVisibility(R.id.ll_family_level, View.VISIBLE);
            setVisibility(R.id.ll_tags, View.GONE);
        } else {
            setVisibility(R.id.ll_family_level, View.GONE);
            setVisibility(R.id.ll_tags, View.VISIBLE);
        }
        // The tag view is hidden first and shown again only if a tag exists, so a stale tag from
        // an earlier family does not linger.
        setVisibility(R.id.svga_tag, View.GONE);
        if (tag != null) {
            setVisibility(R.id.svga_tag, View.VISIBLE);

            if (tag.isSvga()) {
                svgaTag.playSvga(tag.getTag_url());
            } else {
                // For an image tag, the size parsed from its URL is applied in dp; for example, 40
                // by 20 becomes dp2px(40) by dp2px(20). When no size is parsed, the layout keeps
                // its current size.
                Size size = BaseUtil.getImageSizeByUrl(tag.getTag_url());
                if (size != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) svgaTag.getLayoutParams();
                    layoutParams.width = DisplayHelper.dp2px(size.getWidth());
                    layoutParams.height = DisplayHelper.dp2px(size.getHeight());
                    svgaTag.setLayoutParams(layoutParams);
                }
                imageLoader.loadUrl(tag.getTag_url(), svgaTag);
            }
        }

        // A voice room status of 1 shows the room icon; any other value hides it.
        if (family.getVoice_room_status() == 1) {
            setVisibility(R.id.iv_voice_room_status, View.VISIBLE);
            imageLoader.loadResource(R.mipmap.iocn_voice_room_status, voiceRoomStatusIcon);
        } else {
            setVisibility(R.id.iv_voice_room_status, View.GONE);
        }
        // A new MemberAdapter is attached on every call, so the member strip is rebuilt from the
        // presenter's current members.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        avatarList.setLayoutManager(layoutManager);
        avatarList.setAdapter(new MemberAdapter(presenter));
    }

    @Override
    public void showNoFamily() {
        //家族引导样式
        setVisibility(familyRoot, View.GONE);
        // The create-family button is offered only to unrestricted users.
        setVisibility(R.id.tv_create_family, presenter.isRestricted() ? View.GONE : View.VISIBLE);
    }


    @Override
    public void showBanners(List<com.app.model.protocol.bean.Banner> banners) {
        // With no banners, the carousel is hidden and left unchanged.
        if (banners == null || banners.size() < 1) {
            banner.setVisibility(View.GONE);
            return;
        }
        banner.setVisibility(View.VISIBLE);
        // Later calls only swap the data. The first call also builds the adapter, lifecycle
        // observer, indicator and click listener.
        if (banner.getAdapter() != null) {
            banner.setDatas(banners);
        } else {
            BannerAdapter2 adapter2 = new BannerAdapter2(banners);
            banner.setAdapter(adapter2)
                    .addBannerLifecycleObserver(getActivity())
                    .setIndicator(new CircleIndicator(getActivity()))
                    .setOnBannerListener((data, position) -> onBannerClick(banners, data, position));
        }
    }

    private void onBannerClick(List banners, Object data, int position) {
        // data is the clicked item from the banner's current list. A null item or an empty redirect URL does nothing.
        com.app.model.protocol.bean.Banner item = (com.app.model.protocol.bean.Banner) data;
        if (item == null) {
            return;
        }
        if (!TextUtils.isEmpty(item.getRedirect_url())) {
            presenter.getRouter().openUrl(item.getRedirect_url());
        }
    }

    @Override
    public BasePresenter2 getPresenter() {
        // Both objects are created lazily and only once, and onCreateContent needs the presenter
        // before the adapter is built.
        if (presenter == null) {
            presenter = new FamilyPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }

    // 未 attach 时延迟重试
    public synchronized void initTabs(List<TabMenu> tabs) {
        // Retries every 100 ms until the fragment is added, because getChildFragmentManager throws
        // on a detached fragment. A destroyed fragment stops retrying.
        if (!isAdded()) {
            // Once the fragment is destroyed, retrying stops, so the loop cannot run forever after
            // teardown.
            if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                return;
            }
            long delayMillis = 100;
            AppExecutors.getInstance().mainThread().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    initTabs(tabs);
                }
            }, delayMillis);
            return;
        }
        if (tabAdapter != null) {//重复attach了
            return;
        }
        // The adapter uses the child fragment manager and is bound to the pager and tab layout
        // before reInitFragments runs, because reInitFragments does nothing while tabAdapter is
        // null.
        tabAdapter = new TabPagerAdapter(getChildFragmentManager());
        tabAdapter.bindTabLayout(viewPager, tabLayout);
        if (tabs != null && tabs.size() > 0) {
            reInitFragments(tabs);
        }
    }
}
