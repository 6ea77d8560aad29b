/*
 * Shows the signed-in user's personal page: the profile header, follow/fans/friends counts,
 * recharge entries, two menu lists, a banner carousel and a seven-day sign-in row, and turns taps
 * into presenter or router calls. onCreateContent binds the views and onAfterCreate builds the
 * three RecyclerView adapters. onResume and becoming visible ask the presenter to reload, and the
 * presenter answers through showUser, showBanners, showSignInList and showSignInResult. The
 * adapters read their rows from the presenter, so those callbacks only refresh labels and call
 * notifyDataSetChanged. The fragment also subscribes to the default EventBus and receives the
 * integer codes it posts itself.
 */
package app.personal2;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BannerAdapter2;
import app.dialogs.SignInSuccessDialog;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseActivity;
import com.app.activity.BaseFragment;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.RealPersonInfo;
import com.app.model.protocol.bean.SignIn;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.TaskGuide;
import com.app.model.protocol.bean.User;
import com.app.svga.AutoSvgaImageView;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.views.FrameAvatarView;
import com.app.views.WGridLayoutManager;
import com.app.views.WLinearLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import util.ClipboardUtil;

import mvp.BasePresenter2;
import image.ImageLoader;

import tmyh.m.person.R;

import listener.NormalClickListener;

/**
 * Serves as the SignInView the presenter drives; the public view fields stay null until
 * onCreateContent assigns them.
 */
public class PersonalProfileFragment extends BaseFragment implements SignInView {

    public FrameAvatarView avatarView;
    public RecyclerView menuRecycler;
    public RecyclerView topMenuRecycler;
    public MenuAdapter menuAdapter;
    public MenuAdapter topMenuAdapter;
    /**
     * Created lazily by getPresenter; most methods below dereference it without a null check.
     */
    public PersonalPresenter presenter;
    public ImageLoader imageLoader;
    /**
     * One listener for every view registered in addViewAction; it dispatches on view id, except
     * for realPersonSvga, which is matched by reference.
     */
    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (view.getId() == R.id.tv_copy) {
                // Copies the super number when present, otherwise the numeric id turned into a
                // string.
                if (!TextUtils.isEmpty(presenter.getProfileUser().getSuper_number())) {
                    ClipboardUtil.copyText(presenter.getProfileUser().getSuper_number());
                } else {
                    ClipboardUtil.copyText(presenter.getProfileUser().getId() + "");
                }
                showToast(R.string.copy_success);
            } else if (view.getId() == R.id.tv_profile || view.getId() == R.id.iv_avatar) {
                presenter.getRouter().openUserDetailById(presenter.getProfileUser().getId());
            } else if (view.getId() == R.id.ll_follow) {
                presenter.getRouter().openRelationship("follow_fragment");
            } else if (view.getId() == R.id.ll_fans) {
                presenter.getRouter().openRelationship("fans_fragment");
            } else if (view.getId() == R.id.ll_friends) {
                presenter.getRouter().openRelationship("friends_fragment");
            } else if (view.getId() == R.id.rl_wallet) {
                User user = presenter.getProfileUser();
                // Missing user or gold info ends the click silently, and an empty recharge url
                // also does nothing.
                if (user == null || user.getGold_info() == null) {
                    return;
                }
                if (!TextUtils.isEmpty(user.getGold_info().getRecharge_url())) {
                    presenter.openRecharge(user.getGold_info().getRecharge_url());
                }
            } else if (view.getId() == R.id.rl_account) {
                User user = presenter.getProfileUser();
                if (user == null || user.getDiamond_info() == null) {
                    return;
                }
                // Unlike the wallet branch, the diamond url is passed on without an emptiness
                // check.
                presenter.openRecharge(user.getDiamond_info().getRecharge_url());
            } else if (view.getId() == R.id.iv_real_person) {
                User user = presenter.getCurrentUser();
                // Status -1 or 2 starts living certification, 0 shows an under-review toast, and
                // any other value is answered with the already-certified toast.
                if ((user.getReal_person_status() == -1 || user.getReal_person_status() == 2)) {
                    presenter.getRouter().openLivingCertif();
                } else if (user.getReal_person_status() == 0) {
                    showToast("真人认证审核中请稍后再试");
                } else {
                    showToast("你已经通过认证");
                }
            } else if (view.getId() == R.id.tv_daily_bonus) {
                // Needs the presenter's SignInListP to be loaded; once is_complete is true, a tap
                // only shows a toast.
                if (!presenter.getSignInListData().isIs_complete()) {
                    presenter.signIn();
                } else {
                    showToast("已签到");
                }
            } else if (view.getId() == R.id.iv_redpacket) {
                // Opens the task guide's page when it has a url, otherwise falls back to the
                // user's own detail page.
                TaskGuide taskGuide = presenter.getCurrentUser().getTask_guide();
                if (taskGuide != null &&
                        !TextUtils.isEmpty(taskGuide.getMine_client_url())) {
                    presenter.getRouter().openUrl(taskGuide.getMine_client_url());
                } else {
                    presenter.getRouter().openUserDetailById(presenter.getCurrentUser().getId());
                }
            } else if (view == realPersonSvga) {
                RealPersonInfo realPersonInfo = presenter.getCurrentUser().getReal_person_info();
                if (realPersonInfo == null) return;
                // checkRealPersonStatus has already toasted when it returns true (status 1 or 0),
                // so only other statuses open the client url.
                if (checkRealPersonStatus(realPersonInfo.getReal_person_status(), realPersonInfo.getReal_person_status_text())) {
                    return;
                }
                presenter.getRouter().openUrl(realPersonInfo.getClient_url());
            } else if (view.getId() != R.id.tv_nickname && view.getId() == R.id.svga_name_guide) {
                presenter.getRouter().openEditInfo();
            }
        }
    };


    /**
     * position indexes the list captured when the listener was last attached in showBanners.
     */
    private void onBannerClick(List<com.app.model.protocol.bean.Banner> datas, Object data, int position) {
        // Indexes the list captured by the listener, not the data argument; a banner with an empty
        // redirect url is ignored.
        com.app.model.protocol.bean.Banner banner = datas.get(position);
        if (banner != null && !TextUtils.isEmpty(banner.getRedirect_url())) {
            presenter.getRouter().openUrl(banner.getRedirect_url());
        }
    }

    public TextView bonusDaysTv;
    public SignInDailyBonusAdapter dailyBonusAdapter;
    public RecyclerView dailyBonusRecycler;
    public AnsenTextView dailyBonusButton;
    /**
     * updateSignTomorrowTag casts this view's layout params to RelativeLayout.LayoutParams, so its
     * parent must be a RelativeLayout.
     */
    public TextView signTomorrowTag;


    @Override
    public void showSignInList(SignInListP signInListP) {
        // Visibility follows the presenter's list, the same list dailyBonusAdapter draws from,
        // rather than signInListP itself.
        if (presenter.getSignInList().size() > 0) {
            setVisibility(R.id.rl_daily_bonus, View.VISIBLE);

            dailyBonusAdapter.notifyDataSetChanged();
            // Html.fromHtml renders the font span, so for num 3 the count "3天" appears in the
            // highlight colour.
            bonusDaysTv.setText(Html.fromHtml(getSignDaysText(signInListP.getNum())));
        } else {
            setVisibility(R.id.rl_daily_bonus, View.GONE);
        }

        // Selected marks the button as already signed in today.
        dailyBonusButton.setSelected(signInListP.isIs_complete());

        updateSignTomorrowTag(signInListP);


    }

    /**
     * days is inserted as-is into the HTML wrapped in a coloured font tag.
     */
    public String getSignDaysText(int days) {
        return "已连续签到 <font color = '#FF494B'>" + days + "天</font>";
    }

    @Override
    public void showSignInResult(SignIn signIn) {
        // Sets the button to selected without reading signIn; only the streak count comes from
        // signIn.getNum().
        dailyBonusButton.setSelected(true);
        dailyBonusAdapter.notifyDataSetChanged();
        bonusDaysTv.setText(Html.fromHtml(getSignDaysText(signIn.getNum())));

        // Reads the presenter's stored SignInListP, so the tag shows the tomorrow text only if the
        // presenter marked it complete before this callback.
        updateSignTomorrowTag(presenter.getSignInListData());
        // The dialog needs the current activity from BaseRuntimeData and is skipped when there is
        // none.
        AppCompatActivity activity = BaseRuntimeData.getInstance().getCurrentActivity();
        if (activity != null) {
            SignInSuccessDialog signInSuccessDialog = new SignInSuccessDialog(activity, signIn);
            signInSuccessDialog.show();
        }


    }

    /**
     * This fragment subscribes to the same bus, so its own onEventMainThread turns the posted code
     * into the fans-tip change.
     */
    public final void postFollowEvent(boolean hasFans) {
        // 37 shows the new-fans tip, 38 hides it
        if (hasFans) {
            EventBus.getDefault().post(37);
        } else {
            EventBus.getDefault().post(38);
        }
    }

    public final void ensureSignInLoaded() {
        // In recharge mode the sign-in list is never requested, so the daily-bonus row keeps
        // whatever state it had; called from onResume and on event 45.
        if (!presenter.isRechargeMode()) {
            presenter.loadSignInList();
        }
    }

    /**
     * Receives every Integer posted to the default bus, including the ones this fragment posts;
     * only 37, 38 and 45 are handled, so 39 is ignored here.
     */
    @Subscribe
    public void onEventMainThread(Integer code) {
        // code is unboxed for these comparisons, so a null Integer would throw.
        if (code == 38) {
            setVisibility(R.id.tv_fans_tip, View.INVISIBLE);
            // Both tip codes also rewrite the fans count from the current user.
            setText(R.id.tv_fans, presenter.getCurrentUser().getFollow_me_num());
        } else if (code == 37) {
            setVisibility(R.id.tv_fans_tip, View.VISIBLE);
            setText(R.id.tv_fans, presenter.getCurrentUser().getFollow_me_num());
        } else if (code == 45) {
            ensureSignInLoaded();
        }
    }

    /**
     * Index -1 from getTodayRewardIndex means no day qualifies, and the tag is hidden.
     */
    public final void updateSignTomorrowTag(SignInListP signInListP) {
        int radio = getTodayRewardIndex();
        if (radio == -1) {
            signTomorrowTag.setVisibility(View.GONE);
        } else {
            // This text choice replaces the text getTodayRewardIndex already wrote, and depends
            // only on is_complete.
            if (signInListP.isIs_complete()) {
                signTomorrowTag.setText("明日可领");
            } else {
                signTomorrowTag.setText("今日可领");
            }
            signTomorrowTag.setVisibility(View.VISIBLE);

            // place the tag above the matching day of the seven-day row
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) signTomorrowTag.getLayoutParams();
            // Splits the screen width minus 40dp into seven slots and offsets by 10dp; at density
            // 3 on 1080px, (1080-120)/7 = 137 (integer division), times index 3 = 411, plus 30
            // gives 441px.
            layoutParams.leftMargin = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(40);
            layoutParams.leftMargin = layoutParams.leftMargin / 7;
            layoutParams.leftMargin = layoutParams.leftMargin * radio;
            layoutParams.leftMargin += DisplayHelper.dp2px(10);
            signTomorrowTag.setLayoutParams(layoutParams);

        }
    }

    /**
     * Returns early if the view was never bound.
     */
    public final void showRealPersonGuide() {

        if (realPersonSvga == null) {
            return;
        }
        //不是男用户时显示真人引导
        if (presenter.getCurrentUser().isMan()) {
            setVisibility(realPersonSvga, View.GONE);
        } else {
            // Zero padding is set before the asset plays on the visible view.
            setVisibility(realPersonSvga, View.VISIBLE);
            realPersonSvga.setPadding(0, 0, 0, 0);
            realPersonSvga.playAsset("person_go_real_person.svga");
        }
    }

    /**
     * Returns true when the caller should stop: status 1 toasts completion, status 0 toasts the
     * server-supplied reason; every other status returns false without a toast.
     */
    public final boolean checkRealPersonStatus(int status, String reason) {
        if (status == 1) {//已完成
            showToast("已完成");
            return true;
        } else if (status == 0) {//审核中,不能操作认证
            showToast(reason);
            return true;
        }
        return false;
    }

    public ImageView redPacketIcon;
    public ImageView nobleIcon;
    public ImageView realPersonIcon;
    public SVGAImageView realPersonSvga;
    public SVGAImageView nameGuideSvga;
    public TextView nicknameText;
    public ImageView backgroundImage;

    public AutoSvgaImageView tagSvga;

    public SVGAImageView uidTagSvga;

    @Override
    public void addViewAction() {
        setViewClickListener(avatarView, clickListener);
        setViewClickListener(nicknameText, clickListener);
        setViewClickListener(realPersonSvga, clickListener);
        setViewClickListener(R.id.iv_redpacket, clickListener);
        setViewClickListener(R.id.iv_real_person, clickListener);
        setViewClickListener(R.id.tv_copy, clickListener);
        setViewClickListener(R.id.tv_profile, clickListener);
        setViewClickListener(R.id.ll_follow, clickListener);
        setViewClickListener(R.id.ll_fans, clickListener);
        setViewClickListener(R.id.ll_friends, clickListener);
        setViewClickListener(R.id.rl_wallet, clickListener);
        setViewClickListener(R.id.rl_account, clickListener);
        setViewClickListener(dailyBonusButton, clickListener);
        setViewClickListener(R.id.svga_name_guide, clickListener);
    }

    @Override
    public void showBanners(final List<com.app.model.protocol.bean.Banner> datas) {
        // banner is nulled in onDestroy, so callbacks arriving after destruction return here.
        if (banner == null) {
            return;
        }
        // A null or empty list hides the carousel instead of showing stale pages.
        if (datas == null || datas.size() < 1) {
            banner.setVisibility(View.GONE);
            return;
        }
        banner.setVisibility(View.VISIBLE);
        // The adapter, lifecycle observer and indicator are attached once; later calls swap the
        // data and the click listener.
        if (banner.getAdapter() != null) {
            // The listener is attached again after setDatas so its lambda captures the new list
            // and click positions index it.
            banner.setDatas(datas);
            banner.setOnBannerListener((data, position) -> onBannerClick(datas, data, position));
        } else {
            // First call only: builds the adapter, ties autoplay to the activity lifecycle and
            // adds the dot indicator.
            banner.setAdapter(new BannerAdapter2(datas))
                    .addBannerLifecycleObserver(getActivity())//添加生命周期观察者
                    .setIndicator(new CircleIndicator(getActivity()))
                    .setOnBannerListener((data, position) -> onBannerClick(datas, data, position));
        }
    }

    @Override
    public void customBus(Object object) {
        // Non-CustomBus objects are ignored; the host activity must be a BaseActivity or the cast
        // throws.
        if (object instanceof CustomBus) {
            CustomBus b = (CustomBus) object;
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).customBus(b);
            }
        }
    }

    @Override
    public BasePresenter2 getPresenter() {
        // Creates the presenter and image loader once each; repeated calls return the same
        // presenter.
        if (presenter == null) {
            presenter = new PersonalPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(R.mipmap.icon_circle_avatar_default);
        }
        return presenter;
    }


    @Override
    public void showUser(User user) {
        // A null user leaves every view unchanged.
        if (user == null) {
            return;
        }
        // With a task-guide icon the red packet shows and tv_profile hides; without one the icon
        // goes INVISIBLE, keeping its space, and tv_profile returns.
        if (redPacketIcon != null && user.getTask_guide() != null &&
                !TextUtils.isEmpty(user.getTask_guide().getMine_icon_url())) {
            imageLoader.load(user.getTask_guide().getMine_icon_url(), redPacketIcon);
            redPacketIcon.setVisibility(View.VISIBLE);


            setVisibility(R.id.tv_profile, View.GONE);

        } else {
            redPacketIcon.setVisibility(View.INVISIBLE);
            setVisibility(R.id.tv_profile, View.VISIBLE);

        }

        // A non-empty nickname guide replaces the nickname with the guide text and plays the hint
        // animation sized 70dp by 23dp.
        if (!TextUtils.isEmpty(user.getNickname_guide())) {

            setText(nicknameText, user.getNickname_guide());
            nicknameText.setTextColor(getContext().getResources().getColor(R.color.title_color));
            nameGuideSvga.setVisibility(View.VISIBLE);
            nameGuideSvga.playAsset("person_not_filled_nickname.svga");
            ViewGroup.LayoutParams layoutParams = nameGuideSvga.getLayoutParams();
            layoutParams.width = DisplayHelper.dp2px(70);
            layoutParams.height = DisplayHelper.dp2px(23);
            nameGuideSvga.setLayoutParams(layoutParams);
        } else {
            nameGuideSvga.setVisibility(View.GONE);
            setText(nicknameText, user.getNickname());
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such
            // as a colour name it does not know.
            if (!TextUtils.isEmpty(user.getNickname_color()))
            nicknameText.setTextColor(Color.parseColor(user.getNickname_color()));
            else {
                nicknameText.setTextColor(getContext().getResources().getColor(R.color.title_color));
            }

        }

        // Uses the presenter's current user, not the user argument; the guide shows only for a
        // user who is neither real-authenticated nor male.
        if (!presenter.getCurrentUser().isRealAuthPerson() && !presenter.getCurrentUser().isMan()) {
            showRealPersonGuide();
        } else {
            realPersonSvga.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
            nobleIcon.setVisibility(View.VISIBLE);
            imageLoader.load(user.getNoble_icon_url(), nobleIcon);
        } else {
            nobleIcon.setVisibility(View.GONE);
        }


        //名牌
        ClipboardUtil.loadNameplate(tagSvga, user.getNameplate_url());

        // A positive new-follower count posts 37, otherwise 38, which this fragment's own
        // subscriber handles.
        postFollowEvent(user.getNew_follow_me_num() > 0);
        // Code 39 is sent twice: to the host activity through customBus and on the EventBus.
        customBus(new CustomBus(39));
        EventBus.getDefault().post(39);

        // Only status 1 gets the authenticated icon; every other value shows the unauthenticated
        // one.
        if (user.getReal_person_status() == 1) {//1已完成
            realPersonIcon.setImageResource(R.mipmap.icon_home_auth);
        } else {
            realPersonIcon.setImageResource(R.mipmap.icon_person_real_unauthed_tmyh);
        }

        if (avatarView != null) {
            avatarView.loadAvatar(user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()), user.getAvatar_frame_info(), false);
        }
        // Avatar status 0 shows the in-review badge; any other value hides it.
        avatarReviewIcon.setVisibility(user.getAvatar_status() == 0 ? View.VISIBLE : View.GONE);
        // A super number gets the two-colour label, otherwise the plain numeric id is shown.
        if (!TextUtils.isEmpty(user.getSuper_number())) {
            setText(R.id.tv_uid, ClipboardUtil.buildColoredText("UID: ", user.getSuper_number(), "#999999", "#FF5100", 13, 13));
        } else {
            setText(R.id.tv_uid, "UID: " + user.getId());
        }

        //uid名牌
        TagInfo tagInfo = user.getId_tag();
        // An svga tag plays from its url and any other tag type loads as an image; without a tag
        // the animation stops and the drawable is cleared so an earlier tag does not linger.
        if (tagInfo != null) {
            setVisibility(uidTagSvga, View.VISIBLE);

            if (TextUtils.equals("svga", tagInfo.getTag_type())) {
                uidTagSvga.playUrl(tagInfo.getTag_url());
            } else {
                imageLoader.load(tagInfo.getTag_url(), uidTagSvga);
            }

        } else {
            setVisibility(uidTagSvga, View.GONE);
            uidTagSvga.stopAnimation();
            uidTagSvga.setImageDrawable(null);
        }


        // The background image comes from the presenter's config, not from the user.
        if (presenter.getConfig() != null && !TextUtils.isEmpty(presenter.getConfig().getSelf_bg_url())) {
            imageLoader.load(presenter.getConfig().getSelf_bg_url(), backgroundImage);
            backgroundImage.setVisibility(View.VISIBLE);
        } else {
            backgroundImage.setVisibility(View.GONE);
        }
        setText(R.id.tv_follow, user.getMy_follow_num());
        setText(R.id.tv_fans, user.getFollow_me_num());
        setText(R.id.tv_friends, user.getFriend_num());
        // The adapters are null until onAfterCreate, so an early showUser skips these refreshes.
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();

        }
        if (topMenuAdapter != null) {
            topMenuAdapter.notifyDataSetChanged();

        }


        // The top menu block hides when the presenter has no top menus.
        setVisibility(R.id.rl_top_menus, presenter.getTopMenus().isEmpty() ? View.GONE : View.VISIBLE);


        setVisibility(R.id.rl_menus, View.VISIBLE);
        setVisibility(R.id.rl_info, View.VISIBLE);

        // Outside recharge mode this block is skipped; inside it, each row is only ever made
        // visible here, never hidden again.
        if (presenter.isRechargeMode()) {
            if (user.getDiamond_info() == null && user.getGold_info() == null) {
                setVisibility(R.id.ll_recharge, View.GONE);
            } else {
                setVisibility(R.id.ll_recharge, View.VISIBLE);
                if (user.getDiamond_info() != null) {
                    setVisibility(R.id.rl_account, View.VISIBLE);

                    setText(R.id.tv_recharge, user.getDiamond_info().getTitle());
                    setText(R.id.tv_diamond, user.getDiamond_info().getDescription());

                }
                if (user.getGold_info() != null) {
                    setVisibility(R.id.rl_wallet, View.VISIBLE);
                    setText(R.id.tv_wallet, user.getGold_info().getTitle());
                    setText(R.id.tv_coins, user.getGold_info().getDescription());
                }
            }
        }

    }

    public ImageView avatarReviewIcon;
    public Banner banner;

    /**
     * Returns the first index with status 2, or failing that the first status 0 directly after
     * status 1, else -1; for statuses [1,1,0,0] it returns 2, for [1,2,0] it returns 1. It also
     * writes the tag text as a side effect.
     */
    public int getTodayRewardIndex() {
        int radio = -1;
        List<SignIn> signInList = presenter.getSignInList();
        if (signInList != null && signInList.size() > 0) {
            for (int i = 0; i < signInList.size(); i++) {
                if (signInList.get(i).getStatus() == 2) {
                    signTomorrowTag.setText("今日可领");
                    radio = i;
                    break;
                } else { //判断当前显示明日
                    if (i != 0) {
                        if (signInList.get(i).getStatus() == 0 && signInList.get(i - 1).getStatus() == 1) {
                            signTomorrowTag.setText("明日可领");
                            radio = i;
                            break;
                        }
                    }
                }
            }
        }
        return radio;
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The adapters receive the presenter, so it must already exist here; the second argument
        // marks the top-menu adapter.
        menuAdapter = new MenuAdapter(presenter, false);
        menuRecycler.setItemAnimator(null);
        menuRecycler.setHasFixedSize(true);
        menuRecycler.setLayoutManager(new WLinearLayoutManager(getContext()));
        menuRecycler.setAdapter(menuAdapter);
        topMenuAdapter = new MenuAdapter(presenter, true);
        // Top menus use a four-column grid; each list turns off item animations and declares a
        // fixed size.
        topMenuRecycler.setLayoutManager(new WGridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
        topMenuRecycler.setItemAnimator(null);
        topMenuRecycler.setHasFixedSize(true);
        topMenuRecycler.setAdapter(topMenuAdapter);

        dailyBonusAdapter = new SignInDailyBonusAdapter(presenter);
        // The sign-in days scroll horizontally in one row.
        dailyBonusRecycler.setLayoutManager(new WLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        dailyBonusRecycler.setItemAnimator(null);
        dailyBonusRecycler.setHasFixedSize(true);
        dailyBonusRecycler.setAdapter(dailyBonusAdapter);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before super.onCreateContent and every findViewById below.
        setContentView(R.layout.fragment_person_tmyh);

        super.onCreateContent(savedInstanceState);
        this.avatarView = findViewById(R.id.iv_avatar);
        this.menuRecycler = findViewById(R.id.rv_menus);
        this.banner = findViewById(R.id.banner);
        this.topMenuRecycler = findViewById(R.id.rv_top_menus);
        // Registered here and unregistered in onDestroy, so events reach the fragment only between
        // those calls.
        EventBus.getDefault().register(this);
        this.dailyBonusRecycler = findViewById(R.id.rv_daily_bonus);
        this.bonusDaysTv = findViewById(R.id.tv_dialy_bonus_days);
        this.dailyBonusButton = findViewById(R.id.tv_daily_bonus);
        this.signTomorrowTag = findViewById(R.id.tv_sign_tomorrow_tag);
        uidTagSvga = findViewById(R.id.svga_uid_tag);
        backgroundImage = findViewById(R.id.iv_persaon_bg);
        this.smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        redPacketIcon = findViewById(R.id.iv_redpacket);
        realPersonIcon = findViewById(R.id.iv_real_person);
        realPersonSvga = findViewById(R.id.svga_real_person);
        nicknameText = findViewById(R.id.tv_nickname);
        nobleIcon = findViewById(R.id.iv_noble);
        tagSvga = findViewById(R.id.svga_tag);
        nameGuideSvga = findViewById(R.id.svga_name_guide);
        avatarReviewIcon = findViewById(R.id.iv_avatar_in_review);

    }

    @Override
    public void onDestroy() {
        // Destroys the carousel first and nulls it, so a later showBanners returns early.
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        // Makes sure the presenter exists before the progress indicator shows.
        getPresenter();
        showProgress();
    }


    /**
     * 更新fragment是否可见
     *
     * @param isVisibleToUser
     */
    @Override
    public void onFragmentVisibleChange(boolean isVisibleToUser) {
        super.onFragmentVisibleChange(isVisibleToUser);
        // Reloads only when visible and once the presenter exists.
        if (presenter != null && isVisibleToUser) {
            presenter.loadPersonalProfile();
            presenter.loadBanners();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assumes the presenter already exists; these loads repeat the ones
        // onFragmentVisibleChange starts, so both paths may request the same data.
        presenter.loadPersonalProfile();
        presenter.loadBanners();
        MLog.d("ansen", "onResume personalProfile");
        ensureSignInLoaded();
    }
}
