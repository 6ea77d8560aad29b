/*
 * Drives a full-screen speed-dating matching page for an audio or video type. After creation it
 * takes the type from the page parameter and uses a cached SpeedDating or asks the presenter to
 * load one. It then shows a permission or introduction dialog, or starts matching directly.
 * Presenter callbacks switch between the matching panel (animation, scrolling text, rotating
 * avatars) and a "continue" panel with a countdown that restarts matching. Incoming call dialogs,
 * EventBus integer events, popup links and lifecycle calls either restart matching or stop it,
 * report a status and finish the page.
 */
package t.m.speeddataing;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import listener.AgoraDialogListener;
import api.AppFacade;
import api.FacadeBase;
import app.call2.CallDialogManager;
import mvp.BasePresenter2;
import image.ImageLoader;
import app.dialogs.TipPopupDialog;
import app.dialogs.TipPopupWindow;
import listener.NormalClickListener;
import audio.SoundPlayer;
import popup.PopupCallback;
import telrinex.TelriNexPresenter;
import telrinex.TelriNexUtil;
import telrinex.TelriNexView;
import svga.SvgaCallback;
import util.DelayedRunner;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.SpeedDating;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.StatusBarHelper;
import com.cody.view.SpanTextView;
import com.module.speeddating.R;
import com.bravatro.kiwi.view.VerticalScrollTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Pages own the presenter and image loader that getPresenter creates lazily. View fields stay null
 * until onCreateContent runs, and onDestroy sets the two SVGA views back to null.
 */
public class TelriNexWidgetKiwi extends BaseWidget implements TelriNexView {
    public TelriNexPresenter presenter;

    //匹配动画
    public SVGAImageView speedSvgaView;

    //svga标题
    public SVGAImageView titleSvgaView;

    //自己的头像
    public ImageView userAvatarView;

    //相关正在呼叫滚动文字
    public VerticalScrollTextView callingTextView;

    //提示view
    public SpanTextView priceTipView;

    //关闭按钮
    public ImageView closeView;

    //规则
    public AnsenTextView ruleView;

    //继续匹配
    public AnsenTextView goOnSpeedView;

    //倒计时view
    public AnsenTextView countDownView;

    //倒计时时间
    private static final int DEFAULT_COUNT_DOWN = 5;
    /**
     * Seconds left on the continue panel's countdown. The handler decrements it once per tick, and
     * showContinueMatch resets it before each run.
     */
    public int countDown = DEFAULT_COUNT_DOWN;

    //当前匹配的速恋类型：audio（语音速恋）、video（视频速恋）
    public String speedType;

    //是否快速匹配
    public boolean fastMatch;

    //弹窗提示
    public TelriNexTipDialog tipDialog;

    //模拟的用户头像列表
    public List<List<User>> userGroups;

    //轮播头像的分组索引
    public int groupIndex = 0;

    //是否暂停
    public boolean paused;

    //头像资源加载者
    public ImageLoader imageLoader;


    public TelriNexWidgetKiwi(Context context) {
        super(context);
    }

    public TelriNexWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TelriNexWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Shared by showGeneralError's delayed close. It reports the close status before finishing the
     * page.
     */
    private void closeAndFinish() {
        stopTelriNex();
        finish();
    }

    /**
     * Returns null when speedType is neither "audio" nor "video". That value is passed straight to
     * the matching animation view.
     */
    private String getSpeedTypeSvga() {
        String audio_svga = "speed_dating_general.svga";
        String video_svga = "speed_dating_general.svga";
        if (TextUtils.equals(speedType, "audio")) {
            return audio_svga;
        } else if (TextUtils.equals(speedType, "video")) {
            return video_svga;
        }
        return null;
    }

    private String getSpeedTypeTitleSvga() {
        String audioTitleSvga = "speed_dating_audio_title.svga";
        String videoTitleSvga = "speed_dating_video_title.svga";
        if (TextUtils.equals(speedType, "audio")) {
            return audioTitleSvga;
        } else if (TextUtils.equals(speedType, "video")) {
            return videoTitleSvga;
        }
        return null;
    }

    /**
     * Does nothing once onDestroy has cleared speedSvgaView. Otherwise it loads the current user's
     * avatar into the static avatar view and shows it. imageLoader must already exist, and
     * getPresenter creates it.
     */
    public final void loadSelfAvatar() {
        if (speedSvgaView != null) {
            imageLoader.displayImage(presenter.getCurrentUser().getAvatar_url(), userAvatarView);
            speedSvgaView.x(true);
            userAvatarView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives call dialogs while this page is the call listener. Rejected, closed, timed-out or
     * cancelled dialogs and null are ignored. For any other dialog it hands over to
     * CallDialogManager.
     */
    public AgoraDialogListener agoraListener = new AgoraDialogListener() {
        @Override
        public void onAgoraDialog(AgoraDialog agoraDialog) {
            if (agoraDialog == null || agoraDialog.isReject() || agoraDialog.isClose()
                    || agoraDialog.isTimeout() || agoraDialog.isCancel()) {
                //匹配出错、被拒绝、关闭、超时或取消时不处理
                return;
            }
            SoundPlayer.getInstance().stop();
            // The listener is cleared here so further dialogs are not routed to this page. Event
            // 42 in onEventMainThread registers it again.
            CallDialogManager.getInstance().setCallListener(null);
            CallDialogManager.getInstance().showDialog(agoraDialog);
            // fastMatch records whether this call came from a fast match. Event 42 later uses it
            // to choose between the continue panel and an immediate restart, and onResume checks
            // it as well.
            fastMatch = TextUtils.equals(agoraDialog.getFr(), "fast");
            if (fastMatch) {
                resetSpeedStatus();
            }
        }
    };

    /**
     * Cancels any pending countdown ticks, so a running countdown cannot start a match after the
     * matching panel is shown again.
     */
    public void resetSpeedStatus() {
        if (handler != null) {
            handler.removeMessages(0);
        }

        setVisibility(R.id.rl_speed_status, View.VISIBLE);
        setVisibility(R.id.ll_go_on_view, View.GONE);
        loadSelfAvatar();
    }

    /**
     * Starts the type-specific animations and hides the static avatar while they play. It then
     * fills in the texts and restarts the looping background sound.
     */
    public void showSpeedStatus(SpeedDating telriNex) {
        setVisibility(R.id.rl_speed_status, View.VISIBLE);
        setVisibility(R.id.ll_go_on_view, View.GONE);
        if (speedSvgaView != null) {
            speedSvgaView.M(getSpeedTypeSvga());
            userAvatarView.setVisibility(View.INVISIBLE);
        }
        if (titleSvgaView != null) {
            titleSvgaView.M(getSpeedTypeTitleSvga());
        }
        bindSpeedInfo(telriNex);

        SoundPlayer.getInstance().stop();
        SoundPlayer.getInstance().play("speed_dating.mp3", true, 2);
    }

    /**
     * Matching starts only when no dialog was shown. If one was shown, matching waits for the
     * dialog's confirm callback.
     */
    public void startMatchOrShowTip(SpeedDating telriNex) {
        if (showPermissionOrIntro(telriNex)) {
            //已显示权限申请或速恋说明弹框
            return;
        } else {
            presenter.startTelriNex();
        }
    }

    /**
     * Returns early on null without touching the panels. For "audio" it uses gray text colors, and
     * for any other type it uses a translucent white price color.
     */
    public void bindSpeedInfo(SpeedDating telriNex) {
        if (telriNex == null)
            return;

        setVisibility(R.id.rl_speed_status, View.VISIBLE);
        setVisibility(R.id.ll_go_on_view, View.GONE);
        Resources res = getResources();
        Drawable drawable = null;
        if (TextUtils.equals(speedType, "audio")) {
            drawable = res.getDrawable(R.mipmap.icon_speed_audio);
            callingTextView.setTextColor(Color.parseColor("#BBBBBB"));
            priceTipView.setTextColor(Color.parseColor("#999999"));
        } else {
            drawable = res.getDrawable(R.mipmap.icon_speed_video);
            priceTipView.setTextColor(Color.parseColor("#CCFFFFFF"));
        }

        // Profit text is rendered as HTML when present. When it is empty the tip view is hidden
        // instead of left blank.
        if (!TextUtils.isEmpty(telriNex.getProfit_text())) {
            priceTipView.setHtmlText(telriNex.getProfit_text());
            priceTipView.setVisibility(View.VISIBLE);
        } else {
            priceTipView.setVisibility(View.GONE);
        }

        // The scroller is stopped and reset before the new list is set, so a repeated bind starts
        // from the top of the new contents.
        callingTextView.stopScroll();
        callingTextView.reset();
        callingTextView.setTextList(telriNex.getContents());
        callingTextView.startScroll();
    }

    /**
     * Returns true when a dialog was shown. The permission dialog goes only to non-male users who
     * have not yet set the per-user "request_permission" flag. Otherwise the introduction dialog
     * shows until the "start_speed_<type>" flag is set, for example "start_speed_audio".
     */
    public final boolean showPermissionOrIntro(SpeedDating telriNex) {
        if (tipDialog == null) {
            tipDialog = new TelriNexTipDialog(getActivity());
        }
        tipDialog.setCallback(tipDialogListener);
        if (!presenter.getCurrentUser().isMan()
                && !SPManager.getInstance().getUserIdBoolean("request_permission", false)) {
            //非男性用户，没有请求过权限
            tipDialog.setTipInfo(telriNex.getPermission_application_info(), "request_permission");
            tipDialog.show();
            return true;
        }
        if (!SPManager.getInstance().getUserIdBoolean("start_speed_" + presenter.getTelriNexType(), false)) {
            //未看过当前类型的速恋说明
            tipDialog.setTipInfo(telriNex.getIntroduce_info(), "start_speed_");
            tipDialog.show();
            return true;
        }
        return false;
    }


    /**
     * The close button stops matching and reports "close". The backend button reports "wait"
     * instead and finishes without stopTelriNex.
     */
    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                stopTelriNex();
                finish();
            } else if (v.getId() == R.id.tv_backend) {
                // Leaving for the backend is ignored while CallDialogManager reports it is busy.
                if (CallDialogManager.getInstance().isBusy())
                    return;
                presenter.updateTelriNexStatus("wait");
                EventBus.getDefault().post(8);
                finish();
            } else if (v.getId() == R.id.tv_rule) {
                if (presenter.getTelriNex() != null && !TextUtils.isEmpty(presenter.getTelriNex().getRule_url())) {
                    FacadeBase.getAppController().getMailboxFragment().openUrl(presenter.getTelriNex().getRule_url());
                }
            } else if (v.getId() == R.id.ll_go_on_view) {
                //继续匹配
                presenter.startTelriNex();
            }
        }
    };

    //相关loading动画正在呼叫多个人匹配中轮播头像
    public final void refreshAvatars() {
        // Called once from onTelriNexSuccess and then after every repeat of the animation. It
        // stops once onDestroy has nulled the view.
        if (speedSvgaView == null) {
            return;
        }
        if (userGroups == null || userGroups.isEmpty())
            return;

        List<User> currentGroup = userGroups.get(groupIndex);

        // The index advances before the empty-group check. An empty group is therefore skipped on
        // this round instead of stalling the rotation.
        groupIndex++;
        if (groupIndex >= userGroups.size()) {
            groupIndex = 0;
        }

        if (currentGroup == null || currentGroup.isEmpty())
            return;

        // Up to two users fill the "img_39" and "img_40" slots. For example, a group of four fills
        // both slots, and a group of one fills only "img_39". Null users leave their slot unset.
        HashMap<String, String> dynamicImages = new HashMap<>();
        String[] images = {"img_39", "img_40"};
        if (currentGroup.size() >= 2) {
            //取前两个用户的头像
            for (int i = 0; i < 2; i++) {
                if (currentGroup.get(i) != null) {
                    dynamicImages.put(images[i], currentGroup.get(i).getAvatar_url());
                }
            }
        } else {
            for (int i = 0; i < currentGroup.size(); i++) {
                if (currentGroup.get(i) != null) {
                    dynamicImages.put(images[i], currentGroup.get(i).getAvatar_url());
                }
            }
        }
        //添加自己的头像 img_37
        dynamicImages.put("img_37", presenter.getCurrentUser().getAvatar_url());

        if (speedSvgaView != null) {
            speedSvgaView.K(dynamicImages, true);
            speedSvgaView.M(getSpeedTypeSvga());
            userAvatarView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Message 0 is the only message handled. Each tick shows the remaining seconds, schedules the
     * next tick one second later and then decrements. With countDown 5 the text reads 5, 4, 3, 2
     * and 1, and the sixth tick clears the text and starts matching.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 0) {
                if (countDown > 0) {
                    countDownView.setText(String.format("%ss后自动参与匹配", countDown));
                    handler.sendEmptyMessageDelayed(0, 1000);

                    countDown--;
                } else {
                    handler.removeMessages(0);
                    countDownView.setText("");
                    //开始匹配
                    presenter.startTelriNex();
                }
            }
        }
    };

    /**
     * Used by every path that closes the page. It cancels the countdown, posts event 6 and reports
     * the "close" status to the presenter.
     */
    public void stopTelriNex() {
        if (handler != null) {
            handler.removeMessages(0);
        }
        EventBus.getDefault().post(6);
        presenter.updateTelriNexStatus("close");
    }

    public TelriNexTipDialog.Callback tipDialogListener = new TelriNexTipDialog.Callback() {

        @Override
        public void onConfirm(String flag) {
            // Confirming the permission dialog saves the flag, shows progress and, 500 ms later,
            // opens a second dialog on ruleView. That second dialog carries the "start_speed_"
            // flag, so confirming it goes to the else branch and starts matching.
            if (TextUtils.equals("request_permission", flag)) {
                SPManager.getInstance().putUserIdBoolean("request_permission", true);
                showProgress(true);
                //延迟500ms后再显示权限说明弹框
                DelayedRunner.postDelayed(ruleView, this::showPermissionInfoDialog
                        , 500);
            } else {
                // The flag key includes the current type, so the introduction shows once for each
                // type and each user.
                SPManager.getInstance().putUserIdBoolean("start_speed_" + presenter.getTelriNexType(), true);
                //开始速恋
                presenter.startTelriNex();
            }
        }

        private void showPermissionInfoDialog() {
            hideProgress();

            // A new dialog instance replaces the field, so later calls to showPermissionOrIntro
            // reuse this one.
            tipDialog = new TelriNexTipDialog(getActivity());

            tipDialog.setTipInfo(presenter.getTelriNex().getPermission_info(), "start_speed_");
            tipDialog.setCallback(tipDialogListener);
            tipDialog.show();
        }

        @Override
        public void onCancel(String flag) {
            // Cancelling either dialog closes the page.
            stopTelriNex();
            finish();
        }
    };

    public SvgaCallback svgaCallback = new SvgaCallback() {


        @Override
        public void onFinished() {

        }

        @Override
        public void onStep(int i, double v) {

        }

        @Override
        public void onRepeat() {
            //每轮动画结束后更换头像
            refreshAvatars();
        }

        @Override
        public void onPause() {

        }
    };

    /**
     * 弹窗确认后按返回的链接结束、继续匹配或跳转
     */
    public PopupCallback popupListener = new PopupCallback() {
        @Override
        public boolean onConfirm(Object value) {
            MLog.d("snn", "onRealAuthDialogConfirm : url ：  " + value);

            // The finish link is tested first because a URL containing "api/dialogs/fast/finish"
            // would also match the second test. Such a URL closes the page instead of restarting.
            // The value must be a String, or the cast throws.
            if (value != null && ((String) value).contains("dialogs/fast/finish")) {
                stopTelriNex();
                finish();
            } else if (value != null && ((String) value).contains("api/dialogs/fast")) {
                MLog.d("snn", " : url ：  " + value);
                presenter.startTelriNex();
            } else {
                // A non-empty link other than these two is opened, and matching is not restarted.
                // A null or empty value restarts matching.
                if (value != null && !TextUtils.isEmpty((String) value)) {
                    AppFacade.getUserSession().openUrl((String) value);
                    return true;
                }
                //没有跳转链接，继续参与匹配
                presenter.startTelriNex();
            }
            return true;
        }

        @Override
        public void onCancel(Object object) {

        }

    };

    /**
     * Returns the page to the matching panel and cancels any countdown that is still pending.
     */
    @Override
    public void onStartResult(SpeedDating telriNex) {
        resetSpeedStatus();
    }

    /**
     * The countdown length is taken from next_wait_time only when it is greater than 1. A value of
     * 1, 0 or below falls back to 5 seconds. For example, 8 gives an 8-second countdown.
     */
    public void showContinueMatch() {
        setVisibility(R.id.rl_speed_status, View.GONE);
        setVisibility(R.id.ll_go_on_view, View.VISIBLE);
        loadSelfAvatar();
        Resources res = getResources();
        Drawable drawable = null;
        if (TextUtils.equals(presenter.getTelriNexType(), "audio")) {
            drawable = res.getDrawable(R.mipmap.icon_speed_audio);
        } else {
            drawable = res.getDrawable(R.mipmap.icon_speed_video);
        }
        goOnSpeedView.setText("继续匹配");
        goOnSpeedView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        //获取下一次请求API间隔时间
        if (presenter.getTelriNex().getNext_wait_time() > 1) {
            countDown = presenter.getTelriNex().getNext_wait_time();
        } else {
            countDown = DEFAULT_COUNT_DOWN;
        }
        // Sends the first tick immediately, so the first number appears without waiting a second.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onMatchResult(Object obj) {
        // Routes result links the same way as popupListener.onConfirm, with the finish link
        // checked before the fast link.
        if (obj != null && ((String) obj).contains("dialogs/fast/finish")) {
            stopTelriNex();
            finish();
        } else if (obj != null && ((String) obj).contains("api/dialogs/fast")) {
            presenter.startTelriNex();
        } else {
            if (obj != null && !TextUtils.isEmpty((String) obj)) {
                AppFacade.getUserSession().openUrl((String) obj);
                return;
            }
            //没有跳转链接，继续参与匹配
            presenter.startTelriNex();
        }
    }

    @Override
    public void showLimitPopup(TipPopup popup) {
        // Both popups route their confirm through popupListener. The only difference is the dialog
        // or window class used to show the popup.
        TipPopupDialog dialog = new TipPopupDialog(getActivity(), popup);
        dialog.setCallback(popupListener);
        dialog.show();
    }

    @Override
    public void showTipPopup(TipPopup popup) {
        TipPopupWindow dialog = new TipPopupWindow(getActivity(), popup);
        dialog.setCallback(popupListener);
        dialog.show();
    }

    @Override
    public void onTelriNexSuccess(SpeedDating dating) {
        // The backend button is shown only when backend_wait equals 1.
        if (dating.getBackend_wait() == 1) {
            setVisibility(R.id.tv_backend, true);
            setText(R.id.tv_backend, dating.getBackend_wait_tip());
        }
        showSpeedStatus(dating);
        // Without users, no avatar rotation starts, and the animation keeps its existing images.
        if (dating.getUsers() == null || dating.getUsers().size() == 0){
            return;
        }
        //模拟用户头像轮播
        userGroups = splitUsers(dating.getUsers(), 5);
        refreshAvatars();
    }

    @Override
    public void showGeneralError(SpeedDating telriNex) {
        showToast(telriNex.getError_reason());
        // The close waits one second, posted on closeView, so the toast stays visible before the
        // page finishes.
        DelayedRunner.postDelayed(closeView, this::closeAndFinish, 1000);
    }

    /**
     * @param mlist 模拟用户集合
     * @param size  分割group
     * @return 分组后的用户列表
     */
    public List<List<User>> splitUsers(List<User> mlist, int size) {
        List<List<User>> groups = new ArrayList<>();
        int len = mlist.size();
        // An empty list or a non-positive size returns the whole list as a single group.
        if (len <= 0 || size <= 0) {
            groups.add(mlist);
            return groups;
        }
        int subLen = len / size;
        for (int i = 0; i < size; i++) {
            List<User> subList;
            if (i == size - 1) {
                subList = mlist.subList(i * subLen, len);
            } else {
                subList = mlist.subList(i * subLen, (i + 1) * subLen);
            }
            groups.add(subList);
        }
        return groups;
    }

    @Override
    public void onDatingLoaded(SpeedDating telriNex) {
        if (telriNex == null) {
            return;
        }

        //首次进来先显示权限申请/速恋简介
        startMatchOrShowTip(telriNex);

        bindSpeedInfo(telriNex);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // The page parameter is the speed type, and a page without one finishes at once. The
        // cached object is read before that check runs.
        speedType = getParamStr();
        SpeedDating cacheObj = (SpeedDating) presenter.getAppController().getTempData("speed_dating_obj", true);
        if (TextUtils.isEmpty(speedType)) {
            finish();
            return;
        }
        loadSelfAvatar();
        presenter.setTelriNexType(speedType);
        // A cached object skips loading and goes straight to onDatingLoaded. Otherwise the
        // presenter loads the data.
        if (cacheObj == null) {
            presenter.loadTelriNex();
        } else {
            presenter.setTelriNex(cacheObj);
            onDatingLoaded(cacheObj);
        }
    }

    @Override
    public BasePresenter2 getPresenter() {
        // Also creates imageLoader, which loadSelfAvatar relies on.
        if (presenter == null) {
            presenter = new TelriNexPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }

    @Override
    public void onDataChanged(Object data) {
        // Every data change is passed to TelriNexUtil.dispatch together with this view.
        TelriNexUtil.dispatch(this, data);
    }


    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_speed_dating_kiw);

        ImageView ivBg = findViewById(R.id.iv_bg);//背景

        speedSvgaView = findViewById(R.id.svga_speed_dating);
        titleSvgaView = findViewById(R.id.svga_speed_dating_title);
        callingTextView = findViewById(R.id.tv_someone_calling);
        closeView = findViewById(R.id.iv_close);
        AnsenTextView backendView = findViewById(R.id.tv_backend);
        priceTipView = findViewById(R.id.tv_price_tip);
        ruleView = findViewById(R.id.tv_rule);
        goOnSpeedView = findViewById(R.id.tv_go_on_speed);
        userAvatarView = findViewById(R.id.iv_speed_user_ava);
        countDownView = findViewById(R.id.tv_go_on_speed_count_down);

        StatusBarHelper.fullScreen(mActivity);
        // Registers for the integer events handled in onEventMainThread. onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.tv_backend, clickListener);
        setViewOnClick(R.id.tv_rule, clickListener);
        setViewOnClick(R.id.ll_go_on_view, clickListener);
        if (speedSvgaView != null) {
            speedSvgaView.setCallback(svgaCallback);
        }
        // Makes this page the receiver of call dialogs. agoraListener clears this after showing a
        // dialog, and event 42 restores it.
        CallDialogManager.getInstance().setCallListener(agoraListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SoundPlayer.getInstance().release();
        EventBus.getDefault().unregister(this);
        // calls go back to the call dialog once the page is gone (as the live and voice rooms do)
        CallDialogManager.getInstance().setCallListener(null);
        callingTextView.stopScroll();

        if (handler != null) {
            handler.removeMessages(0);
        }
        // The SVGA views are released and set to null, so the null checks in loadSelfAvatar,
        // refreshAvatars and showSpeedStatus skip them afterwards.
        if (speedSvgaView != null) {
            speedSvgaView.x(true);
            speedSvgaView.h();
            speedSvgaView = null;
        }

        if (titleSvgaView != null) {
            titleSvgaView.x(true);
            titleSvgaView.h();
            titleSvgaView = null;
        }
    }

    @Subscribe
    public void onEventMainThread(Integer value) {
        // Event 42 restores the call listener. After a fast match it shows the continue panel, and
        // otherwise it restarts matching at once. fastMatch is then cleared either way.
        if (value == 42) {
            CallDialogManager.getInstance().setCallListener(agoraListener);
            if (fastMatch) {
                showContinueMatch();
            } else {
                presenter.startTelriNex();
            }
            fastMatch = false;
        } else if (value == 62) {
            stopTelriNex();
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports the close status, and the superclass still handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopTelriNex();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();

        // paused is never reset, so after any pause every later resume restarts matching unless a
        // fast match is pending.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (paused && !fastMatch) {
            presenter.startTelriNex();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The sound stops on stop. onDestroy releases the player.
        SoundPlayer.getInstance().stop();
    }
}
