/*
 * Builds and drives a user profile screen. onCreateContent binds the views, addViewAction wires
 * the listeners and the album adapter, and onAfterCreate reads the UserForm parameter, works out
 * whether the profile is the viewer's own and asks UserDetailPresenter for the user detail. The
 * presenter answers through the UserDetailView callbacks: onUserDetail fills the header, tags,
 * voice intro, guard, mount, album banner and bottom bar, while onAbilities, onFeedAuth,
 * onFollowChanged, onRemarkChanged and onAudioLiked update smaller parts. One click listener sends
 * the tapped views, including the items of a popup menu built on first use, to presenter or router
 * actions by view id. The voice intro is downloaded and played through a single AudioPlayer field,
 * which is released on pause, on a stop tap and on destroy.
 */
package cm.user.detail.userdetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.dialog.ActionMenuDialog;
import com.app.dialog.MessageDialog;
import com.app.model.form.UserForm;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GuardInfo;
import com.app.model.protocol.bean.Mount;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.TaskGuide;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.util.SPManager;
import com.app.util.StatusBarHelper;
import com.app.util.Util;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.userdetail.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.dialog.SayVoiceHelloDialog;
import com.bravatro.kiwi.view.UidTagView;
import com.bravatro.kiwi.view.WeekRankTagView;

import api.AppFacade;
import app.ui.list.ImagePagerAdapter;
import audio.AudioPlayer;
import app.call2.CallDialogManager;
import base.BasePresenter;
import image.ImageLoader;
import detail.UserDetailPresenter;
import detail.UserDetailView;
import download.DownloadCallback;
import app.dynamic.UserDynamicFragment;
import app.gift.presenter.GiftViewHelper;
import util.ClipboardUtil;
import util.DelayedRunner;
import format.TimeFormatter;
import listener.ConfirmListener;
import listener.NormalClickListener;
import menu.CategoryItem;
import event.AlbumClickEvent;
import app.mvp.UserDetailFragment;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import app.dialogs.EditRemarkDialog;
import svga.SvgaCallback;
import transfer.DownloadResult;

import java.util.ArrayList;
import java.util.List;

public class TmUserDetailWidget extends BaseWidget implements UserDetailView, GiftView.GiftCallback {
    public GiftView giftView;
    public UserForm userForm;
    public UserDetailPresenter presenter;
    /**
     * Despite its name this is the ImageLoader used for every network image on the screen; it is
     * only created in getPresenter, so image calls in onUserDetail and showTagView depend on that
     * having run.
     */
    public ImageLoader giftHelper;
    public ImageView moreView,userBgView,voiceLikeView;
    public AppBarLayout appBar;
    public ViewPager bannerPager,contentPager;
    public AlbumPagerAdapter albumAdapter;
    public UserDetailFragment profileFragment;
    public UserDynamicFragment dynamicFragment;
    public ImagePagerAdapter pagerAdapter;
    public PopupWindow popupWindow;//更多弹窗
    public View popupView;//更多弹窗
    public ImageView redPacketView;
    /**
     * Id of the profile being shown, taken from the UserForm; every detail reload and the gift
     * effect use it.
     */
    public int userId;
    public String from;
    public TextView followText;
    public TextView blackListText;
    public TextView feedForbiddenText;
    public View feedForbiddenDivider;
    public SlidingTabLayout tabLayout;
    /**
     * True when the viewed id equals the logged-in user's id; it switches many branches between
     * owner-only actions (edit, recording, certification) and visitor actions (menu, autoplay,
     * accost guide).
     */
    public boolean isSelf;
    public SVGAImageView accostView;
    public SVGAImageView accostGuideView;
    public SVGAImageView mountView;
    public SVGAImageView superStarTagView;
    public SVGAImageView roomTagView;
    /**
     * Five fixed slots that onUserDetail fills in order from the user's week rank tag list.
     */
    public WeekRankTagView[] weekRankTagViews;
    public SVGAImageView voiceStatusView;
    public AnsenTextView voiceLikeNumView,voiceLengthView;
    /**
     * Cleared at the end of the first onUserDetail, so the initial tab choice there is made only
     * once while later refreshes keep the user's tab.
     */
    public boolean firstLoad = true;
    public AudioPlayer voicePlayer;
    /**
     * Set once a detail has been bound; the edit-profile tap is ignored until then.
     */
    public boolean dataLoaded=false;
    public EditRemarkDialog remarkDialog;
    public SVGAImageView nameplateView;

    public TmUserDetailWidget(Context context) {
        super(context);
    }

    public TmUserDetailWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmUserDetailWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        // Creates the presenter and the image loader lazily, and only once; later calls return the
        // same presenter.
        if (null == presenter) {
            presenter = new UserDetailPresenter(this);
        }
        if (null == giftHelper) {
            giftHelper = new ImageLoader(-1);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate() {
        try {
            // The screen parameter is cast to UserForm; a wrong type throws, and the screen is
            // closed instead of crashing.
            userForm = ((UserForm) getParam());
        } catch (Exception e) {
            finish();
            return;
        }
        if (null == userForm) {
            finish();
            return;
        }
        userId = userForm.userid;
        // presenter is dereferenced without a null check here, so getPresenter must already have
        // run before onAfterCreate.
        isSelf = userId == presenter.getCurrentUser().getId();
        from = userForm.from;
        // With no source from the caller, a cached "open" value is used; the value "feed" later
        // makes the screen open on the feed tab.
        if (TextUtils.isEmpty(from)) {
            from = AppFacade.getAppController().getCachedValue("open", true);
        }
        // On the owner's profile the top-right icon becomes an edit icon and the visitor bottom
        // bar is hidden; for other users the visitor bar is shown and the owner bar hidden.
        if (isSelf) {
            setImageResource(moreView, R.mipmap.icon_tmm_edit_profile);
            setVisibility(R.id.ll_bottom, GONE);
            setVisibility(R.id.iv_title_more, View.GONE);
        } else {
            setImageResource(moreView, R.mipmap.icon_tmm_more);
            setVisibility(R.id.ll_bottom, VISIBLE);
            setVisibility(R.id.ll_bottom_self, GONE);
        }
        // The call button is only ever made visible here, so when calls are hidden it keeps
        // whatever visibility the layout gives it.
        if (!presenter.isCallHidden()) {
            setVisibility(R.id.tv_bottom_call, View.VISIBLE);
        }
        // The gift panel is bound to the viewed user, so gifts sent from it target this profile.
        giftView.init(mActivity, userId, null, false);
        if (null != accostView) {
            accostView.loadAsset("svga_userdetail_accost_heart.svga");
        }
        // Pager and tab indicator are both reset to the profile tab before loading;
        // scrollToFeedTab or onUserDetail may move them to the feed tab afterwards.
        contentPager.setCurrentItem(0, true);
        tabLayout.onPageSelected(0);
        // The progress indicator is shown before the request, and the detail then arrives
        // asynchronously in onUserDetail.
        showProgress();
        presenter.getUserDetail(userId);
        //跳转到动态页
        scrollToFeedTab();
    }

    @Override
    public void onCreateContent() {
        // The layout must be loaded before any findViewById below, otherwise every lookup would
        // return null.
        loadLayout(R.layout.user_tmm_detail_widget);
        // The status bar starts transparent so the header image shows under it; offsetListener
        // switches it to white once the app bar collapses.
        StatusBarHelper.setStatusBarColor(mActivity, android.R.color.transparent);
        moreView = findViewById(R.id.iv_more);
        bannerPager = findViewById(R.id.vp_banner);
        userBgView = (ImageView) findViewById(R.id.iv_user_bg);
        appBar = findViewById(R.id.app_bar);
        contentPager = (ViewPager) findViewById(R.id.viewpager);
        giftView = findViewById(R.id.giftview);
        giftView.setCallback(this);
        voiceLengthView=(AnsenTextView) findViewById(R.id.tv_voice_lenth_time);
        voiceLikeNumView=(AnsenTextView) findViewById(R.id.tv_voice_likenum);
        voiceLikeView=(ImageView) findViewById(R.id.iv_voice_like);
        voiceStatusView = findViewById(R.id.svga_voice_status);
        accostView = findViewById(R.id.svga_accost);
        accostGuideView = findViewById(R.id.svga_accost_guide);
        nameplateView = findViewById(R.id.svga_nameplate_tag);
        mountView = findViewById(R.id.iv_mount_svga);
        tabLayout = findViewById(R.id.slidingTabLayout);
        roomTagView = findViewById(R.id.svga_room_tag);
        superStarTagView = findViewById(R.id.svga_supper_star_tag);
        weekRankTagViews=new WeekRankTagView[]{
                (WeekRankTagView) findViewById(R.id.wrtv_tag_zero),
                (WeekRankTagView) findViewById(R.id.wrtv_tag_one),
                (WeekRankTagView) findViewById(R.id.wrtv_tag_two),
                (WeekRankTagView) findViewById(R.id.wrtv_tag_three),
                (WeekRankTagView) findViewById(R.id.wrtv_tag_four)
        };
        // Only pull-to-refresh is enabled; onRefresh reloads the detail and the first feed page,
        // and requestDataFinish ends the spinner.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        redPacketView = findViewById(R.id.iv_redpacket);
        // initPagers needs contentPager and tabLayout, which are bound just above.
        initPagers();
    }

    @Override
    public void addViewAction() {
        // All of these views share clickListener, which dispatches on the view id.
        setViewOnClick(R.id.iv_redpacket, clickListener);
        setViewOnClick(R.id.iv_title_back, clickListener);
        setViewOnClick(R.id.iv_more, clickListener);
        setViewOnClick(R.id.iv_back, clickListener);
        setViewOnClick(R.id.iv_title_more, clickListener);
        setViewOnClick(R.id.tv_private_message, clickListener);
        setViewOnClick(R.id.rl_accost, clickListener);
        setViewOnClick(R.id.iv_guard, clickListener);
        setViewOnClick(R.id.rl_voice, clickListener);
        setViewOnClick(R.id.tv_voice_likenum, clickListener);
        setViewOnClick(R.id.tv_create_dynamic, clickListener);
        setViewOnClick(R.id.tv_bottom_gift, clickListener);
        setViewOnClick(R.id.tv_bottom_call, clickListener);
        setViewOnClick(R.id.svga_voice_status, clickListener);
        setViewOnClick(R.id.tv_like_num, clickListener);
        setViewOnClick(R.id.iv_mount_svga, clickListener);
        setViewOnClick(R.id.rl_free_chat_num, clickListener);
        setViewOnClick(R.id.tv_edit, clickListener);
        setViewOnClick(R.id.tv_bottom_follow, clickListener);
        setViewOnClick(R.id.iv_auth, clickListener);
        // The widget itself is the refresh listener, so pulling down calls onRefresh.
        smartRefreshLayout.setOnRefreshListener(this);
        giftView.setCallback(giftListener);
        appBar.addOnOffsetChangedListener(offsetListener);
        bannerPager.addOnPageChangeListener(pageChangeListener);
        // The adapter starts with no data; onUserDetail fills it only while it is still empty.
        albumAdapter = new AlbumPagerAdapter(mActivity, null);  //图片适配器
        albumAdapter.setOnAlbumClickListener(albumClickListener);
        // Keeps up to three album pages on each side of the current one alive, so swiping back
        // does not reload their images.
        bannerPager.setOffscreenPageLimit(3);
        bannerPager.setAdapter(albumAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK result for request code 28 is handled: the "str" extra becomes the text
        // of the voice greeting dialog, if that dialog exists.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if(requestCode == 28){
                    String str = data.getStringExtra("str");
                    if (!TextUtils.isEmpty(str) && null != voiceHelloDialog) {
                        voiceHelloDialog.setContent(str);
                    }
                }
                break;
            default:
                break;
        }
    }

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            // Every tap, including the back buttons, is ignored until the presenter holds a user,
            // that is until the first detail has loaded.
            if(presenter.getUser() == null){
                return;
            }
            if (view.getId() == R.id.iv_back || view.getId()==R.id.view_top_left || view.getId()==R.id.iv_title_back) {
                finish();
            }else if(view.getId()==R.id.tv_private_message){
                if(presenter.getUser() != null){
                    // Opens the chat screen with a fresh form carrying just the user's id and
                    // avatar.
                    UserForm userForm = new UserForm();
                    userForm.setUserid(presenter.getUser().getId());
                    userForm.setAvatar_url(presenter.getUser().getAvatar_url());
                    presenter.getRouter().openChat(userForm);
                }
            }else if(view.getId()==R.id.tv_bottom_call){
                // When the screen was opened from a live stream ("fromlive") a call is refused
                // with a toast; otherwise the call abilities are requested and the answer arrives
                // in onAbilities.
                if(userForm!=null && TextUtils.equals(userForm.from, "fromlive")){
                    showToast("您当前正在观看直播");
                }else{
                    presenter.requestCallAbilities();
                }
            }else if(view.getId()==R.id.tv_bottom_gift){
                if(null != giftView){
                    // An empty source marks the ordinary gift panel, while showGuardGift opens the
                    // same panel with "guard".
                    giftView.setFr("");
                    giftView.refreshTargetLayout();
                    giftView.showWithAnimation();
                }
            }else if(view.getId()==R.id.iv_guard){
                User user = presenter.getUser();
                if(user != null && user.getGuard_info() != null && !TextUtils.isEmpty(user.getGuard_info().getClick_url())){
                    presenter.openGuard(user.getGuard_info().getClick_url());
                }
            }else if(view.getId()==R.id.rl_accost){
                 presenter.accost();
            }else if(view.getId()==R.id.tv_bottom_follow){
                // Following is blocked while the viewer has this user blacklisted; otherwise the
                // presenter toggles the follow state and reports back through onFollowChanged.
                if(null != presenter.getUser()  && presenter.getUser().isBlacking()){
                    showToast("你已经拉黑了TA");
                    return;
                }
                presenter.changeFollow();
            }else if(view.getId()==R.id.iv_more ||view.getId()==R.id.tv_edit ){
                // 获得自己的个人主页，点击右上角的箭头进入资料编辑页面
                if (isSelf) {
                    // Opening the edit page waits for dataLoaded, so an early tap on the owner's
                    // edit icon does nothing.
                    if (dataLoaded) {
                        presenter.getRouter().openEditInfo();
                    }
                } else {
                    //点击右上角的三个小点,弹出菜单
                    presenter.requestMoreMenu();
                }
            }else if(view.getId()==R.id.iv_title_more){
                if(presenter.getUser()==null){
                    return;
                }
                presenter.requestMoreMenu();
            }else if(view.getId()== R.id.svga_voice_status){
                // On the owner's profile, audio status -1 or 2 opens the recording page. Otherwise
                // a playing animation means stop: the player is released and, on other users'
                // profiles, auto-play is switched off. If nothing is playing, playback starts and
                // auto-play is switched on. autoPlayOnce reads this preference.
                if (isSelf && presenter.getUser() != null && (presenter.getUser().getAudio_status() == -1 || presenter.getUser().getAudio_status() == 2)) {
                    presenter.getRouter().openAudioTag();
                } else if (null != voiceStatusView && voiceStatusView.isAnimating()) {
                    voiceStatusView.stopAnimation();
                    voiceStatusView.setImageResource(R.mipmap.icon_tmm_userdetail_voice_stop);
                    voicePlayer.release();
                    voicePlayer = null;
                    if (!isSelf) {
                        SPManager.getInstance().putBoolean("user_voice_auto_play",false);
                    }
                } else {
                    playAudio(true);
                    if (!isSelf) {
                        SPManager.getInstance().putBoolean("user_voice_auto_play",true);
                    }
                }
            }else if(view.getId() == R.id.rl_voice || view.getId() == R.id.tv_voice_likenum || view.getId() == R.id.tv_voice_lenth_time){
                // Same owner rule as the status icon for -1 or 2; for any status other than 0 the
                // tap likes the voice intro, and the result comes back in onAudioLiked.
                if (isSelf && presenter.getUser() != null && (presenter.getUser().getAudio_status() == -1 || presenter.getUser().getAudio_status() == 2)) {
                    presenter.getRouter().openAudioTag();
                } else if (presenter.getUser().getAudio_status() == 0) {
                } else {
                    presenter.likeAudio();
                }
            }else if(view.getId() == R.id.tv_create_dynamic){
                presenter.getRouter().openNewDynamic();
            }else if(view.getId() == R.id.iv_auth){
                // Only the owner reacts: status -1 or 2 opens real-person certification, and any
                // other status just shows the server's status text.
                if (isSelf) {
                    if (presenter.getUser().getReal_person_status() == -1 || presenter.getUser().getReal_person_status() == 2) {
                        presenter.getRouter().openLivingCertif();
                    } else {
                        showToast(presenter.getUser().getReal_person_status_text());
                    }
                }
            }else if(view.getId() == R.id.iv_mount_svga){
                if(presenter.getUser()==null){
                    return;
                }
                // A mount with a click URL opens that URL; without mount data or URL the tap does
                // nothing.
                Mount mountInfo= presenter.getUser().getMount_info();//座驾
                if (mountInfo == null) {
                    return;
                }
                if (!TextUtils.isEmpty(mountInfo.getClick_url())) {
                    presenter.getRouter().openUrl(mountInfo.getClick_url());//座驾
                }
            }else if(view.getId() == R.id.tv_follow){
                //关注取消关注
                presenter.changeFollow();
                popupWindow.dismiss();
            }else if(view.getId() == R.id.tv_add_black_list){
                presenter.changeBlack();
                popupWindow.dismiss();
            }else if(view.getId() == R.id.tv_report){
                presenter.getRouter().reportUser(presenter.getUser().getId());
                popupWindow.dismiss();
            }else if(view.getId() == R.id.rl_free_chat_num){
                showGiftPanel();
            }else if(view.getId() == R.id.tv_like_num){
            }else if(view.getId()==R.id.iv_redpacket){
                 // The red packet opens the task guide URL when there is one; without it only the
                 // owner is taken to the edit page.
                 TaskGuide taskGuide = presenter.getUser().getTask_guide();
                 if (taskGuide != null && !TextUtils.isEmpty(taskGuide.getProfile_client_url())) {
                       presenter.getRouter().openUrl(taskGuide.getProfile_client_url());
                 } else {
                        if (isSelf) {
                            presenter.getRouter().openEditInfo();
                        }
                 }
            }else if(view.getId() == R.id.tv_remark){
                if(presenter.getUser()==null){
                    return;
                }
                // The dialog is kept in a field so that onRemarkChanged can close it once the
                // presenter confirms the new remark.
                remarkDialog = new EditRemarkDialog(getActivity(), presenter.getUser());
                remarkDialog.setCallback(remarkListener);
                remarkDialog.show();
                popupWindow.dismiss();
            }else if(view.getId() == R.id.tv_feed_forbidden){
                // The tag holds the feedAuth value stored in showMorePopup, and the request flips
                // it: a tag of 1 sends 0, and a tag of 0 sends 1.
                int type = (int) view.getTag();
                presenter.changeFeedAuth(type==1?0:1);
                if (null != popupWindow && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        }
    };

    public EditRemarkDialog.EditRemarkCallback remarkListener = new EditRemarkDialog.EditRemarkCallback() {
        @Override
        public void cancel() {
        }
        @Override
        public void onConfirm(String text) {
            // Sends the text to the presenter; the dialog is closed and cleared later in
            // onRemarkChanged.
            presenter.updateRemark(text);
        }
    };

    /**
     * Created on first use in showVoiceHelloDialog and reused afterwards; onActivityResult also
     * writes into it.
     */
    public SayVoiceHelloDialog voiceHelloDialog;
    public SayVoiceHelloDialog.VoiceHelloListener voiceHelloListener = new SayVoiceHelloDialog.VoiceHelloListener() {
        @Override
        public void common_words() {
            presenter.getRouter().openSayHello();
        }

        @Override
        public void sayclick(User user, int mFreeChatNum) {
            // After a greeting is sent, the remaining free chat count is stored on the cached user
            // and the chat card entry is hidden.
            presenter.getUser().setFree_chat_num(mFreeChatNum);
            setVisibility(R.id.rl_free_chat_num, View.GONE);
        }
    };

    @Override
    public void onAudioLiked(String likeNum) {
        // Plays the like animation once over the heart. The static heart is hidden during playback
        // and shown again as selected when the animation finishes.
        SVGAImageView likeSvga = findViewById(R.id.svga_like);
        if (likeSvga == null) {
            return;
        }
        voiceLikeNumView.setText("" + likeNum);
        voiceLikeView.setVisibility(View.INVISIBLE);
        likeSvga.setCallback(new SvgaCallback() {
            @Override
            public void onFinished() {
                voiceLikeView.setVisibility(View.VISIBLE);
                voiceLikeView.setSelected(true);
            }

            @Override
            public void onStep(int frame, double percentage) {
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onPause() {
            }
        });
        likeSvga.setLoops(1);
        likeSvga.loadAsset("svag_dynamic_like.svga");
    }

    @Override
    public void onSayVoiceHello(String str) {
        showVoiceHelloDialog(str);
    }

    public final void playVoiceSvga(){
        if(voiceStatusView != null){
            voiceStatusView.loadAsset("svga_user_detail_voice_play.svga");
        }
    }

    /**
     * Makes auto-play happen at most once per widget; it is cleared on the first attempt whether
     * or not playback starts.
     */
    public boolean autoPlayPending = true;

    /**
     * 只执行一次
     */
    public final void autoPlayOnce() {
        if (autoPlayPending ) {
            autoPlayPending = false;
            // The preference defaults to true, so auto-play is on until the visitor stops a voice
            // intro by hand.
            if (SPManager.getInstance().getBoolean("user_voice_auto_play", true)) {
                playAudio(false);
            }
        }
    }

    /**
     * Busy check first: resId stays 0 unless the screen came from a live stream. showToast is
     * false for auto-play so that a busy state is silent, and a true result from checkBusyWithCode
     * aborts playback.
     */
    public final void playAudio(boolean showToast) {
        int resId = 0;
        if (userForm != null && TextUtils.equals(userForm.from, "fromlive")) {
            resId = R.string.video_audio_using;
        }
        if(CallDialogManager.getInstance().checkBusyWithCode(showToast,resId)){
            return;
        }
        // One player is reused across taps; onPause, onDestroy and the stop tap null it, and the
        // next play creates a new one.
        if (voicePlayer == null) {
            voicePlayer = new AudioPlayer(voicePlayListener);
        }
        // The audio file is downloaded first. Playback is posted to voiceStatusView and checks
        // voicePlayer again, because the player may have been released and nulled while the
        // download was running.
        DownloadUtil.load(presenter.getUser().getAudio_url(), new DownloadCallback() {
            @Override
            public void onDownloaded(String path, DownloadResult result) {
                if (!TextUtils.isEmpty(path) && voicePlayer != null && null != voiceStatusView) {
                    voiceStatusView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (voicePlayer != null) {
                                // The downloaded local path is turned into a file URI before
                                // playing.
                                voicePlayer.play(getContext(), "file://" + path, null, false);
                            }
                        }
                    });
                }
            }
        });
        // The playing animation starts straight away, before the download finishes; onComplete or
        // a stop tap puts the stop icon back.
        playVoiceSvga();
    }

    /**
     * The listener is set again on every show, and user and content are applied after show; a null
     * text becomes an empty string.
     */
    public final void showVoiceHelloDialog(String str) {
        if (null == voiceHelloDialog) {
            voiceHelloDialog = new SayVoiceHelloDialog(getContext());
        }
        voiceHelloDialog.setListener(voiceHelloListener);
        voiceHelloDialog.show();
        voiceHelloDialog.setUser(presenter.getUser());
        voiceHelloDialog.setContent(str == null ? "" : str);
    }

    public AudioPlayer.PlayerListener voicePlayListener = new AudioPlayer.PlayerListener() {
        @Override
        public void onError(String text) {
        }

        @Override
        public void onPlay() {
        }

        @Override
        public void onComplete() {
            // When playback ends, the icon goes back to the stop image but the player is not
            // released, so the next tap reuses it.
            voiceStatusView.stopAnimation();
            voiceStatusView.setImageResource(R.mipmap.icon_tmm_userdetail_voice_stop);
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onProgress(int i) {
        }
    };

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Reloads the detail and, if it exists, the first page of the feed tab.
        presenter.getUserDetail(userId);
        if (dynamicFragment != null) {
            dynamicFragment.requestFirstPage();
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Ends the pull-to-refresh spinner after each completed request.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onRemarkChanged(User mUserData) {
        // Updates both nickname views, closes the remark dialog and pushes the new name into the
        // profile tab.
        setName(mUserData);
        if(null != remarkDialog){
            remarkDialog.dismiss();
            remarkDialog = null;
        }
        if (null != profileFragment) {
           profileFragment.bindNickname(mUserData);
        }
    }

    /**
     * Fragments are kept if they already exist. Index 0 is the profile and index 1 is the feed;
     * setCurrentItem(1) and getTitleView(1) rely on this order.
     */
    public void initPagers(){
        if(null == profileFragment){
            profileFragment=new UserDetailFragment();
        }
        if(null == dynamicFragment){
            dynamicFragment=new UserDynamicFragment();
        }
        pagerAdapter = new ImagePagerAdapter(mActivity.getSupportFragmentManager());
        pagerAdapter.addFragment(profileFragment, "个人资料");
        pagerAdapter.addFragment(dynamicFragment, getString(R.string.dynamic));
        contentPager.setAdapter(pagerAdapter);
        // With two tabs, a limit of 2 keeps both fragments alive when switching tabs.
        contentPager.setOffscreenPageLimit(2);// 限制加载 ViewPager 的个数
        tabLayout.setViewPager(contentPager);//设置联动
    }

    public UserDynamicFragment.TotalCountListener dynamicCountListener = new UserDynamicFragment.TotalCountListener() {
        @Override
        public void onTotalCount(int count) {
            TextView tabTextView = tabLayout.getTitleView(1);
            SpannableString spannableString = new SpannableString(getString(R.string.dynamic) + "(" + count + ")");
            spannableString.setSpan(new AbsoluteSizeSpan(DisplayHelper.sp2Px(12)), getString(R.string.dynamic).length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tabTextView.setText(spannableString);
        }
    };


    /**
     * 显示tag
     */
    public final void showTagView(SVGAImageView svgaImageView,TagInfo mTagInfo){
        // Does nothing for a missing tag or view; SVGA tags are loaded as animations and any other
        // tag is shown as a plain image, and either way the view is made visible.
        if(mTagInfo==null || svgaImageView==null){
            return;
        }
        if(mTagInfo.isSvga()){
            setVisibility(svgaImageView, View.VISIBLE);
            svgaImageView.loadUrl(mTagInfo.getTag_url());
        }else{
            setVisibility(svgaImageView, View.VISIBLE);
            giftHelper.displayImage(mTagInfo.getTag_url(),svgaImageView);
        }
    }

    @Override
    public void onUserDetail(final User mUserData) {
        // Ignores a result that arrives after the activity is no longer usable.
        if(!Util.isActivityUseable(mActivity)){
            return;
        }
        // The red packet icon is shown only when the task guide has a profile icon URL; otherwise
        // it is hidden.
        if (redPacketView != null && mUserData.getTask_guide() != null
                && !TextUtils.isEmpty(mUserData.getTask_guide().getProfile_icon_url())) {
            giftHelper.displayImage(mUserData.getTask_guide().getProfile_icon_url(), redPacketView);
            redPacketView.setVisibility(VISIBLE);
        } else {
            redPacketView.setVisibility(GONE);
        }
        // Both tabs are bound to the user; the feed tab reports its post count back through
        // dynamicCountListener.
        dynamicFragment.bindUser(mUserData.getId(), dynamicCountListener);
        profileFragment.bindUser(mUserData, userForm);

        setName(mUserData);

        UidTagView uidTagView=(UidTagView) findViewById(R.id.uid_tag_view);
        uidTagView.showPrettyTag(true);
        uidTagView.update(mUserData);

        //显示贵族图标
        setVisibility(R.id.iv_noble, mUserData.isNoble());
        if (!TextUtils.isEmpty(mUserData.getSub_noble_icon_url())) {
            displayImageWithCacheable(R.id.iv_noble, mUserData.getSub_noble_icon_url());
        }

        //地址信息
        String loc_str = "";
        if (!TextUtils.isEmpty(mUserData.getCity_name()) || !TextUtils.isEmpty(mUserData.getLocation_text())) {
            setVisibility(R.id.tv_location, View.VISIBLE);
            //地址信息和距离
            if (!TextUtils.isEmpty(mUserData.getCity_name())) {
                loc_str = loc_str + mUserData.getCity_name();
            }
            if (!TextUtils.isEmpty(mUserData.getCity_name()) && !TextUtils.isEmpty(mUserData.getLocation_text())) {
                loc_str = loc_str + "·";
            }
            if (!TextUtils.isEmpty(mUserData.getLocation_text())) {
                loc_str = loc_str + "距离你" + mUserData.getLocation_text();
            }
            // The trailing separator is only added when a praise count will be shown next to the
            // location.
            if (!TextUtils.isEmpty(mUserData.getPraise_num()) && (!TextUtils.isEmpty(mUserData.getCity_name()) || !TextUtils.isEmpty(mUserData.getLocation_text()))) {
                loc_str = loc_str + " | ";
            }
        } else {
            setVisibility(R.id.tv_location, View.GONE);
        }
        setText(R.id.tv_location, loc_str);

        if(!TextUtils.isEmpty(mUserData.getPraise_num())){
            setText(R.id.tv_like_num, "获赞数：" + mUserData.getPraise_num());//获赞数
            setVisibility(R.id.tv_like_num, View.VISIBLE);
        }else{
            setVisibility(R.id.tv_like_num, View.GONE);
        }
        if(!TextUtils.isEmpty(mUserData.getNameplate_url())){
            ClipboardUtil.loadNameplate(nameplateView, mUserData.getNameplate_url());
        }
        // The ID-card badge needs real-person auth, ID auth and the show flag all true;
        // real-person auth alone gives the plain badge, and no auth gives the empty one.
        if (mUserData.isRealAuthPerson() && mUserData.isAuthIdCard() && mUserData.isIs_show_id_card_icon()) {
            setImageResource(R.id.iv_auth, R.mipmap.icon_tmm_user_detail_auth_idcard);
        } else if (mUserData.isRealAuthPerson()) {
            setImageResource(R.id.iv_auth, R.mipmap.icon_tmm_user_detail_auth);
        } else {
            setImageResource(R.id.iv_auth, R.mipmap.icon_tmm_user_detail_no_auth);
        }
        // A followed user shows the gift button in place of the follow button; onFollowChanged
        // keeps the same rule.
        if (mUserData.isFollowing()) {
            setVisibility(R.id.tv_bottom_follow, GONE);
            setVisibility(R.id.tv_bottom_gift, View.VISIBLE);
        } else {
            setVisibility(R.id.tv_bottom_gift, GONE);
            setVisibility(R.id.tv_bottom_follow, View.VISIBLE);
        }
        showTagView(roomTagView,mUserData.getRoom_tag());//房间内交友标签展示
        showTagView(superStarTagView,mUserData.getSupper_star_tag());//大V标签展示
        List<TagInfo> week_rank_tags = mUserData.getWeek_rank_tags();
        // Each week rank tag goes to the slot with the same index in weekRankTagViews.
        if (week_rank_tags != null && week_rank_tags.size() > 0) {
            for (int i = 0; i < week_rank_tags.size(); i++) {
                weekRankTagViews[i].update(week_rank_tags.get(i));
            }
        }
        // With a recorded voice intro, its duration, like state and like count are shown, and on
        // other users' profiles auto-play is tried once.
        if (!TextUtils.isEmpty(mUserData.getAudio_url())) {
            setText(R.id.tv_voice_lenth_time, TimeFormatter.formatDuration(mUserData.getAudio_duration()));
            voiceLikeView.setSelected(mUserData.isIs_like_audio());
            voiceStatusView.setImageResource(R.mipmap.icon_tmm_userdetail_voice_stop);
            setVisibility(R.id.tv_voice_likenum, View.VISIBLE);
            setVisibility(R.id.rl_voice_like, View.VISIBLE);
            setVisibility(R.id.rl_voice, View.VISIBLE);
            setVisibility(R.id.view_voice_line, View.VISIBLE);
            voiceLikeNumView.setText(String.valueOf(mUserData.getAudio_like_num()));
            if (!isSelf) {
                autoPlayOnce();
            }
        }
        // For the owner, any audio status other than 1 overrides the block above: status 0 shows
        // the server's status text, -1 or 2 shows the record icon and "录制", and the like parts are
        // hidden.
        if (isSelf && mUserData.getAudio_status() != 1) {
            setVisibility(R.id.rl_voice, View.VISIBLE);//语音介绍展示
            if(mUserData.getAudio_status()==0){
                setText(voiceLengthView,mUserData.getAudio_status_text());
            } else if (mUserData.getAudio_status() == -1 || mUserData.getAudio_status() == 2) {
                voiceStatusView.setImageResource(R.mipmap.icon_tmm_userdetail_voice_record);
                setText(voiceLengthView, "录制");
            }
            setVisibility(voiceLengthView,View.VISIBLE);
            setVisibility(R.id.tv_voice_likenum, View.GONE);
            setVisibility(R.id.view_voice_line, View.GONE);
            setVisibility(R.id.rl_voice_like, View.GONE);
        }
        //没有专辑展示头像的背景
        if (mUserData.getAlbums() != null && mUserData.getAlbums().size() > 0) {
            bannerPager.setVisibility(View.VISIBLE);
            userBgView.setVisibility(View.INVISIBLE);
            if (null != albumAdapter && albumAdapter.getCount() <= 0) {
                List<Album> albumList = new ArrayList<>(mUserData.getAlbums());
                albumAdapter.setData(albumList);
            }
            setText(R.id.tv_page, "1/" + presenter.getUser().getAlbums().size());
        } else {
            bannerPager.setVisibility(View.INVISIBLE);
            userBgView.setVisibility(VISIBLE);
        }
        // On other users' profiles with the guide flag set, the accost guide animation plays once,
        // 3000 ms after the detail is bound.
        if (null != accostGuideView && mUserData.isGuide_ring() && !isSelf) {
            accostGuideView.setLoops(1);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    accostGuideView.loadAsset("svga_userdetail_accost_heart_guide.svga");
                }
            }, 3000);
        }
        // With guard info the guard row is shown. A guard avatar shows the guard icon and, when
        // both level and description are present, a level line such as "LV3 desc"; with no avatar
        // a placeholder icon and tag are shown.
        GuardInfo guardInfo = mUserData.getGuard_info();
        if (guardInfo != null) {
            setVisibility(R.id.rl_guard,VISIBLE);
            ImageView mGuardIconIv = ((ImageView) findViewById(R.id.iv_guard));
            if (!TextUtils.isEmpty(guardInfo.getAvatar_url())) {
                ImageView ivGuardAvatar = ((ImageView) findViewById(R.id.iv_guard_avatar));
                giftHelper.displayCircleImage(guardInfo.getAvatar_url(), ivGuardAvatar);
                mGuardIconIv.setImageResource(R.mipmap.icon_tmm_guard_ta);
                setVisibility(R.id.iv_guard_avatar, VISIBLE);
                if (!TextUtils.isEmpty(guardInfo.getLevel()) && !TextUtils.isEmpty(guardInfo.getDescribes())) {
                    setVisibility(R.id.tv_guard_level, View.VISIBLE);
                    setText(R.id.tv_guard_level, "LV" + guardInfo.getLevel() + " " + guardInfo.getDescribes());
                } else {
                    setVisibility(R.id.tv_guard_level, View.GONE);
                }
            } else {
                mGuardIconIv.setImageResource(R.mipmap.icon_tmm_guard_no_body);
                setVisibility(R.id.iv_guard_avatar, View.INVISIBLE);
                setVisibility(R.id.iv_guard_tag, View.VISIBLE);
                setImageResource(R.id.iv_guard_tag,R.mipmap.icon_tmm_detail_no_guard);
                setVisibility(R.id.tv_guard_level, View.GONE);
            }
            if (guardInfo.getAnonymous_status() == 1) {
                setVisibility(R.id.iv_anonymous_eye, VISIBLE);
            } else {
                setVisibility(R.id.iv_anonymous_eye, View.INVISIBLE);
            }
            // A tag URL replaces the tag image, with the knight image as the default.
            if (!TextUtils.isEmpty(guardInfo.getTag_url())) {
                setVisibility(R.id.iv_guard_tag, VISIBLE);
                ImageView mTagIv = findViewById(R.id.iv_guard_tag);
                giftHelper.displayImageWithDefault(guardInfo.getTag_url(), mTagIv, R.mipmap.icon_tmm_detail_guard_knight);
            }
        } else {
            setVisibility(R.id.rl_guard, View.INVISIBLE);
        }
        // The mount is shown when there is an image URL; this method never hides it again.
        if (null != mUserData.getMount_info() && mUserData.getMount_info().getImage_url() != null) {
            giftHelper.displayImage(mUserData.getMount_info().getImage_url(), mountView);//座驾
            mountView.setVisibility(VISIBLE);
        }
        // First load only: the server's select_tab "feed" opens the feed tab; otherwise the
        // profile tab is chosen unless the source is "feed", which is left to scrollToFeedTab.
        if(firstLoad){
            if(TextUtils.equals("feed", mUserData.getSelect_tab())){
                contentPager.setCurrentItem(1);
            }else if (!TextUtils.equals("feed", from)) {
                contentPager.setCurrentItem(0);
            }
        }
        dataLoaded = true;
        // For a sealed account a message dialog shows the status text, and its confirm button
        // closes the screen through finishListener.
        if(mUserData.isSealAccount()){
            MessageDialog messageDialog=new MessageDialog(getContext(),mUserData.getStatus_text());
            messageDialog.setConfirmText(getString(R.string.got_it));
            messageDialog.setConfirmListener(finishListener);
            messageDialog.show();
        }
        //聊天卡相关
        setVisibility(R.id.rl_free_chat_num, mUserData.getFree_chat_num() > 0);
        setText(R.id.tv_free_chat_num, "聊天卡X" + presenter.getUser().getFree_chat_num());
        firstLoad = false;
    }

    public ConfirmListener finishListener=new ConfirmListener() {
        @Override
        public void confirm(Dialog dialog) {
            finish();
        }
    };

    @Override
    public void onFeedAuth(int feedAuth) {
        showMorePopup(feedAuth);
    }

    @Override
    public void finish() {
        // The presenter is told before the widget closes, and every close path here goes through
        // this method.
        presenter.onFinish();
        super.finish();
    }

    public ActionMenuDialog.ActionMenuListener feedbackListener = new ActionMenuDialog.ActionMenuListener() {
        @Override
        public void onItemClick(int position, CategoryItem categoryItem) {
            // Dispatches on the item type. The trailing cancel item built in showDialogButtons has
            // no type, so it matches no branch.
            if(presenter.getUser() == null){
                return;
            }
            if (TextUtils.equals(categoryItem.getType(), "report")) {
                presenter.getRouter().reportUser(presenter.getUser().getId());
            } else if (TextUtils.equals(categoryItem.getType(), "change_black")) {
                presenter.changeBlack();
            } else if (TextUtils.equals(categoryItem.getType(), "change_follow")) {
                presenter.changeFollow();
            } else if ("video".equals(categoryItem.getType())) {
                // When the video button carries a tip popup, its error code is set to -2 and the
                // presenter handles the button instead of placing the call; the audio branch below
                // follows the same rule.
                DialogButton button = presenter.getDialogButton("video");
                if (null != button && null != button.getTip_popup()) {
                    button.setError_code(-2);
                    presenter.handleDialogButton(button,false);
                    return;
                }
                doCall("video");
            }else if ("audio".equals(categoryItem.getType())) {
                DialogButton button = presenter.getDialogButton("audio");
                if (null != button && null != button.getTip_popup()) {
                    button.setError_code(-2);
                    presenter.handleDialogButton(button,false);
                    return;
                }
                doCall("audio");
            }
        }
    };

    public final void doCall(String type){
        presenter.call(type);
    }

    /**
     * Shows the "more" popup under the title-bar more icon. The popup view and its click wiring
     * are built on first use and reused afterwards, and the item texts are refreshed on every
     * show.
     */
    public void showMorePopup(int feedAuth) {
        // 弹出popwindow
        if(presenter.getUser() == null){
            return;
        }
        if (popupWindow == null) {
            popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_dynamic_item, null);
            followText = popupView.findViewById(R.id.tv_follow);
            blackListText = popupView.findViewById(R.id.tv_add_black_list);
            feedForbiddenText = popupView.findViewById(R.id.tv_feed_forbidden);
            feedForbiddenDivider = popupView.findViewById(R.id.v_feed_forbidden);
            blackListText.setOnClickListener(clickListener);
            followText.setOnClickListener(clickListener);
            feedForbiddenText.setOnClickListener(clickListener);
            popupView.findViewById(R.id.tv_remark).setOnClickListener(clickListener);
            popupView.findViewById(R.id.tv_report).setOnClickListener(clickListener);
            popupWindow = new PopupWindow(popupView);
            // A transparent background together with focusable and outside-touchable lets a tap
            // outside the popup close it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setAnimationStyle(R.style.Animation_top_right);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }
        View anchorView = findViewById(R.id.iv_title_more);
        if (null == anchorView) {
            return;
        }
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        //设置popuphWindow显示位置
        int realWidthPixels = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(15);
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, realWidthPixels - DisplayHelper.dp2px(92), location[1] + anchorView.getHeight());

        if (presenter.getUser().isBlacking()) {
            blackListText.setText(R.string.remove_black_list);
        } else {
            blackListText.setText(R.string.pull_black);
        }
        // The feed ban entry needs a feedAuth of 0 or above and a viewer noble level of at least
        // 8; the value is stored as the tag that the click handler flips. Any other case hides the
        // entry and its divider.
        if (feedAuth > -1) {
            if (presenter.getCurrentUser().getNoble_level() >= 8) {
                feedForbiddenText.setVisibility(View.VISIBLE);
                feedForbiddenDivider.setVisibility(View.VISIBLE);
                feedForbiddenText.setTag(feedAuth);
                if (feedAuth == 1) {
                    feedForbiddenText.setText("动态封禁");
                } else if (feedAuth == 0) {
                    feedForbiddenText.setText("动态解封");
                }
            } else {
                feedForbiddenDivider.setVisibility(View.GONE);
                feedForbiddenText.setVisibility(View.GONE);
            }
        } else {
            feedForbiddenDivider.setVisibility(View.GONE);
            feedForbiddenText.setVisibility(View.GONE);
        }
        if (presenter.getUser().isFollowing()) {
            followText.setText(R.string.cancel_follow);
        } else {
            followText.setText(R.string.follow);
        }
        // The popup was created without a size, so its content is measured unconstrained and the
        // popup is resized to fit after it is shown.
        int specSize = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        popupView.measure(specSize, specSize);
        int popupWidth = popupView.getMeasuredWidth();
        int popupHeight = popupView.getMeasuredHeight();
        popupWindow.update(popupWidth, popupHeight);
    }

    public void showDialogButtons(List<DialogButton> lists) {
        // Each server button becomes a menu item with a lock icon, a price tip in brackets and its
        // type when present; a cancel item with no type is added last.
        List<CategoryItem> items = new ArrayList<>();
        for (DialogButton button : lists) {
            CategoryItem item = new CategoryItem(button.getTitle(), getResources().getColor(R.color.black_color));
            if (button.isIs_lock()) {
                item.setIconRes(R.mipmap.icon_dialog_status_lock);
            }
            if (!TextUtils.isEmpty(button.getPrice_text())) {
                item.setTip("(" + button.getPrice_text() + ")");
            }
            if (!TextUtils.isEmpty(button.getType())) {
                item.setType(button.getType());
            }
            items.add(item);
        }
        items.add(new CategoryItem("取消", getResources().getColor(R.color.other_color)));
        ActionMenuDialog dialog = new ActionMenuDialog(getContext(), items);
        dialog.setActionMenuListener(feedbackListener);
        dialog.show();
    }

    @Override
    public void onAbilities(AbilitiesP mAbilitiesP) {
        // The menu is shown only when the abilities response holds at least one dialog button.
        if (null != mAbilitiesP && null != mAbilitiesP.getDialog() && mAbilitiesP.getDialog().size() >= 1) {
            showDialogButtons(mAbilitiesP.getDialog());
        }
    }

    @Override
    public void onFollowChanged(User user) {
        // Swaps the follow and gift buttons using the same rule as onUserDetail.
        if(user.isFollowing()){
            setVisibility(R.id.tv_bottom_follow,GONE);
            setVisibility(R.id.tv_bottom_gift,View.VISIBLE);
        }else{
            setVisibility(R.id.tv_bottom_gift,GONE);
            setVisibility(R.id.tv_bottom_follow,View.VISIBLE);
        }
    }


    public final void showGiftPanel() {
        // The free chat entry opens the presenter's free chat flow rather than the gift panel
        // directly.
        presenter.openFreeChat();
    }

    public GiftView.GiftCallback giftListener = new GiftView.GiftCallback() {
        @Override
        public void onGiftSent(Gift gift) {
            // After a gift is sent, the detail is reloaded so counts refresh, the panel is hidden
            // and the gift effect is played for this user.
            presenter.getUserDetail(userId);
            giftView.setVisibility(View.GONE);
            //调用礼物演示接口
            DelayedRunner.showGift(gift, null, null, userId);
        }

        @Override
        public void onGiftSentTo(Gift gift, String target_nickname) {
            GiftViewHelper.bindGift(this, gift, target_nickname);
        }

        @Override
        public void onHide() {
            GiftViewHelper.clearGiftView(this);
        }

        @Override
        public void onShow() {
            GiftViewHelper.hideGiftView(this);
        }
    };


    @Override
    public void onGiftSent(Gift gift) {
        // Same gift-sent steps as giftListener, used when the widget itself is the gift callback.
        if (null != giftView) {
            giftView.setVisibility(View.GONE);
        }
        presenter.getUserDetail(userId);
        DelayedRunner.showGift(gift, null, null, userId);
    }

    @Override
    public void showGuardGift() {
        if (null != giftView) {
            // Opens the gift panel with the "guard" source, unlike the bottom gift button, which
            // passes an empty source.
            giftView.setFr("guard");
            giftView.refreshTargetLayout();
            giftView.showWithAnimation();
        }
    }

    @Override
    public void customBus(Object eventBusBaseEvent) {
        CustomBus bus=(CustomBus)eventBusBaseEvent;
    }

    @Override
    public void onHide() {
        GiftViewHelper.clearGiftView(this);
    }

    @Override
    public void onShow() {
        GiftViewHelper.hideGiftView(this);
    }

    public void onClose() {

    }

    @Override
    public void onGiftSentTo(Gift gift, String targetUids) {
        GiftViewHelper.bindGift(this, gift, targetUids);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the album pages whenever the screen comes back to the front.
        if (null != albumAdapter) {
            albumAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 如果外面传了tab参数,设置默认选项卡为value=feed的动态选项卡
     */
    public void scrollToFeedTab() {
        // After 300 ms, a source of "feed" switches to the feed tab and collapses the app bar; the
        // delay gives the pager and app bar time to lay out.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (appBar != null) {
                    if(TextUtils.equals("feed",from)) {
                        contentPager.setCurrentItem(1);
                        appBar.setExpanded(false);
                    }
                }
            }
        }, 300);
    }

    @Override
    public void onDestroy() {
        // Releases the presenter, then the gift panel and the voice player, nulling both fields.
        presenter.release();
        super.onDestroy();
        if (null != giftView) {
            giftView.release();
        }
        giftView = null;
        if (null != voicePlayer) {
            voicePlayer.release();
        }
        voicePlayer=null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes through finish so the presenter is notified, and the event is still
        // passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Leaving the screen stops the animation, restores the stop icon and releases the player;
        // auto-play will not run again because it has already been used.
        super.onPause();
        voiceStatusView.stopAnimation();
        voiceStatusView.setAnimation(null);
        voiceStatusView.setImageResource(R.mipmap.icon_tmm_userdetail_voice_stop);
        if (voicePlayer != null) {
            voicePlayer.release();
            voicePlayer = null;
        }
    }

    public AlbumPagerAdapter.AlbumPageListener albumClickListener = new AlbumPagerAdapter.AlbumPageListener() {
        @Override
        public void onAlbumClick(int position) {
            // Opens the picture preview at the tapped position with the user's album list.
            if(presenter.getUser()==null){
                return;
            }
            List<Album> albums = presenter.getUser().getAlbums();
            List<LocalMedia> mediaList = new ArrayList<>();
            for (int i = 0; i < albums.size(); i++) {
                LocalMedia picture = new LocalMedia();
                picture.setMimeType("image/jpeg");
                picture.setPath(albums.get(i).getFile_url());
                mediaList.add(picture);
            }
            presenter.getRouter().openPicturePreview(new AlbumClickEvent(presenter.getUser().getId(), "from_album", position, albums));
        }
    };

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // The counter is 1-based: selecting page index 2 of 5 albums shows "3/5".
            setText(R.id.tv_page, (i + 1) + "/" + presenter.getUser().getAlbums().size());
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    public AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

            // Once the app bar has scrolled up more than 649px, the white status bar and the title
            // bar are shown; below that the header stays transparent with no title bar.
            if (verticalOffset < -649) {
                StatusBarHelper.setStatusBarColor(mActivity, R.color.white_normal);
                setVisibility(R.id.rl_title, View.VISIBLE);
            } else {
                StatusBarHelper.setStatusBarColor(mActivity, android.R.color.transparent);
                setVisibility(R.id.rl_title, View.INVISIBLE);
            }
        }
    };

    public void setName(User mUserData) {
        // The display name goes to both the collapsed title and the header nickname, so a remark
        // change updates both.
        setText(R.id.tv_title_nickname, mUserData.getShowName());
        setText(R.id.tv_nickname, mUserData.getShowName());
    }
}
