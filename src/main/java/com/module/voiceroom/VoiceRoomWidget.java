/*
 * Runs the full-screen voice room screen. It finds and wires the room's views, forwards user
 * actions to a VoiceRoomPresenter, and implements the view callbacks through which that presenter
 * reports room entry, chats, banners, hot words, air drops, member events and calls.
 * onCreateContent picks the family from the widget parameter, and onAfterCreate starts the family,
 * banner and hot word loads. From there, onFamilyLoaded leads through initVoiceRoom to either
 * reuse of a room that is still connected or presenter.joinRoom, ending in onEnterRoomSuccess or
 * onEnterRoomFailed. FloatRoomManager's keepAlive and floating flags are shared with the minimized
 * room window and decide whether teardown exits the room or hands it to that window. An incoming
 * call is held in pendingDialog, and accepting it tears the room down before the call dialog is
 * shown.
 */
package com.module.voiceroom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntegerRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import agora.AgoraManager;

import api.AppFacade;
import api.FacadeBase;

import call.CallStateListener;

import app.call2.CallDialogManager;

import menu.CategoryItem;

import listener.NormalClickListener;

import cn.qqtheme.framework.util.ScreenUtils;

import com.braletia.chatinput.ChatInput2;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.ClientUrl;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.FastWord;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InviteShare;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.SeatUserStatus;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoom;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.MusicManageUtil;
import com.app.views.WLinearLayoutManager;
import com.app.views.guideview.GuideHelper;
import com.app.views.guideview.LightShape;
import com.app.views.guideview.GuideView;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import slider.BaseSliderView;
import com.module.voiceroom.adapter.VoiceRoomChatAdapter;
import com.module.voiceroom.dialog.setting.VoiceRoomDetailSettingDialog;
import com.module.voiceroom.gifthead.GiftHitHeadView;
import com.module.voiceroom.newviews.VoiceRoomSettingView;
import com.module.voiceroom.newviews.VoiceRoomTopView;
import com.module.voiceroom.newviews.VoiceRoomView1;
import com.module.voiceroom.views.VoiceRoomVipChatView;
import com.module.voiceroom.views.chat.VoiceRoomChatView;
import com.bravatro.kiwi.dialog.SpecialEffectsManagementDialog;
import com.bravatro.kiwi.view.MemberComingView;
import com.bravatro.kiwi.view.VideoTopTipView;

import app.dialogs.RedPacketCallbackUtil;
import app.dialogs.RedPacketDialog;
import app.dialogs.VoiceRoomConfirmDialog;
import app.dialogs.VoiceRoomUserCategoryDialog;

import executor.AppExecutors;

import exitdialog.ExitDialog;

import floatroom.FloatRoomManager;

import giftlistener.GiftViewListenerDefaults;

import guide.GuideComponent;

import kotlin.jvm.functions.Function1;

import hotword.HotWordAdapter;

import input.ChatInputHelper;

import invitedialog.InviteDialog;
import com.app.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import k.i.w.i.m.airdropview.AirDropView;
import k.i.w.i.m.music_manage.dialog.MusicManageDialog;
import k.i.w.i.voiceroom.giftview.VoiceroomGiftView;

import mvp.BasePresenter2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import permission.DeniedPermission;
import permission.PermissionCallback;
import permission.PermissionManager;

import popup.PopupCallback;

import presenter.VoiceRoomPresenter;
import presenter.VoiceRoomView;

import roomdetail.VoiceRoomDetailBean;

import roomdialog.MicPatternDialog;
import roomdialog.RoomManageDialog;

import roomguide.RoomGuideDialog;

import roomwidget.RoomWidgetView;
import roomwidget.RoomWidgetViewDefaults;

import videochat.VideoChatDialog;

import util.ClipboardUtil;
import util.DelayedRunner;

import wechat.WeChatLoginHelper;

import kotlin.Unit;

/**
 * Dialogs held in fields are created on first use and reused afterwards. Menus, confirm dialogs
 * for kicks and invites, and red packet dialogs are built fresh each time.
 */
public class VoiceRoomWidget extends BaseWidget implements VoiceRoomView, RoomWidgetView, CallStateListener {
    public ChatInput2 chatInput;
    public VoiceroomGiftView giftView;
    public TextView fakeInputView;
    public VoiceRoomView1 roomView;
    public VoiceRoomPresenter presenter;
    public VoiceRoomTopView topView;
    public VoiceRoomChatView chatView;
    public VoiceRoomVipChatView vipChatView;
    public VoiceRoomSettingView settingView;
    public VoiceRoomDetailSettingDialog detailSettingDialog;
    public VoiceRoomConfirmDialog confirmDialog;
    public VoiceRoomUserCategoryDialog userCategoryDialog;
    public MemberComingView memberComingView;

    public PagerIndicator pagerIndicator;
    public SliderLayout sliderLayout;
    public GiftHitHeadView giftHitHeadView;
    public InviteDialog inviteDialog;
    public MicPatternDialog micPatternDialog;
    public SpecialEffectsManagementDialog effectsDialog;
    public RoomManageDialog roomManageDialog;
    public Matrix imageMatrix;
    public AirDropView airDropView;
    public VideoTopTipView topTipView;
    /**
     * Call offered by onIncomingCall. The tip buttons check it for null, but onCallAccepted and
     * onReverseCall dereference it directly, so they must follow an onIncomingCall that stored a
     * dialog.
     */
    public AgoraDialog pendingDialog;
    /**
     * Set to true only by startCallChannel. resetCallState reads it to decide whether to show the
     * pending call dialog or to forget the call.
     */
    public boolean callAccepted = false;
    /**
     * Guide overlays that dismissGuides closes when the room is left. guideView is rebuilt on each
     * showSeatGuide call.
     */
    public GuideHelper guideView;
    public GuideHelper secondGuideView;

    public RoomGuideDialog roomGuideDialog;

    public VoiceRoomWidget(Context context) {
        super(context);
    }

    public VoiceRoomWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceRoomWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Runs with the views already found by onCreateContent. It loads data for whichever family the
     * presenter now holds, which is the parameter family or the kept room's family.
     */
    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        if (giftView != null) {
            // The gift panel is initialised with a fixed -1 and the "full_voice_room" scene before
            // any room id is known. onEnterRoomSuccess sets the real option id later.
            giftView.init(RuntimeData.getInstance().getContext(), -1, "full_voice_room", false);
        }
        presenter.loadFamilyData(presenter.getFamily());
        presenter.loadBannerList("voice_room");
        if (settingView != null) {
            settingView.refreshMicStatus();
        }
        presenter.loadHotWords();
    }

    @Override
    @SuppressLint("ResourceType")
    public void onCreateContent() {
        // The layout must be inflated before any findViewById below, and before the EventBus
        // registration that can deliver events touching these views.
        loadLayout(R.layout.widget_voice_room);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // The widget parameter must be a Family. Without one there is no room to open, so the
        // screen closes straight away.
        Family family = (Family) getParam();
        if (family == null) {
            MLog.i("full_voice_room", " family 为空 ");
            closeRoom();
            return;
        }
        FloatRoomManager.getInstance().setActivity(mActivity);
        // keepAlive means a minimized room is still held by the presenter. The same family id
        // reuses it untouched. A different id drops keepAlive, marks the presenter as switching,
        // installs the new family and resets speaker mute so the old room's state is not carried
        // over.
        if (FloatRoomManager.getInstance().keepAlive) {
            Family f = presenter.getFamily();
            if (f != null) {
                if (f.getId() == family.getId()) {
                    MLog.i("room_trace", "同一语音房");
                } else {
                    MLog.i("room_trace", "不同语音房");
                    FloatRoomManager.getInstance().keepAlive = false;
                    presenter.switchingRoom = true;
                    presenter.setFamily(family);
                    presenter.speakerMuted = false;
                    SeatUserStatus seatUserStatus = presenter.getSeatUserStatus();
                    if (seatUserStatus != null) {
                        seatUserStatus.updateStatus(-2);
                    }
                }
            }

        } else {
            // Normal entry: the presenter simply receives the family to open.
            presenter.setFamily(family);
        }
        airDropView = findViewById(R.id.air_drop_view);
        // Maps air drop view events to the presenter. A finished countdown reloads activities so
        // the next round can appear, and confirming the result dialog opens the batch gift panel.
        airDropView.setListener(new AirDropView.Listener() {
            @Override
            public void onReceived(@NonNull String id, @NonNull String type, @NonNull String count) {
                presenter.receiveAirDrop(id, type, count);
            }

            @Override
            public void onReadyToReceive(AirDropActivities info) {
                presenter.prepareAirDrop(info);
            }

            @Override
            public void onCountdownFinished() {
                presenter.loadAirDropActivities();
            }

            @Override
            public void onDialogConfirmed() {
                sendBatchGift();
            }
        });
        airDropView.setScene("family");

        fakeInputView = findViewById(R.id.item_inputbox_fake);

        chatInput = findViewById(R.id.chat_input);
        roomView = findViewById(R.id.voice_room_view);
        AnsenTextView tv_notice = findViewById(R.id.tv_notice);
        chatView = findViewById(R.id.roomChatView);
        vipChatView = findViewById(R.id.ll_vip_message);
        memberComingView = findViewById(R.id.mcv_coming);
        giftView = findViewById(R.id.giftview);
        settingView = findViewById(R.id.voiceroom_setting_view);
        showHotWordIcon = findViewById(R.id.iv_show_hot_word);
        hotWordRecyclerView = findViewById(R.id.hot_word_recyclerview);
        // The presenter keeps direct references to the seat and setting views so it can update
        // them itself.
        presenter.setRoomView(roomView);
        presenter.setSettingView(settingView);
        if (roomView != null) {
            roomView.setCallBack(roomViewListener);
        }
        topView = findViewById(R.id.voice_top_view);
        pagerIndicator = findViewById(R.id.pagerIndicator);
        sliderLayout = findViewById(R.id.slider_banner);
        //用PagerIndicator 来显示点
        sliderLayout.setCustomIndicator(pagerIndicator);
        giftHitHeadView = findViewById(R.id.gift_head_view);


        // Keeps the screen on for as long as the room is shown.
        ScreenUtils.keepBright(getActivity());

        //初始化背景图片
        setBackgroundFromResource(R.mipmap.bg_voiceroom, (ImageView) findViewById(R.id.iv_bg));

        // Needs hotWordRecyclerView found above and a presenter already in place, because the
        // adapter is built around it.
        setupHotWordList();
    }

    /**
     * Teardown. The room is left only when it is not being kept alive for the floating window;
     * otherwise the presenter and channel survive and are handed to that window.
     */
    @Override
    public void onDestroy() {
        // Posts an integer event to other subscribers before anything is released.
        EventBus.getDefault().post(52);
        if (memberComingView != null) {
            memberComingView.release();
        }
        // 房间未最小化保留时才退出房间
        if (!FloatRoomManager.getInstance().keepAlive) {
            if (presenter != null && presenter.getRoomInfo() != null) {
                presenter.exitRoom(presenter.getRoomInfo().getId());
            }
        }
        EventBus.getDefault().unregister(this);
        AppFacade.getUserSession().onVoiceRoomDestroyed();
        if (chatView != null) {
            chatView.stopAnimation();
            chatView.clearChats();
            chatView.release();
        }
        if (airDropView != null) {
            airDropView.release();
            airDropView = null;
        }
        // Background music keeps playing while the room floats and is released only when no
        // floating room exists.
        if (!FloatRoomManager.getInstance().floating) {
            MusicManageUtil.Companion.getInstance().release();
        }
        if (chatInput != null) {
            chatInput.release();
        }
        if (giftView != null) {
            giftView.release();
        }
        if (sliderLayout != null) {
            sliderLayout.e();
            sliderLayout = null;
        }
        if (topTipView != null) {
            topTipView.release();
        }
        if (vipChatView != null) {
            vipChatView.release();
        }
        CallDialogManager.getInstance().setCallListener(null);
        CallDialogManager.getInstance().setDialogListener(null);
        // The presenter is released together with the room. When keepAlive is set, the room is
        // detached from this screen and the floating view is attached instead.
        if (presenter != null && !FloatRoomManager.getInstance().keepAlive) {
            presenter.release();
        } else {
            FloatRoomManager.getInstance().detachRoom();
            FloatRoomManager.getInstance().attachFloatView();
        }
        // Views are removed before the base class finishes destroying the widget.
        removeAllViews();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Family family = (Family) getParam();
        if (family == null) {
            MLog.i("full_voice_room", " family 为空 ");
            closeRoom();
            return;
        }
        // Stops the current air drop countdown before anything else, whether or not the room
        // changes.
        clearAirDropCountDown();
        FloatRoomManager.getInstance().setActivity(mActivity);
        Family current = presenter.getFamily();
        if (current != null) {
            if (current.getId() == family.getId()) {
                MLog.i("room_trace", "同一语音房");
            } else {
                MLog.i("room_trace", "不同语音房");
                FloatRoomManager.getInstance().keepAlive = false;
                presenter.switchingRoom = true;
                presenter.setFamily(family);
                presenter.speakerMuted = false;
                SeatUserStatus seatUserStatus = presenter.getSeatUserStatus();
                if (seatUserStatus != null) {
                    seatUserStatus.updateStatus(-2);
                }
                presenter.loadFamilyData(presenter.getFamily());
            }
        }
        if (settingView != null) {
            settingView.refreshMicStatus();
        }
    }

    @Override
    public void onPause() {
        if (memberComingView != null) {
            memberComingView.pause();
        }
        super.onPause();
        presenter.pauseRoom();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Room audio resumes first. An invite saved while the room was floating is shown only if
        // it targets the current room id.
        presenter.resumeRoom();
        if (sliderLayout != null) {
            sliderLayout.m();
        }
        if (presenter.getPendingInvite() != null && presenter.getPendingInvite().getId() == presenter.getRoomId()) {
            handleVoiceRoomInvite(presenter.getPendingInvite());
        }
        // The countdown is cleared, then air drop activities are requested again, so the view
        // restarts from fresh server data.
        clearAirDropCountDown();
        presenter.loadAirDropActivities();
        // The mic emoticon entry is shown only to a user on a mic and only when the room allows
        // it. Room info must be loaded whenever the user is on a mic.
        if (presenter.isOnMic() && presenter.getRoomInfo().isShowMicEmoticon()) {
            setVisibility(R.id.iv_inputbox_fake, VISIBLE);
        } else {
            setVisibility(R.id.iv_inputbox_fake, GONE);
        }
    }

    @Override
    public void addRoomChat(RoomChat roomChat) {
        chatView.addChat(roomChat);
    }

    @Override
    public void onBarrageSent(BarrageMessage message) {
        if (chatInput != null) {
            chatInput.setContent("");
        }
        if (chatInput != null) {
            chatInput.hideSoftInput();
        }
        if (chatView != null) {
            chatView.post(new Runnable() {
                @Override
                public void run() {
                    chatView.scrollToBottom();
                }
            });
        }
        // The diamond balance is written back only for amounts above -1. For example, 0 empties
        // the balance and -1 leaves it as it was.
        if (message.getDiamond_amount() > -1) {
            User user = presenter.getCurrentUser();
            if (user != null) {
                user.getDiamond_info().setAmount(message.getDiamond_amount());
            }
        }
    }

    @Override
    public void showInviteDialog(String displayName) {
        if (inviteDialog == null) {
            inviteDialog = new InviteDialog(getActivity(), inviteListener);
        }
        inviteDialog.setDisplayName(displayName);
        inviteDialog.show();
    }

    @Override
    public void showMessageDialog(String message) {
        new MessageDialog(getActivity(), message).show();
    }

    /**
     * Flipped by showHotWords and hideHotWordBar, and set to true when hot words load. The hot
     * word icon click chooses the method by this flag, so each click toggles the bar.
     */
    public boolean hotWordVisible = false;

    /**
     * Clears the flag, passes false to the expand toggle over 400 ms, and sets the icon to the
     * "show" image.
     */
    public void showHotWords() {
        hotWordVisible = false;
        ClipboardUtil.toggleExpand(hotWordRecyclerView, false, false, false, 400);
        showHotWordIcon.setImageResource(R.mipmap.icon_show_hot_word);
    }

    /**
     * Created once with the room id current at first use, then reused.
     */
    public final void showRoomGuideDialog() {
        if (roomGuideDialog == null) roomGuideDialog = new RoomGuideDialog(mActivity, presenter.getRoomId());
        roomGuideDialog.show();
    }

    /**
     * Sets the flag and passes true to the expand toggle. It also tells the chat view the hot word
     * bar changed.
     */
    public final void hideHotWordBar() {
        hotWordVisible = true;
        ClipboardUtil.toggleExpand(hotWordRecyclerView, true, false, false, 400);
        chatView.onHotWordShown();
        showHotWordIcon.setImageResource(R.mipmap.icon_hide_hot_word);
    }


    @Override
    public void showDetailSetting(User user) {
        if (detailSettingDialog == null) {
            detailSettingDialog = new VoiceRoomDetailSettingDialog(getContext());
            detailSettingDialog.setOnItemClickListener(new Function1<VoiceRoomDetailBean, Unit>() {
                @Override
                public Unit invoke(VoiceRoomDetailBean voiceRoomDetailBean) {
                    MLog.d("room_debug", "voiceRoomDetailBean = " + voiceRoomDetailBean.toString());
                    detailSettingDialog.dismiss();
                    if (voiceRoomDetailBean.isNotice()) {
                        presenter.showNotice(false);
                    } else if (voiceRoomDetailBean.isSpecialEffects()) {
                        if (effectsDialog == null) {
                            effectsDialog = new SpecialEffectsManagementDialog(getActivity());
                        }
                        effectsDialog.show();
                    } else if (voiceRoomDetailBean.isMic()) {
                        // The item's checked state is inverted. A checked mic item closes the mic,
                        // and an unchecked one opens it.
                        changeMicStatus(!voiceRoomDetailBean.isChecked());
                    } else if (voiceRoomDetailBean.isMute()) {
                        // Same inversion: a checked mute item turns muting off.
                        setRoomMute(!voiceRoomDetailBean.isChecked());
                    } else if (voiceRoomDetailBean.isUpperMicPattern()) {
                        if (micPatternDialog == null)
                            micPatternDialog = new MicPatternDialog(getActivity(), micPatternListener);
                        micPatternDialog.showUpperMicPattern(presenter.getRoomInfo().getUpper_mic_pattern());
                        micPatternDialog.show();
                    } else if (voiceRoomDetailBean.isMusic()) {
                        //显示音乐管理
                        if (musicManageDialog == null) {
                            musicManageDialog = new MusicManageDialog(VoiceRoomWidget.this.getContext());
                        }
                        musicManageDialog.show();
                    } else if (voiceRoomDetailBean.isRedPacket()) {
                        //房间送红包
                        AppFacade.getUserSession().openRedPacket(new RedPacket("send_redpacket", "voice_room", String.valueOf(presenter.getRoomId())));
                    } else if (voiceRoomDetailBean.isEditRoom()) {
                        // The room info object itself is stamped with the current room and family
                        // ids before it is routed to the background editor.
                        FamilyVoiceRoomP p = presenter.getRoomInfo();
                        p.setVoice_room_id(presenter.getRoomId());
                        p.setFamily_id(presenter.getFamilyId());
                        presenter.getRouter().openVoiceRoomBackground(p);
                    } else if (voiceRoomDetailBean.isSelfSetting()) {
                        presenter.getRouter().openVoiceRoomManage(presenter.getSelfUser());
                    } else if (voiceRoomDetailBean.isRoomManage()) {
                        if (roomManageDialog == null) {
                            roomManageDialog = new RoomManageDialog(getActivity(), presenter.getRoomId());
                        }
                        roomManageDialog.show();
                    } else if (voiceRoomDetailBean.isVisitorPattern()) {
                        if (micPatternDialog == null) {
                            micPatternDialog = new MicPatternDialog(getActivity(), micPatternListener);
                        }
                        micPatternDialog.showVisitorPattern(presenter.getRoomInfo().getVisitor_pattern_status());
                        micPatternDialog.show();
                    } else if (voiceRoomDetailBean.isInviteShare()) {
                        presenter.loadInviteShare(String.valueOf(presenter.getFamilyId()), String.valueOf(presenter.getRoomId()));
                    }
                    return null;
                }
            });
        }
        // Mic mode, speaker mute and the user are refreshed on every show, so the reused dialog
        // reflects current state.
        if (roomView != null) {
            detailSettingDialog.setMicMode(roomView.getMicMode());
        }
        detailSettingDialog.setSpeakerMuted(presenter.speakerMuted);
        detailSettingDialog.update(user);
        detailSettingDialog.show();
    }

    /**
     * Opens the gift panel in batch mode. The user id is -1 and the current seat map from the seat
     * view is the recipient set, which is null if the seat view is missing.
     */
    public void sendBatchGift() {
        if (giftView != null) {
            giftView.setOptionType("familychat_batch");
            giftView.setUserId(-1);
            giftView.setSeatUsers(getSeatUsers());
            giftView.loadData();
            giftView.show();
        }
    }

    @Override
    public void hideCallTip() {
        if (topTipView != null) {
            topTipView.dismiss();
        }
    }

    /**
     * A new exit dialog every time. The family is attached only if the presenter has one.
     */
    public final void showExitDialog() {
        ExitDialog exitDialog = new ExitDialog(getContext(), exitListener);
        if (presenter.getFamily() != null) {
            exitDialog.setFamily(presenter.getFamily());
        }
        exitDialog.show();
    }

    /**
     * Forwards the chosen upper-mic and visitor patterns to the presenter. Both dialogs opened
     * from the settings menu share this listener.
     */
    public MicPatternDialog.Listener micPatternListener = new MicPatternDialog.Listener() {
        @Override
        public void onUpperMicPatternSelected(int status) {
            presenter.changeUpperMicPattern(status);
        }

        @Override
        public void onVisitorPatternSelected(String status) {
            presenter.changeVisitorPattern(status);
        }
    };

    public InviteDialog.Listener inviteListener = new InviteDialog.Listener() {
        @Override
        public void onInvite(String words) {
            presenter.sendInvite(words);
        }
    };

    /**
     * Close opens the exit choices. Rank and members open screens for the current room info. Share
     * does nothing here.
     */
    public VoiceRoomTopView.Callback topViewListener = new VoiceRoomTopView.Callback() {
        @Override
        public void onCloseClick() {
            showExitDialog();
        }

        @Override
        public void onRankClick() {
            presenter.getRouter().openVoiceRoomRank(presenter.getRoomInfo());
        }

        @Override
        public void onShareClick() {
        }

        @Override
        public void onMembersClick() {
            presenter.getRouter().openVoiceRoomOnline(presenter.getRoomInfo());
        }
    };

    /**
     * Exit checks mic state first. Close asks for confirmation with the "close" payload, which
     * dismisses the room for everyone. Min hands the presenter to the floating manager and shows
     * the floating window while the room stays joined.
     */
    public ExitDialog.Listener exitListener = new ExitDialog.Listener() {
        @Override
        public void onExitClick() {
            onExitRequested();
        }

        @Override
        public void close() {
            showExitConfirm("close", "关闭语音房后全部成员将下麦，关闭语音房么");
        }

        @Override
        public void min() {
            FloatRoomManager.getInstance().setPresenter(presenter);
            FloatRoomManager.getInstance().showFloatWindow();
        }
    };


    @Override
    public void closeRoom() {
        FloatRoomManager.getInstance().setActivity(null);
        this.finish();
    }

    /**
     * A pending mic application takes priority over being on a mic. For example, a user both
     * applying and seated gets the application warning. With no seat view, the room closes without
     * asking.
     */
    public void onExitRequested() {
        if (roomView != null && presenter.isApplyingMic()) {
            showExitConfirm("exit_apply", "退出后将取消麦位申请，确认要退出吗？");
        } else if (roomView != null && presenter.isOnMic()) {
            showExitConfirm("exit_on_mic", "退出后将离开麦位，确认要退出吗？");
        } else {
            closeRoom();
        }
    }

    /**
     * Accept and reject both reply with the pending call's id. A reject also plays the close sound
     * when the video chat presenter exists.
     */
    public VideoTopTipView.Listener topTipListener = new VideoTopTipView.Listener() {
        @Override
        public void onConfirm() {
            if (pendingDialog != null) {
                presenter.replyCall(pendingDialog.getId(), "accept");
            }
        }

        @Override
        public void onCancel() {
            if (pendingDialog != null) {
                presenter.replyCall(pendingDialog.getId(), "reject");
            }
            if (VideoChatDialog.presenter != null) VideoChatDialog.presenter.playCloseSound();
        }
    };

    /**
     * Routes the confirm dialog's payload. "close" dismisses the room on the server when room info
     * exists, then closes. Both exit payloads only close. Any other payload is ignored, and false
     * is returned in every case.
     */
    public PopupCallback popupCallback = new PopupCallback() {

        @Override
        public boolean onConfirm(Object obj1) {
            String type = (String) obj1;
            if (TextUtils.equals(type, "close")) {
                if (presenter.getRoomInfo() != null) {
                    presenter.dismissRoom(presenter.getRoomInfo().getId());
                }
                closeRoom();
            } else if (TextUtils.equals(type, "exit_apply")) {
                closeRoom();
            } else if (TextUtils.equals(type, "exit_on_mic")) {
                closeRoom();
            }
            return false;
        }

        @Override
        public void onCancel(Object obj1) {

        }
    };

    /**
     * One confirm dialog serves every exit case. The payload set here is handed back to
     * popupCallback.onConfirm, so it must be set before each show.
     */
    public final void showExitConfirm(String type, String title) {
        if (confirmDialog == null) {
            confirmDialog = new VoiceRoomConfirmDialog(getContext(), "", "", "", popupCallback);
        }
        confirmDialog.setPayload(type);
        confirmDialog.setCenterText(title);
        confirmDialog.setConfirmText("确定");
        confirmDialog.setCancelText("取消");
        confirmDialog.show();

    }

    @Override
    public void onEnterRoomSuccess(FamilyVoiceRoomP p) {

        if (roomView == null) return;

        if (presenter.getFamily() == null) return;

        // A room-specific background replaces the bundled one only when the url is non-empty.
        if (p != null && !TextUtils.isEmpty(p.getBg_url())) {
            loadBackground(p.getBg_url());
        }

        // The seat guide runs while the presenter's "ALL" guide flag is set. Dismissing the guide
        // clears the flag, so it is shown once.
        if (presenter.needGuide("ALL")) {
            showSeatGuide();
        }

        setVisibility(chatView, View.VISIBLE);

        if (chatView != null) {
            chatView.setRoomInfo(p);
        }

        // Detail loading uses the presenter's room id, not the one in p.
        presenter.loadRoomDetail(presenter.getRoomId());

        if (topView != null && p != null) {
            topView.setRank(p.getRank_info());
        }

        presenter.loadAirDropActivities();

        if (giftView != null) {
            MLog.i("room_trace", " optionId enter " + presenter.getRoomId());
            // Gift sends from this screen are tagged with the room id.
            giftView.setOptionId(String.valueOf(presenter.getRoomId()));
        }

        if (topView != null) {
            topView.update(presenter.getRoomInfo());
        }

        //检查权限
        PermissionManager.getInstance().request(new PermissionCallback() {
            @Override
            public void onPermissionsDenied(int code, List<DeniedPermission> deniedPermissions) {
                MLog.i("family_chat", "进语音房 拒绝给视频通话权限");
            }

            @Override
            public void onPermissionsGranted(int code) {
                MLog.i("family_chat", "进语音房 有视频通话权限");
                if (p != null) {
                    CallDialogManager.getInstance().setCallListener(VoiceRoomWidget.this);
                    CallDialogManager.getInstance().setDialogListener(callListener);
                    roomView.bindRoom(presenter, p);
                    settingView.bindPresenter(presenter);
                }
            }

            @Override
            public void onForceDenied(int i) {
                MLog.i("family_chat", "进语音房 拒绝给视频通话权限");
            }
        }, true);

        //检查更新礼物列表
        if (settingView != null) {
            settingView.checkGiftVersion(p.getGift_version_code());
        }

        // Music listeners are registered, and the mic-free state from the entry result is applied
        // to the settings view.
        MusicManageUtil.Companion.getInstance().registerListener();
        onMicFreeChanged(p.isMicFree());
    }

    @Override
    public void showGiftHit(Gift gift) {
        if (gift != null && gift.getUser_ids() != null && !gift.getUser_ids().isEmpty()) {
            if (giftHitHeadView != null) {
                giftHitHeadView.setVisibility(View.VISIBLE);
                giftHitHeadView.show(gift, roomView);
            }
        }
    }

    @Override
    public void onFamilyLoaded(Family family) {
        MLog.i("room_trace", "enter initVoiceRoom");
        initVoiceRoom(family);
    }

    /**
     * Synchronized so overlapping family callbacks do not both join or reuse the room.
     */
    public final synchronized void initVoiceRoom(Family family) {
        MLog.i("room_trace", "initVoiceRoom ");
        if (family == null) {
            return;
        }
        presenter.setJoinType(0);
        // 最小化后返回且仍在频道内时直接复用已有房间数据
        if (FloatRoomManager.getInstance().keepAlive && AgoraManager.getInstance().isInChannel()) {
            onEnterRoomSuccess(presenter.getRoomInfo());
            // keepAlive is cleared after reuse, so a later onDestroy exits the room normally.
            FloatRoomManager.getInstance().keepAlive = false;
            return;
        }
        presenter.joinRoom();
    }

    @Override
    public void onMicFreeChanged(boolean isShow) {
        if (settingView != null) settingView.setMicFree(isShow || presenter.getRoomInfo().isNotManager());
    }

    @Override
    public void addRoomChats(final List<RoomChat> chats) {

        if (chatView == null) {
            return;
        }

        chatView.post(new Runnable() {
            @Override
            public void run() {
                if (chatView != null) {
                    chatView.addChats(chats);
                }
            }
        });
    }

    @Override
    public void onHotWordsLoaded() {
        if (hotWordRecyclerView == null) return;

        if (hotWordAdapter == null) return;
        //更新列表
        if (presenter.getHotWords().size() > 0) {
            hotWordVisible = true;
            hotWordAdapter.notifyDataSetChanged();
            showHotWordIcon.setVisibility(VISIBLE);
            hotWordRecyclerView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onMemberGroupMessage(MemberGroup memberGroup) {
        if (memberGroup.isUpdateName()) {
            setText(R.id.txt_top_center, memberGroup.getContent());
        } else if (memberGroup.isSetElder()) {
            Family family = presenter.getFamily();
            if (family == null) return;
            // The elder branches write fixed role values, while the general update copies the role
            // sent in the message.
            family.setRole(2);
            family.setCan_create_voice_room(memberGroup.isCan_create_voice_room());
            applyFamilyRole(family);
        } else if (memberGroup.isCancelElder()) {
            Family family = presenter.getFamily();
            if (family == null) return;
            family.setRole(3);
            family.setCan_create_voice_room(memberGroup.isCan_create_voice_room());
            applyFamilyRole(family);
        } else if (memberGroup.isUpdateRole()) {
            Family family = presenter.getFamily();
            if (family == null) return;
            family.setRole(memberGroup.getRole());
            family.setCan_create_voice_room(memberGroup.isCan_create_voice_room());
            applyFamilyRole(family);
        } else if (memberGroup.isEnter() && memberComingView != null) {
            // Arrival messages are dropped when the presenter hides entry effects.
            if (presenter.isEnterEffectHidden()) return;
            memberComingView.setVisibility(View.VISIBLE);
            memberComingView.setData(memberGroup);
        }
    }

    /**
     * Room info holds its own role copy. Without loaded room info the update is skipped, and the
     * setting view is then told to refresh its role-based controls.
     */
    public final void applyFamilyRole(Family family) {
        FamilyVoiceRoomP familyVoiceRoomP = presenter.getRoomInfo();
        if (familyVoiceRoomP == null) return;
        familyVoiceRoomP.setRole(family.getRole());
        if (settingView != null) settingView.updateRole();
    }

    @Override
    public void onEnterRoomFailed(FamilyVoiceRoomP p) {
        setVisibility(chatView, View.GONE);
        MLog.d("full_voice_room", p.getError_reason());
        postDelayed(new Runnable() {
            @Override
            public void run() {
                closeRoom();
            }
        }, 2000);
    }


    @Override
    public void showBanners(List<Banner> banners) {
        if (banners != null && banners.size() != 0) {
            setVisibility(R.id.fl_bannner, VISIBLE);
            setVisibility(R.id.pagerIndicator, VISIBLE);
            setupBanners(banners, sliderLayout);
        } else {
            setVisibility(R.id.fl_bannner, GONE);
            setVisibility(R.id.pagerIndicator, GONE);
        }
    }

    /**
     * Existing slides are cleared first. Each banner becomes a slide carrying its list index and
     * redirect url, which sliderClickListener reads.
     */
    public void setupBanners(List<Banner> banners, SliderLayout layout) {
        if (layout == null) {
            return;
        }
        layout.i();
        if (banners != null && banners.size() > 0) {
            layout.setVisibility(VISIBLE);
            for (int i = 0; i < banners.size(); i++) {
                DiscoverySliderView sliderView = new DiscoverySliderView(BaseRuntimeData.getInstance().getContext());
                sliderView.setImageUrl(banners.get(i).getImage_url()).setScaleType(ImageView.ScaleType.FIT_XY);
                sliderView.setOnSliderClickListener(sliderClickListener);
                sliderView.setPosition(i);
                sliderView.setRedirectUrl(banners.get(i).getRedirect_url());
                layout.d(sliderView);
            }
        } else {
            layout.setVisibility(GONE);
        }
        // 只有一张时不轮播、不显示指示点
        if (banners != null && banners.size() == 1) {
            layout.p();
            layout.setIndicatorVisibility(PagerIndicator.b.Invisible);
        }
    }

    @Override
    public void updateRoomRank(RoomRank rank) {
        if (topView != null && rank != null) {
            topView.setRank(rank);
        }
    }

    /**
     * Runs 100 ms later and only toggles visibility from the presenter's stored banners. Slides
     * are not rebuilt.
     */
    public final void updateBannerVisibility() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                List<Banner> banners = presenter.getBanners();
                if (banners != null && banners.size() != 0) {
                    setVisibility(R.id.fl_bannner, VISIBLE);
                    setVisibility(R.id.pagerIndicator, VISIBLE);
                } else {
                    setVisibility(R.id.fl_bannner, GONE);
                    setVisibility(R.id.pagerIndicator, GONE);
                }
            }
        }, 100);
    }

    @Override
    public synchronized void onIncomingCall(AgoraDialog dialog) {
        if (dialog == null) return;
        if (dialog.isReject() || dialog.isCancel() || dialog.isClose() || dialog.isTimeout()) {
            if (pendingDialog != null && topTipView != null && dialog.getId().equals(pendingDialog.getId())) {
                topTipView.dismiss();
            }
            return;
        }
        // The other party is the receiver when this user placed the call, otherwise the sender.
        // Without that user or a current activity, nothing is tracked.
        User otherUser = dialog.isICall() ? dialog.getReceiver() : dialog.getSender();
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (otherUser == null || activity == null) return;
        // The call is recorded before the tip exists, so the tip buttons find it when pressed.
        pendingDialog = dialog;
        AppExecutors.getInstance().mainThread().execute(new Runnable() {

            @Override
            public void run() {
                // A new tip view is built for each call on the main thread, replacing the
                // reference to any earlier one.
                topTipView = new VideoTopTipView(activity);
                topTipView.init(R.layout.layout_video_top_tip, activity);
                topTipView.setCallBack(topTipListener);
                topTipView.setSence(3);
                topTipView.show(dialog);

            }
        });
    }

    @Override
    public void refreshState() {
        // Delegates to the shared default for room widget views.
        RoomWidgetViewDefaults.refreshState(this);
    }

    @Override
    public void onRoomModeChanged(VoiceRoom voiceRoom) {
        loadBackground(voiceRoom.getBg_url());
        if (roomView != null) {
            roomView.setMode(voiceRoom.getMode());
        }

    }

    @Override
    public void onRoomBackgroundChanged(VoiceRoom voiceRoom) {
        loadBackground(voiceRoom.getBg_url());
    }

    @Override
    public void updateChatRoomId(String chat_room_id) {
    }


    @Override
    public void showUserMenu(User user) {

        if (presenter.getFamily() == null || user == null) {
            return;
        }

        // Holds presenter.isSelf for the tapped user.
        boolean otherUserOnMic = presenter.isSelf(user.getId());

        List<CategoryItem> structureList = new ArrayList<>();
        List<CategoryItem> memberList = new ArrayList<>();

        Family family = presenter.getFamily();

        // Private message is offered only for other users.
        if (!otherUserOnMic) {
            memberList.add(new CategoryItem(getString(R.string.private_message), -1, R.mipmap.icon_voice_room_category_chat));
        }

        if (presenter.getRoomInfo() != null) {
            // Seat actions need room info. Your own card offers leave mic and a mic toggle when
            // seated, or join mic when listening. A manager viewing a seated user gets a mic
            // toggle and kick from mic, and for a listener gets an invite to the mic.
            if (otherUserOnMic || family.isManager()) {
                if (otherUserOnMic) {
                    if (!user.isVoiceRoomListener()) {
                        memberList.add(new CategoryItem(getString(R.string.family_voice_room_down_mic), -1, R.mipmap.icon_voice_room_category_down_mic));
                        if (user.isMicOpen()) {
                            memberList.add(new CategoryItem(getString(R.string.family_voice_room_close_mic), -1, R.mipmap.icon_voice_room_category_close_mic));
                        } else {
                            memberList.add(new CategoryItem(getString(R.string.family_voice_room_open_mic), -1, R.mipmap.icon_voice_room_category_open_mic));
                        }
                    } else {
                        memberList.add(new CategoryItem(getString(R.string.family_voice_room_up_mic), -1, R.mipmap.icon_voice_room_category_down_mic));
                    }
                } else if (family.isManager()) {
                    if (!user.isVoiceRoomListener()) {
                        if (user.isMicOpen()) {
                            memberList.add(new CategoryItem(getString(R.string.family_voice_room_close_mic), -1, R.mipmap.icon_voice_room_category_close_mic));
                        } else {
                            memberList.add(new CategoryItem(getString(R.string.family_voice_room_open_mic), -1, R.mipmap.icon_voice_room_category_open_mic));
                        }
                        memberList.add(new CategoryItem(getString(R.string.family_voice_room_kic_mic), -1, R.mipmap.icon_voice_room_category_down_mic));
                    } else {
                        memberList.add(new CategoryItem(getString(R.string.family_voice_room_invite_mic), -1, R.mipmap.icon_voice_room_category_up_mic));
                    }
                }
            }
        }

        // Send gift is always in the member list, so every sheet offers it.
        memberList.add(new CategoryItem(getString(R.string.send_gift), -1, R.mipmap.icon_voice_room_category_gift));

        // Only the patriarch can grant or remove manager rights, and only for family members. The
        // option shown depends on whether the user is already an elder.
        if (family.isPatriarch() && user.isInFamily()) {
            if (user.isElder()) {
                structureList.add(new CategoryItem(getString(R.string.permit_manger)));
            } else {
                structureList.add(new CategoryItem(getString(R.string.add_manger)));
            }
        }

        // Managers get mute or unmute, each with the server's remaining-free-punishments text as a
        // tip, plus kick from room.
        if (family.isManager()) {
            if (user.isForbidden()) {
                CategoryItem category = new CategoryItem(getString(R.string.cancel_forbidden));
                category.setTip(user.getPunish_free_num_text());
                structureList.add(category);
            } else {
                CategoryItem category = new CategoryItem(getString(R.string.forbidden));
                category.setTip(user.getPunish_free_num_text());
                structureList.add(category);
            }
            structureList.add(new CategoryItem(getString(R.string.kickout_voice_room)));
        }

        if (userCategoryDialog != null && userCategoryDialog.isShowing()) {
            return;
        }

        if (memberList.isEmpty()) {
            memberList.add(new CategoryItem(getString(R.string.send_gift), -1, R.mipmap.icon_voice_room_category_gift));
        }

        // A new sheet per tap, bound to categoryListener.
        userCategoryDialog = new VoiceRoomUserCategoryDialog(getContext(), memberList, structureList, user);
        userCategoryDialog.setListener(categoryListener);
        userCategoryDialog.show();
    }

    /**
     * Actions are matched by comparing the item title with the same localized strings used to
     * build the sheet, so titles must stay identical. One title is compared against a literal
     * string.
     */
    public VoiceRoomUserCategoryDialog.CategoryActionListener categoryListener = new VoiceRoomUserCategoryDialog.CategoryActionListener() {
        @Override
        public void onUserFormSubmit(UserForm userForm) {
            presenter.getRouter().openUserDetail(userForm);
        }

        @Override
        public void onCategorySelected(int optionId, CategoryItem categoryItem, User user) {
            if (TextUtils.equals(categoryItem.getTitle(), getString(R.string.send_gift))) {
                if (giftView == null) {
                   return;
                }
                // Builds a new User holding only id, nickname and avatar as the single gift
                // recipient, the same steps as sendPersonalGift.
                giftView.setOptionType("familychat_personal");
                giftView.setAll(false);
                User u = new User();
                u.setId(user.getId());
                u.setNickname(user.getNickname());
                u.setAvatar_url(user.getAvatar_url());
                giftView.setSingleUser(u);
                giftView.loadData();
                giftView.show();
            } else if (TextUtils.equals(categoryItem.getTitle(), getString(R.string.find_data))) {
                presenter.getRouter().openUserDetailById(user.getId());
            } else if (TextUtils.equals(categoryItem.getTitle(), getString(R.string.private_message))) {
                UserForm userForm = new UserForm();
                userForm.setUserid(user.getId());
                userForm.setAvatar_url(user.getAvatar_url());
                AppFacade.getUserSession().openChat(userForm);
            } else if (TextUtils.equals(categoryItem.getTitle(), getString(R.string.forbidden))) {
                presenter.forbid(user.getId());
            } else if (TextUtils.equals(categoryItem.getTitle(), getString(R.string.cancel_forbidden))) {
                presenter.cancelForbid(user.getId());
            } else if (TextUtils.equals(categoryItem.getTitle(), getString(R.string.add_manger))) {
                presenter.setManager(user.getId(), 1);
            } else if (TextUtils.equals(categoryItem.getTitle(), getString(R.string.permit_manger))) {
                presenter.setManager(user.getId(), 0);
            } else if (TextUtils.equals(categoryItem.getTitle(), getString(R.string.kickout_voice_room))) {

                // A confirm dialog whose payload is "kick_out". Only confirming sends the kick,
                // and it returns true.
                VoiceRoomConfirmDialog dialog = new VoiceRoomConfirmDialog(getActivity(), "",
                        "您确定将<font color='#A722FF'>" + user.getNickname() + "</font>踢出吗？踢出后,此用户本场语音房不可进入", "kick_out", new PopupCallback() {
                    @Override
                    public boolean onConfirm(Object obj1) {
                        presenter.kickOut(user.getId());
                        return true;
                    }

                    @Override
                    public void onCancel(Object obj1) {

                    }
                });
                dialog.setCancelText("再想想");
                dialog.show();
            } else if (TextUtils.equals(categoryItem.getTitle(), getString(R.string.family_voice_room_invite_mic))) {
                //邀请上麦
                presenter.inviteUpMic(user.getId());
            } else if (TextUtils.equals(categoryItem.getTitle(), getString(R.string.family_voice_room_kic_mic))) {
                //踢下麦
                presenter.kickDownMic(user.getId());
            } else if (TextUtils.equals(categoryItem.getTitle(), getString(R.string.family_voice_room_open_mic))) {
                //开麦
                if (presenter.isSelf(user.getId())) {
                    // Your own mic goes through changeMicStatus so the local status and open
                    // dialog update. Another user's mic is changed through the presenter.
                    changeMicStatus(true);
                } else {
                    presenter.openUserMic(user.getId());
                }
            } else if (TextUtils.equals(categoryItem.getTitle(), getString(R.string.family_voice_room_close_mic))) {
                //关麦
                if (presenter.isSelf(user.getId())) {
                    changeMicStatus(false);
                } else {
                    presenter.closeUserMic(user.getId());
                }
            } else if (TextUtils.equals(categoryItem.getTitle(), getString(R.string.family_voice_room_down_mic))) {
                //下麦
                presenter.downMic();
            } else if (TextUtils.equals(categoryItem.getTitle(), getString(R.string.family_voice_room_up_mic))) {
                //上麦
                presenter.upMic(0);
            } else if (TextUtils.equals(categoryItem.getTitle(), "解除拉黑")) {
                //解除拉黑
                presenter.removeBlack(user.getId());
            } else if (TextUtils.equals(categoryItem.getTitle(), getString(R.string.pull_black))) {
                //拉黑
                presenter.pullBlack(user.getId());
            }
        }
    };

    /**
     * The local mic_status is set before the request, so the dialog shows the new state at once.
     * presenter.setMicClosed changes only when the server reports no error. The server's tip is
     * shown whenever checkCallbackData passes.
     */
    public final void changeMicStatus(boolean open) {
        // When the user is null the request is still sent; only the local status and dialog
        // refresh are skipped.
        User self = presenter.getSelfUser();
        if (!open) {
            if (self != null) {
                self.setMic_status(0);
            }
            //关闭麦克风
            presenter.closeMic(new RequestDataCallback<BaseProtocol>() {
                @Override
                public void dataCallback(BaseProtocol baseProtocol) {
                    if (presenter.checkCallbackData(baseProtocol, false)) {
                        if (baseProtocol.isErrorNone()) {
                            presenter.setMicClosed(true);
                        }
                        presenter.showTip(baseProtocol.getError_reason());
                    }
                }
            });
        } else {
            if (self != null) {
                self.setMic_status(1);
            }
            //开启麦克风
            presenter.openMic(new RequestDataCallback<BaseProtocol>() {
                @Override
                public void dataCallback(BaseProtocol baseProtocol) {
                    if (presenter.checkCallbackData(baseProtocol, false)) {
                        if (baseProtocol.isErrorNone()) {
                            presenter.setMicClosed(false);
                        }
                        presenter.showTip(baseProtocol.getError_reason());
                    }
                }
            });
        }


        // This refresh runs right after the request is issued, so the dialog shows the locally set
        // status, not the server's answer.
        if (self != null) {
            if (detailSettingDialog != null && detailSettingDialog.isShowing()) {
                detailSettingDialog.update(self);
            }
        }

    }

    /**
     * Muting is applied through the presenter with an immediate tip. An open settings dialog is
     * refreshed with the presenter's resulting flag.
     */
    public final void setRoomMute(boolean muted) {
        User self = presenter.getSelfUser();
        if (muted) {
            presenter.setSpeakerMuted(true);
            presenter.showTip("已静音");
        } else {
            presenter.setSpeakerMuted(false);
            presenter.showTip("静音已取消");
        }

        if (self != null) {
            if (detailSettingDialog != null && detailSettingDialog.isShowing()) {
                detailSettingDialog.setSpeakerMuted(presenter.speakerMuted);
                detailSettingDialog.update(self);
            }
        }
    }

    @Override
    public void showRedPacket(RedPacket redPacket) {
        RedPacketDialog redPacketDialog = new RedPacketDialog(getActivity(), redPacket);
        redPacketDialog.setCallback(redPacketListener);
        redPacketDialog.show();
    }

    /**
     * A gift request from the red packet opens the single-user gift panel. Red packet events go to
     * the shared helper.
     */
    public RedPacketDialog.Callback redPacketListener = new RedPacketDialog.Callback() {

        @Override
        public void onSendGift(int userId, String userName, String userAvatar) {
            sendPersonalGift(userId, userName, userAvatar);
        }

        @Override
        public void onRedPacket(RedPacket packet) {
            RedPacketCallbackUtil.onRedPacket(this, packet);
        }
    };

    /**
     * Opens the gift panel for one user, copying only id, name and avatar into a new User. Nothing
     * happens without a gift view.
     */
    public void sendPersonalGift(int userId, String userName, String userAvatar) {
        if (giftView == null) {
            return;
        }
        giftView.setOptionType("familychat_personal");
        giftView.setAll(false);
        User user = new User();
        user.setId(userId);
        user.setNickname(userName);
        user.setAvatar_url(userAvatar);
        giftView.setSingleUser(user);
        giftView.loadData();
        giftView.show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (chatInput != null) chatInput.handleTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Scales the bitmap so it covers the real window on each axis separately. For example, a
     * 1080x2340 window and a 720x1280 bitmap give scales 1.5 and about 1.83, so the aspect ratio
     * can change.
     */
    public void fitBitmapToScreen(Bitmap bitmap, ImageView imageView) {

        if (imageView == null || bitmap == null) return;
        //得到窗体的宽高
        int winWidth = DisplayHelper.getWindowRealWidth(getContext());
        int winHeight = DisplayHelper.getWindowRealHeight(getContext());

        MLog.d("room_debug", "winWidth = " + winWidth + "// winHeight = " + winHeight);

        //得到图片缩放比例
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        MLog.d("room_debug", "bmpWidth = " + bmpWidth + "// bmpHeight = " + bmpHeight);


        float xScale = (winWidth * 1.0f / bmpWidth) * 1.0f;
        float yScale = (winHeight * 1.0f / bmpHeight) * 1.0f;
        MLog.d("room_debug", "xScale = " + xScale + "// yScale = " + yScale);

        if (imageMatrix == null) {
            imageMatrix = new Matrix();
        }


        // Scales below 1 are raised to 1, so a bitmap larger than the window is never shrunk. For
        // example, a 2160-wide image keeps scale 1 and is cropped by the view.
        imageMatrix.setScale(xScale < 1.0f ? 1.0F : xScale, yScale < 1.0f ? 1.0F : yScale);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(imageMatrix);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Decodes the full resource and fits it with the same matrix used for downloaded backgrounds.
     */
    public void setBackgroundFromResource(@IntegerRes int resId, ImageView imageView) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        fitBitmapToScreen(bitmap, imageView);
    }


    /**
     * Empty urls are ignored. A failed or null download leaves the current background.
     */
    public final void loadBackground(String backgroundUrl) {
        if (TextUtils.isEmpty(backgroundUrl)) return;
        ImageView imageView = findViewById(R.id.iv_bg);
        imagePresenter.loadBitmap(backgroundUrl, new RequestDataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap bitmap) {
                if (bitmap != null) {
                    fitBitmapToScreen(bitmap, imageView);
                }
            }
        });
    }

    /**
     * Shows the input with the keyboard and hides the more container; onKeyboardHide brings it
     * back through showMoreView.
     */
    public void showChatInput() {
        if (chatInput != null) {
            chatInput.setVisibility(VISIBLE);

            chatInput.showSoftInput();
        }
        setVisibility(R.id.more_view_container, GONE);
    }

    @Override
    public void showVipChat(VoiceRoom voiceRoom) {
        DelayedRunner.runOnView(vipChatView, new Runnable() {
            @Override
            public void run() {
                if (vipChatView != null && voiceRoom != null) {
                    try {
                        vipChatView.setVisibility(View.VISIBLE);
                        vipChatView.show(voiceRoom);
                    } catch (Exception e) {

                    }
                } else {
                    MLog.d("room_debug", "vipChatView == null || voiceRoom == null");
                }
            }
        });
    }

    /**
     * Needs both the top and setting views.
     */
    public synchronized void showSeatGuide() {
        if (topView == null || settingView == null) return;
        settingView.findViewById(R.id.rl_apply);
        View tv_pick_mic = settingView.findViewById(R.id.tv_pick_mic);
        View rl_mic = settingView.findViewById(R.id.rl_mic);
        View rl_speaker = settingView.findViewById(R.id.rl_speaker);
        View iv_close = topView.findViewById(R.id.iv_close);
        guideView = new GuideHelper(getActivity());
        // Targets are added inside a post on the close button, so they are measured before the
        // guide is built.
        iv_close.post(new Runnable() {
            @Override
            public void run() {
                // Managers get the more-operations step and the manager mic step. Others get only
                // the basic mic step. A seated user also gets the speaker step, and everyone gets
                // the mic step last.
                if (presenter.getRoomInfo() != null && presenter.getRoomInfo().isManager()) {
                    guideView.addTarget(iv_close, new GuideComponent(R.layout.guide_click_more_operation_full, R.id.iv_point));
                    guideView.addTarget(tv_pick_mic, new GuideComponent(R.layout.guide_on_wheat_manger_full, R.id.iv_point));
                } else {
                    guideView.addTarget(tv_pick_mic, new GuideComponent(R.layout.guide_on_wheat_full, R.id.iv_point));
                }
                if (presenter.isOnMic()) {
                    guideView.addTarget(rl_speaker, new GuideComponent(R.layout.guide_close_microphone_full, R.id.iv_point));
                }
                guideView.addTarget(rl_mic, new GuideComponent(R.layout.guide_close_voice_full, R.id.iv_point));
                guideView.setStyle(LightShape.NOLIGHT).setOnDismissListener(new GuideView.OnDismissListener() {
                    @Override
                    public void dismiss() {
                        // Dismissal clears the "ALL" guide flag that onEnterRoomSuccess checks.
                        presenter.setNeedGuide("ALL", false);
                    }
                }).build();
                guideView.show();
            }
        });
    }

    /**
     * Returns null when the seat view is missing.
     */
    public final Map<Integer, SeatUser> getSeatUsers() {
        if (roomView != null) return roomView.getSeatUsers();
        return null;
    }

    public HotWordAdapter hotWordAdapter;
    public RecyclerView hotWordRecyclerView;
    public ImageView showHotWordIcon;
    /**
     * Time of the last hot word send in milliseconds, used for throttling.
     */
    public long lastSendTime = 0L;
    public MusicManageDialog musicManageDialog;


    /**
     * Allows one hot word send per 2000 ms. For example, a send at 10000, a tap at 11500 (1500
     * later) shows the toast and keeps 10000, and a tap at 12000 sends.
     */
    public HotWordAdapter.OnHotWordClickListener hotWordListener = new HotWordAdapter.OnHotWordClickListener() {
        @Override
        public void onHotWordClick(FastWord fastWord) {

            long currentTime = System.currentTimeMillis();
            if (currentTime - lastSendTime >= 2000) {
                presenter.sendMessage(fastWord.getContent());
                lastSendTime = currentTime;
            } else {
                showToast("您的操作过于频繁");
            }

        }
    };

    /**
     * Horizontal list whose adapter is built on the presenter. onHotWordsLoaded notifies this
     * adapter after the presenter's list changes.
     */
    public void setupHotWordList() {
        if (hotWordRecyclerView != null) {
            hotWordRecyclerView.setLayoutManager(new WLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            hotWordAdapter = new HotWordAdapter(presenter);
            hotWordRecyclerView.setAdapter(hotWordAdapter);
            hotWordAdapter.setOnHotWordClickListener(hotWordListener);
        }
    }

    /**
     * Opens the slide's redirect url when one is set. Slides without a url do nothing.
     */
    public BaseSliderView.OnSliderClickListener sliderClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView sliderView) {
            String mRedirectUrl = sliderView.getRedirectUrl();
            if (!TextUtils.isEmpty(mRedirectUrl)) {
                presenter.getAppController().getMailboxFragment().openUrl(mRedirectUrl);
            }
        }
    };

    /**
     * 更新air_drop布局
     */
    public final void updateAirDropVisibility() {
        if (airDropView.hasActivity()) {
            setVisibility(R.id.air_drop_view, VISIBLE);
        }
    }

    /**
     * Safe to call after teardown, because onDestroy nulls the view.
     */
    public final void clearAirDropCountDown() {
        if (airDropView != null) airDropView.clearCountDown();
    }

    @Override
    public void onInviteShare(InviteShare inviteShare) {
        shareInvite(false, inviteShare);

    }

    /**
     * 微信分享
     */
    public final void shareInvite(final boolean isWechat, InviteShare inviteShare) {
        WeChatLoginHelper weChatLoginHelper = WeChatLoginHelper.getInstance(getContext());
        if (!weChatLoginHelper.isWeChatInstalled()) {
            showToast(R.string.micro_channel_installed);
            return;
        }
        final ShareB shareB = new ShareB();
        shareB.setMements(isWechat);
        if (inviteShare != null) {
            shareB.setShareImg(false);
            shareB.setTitle(inviteShare.getTitle());
            shareB.setUrl(inviteShare.getDownload_url());
            shareB.setContent(inviteShare.getSlogan());
            shareB.setIcon(inviteShare.getIcon_url());
            FacadeBase.getImageService().downloadBitmap(inviteShare.getIcon_url(), false, new ShareIconCallback(this, shareB, weChatLoginHelper, isWechat));
        }

    }

    /**
     * One listener for the fake input, mic emoticon entry, air drop, notice and hot word icon. The
     * air drop view gets the family id as scene id before handling the tap.
     */
    public NormalClickListener clickListener = new NormalClickListener() {

        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.item_inputbox_fake) {
                showChatInput();
            } else if (v.getId() == R.id.iv_inputbox_fake) {
                showRoomGuideDialog();
            } else if (v.getId() == R.id.air_drop_view) {
                if (airDropView != null) {
                    airDropView.setSceneId(String.valueOf(presenter.getFamilyId()));
                    airDropView.onClick();
                }
            } else if (v.getId() == R.id.tv_notice) {
                presenter.showNotice(true);
            } else if (v.getId() == R.id.iv_show_hot_word) {
                if (hotWordVisible) {
                    showHotWords();
                } else {
                    hideHotWordBar();
                }
            }

        }
    };
    /**
     * Avatar and name taps both open the user card. The gift tap opens the single-user gift panel
     * only while the gift view exists.
     */
    public VoiceRoomView1.SeatCallback roomViewListener = new VoiceRoomView1.SeatCallback() {

        @Override
        public void onRefresh() {
            if (roomView != null) {
                roomView.refreshSeats();
            }
        }

        @Override
        public void onSeatAvatarClick(int seatId, SeatUser seatUser) {
            presenter.showUserCard(seatUser.getUser_id());
        }

        @Override
        public void onRoomInvite(VoiceRoom voiceRoom) {
            handleVoiceRoomInvite(voiceRoom);
        }

        @Override
        public void onSeatGiftClick(int seatId, SeatUser seatUser) {
            if (giftView != null) {
                sendPersonalGift(seatUser.getUser_id(), seatUser.getNickname(), seatUser.getAvatar_url());
            }
        }

        @Override
        public void onSeatUserClick(int seatId, SeatUser seatUser) {
            presenter.showUserCard(seatUser.getUser_id());
        }

    };

    /**
     * Ignored while the soft keyboard is up, and for a null user.
     */
    public void openUserDetail(User user) {
        if (DisplayHelper.isSoftShowing(getActivity())) {
            return;
        }
        if (user == null) {
            return;
        }
        presenter.showUserCard(user.getId());
    }

    /**
     * While the room floats, the invite is only stored; onResume shows it if it is for the current
     * room. Invites for other rooms are dropped.
     */
    public final void handleVoiceRoomInvite(VoiceRoom voiceRoom) {
        if (FloatRoomManager.getInstance().floating) {
            presenter.setPendingInvite(voiceRoom);
            return;
        }
        if (voiceRoom == null || presenter == null) return;
        if (voiceRoom.getId() != presenter.getRoomId()) return;
        VoiceRoomConfirmDialog dialog = new VoiceRoomConfirmDialog(getContext(), "", voiceRoom.getContent(), "", new PopupCallback() {
            @Override
            public boolean onConfirm(Object obj1) {
                presenter.replyRoomInvite(voiceRoom.getId(), voiceRoom.getInviter_id(), "accept");
                return true;
            }

            @Override
            public void onCancel(Object obj1) {
                presenter.replyRoomInvite(voiceRoom.getId(), voiceRoom.getInviter_id(), "reject");
            }
        });
        dialog.setCancelText("拒绝");
        dialog.setConfirmText("接受");
        dialog.show();
        // The stored invite is cleared once its dialog is shown, so onResume does not show it
        // again.
        presenter.setPendingInvite(null);
    }

    /**
     * Link taps open a user card only when the url has a non-empty user_id other than "0". For
     * example, "…?user_id=123" opens user 123.
     */
    public VoiceRoomChatAdapter.ChatItemCallback chatAdapterListener = new VoiceRoomChatAdapter.ChatItemCallback() {

        @Override
        public void onLinkClick(View v, String url) {
            if (TextUtils.isEmpty(url)) return;
            ClientUrl clientUrl = new ClientUrl(url);
            String targetId = clientUrl.getQuery("user_id");
            if (TextUtils.isEmpty(targetId) || "0".equals(targetId)) {
                return;
            }
            presenter.showUserCard(Integer.parseInt(targetId));
        }

        @Override
        public void onSenderClick(RoomChat roomChat) {
            if (roomChat == null) return;
            User user = roomChat.getSender();
            if (user == null) {
                return;
            }
            presenter.showUserCard(user.getId());
        }

    };


    /**
     * A successful send hides the gift panel and records the gift with the room id, receiver,
     * source and current option type.
     */
    public VoiceroomGiftView.GiftViewListener giftViewListener = new VoiceroomGiftView.GiftViewListener() {
        /**
         * 礼物发送成功
         */
        @Override
        public void onGiftSend(Gift gift, String giftSource) {

            if (giftView == null || presenter == null) {
                return;
            }
            setVisibility(giftView, GONE);
            //通用埋点
            DelayedRunner.trackGiftSent(gift, String.valueOf(presenter.getRoomId()),
                    "", "full_voice_room", gift.getReceiver_id(), giftSource, giftView.getOptionType(), null);
        }

        @Override
        public void onClose() {
            GiftViewListenerDefaults.onClose(this);
        }

    };

    /**
     * Sends only the head text and ignores the send type and tail.
     */
    public ChatInput2.ChatInputCallback chatInputListener = new ChatInput2.ChatInputCallback() {

        @Override
        public void onSend(int type, String head, String tail) {
            if (chatInput == null) return;
            presenter.sendMessage(head);
        }

        @Override
        public void onTextChanged(CharSequence content) {
            // Warns once the text reaches 50 characters. For example, a length of 49 is silent and
            // 50 shows the toast.
            if (!TextUtils.isEmpty(content) && content.toString().length() >= 50) {
                showToast("最多输入50字");
            }

        }

        @Override
        public void onViewClick(View maskView) {
        }

        @Override
        public void onKeyboardShow() {
            setVisibility(R.id.fl_bannner, GONE);
            setVisibility(R.id.air_drop_view, GONE);
            setVisibility(R.id.pagerIndicator, GONE);
            setVisibility(R.id.iv_show_hot_word, View.GONE);
            setVisibility(R.id.hot_word_recyclerview, View.GONE);
        }

        @Override
        public void onKeyboardHide() {
            showMoreView();
            setVisibility(chatInput, View.INVISIBLE);
            updateAirDropVisibility();
            updateBannerVisibility();

            setVisibility(R.id.iv_show_hot_word, View.VISIBLE);
            setVisibility(R.id.hot_word_recyclerview, View.VISIBLE);
        }

        @Override
        public void onVideoCallClick() {
            ChatInputHelper.onVideoCallClick(this);
        }

        @Override
        public void onVoiceClick() {
            ChatInputHelper.onVoiceClick(this);
        }

        @Override
        public void onEmojiPanelChanged(boolean b) {
            ChatInputHelper.onEmojiPanelChanged(this, b);
        }

        @Override
        public void onEmoticonClick(EmoticonImage emoticonImage) {
            ChatInputHelper.onEmoticonClick(this, emoticonImage);
        }

        @Override
        public void onGiftClick() {
            ChatInputHelper.onGiftClick(this);
        }

        @Override
        public void onMoreClick() {
            ChatInputHelper.onMoreClick(this);
        }

        @Override
        public void onAlbumClick() {
            ChatInputHelper.onAlbumClick(this);
        }

        @Override
        public void onCameraClick() {
            ChatInputHelper.onCameraClick(this);
        }
    };

    /**
     * Counterpart of showChatInput, which hides this container.
     */
    public final void showMoreView() {
        setVisibility(R.id.more_view_container, VISIBLE);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.iv_show_hot_word, clickListener);
        setViewOnClick(R.id.air_drop_view, clickListener);

        setViewOnClick(R.id.tv_notice, clickListener);
        if (giftView != null) {
            giftView.setCallback(giftViewListener);
        }
        if (chatInput != null) {
            chatInput.setCallback(chatInputListener);
            chatInput.setShowVoiceBtn(false);
            chatInput.setShowBottom(true);
            chatInput.bringToFront();
        }
        if (settingView != null) {
            settingView.setCallBack(new VoiceRoomSettingView.Callback() {
                @Override
                public void onHideMicEmoticon() {
                    setVisibility(R.id.iv_inputbox_fake, View.GONE);
                }

                @Override
                public void onShowMicEmoticon() {
                    //显示
                    if (presenter.getRoomInfo().isShowMicEmoticon()) {
                        setVisibility(R.id.iv_inputbox_fake, View.VISIBLE);
                    }
                }

                @Override
                public void onBatchGiftClick() {
                    sendBatchGift();
                }

                @Override
                public void onSelfClick() {
                    // A tap on your own seat asks the presenter for a seat action on the current
                    // user.
                    presenter.requestSeatAction(presenter.getCurrentUser().getId(), 0);
                }
            });
        }
        if (topView != null) {
            topView.setCallBack(topViewListener);
        }
        setViewOnClick(fakeInputView, clickListener);
        setViewOnClick(R.id.iv_inputbox_fake, clickListener);

        if (chatView != null) {
            chatView.setRoomChatViewCallback(chatAdapterListener);
        }

    }

    @Override
    public BasePresenter2 getPresenter() {
        // 最小化时保留的 presenter 优先复用
        VoiceRoomPresenter p = (VoiceRoomPresenter) FacadeBase.getAppController().getTempData("voice_room_presenter", true);
        if (presenter == null) {
            if (p == null) {
                presenter = new VoiceRoomPresenter(this);
                presenter.setWidgetView(this);
            } else {
                presenter = p;
                presenter.attachView(this);
                presenter.setWidgetView(this);
                FloatRoomManager.getInstance().hideFloatWindow();
            }
        }
        return presenter;
    }

    @Subscribe
    public void onEventMainThread(Integer type) {
        if (type == 10) {
            if (settingView != null) {
                settingView.refreshMicStatus();
            }
        } else if (type == 43) {
            if (settingView != null && presenter.isApplyingMic()) {
                settingView.showApplyGuide();
            }
        }
    }

    @Subscribe
    public void onEventMainThread(User user) {
        if (user != null) openUserDetail(user);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            showExitDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Call dialogs from the call manager go to the presenter. This is registered only after
     * permissions are granted.
     */
    public CallDialogManager.AgoraDialogListener callListener = new CallDialogManager.AgoraDialogListener() {
        @Override
        public void onCallDialog(AgoraDialog dialog) {
            if (presenter != null) {
                presenter.onCallDialog(dialog);
            }
        }
    };

    @Override
    public synchronized void updateAirDropActivities(AirDropActivities info) {
        if (airDropView != null) {
            airDropView.update(info);
            airDropView.refresh(info);
        }
    }


    @Override
    public void showAirDrop(AirDrop airDrop) {
        if (airDropView != null) airDropView.showGiftResult(airDrop);
    }

    @Override
    public void onCallAccepted(AgoraDialog dialog) {
        pendingDialog.setAction("accept");
        pendingDialog.setToken(dialog.getToken());
        pendingDialog.setChannel_no(dialog.getChannel_no());
        pendingDialog.setIs_support_guess(dialog.isIs_support_guess());
        startCallChannel();
    }

    @Override
    public void onReverseCall(AgoraDialog dialog) {
        if (pendingDialog.isClose()) return;
        if (!TextUtils.isEmpty(dialog.getAction())) {
            pendingDialog.setAction(dialog.getAction());
        }
        pendingDialog.setToken(dialog.getToken());
        pendingDialog.setChannel_no(dialog.getChannel_no());
        User receiver = pendingDialog.getReceiver();
        pendingDialog.setReceiver(pendingDialog.getSender());
        pendingDialog.setSender(receiver);
        pendingDialog.setReverseCall(true);
        startCallChannel();
    }

    /**
     * 开始进入视频聊天频道
     */

    public final void startCallChannel() {

        // 取消背景音乐播放
        MusicManageUtil.Companion.getInstance().release();

        // Set before teardown, so resetCallState shows the pending call instead of discarding it.
        callAccepted = true;
        if (presenter.getRoomInfo() != null) {
            presenter.exitRoom(presenter.getRoomId());
        }
        // Passing null for both leaves the room without opening anything else.
        leaveRoom(null, null);
        // If the media channel is still joined, the call dialog waits 500 ms; otherwise it is
        // shown at once.
        if (AgoraManager.getInstance().isInChannel()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    MLog.i("room_trace", "1--leaveChannel");
                    resetCallState();
                }
            }, 500);
            return;
        }
        MLog.i("room_trace", "2--leaveChannel");
        resetCallState();
    }

    @Override
    public synchronized void leaveRoom(FamilyVoiceRoomP p, final AgoraDialog call) {
        enterRoom(p, call, null);
    }

    /**
     * Runs on the seat view through DelayedRunner. It releases the seat view, unhooks call
     * listeners, then either hands a call to the call manager or posts a live room route, and
     * closes the screen. Guides are dismissed even without a seat view.
     */
    public synchronized void enterRoom(final FamilyVoiceRoomP p, final AgoraDialog call, final LiveRoomP liveRoom) {
        DelayedRunner.runOnView(roomView, new Runnable() {
            @Override
            public void run() {

                if (roomView != null) {
                    roomView.release();
                    CallDialogManager.getInstance().setCallListener(null);
                    CallDialogManager.getInstance().setDialogListener(null);
                    if (call != null) {
                        CallDialogManager.getInstance().handleDialog(call, true);
                    } else if (liveRoom != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                presenter.getRouter().enterLiveRoom(liveRoom);
                            }
                        });
                    }
                    closeRoom();
                }

                dismissGuides();
            }
        });
    }

    /**
     * With an accepted, pending call, listeners are removed and the call dialog is shown.
     * Otherwise both call fields are reset.
     */
    public final void resetCallState() {
        if (callAccepted && pendingDialog != null) {
            CallDialogManager.getInstance().setCallListener(null);
            CallDialogManager.getInstance().setDialogListener(null);
            CallDialogManager.getInstance().showDialog(pendingDialog);
        } else {
            callAccepted = false;
            pendingDialog = null;
        }
    }

    /**
     * Closes whichever guide overlays are currently showing.
     */
    public final void dismissGuides() {
        if (guideView != null && guideView.isShowing()) {
            guideView.dismiss();
        }
        if (secondGuideView != null && secondGuideView.isShowing()) {
            secondGuideView.dismiss();
        }
    }

}
