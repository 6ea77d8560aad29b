package app.chatlist;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import c.y.t.chatlistau.R;

import api.AppFacade;

import com.app.activity.BaseFragment;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.DialogHelper;
import com.app.model.dao.bean.ChatListDM;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.flyco.tablayout.SlidingTabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.ui.list.ImagePagerAdapter;

/**
 * 消息列表Fragment
 */
public class MailboxFragment extends BaseFragment implements View.OnClickListener {

    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public ImagePagerAdapter pagerAdapter;

    public ChatListFragment messageFragment;
    public FriendFragment friendFragment;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_mailbox_tmyh_au);
        super.onCreateContent(savedInstanceState);
        EventBus.getDefault().register(this);
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewpager);

        pagerAdapter = new ImagePagerAdapter(getChildFragmentManager());
        messageFragment = new ChatListFragment();
        pagerAdapter.addFragment(messageFragment, getResString(R.string.message));

        friendFragment = new FriendFragment();
        pagerAdapter.addFragment(friendFragment, "蜜友");

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        setNeedStatistical(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void addViewAction() {
        findViewById(R.id.tv_clear_all_message).setOnClickListener(this);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MLog.i("ansen", "MailboxFragment viewpager onTouch");
                return false;
            }
        });
        setViewClickListener(R.id.iv_contact_person,this);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        viewPager.setCurrentItem(0, true);
        tabLayout.onPageSelected(0);
        updateUnreadBadge();

        if(AppFacade.getRoomService().getCurrentUser().getNew_follow_me_num()>0){
            setVisibility(R.id.tv_fans_tip, View.VISIBLE);
        }
    }


    @Subscribe
    public void onEventMainThread(Integer cmdId) {
        if (cmdId == 27) {
            viewPager.setCurrentItem(0, true);
            tabLayout.onPageSelected(0);
        }else if(cmdId == 37){
            setVisibility(R.id.tv_fans_tip, View.VISIBLE);
        }else if(cmdId == 38){
            setVisibility(R.id.tv_fans_tip, View.INVISIBLE);
        }else if(cmdId == 10 || cmdId == ChatListPresenter.EVENT_UNREAD){
            updateUnreadBadge();
        }
    }


    public static ChatListFragment getMessageFragment(MailboxFragment fragment) {
        return fragment.messageFragment;
    }

    public void refreshMessageList() {
        if (viewPager != null) {
            if (viewPager.getCurrentItem() == 0) {
                messageFragment.jumpToUnread();
            }
        }
    }

    /**
     * 更新Tab未读消息数
     */
    public void updateUnreadBadge() {
        int unreadCount = ChatListDM.totalUnReadCount;
        final TextView tabTextView = tabLayout.getTitleView(0);
        if (tabTextView != null) {
            tabTextView.post(new Runnable() {
                @Override
                public void run() {
                    String unreadFormat = "";
                    if (unreadCount > 0) {
                        if (unreadCount > 99) {
                            unreadFormat = "(99+)";
                        } else {
                            unreadFormat = "(" + unreadCount + ")";
                        }
                    }
                    SpannableString ss = new SpannableString(getString(R.string.message) + unreadFormat);
                    ss.setSpan(new AbsoluteSizeSpan(DisplayHelper.sp2Px(12.0F)), getString(R.string.dynamic).length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tabTextView.setText(ss);
                }
            });
        }
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if(messageFragment!=null){
            messageFragment.onFragmentVisibleChange(isVisible);
        }
        if(friendFragment!=null){
            friendFragment.onFragmentVisibleChange(isVisible);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_clear_all_message) {
            new ConfirmDialog(getContext(), getResString(R.string.confirm_clear_message), "clear_message", new ConfirmDialog.DialogCallback() {
                @Override
                public void onCancel(String from) {
                }

                @Override
                public void onClose(String from) {
                    DialogHelper.onClose(this, from);
                }

                @Override
                public void onConfirm(String result, String from) {
                    MailboxFragment.getMessageFragment(MailboxFragment.this).requestRefresh();
                }
            }).show();
        }else if(v.getId() == R.id.iv_contact_person){
            AppFacade.getUserSession().showFragment("dear_friend_fragment");
        }
    }
}
