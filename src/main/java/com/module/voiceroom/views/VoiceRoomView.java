/*
 * Builds and drives a voice room panel with one host seat, four numbered mic seats, and a control
 * row for folding the panel, taking or leaving a seat, opening the application list, toggling the
 * speaker and muting the mic. Seat data comes from the room object held by the inherited
 * presenter. The presenter's callbacks rebind seats, play speaking animations and switch control
 * visibility, and seat and host changes are posted through DelayedRunner before they are applied.
 * Seat number n always maps to child n-1 of micContainer, and the host seat uses number -1. The
 * seat status from the presenter chooses the layout: -2 or -1 hides the panel, 0 is normal, 1 is
 * waiting and 2 is on mic.
 */
package com.module.voiceroom.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialogs.VoiceRoomConfirmDialog;

import com.braletia.shape.AnsenTextView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.AvatarFrameInfo;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.SeatUserStatus;
import com.app.model.protocol.bean.VoiceRoom;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.voicehall.views.VoiceHallBaseView;
import com.module.voiceroom.R;

import presenter.VoiceRoomPresenter;

import svga.SvgaCallback;

import agora.AgoraManager;

import image.ImageLoader;

import popup.PopupCallback;

import listener.NormalClickListener;

import util.DelayedRunner;

import micapply.MicApplyDialog;

import svga.SvgaPlayCallback;

public class VoiceRoomView extends VoiceHallBaseView {
    /**
     * Set while a host wave animation is playing so that showWaves does not restart it; cleared
     * only by that animation's finish callback.
     */
    public boolean waveAnimating;
    public ImageLoader imageLoader = null;
    public Context context;
    public LinearLayout micContainer;
    public View rootView;
    public View foldView;
    public AnsenTextView foldText;
    public AnsenTextView pickMicText;
    public RelativeLayout speakerLayout;
    public ImageView speakerIcon;
    public RelativeLayout micLayout;
    public ImageView micIcon;
    public RelativeLayout applyLayout;
    public ImageView hostAvatar;
    public TextView hostNickname;
    public SVGAImageView hostMicStatus;
    public SVGAImageView hostWaves;
    public SVGAImageView hostFrame;
    public TextView newApplyText;
    /**
     * Null means the host seat is empty; the click handler, the mic status callback and
     * getMicNumByUserId all branch on it.
     */
    public SeatUser hostSeatUser;
    /**
     * Handed to each seat view when initMicSeats creates it, so it must be set before seats are
     * built or those seats never receive it.
     */
    public VoiceRoomListener listener;
    public MicApplyDialog applyDialog;
    public static final int defaultSeatIcon = R.mipmap.icon_voiceroom_seat;

    public VoiceRoomView(Context context) {
        this(context, null);
    }

    public VoiceRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * One handler for every control in the panel; it first makes sure the channel is joined, then
     * dispatches on the clicked view's id.
     */
    public NormalClickListener clickListener = new NormalClickListener() {

        @Override
        public void onNormalClick(View v) {
            if (AgoraManager.getInstance().isInChannel()) {
            } else {
                ensureInChannel();
            }
            // The host seat is seat number -1. A seated host is forwarded to the listener, while
            // an empty host seat can only be applied for by managers and everyone else gets a
            // toast.
            if (v.getId() == R.id.iv_host_avatar) {
                if (hostSeatUser != null) {
                    if (listener != null)
                        listener.onSeatRequest(-1, hostSeatUser);
                } else {
                    if (getVoiceRoomP() != null) {
                        if (getVoiceRoomP().isManager()) {
                            presenter.applyMic(-1);
                        } else {
                            presenter.showToast("只有族长和长老才能入座主持位");
                        }
                    }
                }

            } else if (v.getId() == R.id.rl_fold) {
                // Selected means collapsed, so tapping a collapsed panel grows it from 23dp to
                // 190dp and tapping an expanded one shrinks it back; the label shows the action
                // the next tap will take.
                if (foldText.isSelected()) {
                    foldText.setSelected(false);
                    foldText.setText("收起");
                    foldView.setBackgroundResource(R.mipmap.bg_voiceroom_fold);
                    animateFoldHeight(DisplayHelper.dp2px(23), DisplayHelper.dp2px(190));
                } else {
                    foldText.setText("展开");
                    foldText.setSelected(true);
                    foldView.setBackgroundResource(R.mipmap.bg_voiceroom_unfold);
                    animateFoldHeight(DisplayHelper.dp2px(190), DisplayHelper.dp2px(23));
                }
            } else if (v.getId() == R.id.tv_pick_mic) {

                // Selected means the user is on a seat, as set by status 2 in
                // onSeatUserStatusChanged. Leaving resets the local status to 0 and the mic state,
                // while applying passes seat 0 rather than the host's -1.
                if (pickMicText.isSelected()) {
                    presenter.downMic();
                    presenter.setSeatStatus(0);
                    presenter.resetMicState();
                } else {
                    presenter.applyMic(0);
                }

            } else if (v.getId() == R.id.rl_apply) {//申请表
                showApplyDialog();
            } else if (v.getId() == R.id.rl_speaker) {//扬声器
                // Selected means the speaker is open. The icon flips only when the server reports
                // no error. The server's message is toasted in either case once checkCallbackData
                // passes.
                if (speakerIcon.isSelected()) {

                    presenter.closeSpeaker(new RequestDataCallback<BaseProtocol>() {
                        @Override
                        public void dataCallback(BaseProtocol object) {
                            if (presenter.checkCallbackData(object, false)) {
                                if (object.isErrorNone()) {
                                    speakerIcon.setSelected(false);
                                    presenter.setSpeakerMuted(true);
                                }
                                presenter.showToast(object.getError_reason());
                            }
                        }
                    });
                } else {
                    presenter.openSpeaker(new RequestDataCallback<BaseProtocol>() {
                        @Override
                        public void dataCallback(BaseProtocol object) {
                            if (presenter.checkCallbackData(object, false)) {
                                if (object.isErrorNone()) {
                                    speakerIcon.setSelected(true);
                                    presenter.setSpeakerMuted(false);
                                }
                                presenter.showToast(object.getError_reason());
                            }
                        }
                    });
                }

            } else if (v.getId() == R.id.rl_mic) {
                // Only a local toggle with no server round trip: selected means the mic is live,
                // and the toast reports the new state.
                if (micIcon.isSelected()) {
                    micIcon.setSelected(false);
                    presenter.setMicMuted(true);
                    presenter.showToast("已静音");
                } else {
                    micIcon.setSelected(true);
                    presenter.setMicMuted(false);
                    presenter.showToast("静音已取消");
                }

            }
        }


    };




    @Override
    public void showVoiceRoom() {
        // Relies on room data being present, since the apply count is read straight from
        // getVoiceRoomP().
        show();
        initMicSeats();
        updateApplyCount(getVoiceRoomP().getAuth_num());
    }

    /**
     * Called on every entry into the room. The theme is refreshed each time, but seats are created
     * only once.
     */
    public final void initMicSeats() {
        TextView themeText = findViewById(R.id.tv_theme);
        if (getVoiceRoomP() != null) {
            themeText.setText(getVoiceRoomP().getTheme());
        }
        // Once four seat views exist, returning here stops repeated entries from stacking
        // duplicate seats.
        if (micContainer.getChildCount() >= 4) return;//不断进入时一直叠加
        // Seats are numbered 1 to 4 and added in order, which is what makes seat n sit at child
        // index n-1 for bindSeatUser, resetMicSeat and getMicSeatView.
        for (int i = 1; i <= 4; i++) {
            VoiceMicSeatView micSeatView = new VoiceMicSeatView(context);
            micSeatView.setup(i, presenter);
            micSeatView.setCallBack(listener);
            micContainer.addView(micSeatView);
            loadMicSeat(i);
        }
    }

    public void init(Context context) {
        this.context = context;
        // Inflated with attachToRoot true, so the layout's views are children of this view and the
        // later findViewById calls on this view resolve them.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_voice_room, this, true);
        imageLoader = new ImageLoader(-1);
        micContainer = view.findViewById(R.id.ll_mics);
        rootView = findViewById(R.id.rl_root);
        foldView = findViewById(R.id.rl_fold);
        foldText = findViewById(R.id.tv_fold);
        // Initial UI state: panel expanded, not on a seat, speaker open and mic live;
        // onSeatUserStatusChanged later overrides the last two for status 2.
        foldText.setSelected(false);
        pickMicText = findViewById(R.id.tv_pick_mic);
        pickMicText.setSelected(false);
        speakerLayout = findViewById(R.id.rl_speaker);
        speakerIcon = findViewById(R.id.iv_speaker);
        speakerIcon.setSelected(true);
        micLayout = findViewById(R.id.rl_mic);
        micIcon = findViewById(R.id.iv_mic);
        micIcon.setSelected(true);
        applyLayout = findViewById(R.id.rl_apply);
        hostAvatar = findViewById(R.id.iv_host_avatar);
        hostNickname = findViewById(R.id.tv_host_nickname);
        hostMicStatus = findViewById(R.id.iv_host_mic_status);
        hostWaves = findViewById(R.id.svga_host_waves);
        hostFrame = findViewById(R.id.svga_host_frame);
        newApplyText = findViewById(R.id.tv_new_apply);
        hostAvatar.setOnClickListener(clickListener);
        foldView.setOnClickListener(clickListener);
        pickMicText.setOnClickListener(clickListener);
        applyLayout.setOnClickListener(clickListener);
        speakerLayout.setOnClickListener(clickListener);
        micLayout.setOnClickListener(clickListener);
    }


    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * 显示主持按钮
     */
    public final synchronized void bindHostSeat(SeatUser user) {
        // A null user is ignored, so the previous host display stays; clearing goes through
        // clearHostSeat instead.
        if (user == null)
            return;
        hostSeatUser = user;
        // The mic status view also plays an SVGA in showMicStatus, so playback is stopped before a
        // static open or closed icon is shown.
        hostMicStatus.stopPlaying();
        hostMicStatus.setVisibility(View.VISIBLE);
        if (user.getMic_status() == 1) {//麦是开的
            hostMicStatus.setImageResource(R.mipmap.icon_mic_voice_open);
        } else {
            hostMicStatus.setImageResource(R.mipmap.icon_mic_voice_close);
        }
        if (!TextUtils.isEmpty(user.getNickname())) {
            hostNickname.setText(user.getNickname());
            hostNickname.setVisibility(View.VISIBLE);
        } else {
            hostNickname.setVisibility(View.GONE);
        }
        imageLoader.displayImage(user.getAvatar_url(), hostAvatar);
        AvatarFrameInfo avatarFrameInfo = user.getAvatar_frame_info();
        // The frame URL decides the frame display: a missing frame or empty URL hides it, image
        // frames load as pictures, SVGA frames play, and any other type is hidden.
        if (avatarFrameInfo == null
                || TextUtils.isEmpty(avatarFrameInfo.getSquare_tag_url())) {
            hostFrame.stopAnimation(true);
            hostFrame.setVisibility(View.GONE);
        } else {
            if (avatarFrameInfo.isImage()) {
                hostFrame.setVisibility(View.VISIBLE);
                imageLoader.displayImage(avatarFrameInfo.getSquare_tag_url(), hostFrame);
            } else if (avatarFrameInfo.isSvga()) {
                hostFrame.setVisibility(View.VISIBLE);
                hostFrame.playUrl(avatarFrameInfo.getSquare_tag_url());
            } else {
                hostFrame.stopAnimation(true);
                hostFrame.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 隐藏主持按钮
     */
    public final synchronized void clearHostSeat() {
        // Returns the host seat to its empty look: default seat icon, with name, mic status, waves
        // and frame stopped and hidden.
        hostSeatUser = null;
        if (hostAvatar != null)
            hostAvatar.setImageResource(defaultSeatIcon);
        hostNickname.setVisibility(View.GONE);
        hostMicStatus.setSelected(true);
        hostMicStatus.setVisibility(View.GONE);
        hostWaves.stopAnimation(true);
        hostFrame.stopAnimation(true);

        hostWaves.setVisibility(View.GONE);

        hostFrame.setVisibility(View.GONE);
    }

    @Override
    public void onPresenterReady(VoiceRoomPresenter voiceRoomPresenter) {
        // Starts every newly attached presenter in the normal status 0.
        presenter.setSeatStatus(0);
    }

    @Override
    public void onSpeakerMuted(boolean isClosed) {
        // Speaker icon selected means the speaker is open, so a closed speaker clears the
        // selection.
        speakerIcon.setSelected(!isClosed);
    }

    @Override
    public void updateApplyCount(int auth_num) {
        super.updateApplyCount(auth_num);
        // The count reaches the superclass before the room-data check. INVISIBLE rather than GONE
        // keeps the badge's space when the count is 0.
        if (getVoiceRoomP() == null) return;
        if (null != newApplyText) {
            newApplyText.setText(String.valueOf(auth_num));
            newApplyText.setVisibility(auth_num > 0 ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public void ensureInChannel() {
        // Without a presenter there is nothing to join; otherwise the inherited joinChannel does
        // the work.
        if (presenter == null) return;
        joinChannel();
    }


    public FamilyVoiceRoomP getVoiceRoomP() {
        // Returns null until a presenter is set, and casts the presenter's room data to the family
        // room type.
        if (presenter == null) return null;
        return (FamilyVoiceRoomP) presenter.getRoomP();
    }

    /**
     * 更新麦位信息
     */
    public final void loadMicSeat(int seatNumber) {
        // Seat n reads mics[n-1]. Any failure, such as missing room data, a null list or seat 3
        // when only 2 mics are listed, leaves micUser null, and the seat is bound with null.
        int position = seatNumber - 1;
        SeatUser micUser = null;
        try {
            micUser = getVoiceRoomP().getMics().get(position);
        } catch (Exception e) {

        }
        bindSeatUser(seatNumber, micUser);
    }


    @Override
    public void onMicSeatChanged(SeatUser micUser) {
        DelayedRunner.post(this, new Runnable() {
            @Override
            public void run() {
                // The seat is located by the user's own number, not by a separate argument.
                bindSeatUser(micUser.getNumber(), micUser);
            }
        });
    }

    public final void bindSeatUser(int seatNumber, SeatUser seatUser) {
        // Seat 1 maps to child 0. Negative positions, such as -2 for the host's -1, pass the upper
        // bound check, but ViewGroup.getChildAt returns null for them, so the null check skips the
        // update.
        int position = seatNumber - 1;
        if (micContainer != null && position < micContainer.getChildCount()) {
            VoiceMicSeatView seatView = (VoiceMicSeatView) micContainer.getChildAt(position);
            if (seatView != null)
                seatView.updateSeatUser(seatUser);
        }
    }

    @Override
    public int getMicNumByUserId(int userId) {
        // The host is reported as -1, a user found on a seat yields that seat's number, and 0
        // means the user was not found or no seats exist yet.
        if (hostSeatUser != null && userId == hostSeatUser.getUser_id()) {
            return -1;
        }
        if (micContainer == null || micContainer.getChildCount() < 1) {
            return 0;
        }
        for (int i = 0; i < micContainer.getChildCount(); i++) {
            VoiceMicSeatView micSeatView = (VoiceMicSeatView) micContainer.getChildAt(i);
            if (micSeatView != null && micSeatView.getSeatUser() != null) {
                if (micSeatView.getSeatUser().getUser_id() == userId) {
                    return micSeatView.getMicNum();
                }
            }
        }
        return 0;
    }

    @Override
    public void onMicSeatCleared(SeatUser micUser) {
        DelayedRunner.post(this, new Runnable() {
            @Override
            public void run() {
                resetMicSeat(micUser.getNumber());
            }
        });
    }

    @Override
    public void onHostSeatCleared(SeatUser hostSeat) {
        DelayedRunner.post(this, new Runnable() {
            @Override
            public void run() {
                clearHostSeat();
            }
        });
    }

    @Override
    public void onHostSeatChanged(SeatUser hostSeat) {
        DelayedRunner.post(this, new Runnable() {
            @Override
            public void run() {
                bindHostSeat(hostSeat);
            }
        });
    }


    @Override
    public void onSpeaking(SeatUser seatUser, boolean isSpeaker) {
        // Host speaking events drive this view's own wave and mic status animations; any other
        // seat delegates to its seat view, and unknown seats are ignored.
        if (seatUser != null && seatUser.isHostSeat()) {
            if (isSpeaker) {
                showWaves(seatUser);
                showMicStatus(seatUser);
            } else {
                stopWaves();
                stopMicStatus();
            }
            return;
        }
        VoiceMicSeatView seatView = getMicSeatView(seatUser);
        if (seatView == null) return;
        if (isSpeaker) {
            seatView.showWaves(seatUser);
            seatView.showMicStatus(seatUser);
        } else {
            seatView.stopWaves();
            seatView.stopMicStatus();
        }
    }

    public final VoiceMicSeatView getMicSeatView(SeatUser seatUser) {
        // Seat 0 and negative numbers have no seat view; for example seat 5 with four seats also
        // returns null through the bounds check.
        if (seatUser == null || seatUser.getNumber() == 0) {
            return null;
        }
        int position = seatUser.getNumber() - 1;

        if (position < 0) {
            return null;
        }
        if (micContainer != null && position < micContainer.getChildCount()) {
            VoiceMicSeatView seatView = (VoiceMicSeatView) micContainer.getChildAt(position);
            return seatView;
        }
        return null;
    }

    public synchronized void refreshStatus() {
        if (presenter == null) {
            return;
        }
        // Re-applies the presenter's current seat status through setSeatStatus.
        SeatUserStatus status = presenter.getSeatUserStatus();
        int seatStatus = status.getStatus();
        presenter.setSeatStatus(seatStatus);
    }

    @Override
    public synchronized void onSeatUserStatusChanged(SeatUserStatus status) {
        FamilyVoiceRoomP voiceRoomP = getVoiceRoomP();
        if (voiceRoomP == null) return;
        int seatStatus = status.getStatus();
        // The panel is made visible first, so any status other than -2 or -1 leaves it shown; an
        // unknown value changes no controls.
        show();
        if (seatStatus == -2 || seatStatus == -1) {
            MLog.d("jdoe", "SeatUserStatus STATUS_HIDE ");
            hide();
        } else if (seatStatus == 0) {// 普通状态(申请上坐按钮)
            MLog.d("jdoe", "SeatUserStatus STATUS_NORMAL ");

            // Normal: the apply button is shown unselected, the application list is visible only
            // to managers, and the mic toggle is shown while the speaker toggle is hidden.
            pickMicText.setSelected(false);
            pickMicText.setVisibility(VISIBLE);
            if (voiceRoomP.isManager()) {
                findViewById(R.id.rl_apply).setVisibility(VISIBLE);
            } else {
                findViewById(R.id.rl_apply).setVisibility(GONE);
            }
            findViewById(R.id.rl_speaker).setVisibility(GONE);
            findViewById(R.id.rl_mic).setVisibility(VISIBLE);
            if (listener != null) listener.onNormalStatus();

        } else if (seatStatus == 1) {
            MLog.d("jdoe", "SeatUserStatus STATUS_APPLY_WAITING ");

            // Waiting: managers keep the pick button and a badge for pending applications, other
            // users lose both, and the application row is shown to everyone.
            if (voiceRoomP.isManager()) {
                pickMicText.setSelected(false);
                pickMicText.setVisibility(VISIBLE);
                newApplyText.setVisibility(voiceRoomP.getAuth_num() > 0 ? VISIBLE : INVISIBLE);
            } else {
                pickMicText.setSelected(false);
                newApplyText.setVisibility(GONE);
                pickMicText.setVisibility(GONE);
            }

            findViewById(R.id.rl_apply).setVisibility(VISIBLE);
            findViewById(R.id.rl_speaker).setVisibility(GONE);
            findViewById(R.id.rl_mic).setVisibility(VISIBLE);

        } else if (seatStatus == 2) {// 上坐
            MLog.d("jdoe", "SeatUserStatus STATUS_ON_MIC ");
            // On mic: the pick button is selected so the next tap leaves the seat. The speaker
            // toggle replaces the mic toggle and is reset to open.
            pickMicText.setSelected(true);
            pickMicText.setVisibility(VISIBLE);
            if (voiceRoomP.isManager()) {
                findViewById(R.id.rl_apply).setVisibility(VISIBLE);
                newApplyText.setVisibility(voiceRoomP.getAuth_num() > 0 ? VISIBLE : INVISIBLE);
            } else {
                findViewById(R.id.rl_apply).setVisibility(GONE);
            }
            speakerLayout.setVisibility(VISIBLE);
            speakerIcon.setSelected(true);
            micLayout.setVisibility(GONE);
            micIcon.setSelected(true);
            if (listener != null) listener.onOnMicStatus();

        }
    }

    public void setHiddenStatus() {
        if (presenter != null) presenter.setSeatStatus(-1);
    }

    public void setNormalStatus() {
        if (presenter == null) return;
        presenter.setSeatStatus(0);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        // Hiding also dismisses the application dialog so it does not stay open over a hidden
        // panel.
        setVisibility(GONE);
        if (applyDialog != null) applyDialog.dismiss();
    }

    public void showApplyDialog() {
        // The dialog is created once with the room data present at that moment, but each call
        // passes the current room data to showApplyList.
        if (applyDialog == null) {
            applyDialog = new MicApplyDialog(getContext(), getVoiceRoomP());
        }
        applyDialog.showApplyList(getVoiceRoomP());
    }

    public void stopMicStatus() {
        MLog.d("jdoe", "stopMicStatusSvga " + (hostSeatUser == null));
        hostMicStatus.stopAnimation(true);
    }

    public void showMicStatus(SeatUser seatUser) {
        if (seatUser != null) {
            // A clip that is already showing is stopped so the new speaking clip starts from the
            // beginning.
            if (hostMicStatus.getVisibility() == View.VISIBLE) {
                //正在播放，停止，播放下一个
                hostMicStatus.stopPlaying();
            }
            hostMicStatus.setCallback(micStatusCallback);
            hostMicStatus.setVisibility(View.VISIBLE);
            // 循环次数
            hostMicStatus.setLoops(1);
            hostMicStatus.playAsset("voiceroom_micstatus_wave.svga");
        }
    }

    public SvgaCallback micStatusCallback = new SvgaCallback() {

        @Override
        public void onPause() {
        }

        @Override
        public void onRepeat() {
        }

        @Override
        public void onStep(int arg0, double arg2) {
        }

        @Override
        public void onFinished() {
            // If the host left during the clip, the indicator is hidden; otherwise it returns to
            // the open or closed icon matching the host's mic_status.
            if (hostSeatUser == null) {
                hostMicStatus.setVisibility(GONE);
                return;
            }

            hostMicStatus.stopPlaying();
            hostMicStatus.setVisibility(View.VISIBLE);

            if (hostSeatUser.getMic_status() == 1) {//麦是开的
                hostMicStatus.setImageResource(R.mipmap.icon_mic_voice_open);
            } else {
                hostMicStatus.setImageResource(R.mipmap.icon_mic_voice_close);
            }
        }
    };

    public void performSpeakerClick() {
        if (null != speakerLayout) {
            // Goes through the normal click path, so the server round trip and the icon update
            // happen as if the user had tapped.
            speakerLayout.performClick();
        }
    }

    public void stopWaves() {
        hostWaves.stopAnimation(true);
    }

    public void showWaves(SeatUser seatUser) {
        if (seatUser != null) {
            // Ignores new speaking events until the current one-loop clip finishes, so frequent
            // events do not restart the wave.
            if (waveAnimating)
                return;

            hostWaves.stopPlaying();

            hostWaves.setCallback(new SvgaPlayCallback() {
                @Override
                public void onFinished() {
                    waveAnimating = false;
                }
            });
            waveAnimating = true;
            hostWaves.setLoops(1);
            hostWaves.setVisibility(View.VISIBLE);
            // Noble level is checked first, so a level 9 user with sex 1 still gets the noble
            // wave; otherwise sex 1 picks one clip and every other value picks the other.
            if (seatUser.getNoble_level() >= 8) {
                hostWaves.playAsset("voiceroom_seat_wave_noble_eight_side.svga");
            } else if (seatUser.getSex() == 1) {
                hostWaves.playAsset("voiceroom_seat_wave_boy.svga");
            } else {
                hostWaves.playAsset("voiceroom_seat_wave_girl.svga");
            }
        }
    }

    public final void animateFoldHeight( float startHeight, float endHeight) {
        // 创建动画对象
        ValueAnimator animator = ValueAnimator.ofFloat(startHeight, endHeight);
        // min and max make the alpha run from 0 at the collapsed height to 1 at the expanded
        // height, whichever direction the animation goes.
        float min = Math.min(startHeight, endHeight);
        float max = Math.max(startHeight, endHeight);
        animator.setDuration(300);  // 设置动画持续时间
        // 添加动画更新监听器
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
                layoutParams.height = (int) animatedValue;
                rootView.setLayoutParams(layoutParams);
                // Worked example in dp between 23 and 190: at 181dp the alpha is 158/167 ≈ 0.946,
                // which stays as it is, while at 183dp it is ≈ 0.958, above 95%, so it snaps to
                // fully opaque.
                float alpha = (animatedValue - min) / (max - min);
                float percentage = alpha * 100;
                if (percentage > 95) {
                    alpha = 1;
                }
                // The background, seats, settings row and host area fade together with the height,
                // so at 23dp they are fully transparent.
                findViewById(R.id.iv_bg).setAlpha(alpha);
                findViewById(R.id.ll_mics).setAlpha(alpha);
                findViewById(R.id.ll_settings).setAlpha(alpha);
                findViewById(R.id.rl_host).setAlpha(alpha);
            }
        });
        // 高度动画时间是0-300
        animator.start();
    }

    public final void resetMicSeat(int seatNum) {
        // Uses the same n-1 seat mapping as bindSeatUser; out-of-range seats are skipped.
        int position = seatNum - 1;
        if (micContainer != null && position < micContainer.getChildCount()) {
            VoiceMicSeatView seatView = (VoiceMicSeatView) micContainer.getChildAt(position);
            if (seatView != null)
                seatView.reset();
        }
    }

    /**
     * The presenter's normal status and on-mic status feed onNormalStatus and onOnMicStatus, and
     * taps on a seated host reach onSeatRequest with seat -1.
     */
    public interface VoiceRoomListener {
        void onNormalStatus();

        void onOnMicStatus();

        void onSeatChanged(int seatNum, SeatUser seatUser);

        void onSeatRequest(int seatNum, SeatUser seatUser);

        void onHostMicUpdated();
    }


    /**
     * Seat views built earlier keep the listener they received at creation, because this setter
     * does not reach them.
     */
    public void setCallBack(VoiceRoomListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceiveInvite(VoiceRoom room) {
        if (room == null) {
            return;
        }
        if (presenter == null) {
            return;
        }
        // Invitations for any room other than the presenter's current room are dropped. Accepting
        // or rejecting replies to the inviter with "accept" or "reject".
        if (room.getId() == presenter.getRoomId()) {
            String cancelText = "拒绝";
            String confirmText = "接受";
            VoiceRoomConfirmDialog dialog = new VoiceRoomConfirmDialog(context, "",
                    room.getContent(), "", new PopupCallback() {
                @Override
                public boolean onConfirm(Object value) {
                    presenter.replyInvite(room.getId(), room.getInviter_id(), "accept");
                    return true;
                }

                @Override
                public void onCancel(Object value) {
                    presenter.replyInvite(room.getId(), room.getInviter_id(), "reject");
                }
            });
            dialog.setCancelText(cancelText);
            dialog.setConfirmText(confirmText);
            dialog.show();
        }
    }

}
