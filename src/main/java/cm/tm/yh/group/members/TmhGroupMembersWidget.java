/*
 * Shows a group chat's members on two swipeable tabs and lets the user pick members of the current
 * tab and send them a gift. onCreateContent finds the views, onAfterCreate builds the two pages
 * from the GroupChat passed as the widget's parameter, and addViewAction wires the clicks, page
 * changes and gift callback. Each page keeps its own selection, so the all-select button and the
 * gift button title are re-read from the current page after every page change. The send button
 * configures the gift panel from the current page's selection and then opens it.
 */
package cm.tm.yh.group.members;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.User;
import com.app.views.GiftComboView;
import com.flyco.tablayout.SlidingTabLayout;
import com.draviria.groupchat.R;
import com.bravatro.giftview.GiftView;

import java.util.ArrayList;
import java.util.List;

import members.MembersView;
import members.GroupMemberPage;
import members.GroupMembersPresenter;

import app.ui.list.ImagePagerAdapter;

import base.BasePresenter;

import app.gift.presenter.GiftViewHelper;

import listener.NormalClickListener;

public class TmhGroupMembersWidget extends BaseWidget implements MembersView {

    /**
     * Created on first call to getPresenter and reused after that.
     */
    public GroupMembersPresenter presenter;
    public SlidingTabLayout slidingTabLayout;
    public ViewPager viewPager;
    public ImagePagerAdapter pagerAdapter;
    public AnsenTextView allSelectView;
    public GiftView giftView;
    /**
     * Index matches ViewPager position: 0 is the page built with "0", 1 the page built with "1".
     * It stays null if onAfterCreate returns early, and every method here that indexes it depends
     * on it having been filled.
     */
    public List<GroupMemberPage> pages;
    /**
     * After a successful send, hides the gift panel, shows a toast and closes the screen.
     */
    public GiftView.GiftCallback giftCallback = new GiftView.GiftCallback() {
        @Override
        public void onGiftSent(Gift gift) {
            giftView.setVisibility(View.GONE);
            showToast("赠送成功");
            finish();
        }

        @Override
        public void onGiftSentTo(Gift gift, String targetStr) {
            GiftViewHelper.bindGift(this, gift, targetStr);
        }

        @Override
        public void onShow() {
            GiftViewHelper.hideGiftView(this);
        }

        @Override
        public void onHide() {
            GiftViewHelper.clearGiftView(this);
        }
    };

    @Override
    public void clearSelection() {
        allSelectView.setSelected(false);
    }

    /**
     * Joins ids with commas and no trailing separator, e.g. ["3","7","9"] gives "3,7,9". An empty
     * list gives "", which the send click treats as "nothing selected".
     */
    public String joinIds(List<String> selectedIds) {
        String ret = "";
        for (int i = 0; i < selectedIds.size(); i++) {
            ret += selectedIds.get(i) + (i == selectedIds.size() - 1 ? "" : ",");
        }
        return ret;
    }

    /**
     * Applies the flag to both gift views in this layout and passes it on to every page.
     */
    public void setGiftVisible(boolean isGiftVisible) {
        setVisibility(R.id.ll_gift, isGiftVisible);
        setVisibility(R.id.view_send_gift, isGiftVisible);
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setGiftVisible(isGiftVisible);
        }
    }

    /**
     * Only page selection matters: it syncs the all-select button and the gift title to the newly
     * shown page's own selection.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            allSelectView.setSelected(pages.get(position).isAllSelected());
            updateGiftTitle();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.tv_all_select, clickListener);
        setViewOnClick(R.id.rl_send_gift, clickListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        giftView.setCallback(giftCallback);
    }

    /**
     * Appends the count in brackets only when non-zero. With 2 selected it shows the send_gift
     * text plus "(2)"; with none, the bare text.
     */
    @Override
    public void updateGiftTitle() {
        GroupMemberPage currentPage = pages.get(viewPager.getCurrentItem());
        setText(R.id.tv_gift, getString(R.string.send_gift) + (currentPage.getSelectedCount() == 0 ? "" : "(" + currentPage.getSelectedCount() + ")"));
    }

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            GroupMemberPage currentPage = pages.get(viewPager.getCurrentItem());
            if (view.getId() == R.id.tv_all_select) {
                currentPage.selectAll();
                // The count is always appended here, because selectAll has just changed the
                // selection.
                setText(R.id.tv_gift, getString(R.string.send_gift) + "(" + currentPage.getSelectedCount() + ")");
                allSelectView.setSelected(currentPage.isAllSelected());
            } else if (view.getId() == R.id.rl_send_gift) {
                List<String> selectIds = currentPage.getSelectedIds();
                String selectIdsStr = joinIds(selectIds);
                // When the whole page is selected, the panel targets everyone: user id 0, all mode
                // on, and the page's sex passed along, with no id list.
                if (currentPage.isAllSelected()) {
                    giftView.setUserId(0);
                    giftView.setAll(true);
                    giftView.setLeftBottomTip("送给" + selectIds.size() + "个人");
                    giftView.setSex(currentPage.getSex());
                } else {
                    // Outside all mode an explicit selection is required; with nothing picked, a
                    // toast is shown and the panel is not opened.
                    if (TextUtils.isEmpty(selectIdsStr)) {
                        showToast("请选择送礼物对象");
                        return;
                    }
                    giftView.setSex("");
                    giftView.setAll(false);
                    giftView.setSelectIds(selectIdsStr);
                }
                // Set on both paths, so this count-based tip replaces the size-based one set in
                // the all-selected branch.
                giftView.setLeftBottomTip("送给" + currentPage.getSelectedCount() + "个人");
                // Targets must be refreshed before showing, so the panel reflects the settings
                // made just above.
                giftView.refreshTargetLayout();
                giftView.showWithAnimation();
            }
        }
    };

    public TmhGroupMembersWidget(Context context) {
        super(context);
    }

    public TmhGroupMembersWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmhGroupMembersWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        // Lazy creation: the first call stores the new presenter in the field, so onAfterCreate
        // can use it afterwards.
        return presenter == null ? presenter = new GroupMembersPresenter(this) : presenter;
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        GroupChat groupChat = (GroupChat) getParam();
        // Without a GroupChat no pages are created, and pages stays null.
        if (groupChat == null) {
            return;
        }
        User user = presenter.getUser();
        pages = new ArrayList<>();
        // Both pages load members of the same group and differ only in the "0"/"1" argument. Each
        // is attached to this widget, which serves as their MembersView.
        pages.add(GroupMemberPage.create(groupChat.getId(), "0").attachTo(this));
        pages.add(GroupMemberPage.create(groupChat.getId(), "1").attachTo(this));
        pagerAdapter.addFragment(pages.get(0), "女神");
        pagerAdapter.addFragment(pages.get(1), "男神");
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both page fragments alive, so their selections survive tab switches
        // and setGiftVisible can reach both.
        viewPager.setOffscreenPageLimit(2);
        slidingTabLayout.setViewPager(viewPager);
        // Users whose sex is 0 start on the first tab; anyone else starts on the second.
        if (user.getSex() != 0) {
            viewPager.setCurrentItem(1);
        }
        giftView.init(mActivity, -1, "groupmember", false);
        // The gift panel is tagged with the group id and a batch option type so that sends are
        // tied to this group.
        giftView.setOptionId(String.valueOf(groupChat.getId()));
        giftView.setOptionType("groupmember_batch");
    }

    @Override
    public void onCreateContent() {
        // pagerAdapter uses the activity's fragment manager and is left empty here; onAfterCreate
        // fills it.
        loadLayout(R.layout.widget_tmh_members);
        slidingTabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new ImagePagerAdapter(mActivity.getSupportFragmentManager());
        allSelectView = findViewById(R.id.tv_all_select);
        giftView = findViewById(R.id.giftview);
        GiftComboView gift_combo_view = findViewById(R.id.gift_combo_view);
    }
}
