/*
 * Runs the host's side of a live room: it builds the screen, publishes the local camera through
 * AgoraManager, and reacts to LiveRoomView callbacks from LiveRoomPresenter for chat, ranks, PK
 * fights, air drops, gifts, banners and wishes. The sequence is onCreateContent binding views and
 * the room, onAfterCreate asking for camera permission, and permissionCallback then calling
 * startLocalVideo, which sets up Agora, attaches the surface, joins the channel and starts the
 * one-second duration timer. PK progress goes through onFightStateChanged, which resizes chat,
 * drives pkView and starts or stops the cross-channel media relay. Shared state includes
 * anchorRoom, localSurface, the lazily built dialogs, and the destroyed and exiting flags that
 * onDestroy sets so late callbacks stop rejoining or restarting video.
 */
package k.i.w.i.m.live.live;

import click.ClickGuard;

import app.adapter.WishBannerAdapter;

import app.live.room.LiveRoomPresenter;
import app.live.room.LiveRoomView;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.braletia.chatinput.ChatInput2;
import com.braletia.chatinput.EmoticonTextView;
import com.braletia.shape.AnsenImageView;
import com.app.activity.BaseWidget;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.MessageDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Emoticon;
import com.app.model.protocol.bean.FightChannelInfo;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.LevelUpgradeInfo;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.LiveUser;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.Wish;
import com.app.model.protocol.bean.WishBanner;
import com.app.plugin.PluginB;
import com.app.util.DisplayHelper;
import com.app.util.EmoticonUtil;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.StatusBarHelper;
import com.app.views.guideview.GuideBuilder;
import com.app.views.guideview.LightShape;
import com.app.views.guideview.GuideView;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import slider.BaseSliderView;
import com.faceunity.ui.BeautyControlView;
import com.kaisengao.likeview.like.KsgLikeView;
import com.torviren.livemessage.adapter.RoomChatAdapter;
import com.torviren.livemessage.views.RoomChatView;
import com.torviren.livemessage.views.VipChatView;
import com.torviren.livemessage.views.VipOnlineNoticeView;
import com.bravatro.barrage.ui.BarrageView;
import com.bravatro.giftview.GiftEntranceView;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.dialog.SpecialEffectsManagementDialog;
import com.youth.banner.Banner;

import io.agora.rtc.mediaio.AgoraSurfaceView;
import io.agora.rtc.video.ChannelMediaInfo;
import io.agora.rtc.video.ChannelMediaRelayConfiguration;

import java.util.List;
import java.util.Map;

import k.i.w.i.m.airdropview.AirDropView;
import k.i.w.i.m.live.R;
import k.i.w.i.m.live.dialog.InviteAgainDialog;
import k.i.w.i.m.live.dialog.MoreMenuDialogKiwi;
import k.i.w.i.m.live.dialog.pk_invite.LiveInviteConfirmDialog;
import k.i.w.i.m.live.dialog.pk_invite.LivePKInviteDialog;
import k.i.w.i.m.live.dialog.pk_rank.LivePKRankingDialog;
import k.i.w.i.m.live.liveonlineuser.LiveOnlineUserDialogKiwi;
import k.i.w.i.m.live.ranking.LiveRankingDialogKiwi;
import k.i.w.i.m.live.views.LivePKViewKiwi;
import k.i.w.i.m.live.views.LiveTopViewKiwi;
import k.i.w.i.m.live.views.StationGiftViewKiwi;
import k.i.w.i.m.upgrade_remind.LiveUpgradeRemindDialog;

import agora.AgoraChannelConfig;
import agora.AgoraListener;

import usercard.UserCardDialog;

import agora.AgoraManager;

import base.BasePresenter;
import image.ImageLoader;

import kotlin.Unit;

import app.call2.CallDialogManager;
import app.call2.CallTimeUtil;

import statusbar.StatusBarHelper2;

import closelive.CloseLiveDialog;

import listener.AgoraDialogListener;

import listener.ConfirmListener;
import listener.NormalClickListener;

import app.live.fight.FightState;

import util.ClipboardUtil;
import helper.NobleHelper;

import executor.AppExecutors;

import config.AppSettings;

import guide.GuideComponent;

import pluginloader.PluginLoader;

import wish.WishDialog;

import permission.DeniedPermission;
import permission.PermissionCallback;
import permission.PermissionManager;

import listadapter.DataSource;
import listadapter.ListAdapter;

import z.albert.wish_list_f.WishTipDialog;

public class LiveWidgetKiwi extends BaseWidget implements LiveRoomView, AgoraListener, AgoraDialogListener {
    /**
     * Built once in initBarrage (seven lines, overlap allowed) and handed to barrageView.
     */
    public BarrageView.BarrageOptions barrageOptions;
    /**
     * Starts with no data source; onFlyingChatsAdded pushes each new batch of flying chats into
     * it.
     */
    public BarrageAdapter barrageAdapter;
    /**
     * Set from the runtime background flag when the host leaves; onResume refreshes room info only
     * while it is true, and refreshRoomInfo clears it.
     */
    public boolean isBackground;
    public BeautyControlView beautyView;
    public MoreMenuDialogKiwi moreMenuDialog;
    public KsgLikeView likeView;
    public View rectifyContainer;
    public TextView rectifyText;
    public LinearLayout sideAdLayout;
    public LinearLayout topAdLayout;
    public PagerIndicator pagerIndicator;
    public SliderLayout sliderLayout;
    public AnsenImageView pkIcon;
    public LivePKRankingDialog pkRankingDialog;
    public AirDropView airDropView;
    public Banner heartBanner;
    public LiveInviteConfirmDialog inviteConfirmDialog;
    public LiveRoomPresenter presenter;
    public ImageLoader imageLoader;
    public FrameLayout videoContainer;
    public SurfaceView localSurface;
    public SpecialEffectsManagementDialog effectsDialog;
    public Room anchorRoom;
    public LiveTopViewKiwi topView;
    public LivePKViewKiwi pkView;
    public LiveOnlineUserDialogKiwi onlineUserDialog;
    public UserCardDialog userCardDialog;
    public LiveRankingDialogKiwi rankingDialog;
    public WishBannerAdapter wishBannerAdapter;
    public ChatInput2 chatInput;
    public WishDialog wishDialog;
    public VipChatView vipChatView;
    public VipOnlineNoticeView vipNoticeView;
    public ConfirmDialog cancelPkDialog;
    public RoomChatView roomChatView;
    public ImageView menuIcon;
    public ImageView shareIcon;
    public LivePKInviteDialog pkInviteDialog;
    public TextView fakeInputView;
    public LinearLayout moreViewContainer;
    public ConfirmDialog closeConfirmDialog;
    public BarrageView barrageView;
    public StationGiftViewKiwi stationGiftView;
    public InviteAgainDialog inviteAgainDialog;
    public GiftView giftView;
    public GiftEntranceView giftEntranceView;
    public Map<String, Emoticon> emoticonMap;
    /**
     * Volatile because it is read inside the plugin-load callback in startLocalVideo, which stops
     * that callback from restarting video after onDestroy.
     */
    public volatile boolean destroyed = false;
    /**
     * Once true, leaveChannel returns at once, so an Agora status that would normally trigger a
     * rejoin does nothing during teardown.
     */
    public boolean exiting = false;
    public Thread refreshThread = null;
    /**
     * Seconds of broadcast counted by refreshThread and shown by sendHeart; the thread's catch
     * block resets it to 0 when the thread is interrupted.
     */
    public int refreshCounter = 0;
    public Integer[] heartIcons = {
            R.mipmap.heart0, R.mipmap.heart2, R.mipmap.heart2,
            R.mipmap.heart3, R.mipmap.heart4, R.mipmap.heart5
    };
    /**
     * Handler built with the no-argument constructor, so it runs on the looper of the thread that
     * creates the widget; postRefresh sends what = 0 from the timer thread and this hop lets
     * sendHeart touch views.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 0) {
                sendHeart();
            }
        }
    };
    /**
     * First nonzero measured height of root_view, captured once by the layout listener in
     * onCreateContent; adjustChatHeight falls back to the app height while it is still 0.
     */
    public int layoutHeight = 0;

    /**
     * Answers to an incoming PK invitation: accept and refuse send reply code 1 or 0 for the fight
     * id, while cancel only puts the local fight state back to IDLE without replying.
     */
    public LiveInviteConfirmDialog.ConfirmCallback inviteConfirmListener = new LiveInviteConfirmDialog.ConfirmCallback() {
        @Override
        public void onAccept(LiveFight fight) {
            presenter.replyFight(fight.getFight_id(), 1);
        }

        @Override
        public void onRefuse(LiveFight fight) {
            presenter.replyFight(fight.getFight_id(), 0);
        }

        @Override
        public void onCancel(LiveFight fight) {
            presenter.setFightState(FightState.IDLE);
        }
    };
    /**
     * Tapping a chat line opens the sender's user card in this room; lines without a chat or
     * without a sender are ignored.
     */
    public RoomChatAdapter.ChatClickListener chatCallback = new RoomChatAdapter.ChatClickListener() {
        @Override
        public void onChatClick(RoomChat roomChat) {
            if (roomChat == null) {
                return;
            }
            User sender = roomChat.getSender();
            if (sender == null) {
                return;
            }
            showSenderCardDialog(sender, presenter.getRoomId());
        }
    };
    public GiftView.GiftCallback giftCallback = new GiftView.GiftCallback() {
        @Override
        public void onGiftSent(Gift gift) {
            LiveWidgetKiwi.this.onGiftSent(gift);
        }
    };
    /**
     * Result of the camera permission request made in registerCameraPermission; only a grant
     * continues to startLocalVideo, and denial just logs, leaving no local preview.
     */
    public PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onForceDenied(int requestCode) {
            MLog.r(" live没有摄像头权限");
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<DeniedPermission> deniedPermissions) {
            MLog.r(" live 没有摄像头权限");
        }

        @Override
        public void onPermissionsGranted(int requestCode) {
            MLog.r(" live 有摄像头权限");
            startLocalVideo();
        }
    };
    public LivePKViewKiwi.PKCallback pkViewCallback = new LivePKViewKiwi.PKCallback() {
        // Mutes or unmutes only the opponent's audio, and only while a fight exists and is active;
        // the fight-enabled flag is set to the opposite of the mute state.
        @Override
        public void onMuteToggle(boolean isMute) {
            LiveFight fight = presenter.getFight();
            if (fight == null) {
                return;
            }
            if (!presenter.isInFight()) {
                return;
            }
            int userId = fight.getOther_user_id();
            AgoraManager.getInstance().muteRemoteAudio(userId, isMute);
            showToast(isMute ? R.string.close_other_anchor_mic : R.string.open_other_anchor_mic);
            presenter.setFightEnabled(!isMute);
        }

        @Override
        public void onFollowToggle(boolean closed) {
            if (pkRankingDialog == null) {
                pkRankingDialog = new LivePKRankingDialog(getContext());
                pkRankingDialog.setCallback(new LivePKRankingDialog.RankingCallback() {
                    @Override
                    public void onSendGift() {
                        refreshGiftView();
                    }
                });
            }
            if (presenter == null) {
                return;
            }
            LiveFight fight = presenter.getFight();
            if (fight == null) {
                return;
            }
            fight.setRoom_id(Integer.parseInt(presenter.getRoomId()));
            pkRankingDialog.setData(presenter.getFightState(), fight, closed, true);
            pkRankingDialog.show();
        }

        @Override
        public void onCoverClick() {
            LiveFight fight = presenter.getFight();
            if (fight == null) {
                return;
            }
            if (!presenter.isInFight()) {
                return;
            }
            User user = new User();
            user.setId(fight.getOther_user_id());
            user.setNoble_level(fight.getOther_noble_level());
            showUserCard(user, presenter.getRoomId(), true);
        }

        @Override
        public void onSurfaceRemoved(SurfaceView surface) {
            if (surface != null) {
                localSurface = surface;
            }

            attachLocalVideo(videoContainer);
        }
    };
    public LiveTopViewKiwi.OnTopActionListener topViewCallback = new LiveTopViewKiwi.OnTopActionListener() {
        @Override
        public void onUserAction(User user, String roomId, boolean isLive) {
            if (user == null) {
                return;
            }
            showUserCard(user, roomId, isLive);
        }

        // The online-user dialog is created on first use and its room id is set again on every
        // open.
        @Override
        public void onOnlineNumClick() {
            if (onlineUserDialog == null) {
                onlineUserDialog = new LiveOnlineUserDialogKiwi(getActivity());
            }
            onlineUserDialog.setRoomId(presenter.getRoomId(), true);
            onlineUserDialog.show();
        }

        @Override
        public void onTopInfoClick(Room room) {
            if (room == null) {
                return;
            }
            if (rankingDialog == null) {
                rankingDialog = new LiveRankingDialogKiwi(getContext());
            }
            rankingDialog.setRoomId(room.getId() + "", true);
            rankingDialog.show();
        }

        @Override
        public void onClose() {
            MLog.r("手动关闭直播间");
            handleBack();
        }

        @Override
        public void onAnchorInfoClick(Room room) {
        }

        @Override
        public void onFollowClick(int count) {

        }
    };
    /**
     * Shared by two views: a tap on the video container plays the like view and adds one like
     * through the presenter, and a tap on the air drop view passes the room id as scene before
     * forwarding the click.
     */
    public View.OnClickListener airDropClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.zhubo_live_video) {
                // 点击播放like动画
                likeView.d();
                presenter.addLikes(1);
            } else if (v.getId() == R.id.air_drop_view) {
                if (airDropView == null) {
                    return;
                }
                airDropView.setSceneId(presenter.getRoomId());
                airDropView.onClick();
            }
        }
    };
    public NormalClickListener normalClickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.item_inputbox_fake) {
                openChatInput();
            } else if (v.getId() == R.id.iv_share) {
                shareRoom();
            } else if (v.getId() == R.id.iv_menu) {
                if (anchorRoom == null) {
                    return;
                }
                showMoreMenu();
            } else if (v.getId() == R.id.beauty_control_view) {
                // Tapping the beauty panel itself only hides it, and only when an audio engine
                // exists and the panel is showing.
                if (presenter.getAudioEngine() == null) {
                    return;
                }
                if (beautyView != null && beautyView.getVisibility() == View.VISIBLE) {
                    beautyView.setVisibility(View.GONE);
                }
            } else if (v.getId() == R.id.iv_send_gift) {
                refreshGiftView();
            } else if (v.getId() == R.id.iv_pk) {
                // PK button behaviour depends on fight state: a null state or IDLE opens the
                // invite dialog, INVITING asks to withdraw the invite, and the three in-fight
                // states only show a toast; INVITED falls through every branch and does nothing.
                FightState state = presenter.getFightState();
                if (state == null || state.getState() == FightState.IDLE) {
                    if (pkInviteDialog == null) {
                        pkInviteDialog = new LivePKInviteDialog(getContext());
                    }
                    pkInviteDialog.setRoomId(presenter.getRoomId());
                    pkInviteDialog.setCallback(pkInviteListener);
                    pkInviteDialog.show();
                } else if (state.getState() == FightState.INVITING) {
                    if (cancelPkDialog == null) {
                        cancelPkDialog = new ConfirmDialog(mActivity, "撤销PK申请？", "", cancelPkListener);
                    }
                    cancelPkDialog.show();
                } else if (state.getState() == FightState.IN_FIGHT || state.getState() == FightState.RECTIFYING
                        || state.getState() == FightState.PUNISHING) {
                    showToast("您正在PK中");
                }
            }
        }
    };
    public ConfirmDialog.DialogCallback cancelPkListener = new ConfirmDialog.DialogCallback() {
        @Override
        public void onConfirm(String title, String tip) {
            presenter.stopFight();
        }
    };
    public LivePKInviteDialog.InviteCallback pkInviteListener = new LivePKInviteDialog.InviteCallback() {
        // A successful invite stores the fight and moves the state to INVITING; a null fight
        // leaves state untouched.
        @Override
        public void onInvite(LiveFight fight) {
            if (fight != null) {
                presenter.setFight(fight);
                presenter.setFightState(FightState.INVITING);
            }
        }
    };
    public BaseSliderView.OnSliderClickListener bannerListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            // Banners with an empty redirect URL do nothing when tapped.
            String url = slider.getRedirectUrl();
            if (!TextUtils.isEmpty(url)) {
                presenter.getAppController().getRouter().openUrl(url);
            }
        }
    };
    /**
     * Confirming close during a PK only asks the presenter for a room update and hides the
     * keyboard; the widget itself finishes later in the room callbacks such as
     * onRoomInfoRefreshed.
     */
    public CloseLiveDialog.CloseLiveCallback closeLiveListener = new CloseLiveDialog.CloseLiveCallback() {
        @Override
        public void onClose() {
            MLog.r("live 主播主动关闭直播");
            presenter.requestRoomUpdate();
            if (chatInput != null) {
                chatInput.hideSoftInput();
            }
        }

        @Override
        public void onCancel() {

        }
    };
    /**
     * Same close path as closeLiveListener, used by the plain confirm dialog shown when no fight
     * is running.
     */
    public ConfirmDialog.DialogCallback confirmCloseListener = new ConfirmDialog.DialogCallback() {
        @Override
        public void onConfirm(String title, String tip) {
            MLog.r("live 主播主动关闭直播");
            presenter.requestRoomUpdate();
            if (chatInput != null) {
                chatInput.hideSoftInput();
            }
        }

        @Override
        public void onCancel(String tip) {
        }
    };
    public ChatInput2.ChatInputCallback chatInputCallback = new ChatInput2.ChatInputCallback() {

        // Hiding the chat input brings the bottom action bar back; openChatInput does the reverse.
        @Override
        public void onHide() {
            setVisibility(moreViewContainer, View.VISIBLE);
            chatInput.setVisibility(View.GONE);
        }

        @Override
        public void onSend(int type, String text, String path) {
            // ClickGuard drops rapid repeat sends. Type 0 is passed to sendBarrage as true and any
            // other type as false; the input is cleared and the scroll is posted so it runs after
            // the new chat has been added to the list.
            if (ClickGuard.isFastClick()) {
                return;
            }
            if (text == null) {
                return;
            }
            if (chatInput == null) {
                return;
            }
            presenter.sendBarrage(type == 0, text);
            chatInput.setContent("");
            if (roomChatView != null) {
                roomChatView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (roomChatView != null) {
                            roomChatView.scrollToBottom();
                        }
                    }
                });
            }
        }

        @Override
        public void onMoreClick() {

        }
    };
    /**
     * Dialog for another PK round after a fight: accept and refuse reply with 1 or 0, and asking
     * for one more sends a new invite to the opponent's room tagged "once_more".
     */
    public InviteAgainDialog.AgainCallback inviteAgainListener = new InviteAgainDialog.AgainCallback() {
        @Override
        public void onAccept(LiveFight fight) {
            presenter.replyFight(fight.getFight_id(), 1);
        }

        @Override
        public void onRefuse(LiveFight fight) {
            presenter.replyFight(fight.getFight_id(), 0);
        }

        @Override
        public void onOnceMore(LiveFight fight) {
            presenter.inviteAgain(fight.getOther_room_id(), "once_more");
        }
    };

    public LiveWidgetKiwi(Context context) {
        super(context);
    }

    public LiveWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Preference key for the red dot on the more-menu button; it defaults to true so the dot shows
     * until showMoreMenu writes false.
     */
    private String getNewFunctionKey() {
        return "pk_gift_share_menu";
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new LiveRoomPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }

    public final void initBarrage() {
        // Emoticon map loaded here is shared with every barrage view holder for rendering
        // emoticons inside message text.
        emoticonMap = EmoticonUtil.getEmoticonMap(getContext());
        barrageOptions = new BarrageView.BarrageOptions()
                .setLineCount(7)
                .setDuration(200L)
                .setGap(200, 0)
                .setSpeed(1)
                .setRepeat(1)
                .setAllowOverlap(true);
        barrageView.setOptions(barrageOptions);
        barrageAdapter = new BarrageAdapter(null, getContext());
        barrageView.setAdapter(barrageAdapter);
    }

    @Override
    public void onCreateContent() {
        // Binds views and callbacks; it must run before onAfterCreate, which uses giftView,
        // anchorRoom and pkIcon set here.
        loadLayout(R.layout.layout_live_widget_kiwi);
        videoContainer = (FrameLayout) findViewById(R.id.zhubo_live_video);
        StatusBarHelper.setStatusBarColor(getActivity(), android.R.color.transparent);
        // The room to broadcast comes in as the widget parameter; without it the widget finishes
        // at once and none of the setup below runs.
        anchorRoom = (Room) getParam();
        if (anchorRoom == null) {
            MLog.i("live", " anchorRoom is null");
            finish();
            return;
        }
        presenter.bindRoom(anchorRoom);
        topView = findViewById(R.id.live_top_view);
        topView.setCallBack(topViewCallback);

        pkIcon = findViewById(R.id.iv_pk);

        pkView = findViewById(R.id.live_pk_view);
        pkView.setPresenter(presenter);
        pkView.setCallBack(pkViewCallback);

        fakeInputView = findViewById(R.id.item_inputbox_fake);
        chatInput = (ChatInput2) findViewById(R.id.chat_input);
        chatInput.setCallback(chatInputCallback);
        chatInput.setHint("和大家聊聊天～");
        roomChatView = findViewById(R.id.roomChatView);
        vipChatView = findViewById(R.id.ll_vip_message);
        vipNoticeView = findViewById(R.id.vip_online_notice);
        giftEntranceView = findViewById(R.id.iv_send_gift);
        menuIcon = findViewById(R.id.iv_menu);
        // The more-function dot stays visible until the first time the more menu is opened.
        boolean newFunction = SPManager.getInstance().getBoolean(getNewFunctionKey(), true);
        setVisibility(R.id.point_more_function, newFunction);
        shareIcon = findViewById(R.id.iv_share);

        giftView = findViewById(R.id.giftview);
        sideAdLayout = findViewById(R.id.ll_side_advertising_info);
        topAdLayout = findViewById(R.id.ll_top_advertising_info);

        moreViewContainer = findViewById(R.id.more_view_container);
        barrageView = findViewById(R.id.barrage_view);
        beautyView = findViewById(R.id.beauty_control_view);
        beautyView.setOnClickListener(normalClickListener);
        beautyView.setHideIvCompare(true);
        beautyView.onResume();
        heartBanner = findViewById(R.id.heart_banner);

        airDropView = findViewById(R.id.air_drop_view);
        // Air drop events loop back to the presenter: a received drop or a finished countdown
        // reloads the list, a drop ready to open is opened, and a confirmed result dialog opens
        // the gift panel.
        airDropView.setListener(new AirDropView.Listener() {
            @Override
            public void onReceived(@NonNull String roomId, @NonNull String coinType, @NonNull String count) {
                presenter.loadAirDrops();
            }

            @Override
            public void onReadyToReceive(AirDropActivities activities) {
                presenter.openAirDrop(activities);
            }

            @Override
            public void onCountdownFinished() {
                presenter.loadAirDrops();
            }

            @Override
            public void onDialogConfirmed() {
                refreshGiftView();
            }
        });
        airDropView.setScene("room");

        initBarrage();
        CallDialogManager.getInstance().setCallListener(this);

        likeView = findViewById(R.id.live_view);
        likeView.f(heartIcons);
        stationGiftView = findViewById(R.id.station_giftView);
        // Gift animations in the station view stay on screen until played out and are not hidden
        // automatically.
        stationGiftView.autoHide = false;
        stationGiftView.setCallBack(null);

        sizeFullscreen();

        final View rootView = findViewById(R.id.root_view);
        // Listens only until the root view first reports a nonzero height, then removes itself, so
        // layoutHeight keeps the first full layout height even if the keyboard resizes the view
        // later.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (rootView.getMeasuredHeight() > 0 && layoutHeight == 0) {
                    layoutHeight = rootView.getMeasuredHeight();
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        rectifyText = findViewById(R.id.tv_rectify);
        rectifyContainer = findViewById(R.id.rl_rectify);
        pagerIndicator = findViewById(R.id.pagerIndicator);
        sliderLayout = findViewById(R.id.slider_banner);
        sliderLayout.setCustomIndicator(pagerIndicator);
        // Loading banners and the host's user info here later triggers onBannersLoaded and
        // onUserInfoLoaded.
        giftEntranceView.setGiftVersion(anchorRoom.getGift_version_code());
        presenter.loadBanners();
        presenter.loadUserInfo(anchorRoom.getUser_id());
    }

    /**
     * 把视频区域设为屏幕的真实尺寸
     */
    public final void sizeFullscreen() {
        if (videoContainer == null) {
            return;
        }
        // Uses the real window size rather than the layout size so the camera preview fills the
        // screen, including areas normally under system bars; topView is then pushed down to clear
        // the status bar.
        videoContainer.getLayoutParams().width = DisplayHelper.getWindowRealWidth(getContext());
        videoContainer.getLayoutParams().height = DisplayHelper.getWindowRealHeight(getContext());
        StatusBarHelper2.getInstance().fitTopView(mActivity, topView);
    }

    public final void showMoreMenu() {
        if (mActivity == null) {
            return;
        }
        // The menu and its listener are built once; later opens only refresh the room id and fight
        // status.
        if (moreMenuDialog == null) {
            moreMenuDialog = new MoreMenuDialogKiwi(mActivity);
            moreMenuDialog.setMenuListener(new MoreMenuDialogKiwi.MenuListener() {

                @Override
                public void onEffectsClick() {
                    if (effectsDialog == null) {
                        effectsDialog = new SpecialEffectsManagementDialog(getActivity());
                    }
                    effectsDialog.show();
                }

                @Override
                public void onPkSwitch(boolean publicworks) {
                    if (publicworks && presenter.getFightState().getState() == FightState.INVITING) {
                        showToast("您正在邀请PK中，不能关闭入口");
                        return;
                    }
                    if (publicworks && (presenter.getFightState().getState() == FightState.INVITING || presenter.isInFight())) {
                        showToast("您正在PK中，不能关闭入口");
                        return;
                    }
                    togglePk(publicworks);
                }

                @Override
                public void onPkRecordClick() {
                    presenter.getRouter().openUrl("url://m/pk_record/index");
                }

                @Override
                public void onReportClick() {
                    presenter.getRouter().reportUser(anchorRoom.getUser_id());
                }

                @Override
                public void onBeautyClick() {
                    if (beautyView != null) {
                        moreMenuDialog.dismiss();
                        if (presenter.getAudioEngine() != null) {
                            beautyView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
        moreMenuDialog.setData(anchorRoom.getId(), 0, anchorRoom.getFight_status());
        moreMenuDialog.show();
        // Opening the menu once clears the new-function dot for good.
        SPManager.getInstance().putBoolean(getNewFunctionKey(), false);
        setVisibility(R.id.point_more_function, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        stopRefreshThread();
        releaseLocal();
        MLog.r("live reportAgoraLog start");
        presenter.renameAgoraLog(presenter.getRoomId());
        MLog.r("live reportAgoraLog end");
        presenter.exitRoom(presenter.getRoomId());
        if (presenter.getAudioEngine() != null) {
            presenter.getAudioEngine().stop();
        }
        if (roomChatView != null) {
            roomChatView.stop();
        }
        if (airDropView != null) {
            airDropView.release();
        }
        exiting = true;
        AgoraManager.getInstance().leaveChannel();
        AgoraManager.getInstance().setListener(null);
        AgoraManager.getInstance().destroy();
        waitCameraRelease();
        CallDialogManager.getInstance().setCallListener(null);
        if (chatInput != null) {
            chatInput.release();
        }
        if (giftView != null) {
            giftView.release();
        }
        if (pkView != null) {
            pkView.hide();
        }
        removeAllViews();
        if (roomChatView != null) {
            roomChatView.release();
        }
        chatCallback = null;
        roomChatView = null;
        if (videoContainer != null) {
            videoContainer.removeAllViews();
        }
        localSurface = null;
        if (sliderLayout != null) {
            sliderLayout.e();
            sliderLayout = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here and routed to the close confirmation, so it never leaves
        // the room directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void handleBack() {
        // During a PK the stricter close dialog is used; otherwise a simple yes or no confirm.
        if (presenter.isInFight()) {
            showPkCloseConfirm();
        } else {
            showCloseConfirm();
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        // Clears any running air drop countdown before reloading drops so two timers do not run at
        // once.
        super.onNewIntent(intent);
        stopAirDrop();
        presenter.loadAirDrops();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is handed to chatInput first, and normal dispatch still continues.
        if (chatInput != null) {
            chatInput.handleTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public final void stopAirDrop() {
        if (airDropView != null) {
            airDropView.clearCountDown();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the widget itself hides the beauty panel.
        if (beautyView != null && beautyView.getVisibility() == View.VISIBLE) {
            beautyView.setVisibility(View.GONE);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isBackground is true only if onHostLeft saw the app in the background; then room info is
        // refetched on return.
        if (isBackground) {
            presenter.refreshRoomInfo();
        }
        if (sliderLayout != null) {
            sliderLayout.m();
        }
        stopAirDrop();
        presenter.loadAirDrops();
    }

    public final void startRefreshThread() {
        // A running timer is interrupted before a new one replaces it, so at most one thread is
        // ticking.
        if (refreshThread != null && refreshThread.isAlive()) {
            refreshThread.interrupt();
        }
        refreshThread = new Thread() {
            @Override
            public void run() {
                // Loops until interrupted: each second it posts a refresh to the UI thread and
                // then adds one to refreshCounter. Interruption lands in the catch and resets the
                // counter to 0.
                try {
                    while (true) {
                        sleep(1000L);
                        postRefresh();
                        refreshCounter++;
                    }
                } catch (Exception e) {
                    refreshCounter = 0;
                    e.printStackTrace();
                }
            }
        };
        refreshThread.start();
    }

    public final void postRefresh() {
        Message msg = uiHandler.obtainMessage();
        msg.what = 0;
        uiHandler.sendMessage(msg);
    }

    public final void stopRefreshThread() {
        // Also removes pending refresh messages so no duration update runs after stop.
        if (refreshThread != null && refreshThread.isAlive()) {
            refreshThread.interrupt();
        }
        refreshThread = null;
        uiHandler.removeCallbacksAndMessages(null);
    }

    public final void sendHeart() {
        // Updates the host's broadcast duration label from the seconds counter, for example 65
        // ticks are passed to formatDuration as 65.
        topView.setDuration(CallTimeUtil.formatDuration(refreshCounter));
    }

    @Override
    public void onRoomClosed() {
        presenter.requestRoomUpdate();
    }

    @Override
    public void onRoomRankUpdated(RoomRank roomRank) {
        if (topView == null) {
            return;
        }
        // The rank is applied 200 ms later on the top view's thread rather than immediately.
        topView.postDelayed(new Runnable() {
            @Override
            public void run() {
                topView.bindRank(roomRank, true);
            }
        }, 200L);
    }

    @Override
    public void onRoomDetailUpdated(Room room) {
        // Profit is updated through a safe post on the top view, and topView is checked again
        // inside since the post runs later.
        ClipboardUtil.postSafely(topView, new Runnable() {
            @Override
            public void run() {
                if (topView == null) {
                    return;
                }
                topView.updateProfit(room);
            }
        });
    }

    @Override
    public void onHostLeft() {
        // Records whether the app really went to the background, which decides if onResume
        // refreshes the room.
        isBackground = BaseRuntimeData.getInstance().isBack();
    }

    @Override
    public void onHostReturned() {
        isBackground = false;
    }

    @Override
    public void onRoomInfoRefreshed() {
        if (vipChatView != null) {
            vipChatView.release();
        }
        if (vipNoticeView != null) {
            vipNoticeView.release();
        }
        stopRefreshThread();
        presenter.getRouter().openFinishLive(presenter.getRoomId(), false);
        presenter.quitRoom();
        finish();
    }

    @Override
    public void onRoomInfoFetched(Room room) {
        // Status 4 shows the room description as a notice and any other status hides it; status 2
        // additionally opens the finish page and closes the widget.
        if (room != null) {
            sendSystemChat(room.getStatus() == 4, room.getDescribe());
        }
        if (room != null && room.getStatus() == 2) {
            presenter.getRouter().openFinishLive(room.getId(), false);
            finish();
        }
    }

    @Override
    public void onChatsBatch(List<RoomChat> chats) {
        if (roomChatView == null) {
            return;
        }
        // Chats are added on the view's thread, and roomChatView is checked again there because
        // onDestroy may have cleared it.
        roomChatView.post(new Runnable() {
            @Override
            public void run() {
                if (roomChatView != null) {
                    roomChatView.addChats(chats);
                }
            }
        });
    }

    @Override
    public void onUserEntered(RoomChat chat) {
        if (roomChatView == null) {
            return;
        }
        roomChatView.addChat(chat);
    }

    @Override
    public void onFlyingChatsAdded(List<RoomChat> chat) {
        if (barrageAdapter != null) {
            barrageAdapter.setData(chat);
        }
    }

    @Override
    public synchronized void onRankUpdated(LiveFight fight) {
        // Ignored without a PK view or a fight, and applied only in an active fight; the second
        // argument says whether the ranks belong to this room, comparing the fight's room id with
        // this room's id parsed as an int.
        if (pkView == null || presenter.getFight() == null) {
            return;
        }
        if (presenter.isInFight()) {
            pkView.updateRanks(fight, fight.getRoom_id() == Integer.parseInt(presenter.getRoomId()));
        }
    }

    @Override
    public synchronized void onScoreUpdated() {
        if (pkView == null || presenter.getFight() == null) {
            return;
        }
        if (presenter.isInFight()) {
            pkView.updateScore(presenter.getFight());
        }
    }

    @Override
    public synchronized void onOtherStatusUpdated(final LiveFight fight) {
        if (pkView == null || presenter.getFight() == null) {
            return;
        }
        if (presenter.isInFight()) {
            pkView.updateCoverState(fight);
        }
        updateMicState(presenter.getFight().getOther_user_id(), fight);
    }

    @Override
    public void onBarrageSent(BarrageMessage message) {
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // Asks for the camera permission; a grant starts the local video through
        // permissionCallback.
        registerCameraPermission();
        if (giftView != null) {
            giftView.init(mActivity, anchorRoom.getUser_id(), "live", true);
        }
        if (anchorRoom != null) {
            // The PK button shows only when the room's fight status is 1; onUserInfoLoaded may
            // change this later.
            setVisibility(R.id.iv_pk, anchorRoom.getFight_status() == 1);
        }

        showPkGuide();
        presenter.loadAirDrops();
    }

    public final void showPkGuide() {
        // Runs 300 ms after the PK button is laid out; the guide shows only when PK is open and
        // the presenter says the LIVE_PK tip has not been shown, and the tip is marked shown as
        // soon as the guide is built.
        pkIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (anchorRoom.getFight_status() == 1) {
                    if (presenter.shouldShowTip("LIVE_PK")) {
                        GuideBuilder builder = new GuideBuilder(getActivity());
                        builder.addComponent(R.id.iv_pk, new GuideComponent(R.layout.guide_live_pk, R.id.iv_point))
                                .setLightShape(LightShape.NOLIGHT)
                                .setOnDismissListener(new GuideView.OnDismissListener() {
                                    @Override
                                    public void dismiss() {
                                        presenter.markTipShown("LIVE_PK");
                                    }
                                })
                                .build();
                        presenter.markTipShown("LIVE_PK");
                        builder.show();
                    }
                }
            }
        }, 300L);
    }

    public void registerCameraPermission() {
        // Request code 101 is the code passed back to permissionCallback.
        PermissionManager.getInstance().request(101, permissionCallback);
    }

    @Override
    public void onUserInfoLoaded(LiveUser user) {
        if (anchorRoom != null) {
            // Copies the fetched fight status into anchorRoom, so the guide and more menu read the
            // latest value, and shows or hides the PK button.
            anchorRoom.setFight_status(user.getFight_status());
            setVisibility(R.id.iv_pk, user.getFight_status() == 1);
        }
    }

    public final void startLocalVideo() {
        // When the plugin is not ready, loadPluginB returns false, and this method is called again
        // from the callback once a plugin arrives, unless the widget has been destroyed.
        if (!PluginLoader.getInstance().loadPluginB(new RequestDataCallback<PluginB>() {
            @Override
            public void dataCallback(PluginB responseResult) {
                if (destroyed) {
                    return;
                }
                if (responseResult != null) {
                    startLocalVideo();
                }
            }
        })) {
            return;
        }
        // Order matters: Agora is set up with the app's id, the local surface is created and
        // attached, then bindRoomCamera uses that surface, and only then is the channel joined and
        // the room UI filled in.
        AgoraManager.getInstance().init(RuntimeData.getInstance().getAppConfig().agoraId, 1, this);
        AgoraManager.getInstance().setupVideo(1, false);
        attachLocalVideo(videoContainer);
        bindRoomCamera();
        joinChannel(anchorRoom);
        refreshRoomInfo();
    }

    /**
     * 把房间信息填到界面上并开始计时
     */
    public final void refreshRoomInfo() {
        if (anchorRoom != null) {
            // Everything is skipped when roomChatView is null, including the timer start. The
            // room's avatar, user id and nickname are replaced with the logged-in user's, since
            // the host is the one broadcasting.
            if (roomChatView != null) {
                roomChatView.setRoom(anchorRoom);
                User user = BaseRuntimeData.getInstance().getUser();
                anchorRoom.setAvatar_url(user.getAvatar_url());
                anchorRoom.setUser_id(user.getId());
                anchorRoom.setNickname(user.getNickname());
                topView.bindRoom(anchorRoom, true);
                chatInput.setHaveUsefulExpressions(anchorRoom.getFast_messages());
                isBackground = false;
                startRefreshThread();
                showAdvertising(anchorRoom, true, topAdLayout);
                showAdvertising(anchorRoom, false, sideAdLayout);
            }
        }
    }

    public final void showAdvertising(Room room, boolean top, LinearLayout layout) {
        // The layout is cleared first so calling again does not stack old icons.
        layout.removeAllViews();
        List<TagInfo> infos = room.getSide_advertising_info();
        // top picks the top list, laid out with left margins as a row, and false picks the side
        // list with top margins as a column; each icon is 60 dp square and opens its click URL
        // when tapped.
        if (top) {
            infos = room.getTop_advertising_info();
        }
        if (infos != null && infos.size() > 0) {
            for (TagInfo info : infos) {
                ImageView view = new ImageView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayHelper.dp2px(60),
                        DisplayHelper.dp2px(60));
                if (top) {
                    params.leftMargin = DisplayHelper.dp2px(6);
                } else {
                    params.topMargin = DisplayHelper.dp2px(6);
                }
                imageLoader.displayImage(info.getIcon(), view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.getRouter().openUrl(info.getClick_url());
                    }
                });
                layout.addView(view, params);
            }
        }
    }

    @Override
    public void agoraStatus(int status, int uid, String reason) {
        MLog.i("agora:", "status:" + status + " uid:" + uid + " reason:" + reason);
        // Only some statuses do more than log: -1, 15 and 35 go through leaveChannel, which
        // rejoins; 2 sets the client role to 2; 13 and 32 show a toast; 38 reclaims the camera; 54
        // and 55 report an entry failure; 50, and 24 by fall-through, pass the uid to the PK view.
        switch (status) {
            case -1: {
                String message = "live 声网出错了:" + status + " reason:" + reason;
                if (MLog.debug) {
                    showToast(message);
                }
                MLog.r(message);
                leaveChannel();
                return;
            }
            case 1:
                MLog.r("live 我加入中");
                return;
            case 2:
                MLog.r("live 我已加入");
                AgoraManager.getInstance().setClientRole(2);
                return;
            case 3:
                MLog.r("live 对方加入");
                return;
            case 4:
                MLog.r("live 对方离线");
                return;
            case 12:
                MLog.r("live 已连");
                return;
            case 13:
                MLog.r("live 重连");
                showToast("正在重新连接");
                return;
            case 14:
                MLog.r("live 连接失败");
                return;
            case 15:
                MLog.r("live 操作失败");
                leaveChannel();
                return;
            case 21:
                MLog.r("dev_d", "live 界面收到视频第一帧");
                return;
            case 22:
                MLog.r("live 对方关闭摄像头");
                return;
            case 23:
                MLog.r("live 对方打开摄像头");
                return;
            case 29:
                MLog.r("live 警告:" + status + " reason:" + reason + " uid:" + uid);
                return;
            case 30:
                MLog.r("live 加入频道警告:" + reason);
                return;
            case 32:
                showToast("当前网络不佳");
                MLog.r("live 当前网络不佳");
                return;
            case 33:
                MLog.r("dev_c", "live 美颜sdk处理视频第一帧完成");
                Integer.valueOf(reason).intValue();
                return;
            case 35:
                MLog.r("live 我离开了频道");
                leaveChannel();
                return;
            case 36:
            case 37:
                MLog.r("live 摄像头初始化:" + reason);
                return;
            case 38:
                retakeCamera();
                // The weak network toast shows only for uid 0 with reason "bad"; a "bad" report
                // for any other uid shows nothing.
                if (uid == 0) {
                    if (reason.equals("bad")) {
                        showToast("当前网络不佳");
                        MLog.r("live 前网络不佳");
                    }
                } else {
                    reason.equals("bad");
                }
                return;
            case 54:
            case 55:
                presenter.reportFightMessage("enter_fail");
                return;
            case 24:
                // reason is parsed as a number before falling through
                Integer.valueOf(reason).intValue();
            // Handles only uids that are neither the host's user id nor -1: the PK view gets the
            // current fight state and the uid, and an empty fight message is reported.
            case 50:
                if (anchorRoom.getUser_id() != uid && uid != -1) {
                    pkView.handleEvent(presenter.getFightState().getState(), new Integer(uid));
                    presenter.reportFightMessage("");
                }
                return;
            default:
                return;
        }
    }

    /**
     * 切换pk
     */
    public void togglePk(boolean currentState) {
        // currentState true means the PK entry is on: turning it off needs confirmation, while
        // turning it on is sent at once.
        if (currentState) {
            MessageDialog dialog = new MessageDialog(mActivity, "确定要关闭PK功能吗？",
                    "关闭后将隐藏PK入口，需要时重新开启入口");
            dialog.setConfirmText(mActivity.getString(R.string.confirm));
            dialog.setCancelText(mActivity.getString(R.string.cancel));
            dialog.setConfirmListener(new ConfirmListener() {
                @Override
                public void confirm(Dialog dialog) {
                    // 0表示关闭，1表示开启
                    presenter.setPkEnabled(0);
                }
            });
            dialog.show();
        } else {
            // 0表示关闭，1表示开启
            presenter.setPkEnabled(1);
        }
    }

    /**
     * Every barrage item uses one layout, so getLayoutId ignores the chat.
     */
    public class BarrageAdapter extends ListAdapter<RoomChat> {

        public BarrageAdapter(DataSource<RoomChat> dataSource, Context context) {
            super(dataSource, context);
        }

        @Override
        public int getLayoutId(RoomChat roomChat) {
            return R.layout.item_barrage_normal_kiwi;
        }

        @Override
        public BarrageViewHolder createViewHolder(View view, int viewType) {
            return new BarrageViewHolder(view);
        }
    }

    public class BarrageViewHolder extends ListAdapter.BaseViewHolder<RoomChat> {

        public View itemView;
        public AnsenImageView avatarView;
        public TextView nameView;
        public EmoticonTextView contentView;
        public View rootView;
        public AnsenImageView avatarBgView;
        public ImageView vipView;
        public ImageView bgView;

        public BarrageViewHolder(View view) {
            super(view);
            itemView = view;
            avatarView = view.findViewById(R.id.iv_avatar);
            nameView = view.findViewById(R.id.tv_name);
            contentView = view.findViewById(R.id.tv_content);
            rootView = view.findViewById(R.id.rootview);
            avatarBgView = view.findViewById(R.id.iv_avatar_bg);
            vipView = view.findViewById(R.id.iv_vip);
            bgView = view.findViewById(R.id.iv_bg);
        }

        /**
         * Opens the sender's card using the chat's own room id rather than the presenter's.
         */
        private void openSender(RoomChat roomChat, View e) {
            showSenderCardDialog(roomChat.getSender(), roomChat.getRoom_id());
        }

        private void bindSenderClick(RoomChat roomChat, View e) {
            itemView.setOnClickListener(v -> openSender(roomChat, v));
        }

        @Override
        public void bind(RoomChat data) {
            contentView.setEmoticonMap(emoticonMap);
            contentView.setContent(data.getContent());
            nameView.setText(data.getSender().getNickname());
            imageLoader.displayImage(data.getSender().getAvatar_url(), avatarView, R.mipmap.icon_default_avatar);
            bgView.setImageResource(NobleHelper.getNobleIcon(data.getSender().getNoble_level()));
            // A noble frame URL selects the framed style with 50 dp left padding and colors picked
            // by noble level 4, 5, 6, 7 or 8 and above, with a default for other levels; without a
            // frame the padding is 40 dp and the frame view is hidden.
            if (!TextUtils.isEmpty(data.getSender().getNoble_frame_url())) {
                avatarBgView.setVisibility(View.VISIBLE);
                imageLoader.displayImage(data.getSender().getNoble_frame_url(), avatarBgView);
                avatarView.setStrokeWidth(DisplayHelper.dp2px(1));
                if (data.getSender().getNoble_level() == 4) {
                    avatarView.setStrokeColor(Color.parseColor("#FF00BBD7"));
                    nameView.setTextColor(Color.parseColor("#FFA7E1ED"));
                    contentView.setShadowLayer(10, 1, 1, Color.parseColor("#00000000"));
                } else if (data.getSender().getNoble_level() == 5) {
                    avatarView.setStrokeColor(Color.parseColor("#FFE260DA"));
                    nameView.setTextColor(Color.parseColor("#FFFFAAFD"));
                    contentView.setShadowLayer(10, 1, 1, Color.parseColor("#00000000"));
                } else if (data.getSender().getNoble_level() == 6) {
                    avatarView.setStrokeColor(Color.parseColor("#FFFFF18D"));
                    nameView.setTextColor(Color.parseColor("#FFFFF37C"));
                    contentView.setShadowLayer(10, 2, 2, Color.parseColor("#E61111"));
                } else if (data.getSender().getNoble_level() == 7) {
                    avatarView.setStrokeColor(Color.parseColor("#FFFFFFFF"));
                    nameView.setTextColor(Color.parseColor("#FFFFF37C"));
                    contentView.setShadowLayer(10, 2, 2, Color.parseColor("#E61111"));
                } else if (data.getSender().getNoble_level() >= 8) {
                    avatarView.setStrokeColor(Color.parseColor("#FFFFFFFF"));
                    nameView.setTextColor(Color.parseColor("#FFFFE57C"));
                    contentView.setShadowLayer(10, 2, 2, Color.parseColor("#E61111"));
                } else {
                    avatarView.setStrokeColor(Color.parseColor("#FF8786C9"));
                    nameView.setTextColor(Color.parseColor("#FFA7E1ED"));
                    contentView.setShadowLayer(10, 1, 1, Color.parseColor("#00000000"));
                }
                rootView.setPadding(
                        DisplayHelper.dp2px(50), DisplayHelper.dp2px(5),
                        DisplayHelper.dp2px(15), DisplayHelper.dp2px(5)
                );
            } else {
                contentView.setShadowLayer(10, 1, 1, Color.parseColor("#00000000"));
                avatarView.setStrokeWidth(DisplayHelper.dp2px(1));
                avatarView.setStrokeColor(Color.parseColor("#FF8786C9"));
                nameView.setTextColor(Color.parseColor("#FFA7E1ED"));
                rootView.setPadding(
                        DisplayHelper.dp2px(40), DisplayHelper.dp2px(6),
                        DisplayHelper.dp2px(15), DisplayHelper.dp2px(6)
                );
                avatarBgView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.getSender().getSub_noble_icon_url())) {
                vipView.setVisibility(View.VISIBLE);
                imageLoader.displayIcon(data.getSender().getSub_noble_icon_url(), vipView);
            } else {
                vipView.setVisibility(View.GONE);
            }
            bindSenderClick(data, itemView);
        }
    }

    public final void showUserCard(User user, String roomId, boolean show_fight) {
        // A new dialog is built on every call. The card is marked as the PK opponent only in an
        // active fight when the user's id is positive and equals the opponent's id.
        userCardDialog = new UserCardDialog(getContext(), user);
        LiveFight fight = presenter.getFight();
        if (fight != null && presenter.isInFight() && user.getId() > 0 && user.getId() == fight.getOther_user_id()) {
            userCardDialog.setPkOpponent(true);
        }
        userCardDialog.bind(user.getId(), roomId, show_fight);
        userCardDialog.show();
    }

    @Override
    public void onGiftSent(Gift gift) {
        if (giftView == null) {
            return;
        }
        // Closes the gift panel after a send and reports the gift against this room and host.
        setVisibility(giftView, View.GONE);
        ClipboardUtil.reportGiftSent(gift, anchorRoom.getId(), "live", anchorRoom.getUser_id());
    }

    public final void bindRoomCamera() {
        // Sets this widget as Agora listener before binding video. The beauty path casts
        // localSurface to AgoraSurfaceView, so the surface must have been made by
        // createLocalSurface under the same beauty setting.
        AgoraManager.getInstance().setListener(this);
        int userId = BaseRuntimeData.getInstance().getUser().getId();
        if (AppSettings.getInstance().isBeautyEnabled()) {
            presenter.getAudioEngine().setFaceunityPreview((AgoraSurfaceView) localSurface, userId, false, null,
                    -1, 4);
        } else {
            AgoraManager.getInstance().setupLocalVideo(localSurface, userId, false);
        }
    }

    /**
     * 初始化影像渲染
     */
    public final void createLocalSurface() {
        // The surface source follows the beauty setting: the audio engine makes it when beauty is
        // on, Agora when off. The beauty control listener is linked only when an engine exists,
        // and the surface is tagged with the user's id only when a beauty view exists.
        if (AppSettings.getInstance().isBeautyEnabled()) {
            localSurface = presenter.getAudioEngine().createLocalSurfaceview();
        } else {
            localSurface = AgoraManager.getInstance().createSurfaceView();
        }
        if (beautyView == null) {
            return;
        }
        if (presenter.getAudioEngine() != null) {
            presenter.getAudioEngine().setOnFUControlListener(beautyView);
        }
        localSurface.setTag(Integer.valueOf(BaseRuntimeData.getInstance().getUser().getId()));
        MLog.i("createLocalSurfaceview:" + localSurface);
    }

    /**
     * 等到美颜相机释放完成
     */
    public final void waitCameraRelease() {
        // Blocks the calling thread, checking every 500 ms until the engine reports the beauty
        // camera ready for release; without an engine it returns at once.
        if (presenter != null && presenter.getAudioEngine() != null) {
            do {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (!presenter.getAudioEngine().faceunityCameraIsReadyRelease());
        }
    }

    public void openChatInput() {
        chatInput.setVisibility(View.VISIBLE);
        chatInput.showSoftInput();
        moreViewContainer.setVisibility(View.GONE);
    }

    public final void shareRoom() {
        // The share targets this room, with the current user as room owner.
        ShareParam param = new ShareParam();
        param.setType("live");
        param.setId(presenter.getRoomId());
        param.setRoom_user_id(presenter.getCurrentUser().getId());
        presenter.getRouter().showShareDialog(param);
    }

    public final void showCloseConfirm() {
        // The dialog is built once; the confirm color is set again on each show.
        if (closeConfirmDialog == null) {
            closeConfirmDialog = new ConfirmDialog(getContext(), "确定要关闭直播吗？", "", confirmCloseListener);
        }
        closeConfirmDialog.setConfirmTextColor(getContext().getResources().getColor(R.color.confirm_button_color));
        closeConfirmDialog.show();
    }

    public final void showPkCloseConfirm() {
        // A fresh dialog on each call that cannot be dismissed by tapping outside, so the host
        // must pick cancel or close.
        CloseLiveDialog dialog = new CloseLiveDialog(getActivity(), anchorRoom);
        dialog.setContent("当前处于PK状态，请确认是否需要\n【关闭直播间】");
        dialog.setCancelText("再想想");
        dialog.setCancelTextColor(0xFF474747);
        dialog.setConfirmText("关闭直播间");
        dialog.setConfirmTextColor(0xFF7C7C7C);
        dialog.setOutsideCancelable(false);
        dialog.setCallback(closeLiveListener);
        dialog.show();
    }

    public final void showSenderCardDialog(User sender, String roomId) {
        showUserCard(sender, roomId, true);
    }

    public void releaseLocal() {
        MLog.i("createLocalSurfaceview:" + localSurface);
        // Stops the preview and detaches the listener, hides the surface without removing it, and
        // saves the current beauty settings.
        AgoraManager.getInstance().stopPreview();
        AgoraManager.getInstance().setListener(null);
        if (localSurface != null) {
            localSurface.setVisibility(View.GONE);
        }
        if (beautyView != null) {
            beautyView.save();
        }
    }

    public void attachLocalVideo(ViewGroup videoContainer) {
        // Child 0 is taken to be the previous video view and removed; the surface is made if
        // missing and detached from any old parent, since a View can only have one parent, then
        // added at index 0 so overlays above it stay on top.
        View last = videoContainer.getChildAt(0);
        if (last != null) {
            videoContainer.removeView(last);
        }
        if (localSurface == null) {
            createLocalSurface();
        }
        ViewGroup parent = (ViewGroup) localSurface.getParent();
        if (parent != null) {
            parent.removeView(localSurface);
        }
        videoContainer.addView(localSurface, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        localSurface.setZOrderMediaOverlay(true);
    }

    public void retakeCamera() {
        // The camera is reclaimed only when an engine exists, no call is running and Agora is in a
        // channel.
        if (presenter.getAudioEngine() == null) return;
        if (AppSettings.getInstance().isInCall()) {
            return;
        }
        if (!AgoraManager.getInstance().isInChannel()) {
            return;
        }
        MLog.r("live 摄像头被抢占了，重新抢回来");
        presenter.getAudioEngine().cameraReTryPermissions(true);
    }

    public void joinChannel(Room room) {
        // Does nothing when already in a channel or when the room is null; the user id comes from
        // the runtime user id string parsed as an int.
        if (AgoraManager.getInstance().isInChannel()) {
            return;
        }
        if (room == null) {
            return;
        }
        AgoraChannelConfig config = new AgoraChannelConfig();
        config.channelNo = room.getChannel_no();
        config.userId = Integer.parseInt(BaseRuntimeData.getInstance().getUserId());
        config.token = room.getToken();
        AgoraManager.getInstance().joinChannel(config);
    }

    public final void leaveChannel() {
        // Despite the name, this rejoins: it leaves any current channel, binds the camera again
        // and joins the room's channel, unless teardown has set exiting.
        synchronized (this) {
            if (exiting) {
                return;
            }
            if (AgoraManager.getInstance().isInChannel()) {
                AgoraManager.getInstance().leaveChannel();
            }
            bindRoomCamera();
            joinChannel(anchorRoom);
        }
    }

    public final void releaseChannel() {
        // Stops the media relay that setupRelay starts; called when the fight returns to IDLE.
        AgoraManager.getInstance().stopChannelMediaRelay();
    }

    public final void setupRelay() {
        // Relays this room's stream into the opponent's channel: the source is this room's channel
        // with uid 0 and the source token, and the destination is the opponent's channel under the
        // current user's id with the destination token. Without fight channel info nothing is
        // started.
        LiveFight fight = presenter.getFight();
        if (fight == null || fight.getFight_channel_info() == null) {
            return;
        }
        FightChannelInfo info = fight.getFight_channel_info();
        AgoraChannelConfig src = new AgoraChannelConfig();
        src.channelNo = anchorRoom.getChannel_no();
        src.userId = 0;
        src.token = info.getSrc_token();

        AgoraChannelConfig target = new AgoraChannelConfig();
        target.channelNo = info.getOther_channel_no();
        target.userId = presenter.getCurrentUser().getId();
        target.token = info.getDest_token();

        ChannelMediaRelayConfiguration configuration = new ChannelMediaRelayConfiguration();
        ChannelMediaInfo srcInfo = new ChannelMediaInfo(src.channelNo, src.token, src.userId);
        ChannelMediaInfo targetInfo = new ChannelMediaInfo(target.channelNo, target.token, target.userId);
        configuration.setSrcChannelInfo(srcInfo);
        configuration.setDestChannelInfo(target.channelNo, targetInfo);
        AgoraManager.getInstance().startChannelMediaRelay(configuration);
    }

    @Override
    public void onFightStateChanged(int state) {
        // Runs under the widget lock so state changes apply one at a time, and the PK button icon
        // is updated first on every change.
        synchronized (this) {
            if (pkView == null) {
                return;
            }
            updatePkIcon(state);
            // Returning to IDLE resets the chat height, clears the PK view, drops the ranking
            // dialog so it is rebuilt next time, closes the invite confirm, clears the fight and
            // stops the relay.
            if (state == FightState.IDLE) { // 空闲中
                resetChatHeight();
                pkView.handleEvent(state, null);
                // 收起排行榜
                if (pkRankingDialog != null && pkRankingDialog.isShowing()) {
                    pkRankingDialog.dismiss();
                    pkRankingDialog = null;
                }
                if (inviteConfirmDialog != null && inviteConfirmDialog.isShowing()) {
                    inviteConfirmDialog.dismiss();
                }
                presenter.setFight(null);
                releaseChannel();
            } else if (state == FightState.INVITING) { // 邀请PK中
            } else if (state == FightState.INVITED) { // 被邀请
                // Being invited closes any outgoing invite dialog and shows the incoming invite
                // for the stored fight.
                if (pkInviteDialog != null && pkInviteDialog.isShowing()) {
                    pkInviteDialog.dismiss();
                }
                showInviteConfirm(presenter.getFight());
            } else if (state == FightState.IN_FIGHT) { // 对战中
                // Starting the fight shrinks the chat, hands the local surface to the PK view,
                // starts the relay and closes any pending cancel dialog.
                adjustChatHeight();
                pkView.handleEvent(state, localSurface);
                setupRelay();
                if (cancelPkDialog != null && cancelPkDialog.isShowing()) {
                    cancelPkDialog.dismiss();
                }
            } else if (state == FightState.RECTIFYING) { // 整改
                pkView.handleEvent(state, presenter.getFight());
            } else if (state == FightState.PUNISHING) { // 惩罚
                pkView.handleEvent(state, presenter.getFight());
            }
            // An open ranking dialog is told about every state change.
            if (pkRankingDialog != null && pkRankingDialog.isShowing()) {
                pkRankingDialog.updateLiveStatus();
            }
        }
    }


    @Override
    public void onOnlineNotice(Room room) {
        if (vipNoticeView == null) {
            return;
        }
        vipNoticeView.setVisibility(View.VISIBLE);
        vipNoticeView.show(room);
    }

    public final void updatePkIcon(int state) {
        // INVITING and INVITED share one icon, and the three in-fight states share another.
        if (state == FightState.IDLE) { // 空闲中
            if (pkIcon != null) {
                pkIcon.setImageResource(R.mipmap.icon_bottom_pk_nomal);
            }
        } else if (state == FightState.INVITING || state == FightState.INVITED) { // 邀请PK中
            if (pkIcon != null) {
                pkIcon.setImageResource(R.mipmap.icon_bottom_pk_inviting);
            }
        } else if (state == FightState.IN_FIGHT || state == FightState.RECTIFYING
                || state == FightState.PUNISHING) { // 对战中
            if (pkIcon != null) {
                pkIcon.setImageResource(R.mipmap.icon_bottom_pk_select);
            }
        }
    }

    public final void adjustChatHeight() {
        // Fits chat under the PK layout: height is layoutHeight minus 206 dp, minus width times
        // 1.4227 halved, minus 68 dp. For 2000 px height and 1080 px width at a density where
        // those dp are 618 and 204 px, 2000 - 618 - 768 - 204 = 410 px.
        if (layoutHeight == 0) {
            layoutHeight = DisplayHelper.getAppHeight(mActivity);
        }
        int width = DisplayHelper.getWidthPixels();
        int h = layoutHeight - DisplayHelper.dp2px(206)
                - (int) (width * 1.4227 / 2.0) - DisplayHelper.dp2px(68);
        View view = findViewById(R.id.rl_chatview);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = h;
        view.setLayoutParams(layoutParams);
    }

    public final void resetChatHeight() {
        View view = findViewById(R.id.rl_chatview);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Restores the normal 195 dp chat height, skipping the layout pass if it already has it.
        if (layoutParams.height != DisplayHelper.dp2px(195)) {
            layoutParams.height = DisplayHelper.dp2px(195);
            view.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onRectifyStarted(RoomChat roomChat) {
        MLog.d("dev_a", "主播端整改");
        sendSystemChat(true, roomChat.getContent());
    }

    public final void sendSystemChat(boolean show, String content) {
        // In an active fight the notice goes to the PK view as live status 2 for show or 0 for
        // hide; otherwise the rectify banner is shown or hidden with the text.
        if (presenter.isInFight() && pkView != null) {
            LiveFight fight = new LiveFight();
            fight.setLive_status(show ? 2 : 0);
            fight.setLive_describe(content);
            pkView.updateLiveStatus(fight);
            return;
        }
        setVisibility(rectifyContainer, show);
        setText(rectifyText, content);
    }

    @Override
    public void onRectifyEnded(RoomChat roomChat) {
        MLog.d("dev_a", "主播端关闭了整改");
        sendSystemChat(false, roomChat.getContent());
    }

    @Override
    public synchronized void onPkOnceMore(LiveFight fight) {
        if (pkView == null) {
            return;
        }
        // Only shown in an active fight: a once-more reply sets the dialog as not invited and an
        // incoming once-more invite as invited, each with the fight.
        if (presenter.isInFight()) {
            if (inviteAgainDialog == null) {
                inviteAgainDialog = new InviteAgainDialog(getContext());
            }
            if (fight.isOnceMore()) {
                inviteAgainDialog.setInvited(false);
                inviteAgainDialog.setFight(fight);
            } else if (fight.isOnceMoreInvite()) {
                inviteAgainDialog.setInvited(true);
                inviteAgainDialog.setFight(fight);
            }
            inviteAgainDialog.setCallback(inviteAgainListener);
            inviteAgainDialog.show();
        }
    }

    public void showInviteConfirm(LiveFight fight) {
        if (fight == null) {
            return;
        }
        // The confirm dialog is created once and reused with the latest fight and callback.
        if (inviteConfirmDialog == null) {
            inviteConfirmDialog = new LiveInviteConfirmDialog(getContext());
        }
        inviteConfirmDialog.update(fight);
        inviteConfirmDialog.setCallback(inviteConfirmListener);
        inviteConfirmDialog.show();
    }

    @Override
    public synchronized void onAirDropActivities(AirDropActivities activities) {
        if (airDropView != null) {
            airDropView.update(activities);
            airDropView.refresh(activities);
        }
    }

    @Override
    public void onAirDropOpened(AirDrop drop) {
        if (airDropView != null) {
            airDropView.showGiftResult(drop);
        }
    }

    @Override
    public void onGiftReceived(Gift gift) {
        // A gift is queued only when the view and gift are present.
        if (stationGiftView != null && gift != null) {
            stationGiftView.addGift(gift);
        }
        stationGiftView.play();
    }

    @Override
    public void onNobleEntered(final Room user) {
        if (vipChatView == null) {
            return;
        }
        // Shown on the VIP view's thread, made visible before display.
        vipChatView.post(new Runnable() {
            @Override
            public void run() {
                vipChatView.setVisibility(View.VISIBLE);
                vipChatView.show(user);
            }
        });
    }

    @Override
    public void onLevelUpgraded(LevelUpgradeInfo levelUpgradeInfo) {
        LiveUpgradeRemindDialog dialog = new LiveUpgradeRemindDialog(getContext());
        dialog.update(levelUpgradeInfo);
        dialog.show();
    }

    @Override
    public void onChatForbiddenChanged(RoomChat chat) {
        // The toast joins the sender's nickname directly to the chat content.
        showToast(chat.getSender().getNickname() + chat.getContent());
    }

    public final void refreshGiftView() {
        if (anchorRoom != null) {
            if (giftView != null) {
                // The gift panel targets this room's id before it opens.
                giftView.setOptionId(anchorRoom.getId());
                giftView.showWithAnimation();
            }
        }
    }

    public final void updateMicState(int userId, LiveFight fight) {
        // Applied only in an active fight: live status 0 shows the opponent's video and mutes
        // audio only when mic status is 0, statuses 1 and 2 mute both, and other values change
        // nothing.
        if (presenter.isInFight()) {
            if (fight.getLive_status() == 0) {
                AgoraManager.getInstance().muteRemoteVideo(userId, false);
                AgoraManager.getInstance().muteRemoteAudio(userId, fight.getMic_status() == 0);
            } else if (fight.getLive_status() == 1) {
                AgoraManager.getInstance().muteRemoteVideo(userId, true);
                AgoraManager.getInstance().muteRemoteAudio(userId, true);
            } else if (fight.getLive_status() == 2) {
                AgoraManager.getInstance().muteRemoteVideo(userId, true);
                AgoraManager.getInstance().muteRemoteAudio(userId, true);
            }
        }
    }


    @Override
    public void addViewAction() {
        setViewOnClick(R.id.iv_pk, normalClickListener);
        setViewOnClick(menuIcon, normalClickListener);
        setViewOnClick(shareIcon, normalClickListener);
        setViewOnClick(fakeInputView, normalClickListener);
        setViewOnClick(giftEntranceView, normalClickListener);
        setViewOnClick(R.id.air_drop_view, airDropClickListener);
        if (roomChatView != null) {
            roomChatView.setRoomChatViewCallback(chatCallback);
        }
        if (giftView != null) {
            giftView.setCallback(giftCallback);
        }
        setViewOnClick(videoContainer, airDropClickListener);
    }

    @Override
    public void onAgoraDialog(AgoraDialog info) {

    }

    @Override
    public void onMakingWish() {
        // The wish tip opens 500 ms later on the main thread and is skipped when the context is
        // gone.
        AppExecutors.getInstance().mainThread().executeDelayed(new Runnable() {
            @Override
            public void run() {
                if (getContext() == null) {
                    return;
                }
                WishTipDialog dialog = new WishTipDialog(getContext());
                dialog.show();
            }
        }, 500L);
    }

    @Override
    public void onWishListUpdated(final List<WishBanner> datas) {
        // A missing banner view or an empty list hides the whole wish banner container.
        if (heartBanner == null || datas == null || datas.isEmpty()) {

            setVisibility(R.id.rl_wish_banner_cantainer, View.GONE);
            return;
        }
        MLog.d("dev_b", "getWishBannerSuccess --> 进来了 : " + datas.get(0).getProgress_text());
        heartBanner.post(new Runnable() {
            @Override
            public void run() {
                // 显示心愿
                setVisibility(R.id.rl_wish_banner_cantainer, View.VISIBLE);
                // The adapter is built and attached once; later updates only replace its data.
                if (wishBannerAdapter != null) {
                    wishBannerAdapter.setDatas(datas);
                } else {
                    wishBannerAdapter = new WishBannerAdapter(datas);
                    heartBanner.setAdapter(wishBannerAdapter);
                    heartBanner.addBannerLifecycleObserver(mActivity);
                    wishBannerAdapter.setOnBannerListener((data, position) ->
                            showWishDialog(data, position));
                }
            }

            private void showWishDialog(WishBanner data, int position) {
                // The wish dialog is created once; wish detail is loaded only when the host has a
                // positive user id.
                if (wishDialog == null) {
                    wishDialog = new WishDialog(getContext(), true,
                            (count, wish) -> sendWish(count, wish));
                }
                if (anchorRoom.getUser_id() > 0) {
                    wishDialog.loadWishDetail(String.valueOf(anchorRoom.getUser_id()));
                }
            }

            private Unit sendWish(Integer count, Wish wish) {
                // Sends the wished gift to the host in this room with the chosen count; null is
                // returned for the Kotlin Unit result the callback expects.
                presenter.sendGift("live", "",
                        String.valueOf(anchorRoom.getUser_id()),
                        String.valueOf(wish.getGift_id()), count, anchorRoom.getId());
                return null;
            }
        });
    }


    public void setBanners(List<com.app.model.protocol.bean.Banner> banners, SliderLayout sliderLayout12) {
        if (sliderLayout12 == null) {
            return;
        }
        sliderLayout12.i();
        // An empty or null list hides the slider; each banner becomes a slide with its image,
        // position and redirect URL.
        if (banners != null && banners.size() > 0) {
            sliderLayout12.setVisibility(View.VISIBLE);
            for (int i = 0; i < banners.size(); i++) {
                DiscoverySliderView textSliderView = new DiscoverySliderView(BaseRuntimeData.getInstance().getContext());
                textSliderView
                        .setImageUrl(banners.get(i).getImage_url())
                        .setScaleType(ImageView.ScaleType.FIT_XY);
                textSliderView.setOnSliderClickListener(bannerListener);
                textSliderView.setPosition(i);
                textSliderView.setRedirectUrl(banners.get(i).getRedirect_url());
                sliderLayout12.d(textSliderView);
            }
        } else {
            sliderLayout12.setVisibility(View.GONE);
        }
        // With exactly one banner the page indicator is made invisible.
        if (banners != null && banners.size() == 1) {
            sliderLayout12.p();
            sliderLayout12.setIndicatorVisibility(PagerIndicator.b.Invisible);
        }
    }

    @Override
    public void onBannersLoaded(final List<com.app.model.protocol.bean.Banner> banners) {
        // Null or empty banners hide the banner frame; otherwise it is shown and filled.
        if (banners == null || banners.size() == 0) {
            // 隐藏banner
            setVisibility(R.id.fl_bannner, View.GONE);
            return;
        }
        setVisibility(R.id.fl_bannner, View.VISIBLE);
        setBanners(banners, sliderLayout);
    }

}
