/*
 * Runs the personal profile screen: it finds the views, wires their clicks, and draws whatever
 * PersonPresenter loads. getPresenter creates the presenter and image loader on first load. User
 * data is fetched on resume and whenever the fragment becomes visible, and each successful fetch
 * calls back showUser, which in turn leads to a banner request. Daily sign-in is a separate path:
 * loadSignInList asks for the list, showSignInList draws it, and a tap on the sign-in button runs
 * presenter.signIn, which ends in onSignInSuccess. The fragment registers with EventBus in
 * onCreateContent, unregisters in onDestroy, and also receives the fans-tip events that it posts
 * itself.
 */
package app.personal;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.SignInSuccessDialog;

import com.braletia.shape.AnsenImageView;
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
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.views.WGridLayoutManager;
import com.app.views.WLinearLayoutManager;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.adapter.BannerAdapter2;
import listener.NormalClickListener;
import mvp.BasePresenter2;
import image.ImageLoader;
import util.ClipboardUtil;

import tmyh.m.a.person.R;

/**
 * Implements ProfileView, so PersonPresenter pushes results here through showUser, showBanners,
 * showSignInList and onSignInSuccess.
 */
public class PersonFragment extends BaseFragment implements ProfileView {

    /**
     * Stays null until getPresenter runs, so code reached before the first load has to allow for a
     * missing presenter, as onFragmentVisibleChange does.
     */
    public PersonPresenter presenter;
    public ImageLoader imageLoader;
    public AutoSvgaImageView tagSvga;

    /**
     * Asset name played by showRealPersonGuide in realPersonSvga.
     */
    public static final String TAG_GO_REAL_PERSON = "person_go_real_person.svga";

    public AnsenImageView avatarView;

    public SVGAImageView realPersonSvga;

    public TextView nicknameText; //昵称
    public ImageView nobleIcon; //贵族

    public RecyclerView menuList;//菜单列表
    public RecyclerView topMenuList;
    public MenuAdapter menuAdapter;
    public MenuAdapter topMenuAdapter;

    /**
     * Its selected state mirrors whether today's sign-in is complete; showSignInList and
     * onSignInSuccess set it.
     */
    public AnsenTextView dailyBonusButton; //每日签到


    public ImageView redPacketIcon; //红包

    public Banner banner;

    public ImageView realPersonIcon; //真人认证

    public SVGAImageView uidTagSvga;

    @Override//监听
    public void addViewAction() {
        // Every registered view shares clickListener, which tells them apart by view id, or by
        // identity for realPersonSvga.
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

    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_person_tmyh_a);
        super.onCreateContent(savedInstanceState);

        avatarView = (AnsenImageView)findViewById(R.id.iv_avatar);
        menuList = (RecyclerView)findViewById(R.id.rv_menus);
        topMenuList = (RecyclerView)findViewById(R.id.rv_top_menus);
        // Paired with the unregister in onDestroy; without this, the 37/38/45 events never reach
        // onEventMainThread.
        EventBus.getDefault().register(this);

        dailyBonusList = (RecyclerView)findViewById(R.id.rv_daily_bonus);
        dailyBonusDays = (TextView)findViewById(R.id.tv_dialy_bonus_days);
        dailyBonusButton = (AnsenTextView)findViewById(R.id.tv_daily_bonus);
        signTomorrowTag = (TextView)findViewById(R.id.tv_sign_tomorrow_tag);
        uidTagSvga = (SVGAImageView)findViewById(R.id.svga_uid_tag);

        redPacketIcon = findViewById(R.id.iv_redpacket);

        banner = findViewById(R.id.banner);



        realPersonIcon = findViewById(R.id.iv_real_person);
        realPersonSvga = (SVGAImageView)findViewById(R.id.svga_real_person);


        nicknameText = findViewById(R.id.tv_nickname);

        nobleIcon= (ImageView) findViewById(R.id.iv_noble);
        tagSvga = findViewById(R.id.svga_tag);

    }

    /**
     * Shows the real-person guide animation for non-male users and hides it for male users;
     * returns early if the view is missing from the layout.
     */
    public final void showRealPersonGuide() {
        if (realPersonSvga == null) {
            return;
        }
        if (presenter.getCurrentUser().isMan()) {
            setVisibility(realPersonSvga, View.GONE);
        } else {
            setVisibility(realPersonSvga, View.VISIBLE);
            realPersonSvga.setPadding(0, 0, 0, 0);
            realPersonSvga.playAsset(TAG_GO_REAL_PERSON);
        }
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        // The second argument tells the adapter whether it is the top menu; the plain list gets
        // false.
        menuAdapter = new MenuAdapter(presenter, false);
        menuList.setItemAnimator(null);
        menuList.setHasFixedSize(true);
        menuList.setLayoutManager(new WLinearLayoutManager(getContext()));
        menuList.setAdapter(menuAdapter);

        // 顶部功能菜单，每行4个
        topMenuAdapter = new MenuAdapter(presenter, true);
        topMenuList.setLayoutManager(new WGridLayoutManager(getContext(), 4, WGridLayoutManager.VERTICAL, false));
        topMenuList.setItemAnimator(null);
        topMenuList.setHasFixedSize(true);
        topMenuList.setAdapter(topMenuAdapter);

        //签到列表
        dailyBonusAdapter = new DailyBonusAdapter(presenter);
        // Horizontal strip of daily sign-in entries; the adapter reads them from the presenter.
        dailyBonusList.setLayoutManager(new WLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        dailyBonusList.setItemAnimator(null);
        dailyBonusList.setHasFixedSize(true);
        dailyBonusList.setAdapter(dailyBonusAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the user on every resume; the result arrives asynchronously through showUser.
        presenter.loadUser();
        MLog.d("devtrace","onResume personalProfile");
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        // Creates the presenter and image loader before loadSignInList, which needs the presenter.
        getPresenter();
        showProgress();
        loadSignInList();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // The null check covers visibility changes that happen before onFirstLoad has built the
        // presenter.
        if (presenter != null && isVisible) {
            MLog.d("devtrace","onFragmentVisibleChange personalProfile");
            presenter.loadUser();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles plain Integer events. 37 shows the fans tip and 38 hides it; both also refresh the
     * fans count from the current user. 45 reloads the sign-in list. postFansTipEvent is one
     * source of 37 and 38.
     */
    @Subscribe
    public void onEventMainThread(Integer key) {
        if (key == 37) {//粉丝提示
            setVisibility(R.id.tv_fans_tip, View.VISIBLE);
            setText(R.id.tv_fans, presenter.getCurrentUser().getFollow_me_num());
        } else if (key == 38){
            setVisibility(R.id.tv_fans_tip, View.INVISIBLE);
            setText(R.id.tv_fans, presenter.getCurrentUser().getFollow_me_num());
        } else if (key == 45) {
            loadSignInList();
        }
    }

    @Override
    public BasePresenter2 getPresenter() {
        // Lazy creation, so repeated calls return the same presenter and loader.
        if (presenter == null) {
            presenter = new PersonPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(R.mipmap.icon_circle_avatar_default);
        }
        return presenter;
    }


    @Override
    public void customBus(Object bus) {
        // Only CustomBus objects are forwarded to the host activity, and only while the fragment
        // is attached; anything else is ignored.
        if (bus instanceof CustomBus) {
            CustomBus customBus = (CustomBus) bus;
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).customBus(customBus);
            }
        }
    }

    /**
     * A null tag hides the view. A tag view that is already on screen is left alone, so repeated
     * showUser calls do not reload it. Otherwise the URL is played as SVGA or shown as a plain
     * image, depending on isSvga.
     */
    public final void showTag(TagInfo tagInfo) {
        if (tagInfo == null) {
            tagSvga.setVisibility(View.GONE);
            return;
        }

        if (tagSvga == null || tagSvga.isShown()) {
            return;
        }
        setVisibility(tagSvga, View.VISIBLE);
        if (tagInfo.isSvga()) {
            tagSvga.loadSvga(tagInfo.getTag_url());
        } else {
            imageLoader.displayImage(tagInfo.getTag_url(),tagSvga);
        }
    }


    /**
     * 处理真人认证结果
     *
     * @param result 认证状态
     * @param toast 审核中的提示文字
     * @return 是否已处理
     */
    public final boolean handleRealPersonResult(int result, String toast) {
        // Status 1 and 0 are fully handled here by a toast. Any other status returns false, and
        // the caller then opens the certification URL.
        if (result == 1) {
            showToast("已完成");
            return true;
        } else if (result == 0) {
            showToast(toast);
            return true;
        }
        return false;
    }

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {

            // The user id is copied as text; for example, id 1234 becomes "1234".
            if (v.getId() == R.id.tv_copy) {
                ClipboardUtil.copyText(presenter.getUser2().getId() + "");
                showToast(R.string.copy_success);
            } else if (v.getId() == R.id.tv_profile || v.getId() == R.id.iv_avatar) {

                presenter.getRouter().openUserDetailById(presenter.getUser2().getId());

            } else if (v.getId() == R.id.ll_follow) {

                presenter.getRouter().openRelationship("follow_fragment");
            } else if (v.getId() == R.id.ll_fans) {

                presenter.getRouter().openRelationship("fans_fragment");
            } else if (v.getId() == R.id.ll_friends) {

                presenter.getRouter().openRelationship("friends_fragment");
            } else if (v.getId() == R.id.rl_wallet) {

                // Opens the gold recharge page only when the user, the gold info and a non-empty
                // recharge URL are all present.
                User user = presenter.getUser2();
                if (user == null || user.getGold_info() == null) {
                    return;
                }
                if (!TextUtils.isEmpty(user.getGold_info().getRecharge_url())) {

                    presenter.openUrl(user.getGold_info().getRecharge_url());
                }
            } else if (v.getId() == R.id.rl_account) {

                // Unlike the wallet branch, the diamond URL is passed on without an emptiness
                // check.
                User user = presenter.getUser2();
                if (user == null || user.getDiamond_info() == null) {
                    return;
                }
                presenter.openUrl(user.getDiamond_info().getRecharge_url());
            } else if (v.getId() == R.id.iv_real_person) {
                //真人点击
                User user = presenter.getCurrentUser();
                // Status -1 or 2 starts living certification, 0 shows the pending toast, and any
                // other value shows the already-certified toast.
                if (user.getReal_person_status() == -1 || user.getReal_person_status() == 2) {
                    //进入真人认证
                    presenter.getRouter().openLivingCertif();
                } else if (user.getReal_person_status() == 0) {
                    showToast("真人认证审核中请稍后再试");
                } else {

                    showToast("你已经通过认证");
                }
            } else if (v.getId() == R.id.tv_daily_bonus) {//点击签到
                SignInListP SignInList = presenter.getSignInList();
                // The local flag set by presenter.signIn stops a second request after today's
                // sign-in is done.
                if (SignInList.isIs_complete()) {
                    showToast("已签到");
                } else {
                    presenter.signIn();
                }
            } else if (v.getId() == R.id.iv_redpacket) {//点击红包事件

                TaskGuide taskGuide = presenter.getCurrentUser().getTask_guide();
                // A non-empty mine_client_url from the task guide takes priority; otherwise the
                // current user's detail page opens.
                if (taskGuide != null && !TextUtils.isEmpty(taskGuide.getMine_client_url())) {
                    /*自定义跳转地址*/
                    presenter.getRouter().openUrl(taskGuide.getMine_client_url());
                } else {
                    /*默认跳转*/
                    presenter.getRouter().openUserDetailById(presenter.getCurrentUser().getId());
                }
            } else if (v == realPersonSvga) {
                //真人认证
                RealPersonInfo realPersonInfo = presenter.getCurrentUser().getReal_person_info();
                if (realPersonInfo == null) {
                    return;
                }
                // handleRealPersonResult shows a toast for status 1 or 0; only other statuses fall
                // through to open client_url.
                if (handleRealPersonResult(realPersonInfo.getReal_person_status(), realPersonInfo.getReal_person_status_text())) {
                    return;
                }
                presenter.getRouter().openUrl(realPersonInfo.getClient_url());

            } else {
                v.getId();
            }

        }
    };

    //显示用户信息
    @Override
    public void showUser(User user) {
        // Called by the presenter after each successful user fetch; a null user leaves the screen
        // unchanged.
        if (user == null) return;

        // 设置红包入口
        if (redPacketIcon != null
                && user.getTask_guide() != null
                && !TextUtils.isEmpty(user.getTask_guide().getMine_icon_url())) {

            // While the red packet entry is visible, tv_profile is hidden, and it reappears when
            // there is no task guide icon.
            imageLoader.displayImage(user.getTask_guide().getMine_icon_url(), redPacketIcon);
            redPacketIcon.setVisibility(View.VISIBLE);
            /*当前红包入口显示，隐藏领取并装扮*/
            setVisibility(R.id.tv_profile, View.GONE);
        } else {
            redPacketIcon.setVisibility(View.INVISIBLE);
            /*当前红包入口未显示，正常显示领取并装扮*/
            setVisibility(R.id.tv_profile, View.VISIBLE);
        }

        // 昵称
        setText(nicknameText,user.getNickname());
        if (!TextUtils.isEmpty(user.getNickname_color())) {
            // Color.parseColor expects a string such as "#FF3366" or "#AARRGGBB"; an empty value
            // falls back to R.color.title_color.
            nicknameText.setTextColor(Color.parseColor(user.getNickname_color()));
        } else {
            nicknameText.setTextColor(getContext().getResources().getColor(R.color.title_color));
        }

        // 真人判断
        if (presenter.getCurrentUser().isRealAuthPerson()||presenter.getCurrentUser().isMan()) {

            realPersonSvga.setVisibility(View.GONE);
        } else {
            //引导用户完成真人认证
            showRealPersonGuide();
        }

        // 贵族显示
        if(!TextUtils.isEmpty(user.getNoble_icon_url())){
            nobleIcon.setVisibility(View.VISIBLE);
            imageLoader.displayImage(user.getNoble_icon_url(),nobleIcon);
        }else {
            nobleIcon.setVisibility(View.GONE);
        }

        // 显示标签
        showTag(user.getTag());

        // The posted 37 or 38 comes back to this fragment through onEventMainThread, which toggles
        // tv_fans_tip.
        if (user.getNew_follow_me_num() > 0) {
            postFansTipEvent(true);
        }else {
            postFansTipEvent(false);
        }

        customBus(new CustomBus(39));
        if(user.getReal_person_status() == 1){
            realPersonIcon.setImageResource(R.mipmap.icon_person_real_authed_tmyh);
        } else {
            realPersonIcon.setImageResource(R.mipmap.icon_person_real_unauthed_tmyh);
        }
        // Falls back to the default circle avatar when the URL cannot be shown.
        imageLoader.displayImageWithDefault(user.getAvatar_url(), avatarView,
                R.mipmap.icon_circle_avatar_default);

        // A non-empty super number is shown as two-colored "UID: " text; otherwise the plain id is
        // used, giving for example "(UID: 1234)".
        if (!TextUtils.isEmpty(user.getSuper_number())) {
            setText(R.id.tv_uid, ClipboardUtil.buildColorText("UID: ", user.getSuper_number(), "#999999", "#333333", 13, 13));
        } else {
            setText(R.id.tv_uid, "(UID: " + user.getId() + ")");
        }
        TagInfo tagInfo = user.getId_tag();
        if (tagInfo != null) {
            setVisibility(uidTagSvga, View.VISIBLE);
            // Here the tag type string decides between SVGA playback and a static image; showTag
            // uses isSvga instead.
            if (TextUtils.equals("svga", tagInfo.getTag_type())) {
                uidTagSvga.playUrl(tagInfo.getTag_url());
            } else {
                imageLoader.displayImage(tagInfo.getTag_url(), uidTagSvga);
            }
        } else {
            setVisibility(uidTagSvga, View.GONE);
            // Stopping the animation and clearing the drawable keeps an earlier id tag from
            // lingering while the view is hidden.
            uidTagSvga.stopAnimation();
            uidTagSvga.setImageDrawable(null);
        }
        setText(R.id.tv_follow, user.getMy_follow_num());
        setText(R.id.tv_fans, user.getFollow_me_num());
        setText(R.id.tv_friends, user.getFriend_num());
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }

        // The menu and info sections stay hidden until a user has been shown at least once.
        setVisibility(R.id.rl_menus, View.VISIBLE);
        setVisibility(R.id.rl_info, View.VISIBLE);
    }

    @Override
    public void showFriendsFragment(String tab) {
        presenter.getRouter().openRelationship(tab);
    }

    /**
     * Posts to the default EventBus: true sends 37 and false sends 38.
     */
    public final void postFansTipEvent(boolean isShow) {
        if (isShow) {
            EventBus.getDefault().post(37);
        } else {
            EventBus.getDefault().post(38);
        }
    }

    public RecyclerView dailyBonusList;
    public TextView dailyBonusDays;
    public TextView signTomorrowTag;
    public DailyBonusAdapter dailyBonusAdapter;

    /**
     * Male users and accounts where isRestricted is true never request the sign-in list, so the
     * sign-in section never receives data.
     */
    public final void loadSignInList() {
        if (presenter.getCurrentUser().isMan() || presenter.isRestricted()) {
            return;
        }
        presenter.loadSignInListData();
    }

    //更新标识
    public final void updateSignInIndicator(SignInListP p) {

        // With index -1 the tag is hidden; otherwise its text follows p.isIs_complete().
        int indicatorIndex = findTodayIndex();
        if (indicatorIndex == -1) {
            signTomorrowTag.setVisibility(View.GONE);
        } else {
            if (p.isIs_complete()) {
                signTomorrowTag.setText("明日可领");
            } else {
                signTomorrowTag.setText("今日可领");
            }
            signTomorrowTag.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) signTomorrowTag.getLayoutParams();
            // Splits the screen width minus 40dp into seven equal columns, using integer division,
            // and offsets by 10dp. For example, with a 1080px width, dp2px(40)=120 and
            // dp2px(10)=30, index 2 gives 960/7=137, then 137*2+30=304.
            params.leftMargin =
                    (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(40)) / 7 * indicatorIndex + DisplayHelper.dp2px(10);
            signTomorrowTag.setLayoutParams(params);
        }
    }

    //获取标识签到日期
    public int findTodayIndex() {

        // Returns the first entry with status 2. Failing that, it returns the first later entry
        // with status 0 whose previous entry has status 1. For example, statuses [1,1,0,0] give 2
        // and [1,2,0] give 1. An empty or null list, or no match, gives -1.
        List<SignIn> signinList = presenter.getSignIns();
        if (signinList == null || signinList.size() <= 0) {
            return -1;
        }
        for (int i = 0; i < signinList.size(); i++) {
            SignIn sign = signinList.get(i);
            if (sign.getStatus() == 2) {//可以签到
                signTomorrowTag.setText("今日可领");
                return i;
            } else if (i != 0) {
                SignIn signPre = signinList.get(i - 1);
                if (sign.getStatus() == 0 && signPre.getStatus() == 1) {
                    signTomorrowTag.setText("明日可领");
                    return i;
                }
            }
        }
        return -1;
    }

    public String signDaysText(int signNum) {
        // The day count sits inside a font tag so that Html.fromHtml colors it; for example, 3
        // renders the text "3天" in red.
        return "已连续签到 <font color = '#FF494B'>" + signNum + "天</font>";
    }


    //签到数据
    @Override
    public void showSignInList(SignInListP signInListP) {

        // The section is shown only when the presenter holds at least one entry; the button state
        // and indicator are updated either way.
        if (presenter.getSignIns().size() > 0) {
            setVisibility(R.id.rl_daily_bonus, View.VISIBLE);
            dailyBonusAdapter.notifyDataSetChanged();
            String daysText = signDaysText(signInListP.getNum());
            dailyBonusDays.setText(Html.fromHtml(daysText));
        } else {
            setVisibility(R.id.rl_daily_bonus, View.GONE);
        }

        dailyBonusButton.setSelected(signInListP.isIs_complete());

        updateSignInIndicator(signInListP);
    }



    @Override
    public void onSignInSuccess(SignIn signInfo) {
        // The entry already marked by presenter.signIn is redrawn, and the indicator is recomputed
        // from the updated list data.
        dailyBonusButton.setSelected(true);
        dailyBonusAdapter.notifyDataSetChanged();
        String daysText = signDaysText(signInfo.getNum());
        dailyBonusDays.setText(Html.fromHtml(daysText));
        updateSignInIndicator(presenter.getSignInList());
        AppCompatActivity activity = BaseRuntimeData.getInstance().getCurrentActivity();
        // The success dialog is attached to the runtime's current activity and is skipped when
        // there is none.
        if (activity != null) {
            new SignInSuccessDialog(activity, signInfo).show();
        }
    }

    @Override
    public void showBanners(List<com.app.model.protocol.bean.Banner> bannerList) {

        if (banner == null) {
            return;
        }

        // An empty or null list hides the banner.
        if (bannerList == null || bannerList.size() < 1) {
            //没有数据隐藏Banner
            banner.setVisibility(View.GONE);
        } else {
            // 有数据显示Banner
            banner.setVisibility(View.VISIBLE);
            // The adapter is created once; later loads only swap its data, so the lifecycle
            // observer, indicator and click listener are set a single time.
            if (banner.getAdapter() != null) {//刷新Banner数据
                banner.setDatas(bannerList);
            } else {//创建Banner适配器
                BannerAdapter2 adapter = new BannerAdapter2(bannerList);
                banner.setAdapter(adapter)
                        .addBannerLifecycleObserver(PersonFragment.this.getActivity())
                        .setIndicator(new CircleIndicator(PersonFragment.this.getActivity()))
                        .setOnBannerListener((data, position) -> {//Bannner点击事件
                            onBannerClick(bannerList, data, position);
                        });
            }
        }
    }

    /**
     * Uses dataModel, the clicked item from the adapter's current data. A missing banner or empty
     * redirect_url does nothing.
     */
    private void onBannerClick(List bannerList, Object dataModel, int position) {
        com.app.model.protocol.bean.Banner banner = (com.app.model.protocol.bean.Banner) dataModel;
        if (banner == null || TextUtils.isEmpty(banner.getRedirect_url())) {
            return;
        }
        presenter.getRouter().openUrl(banner.getRedirect_url());

    }
}
