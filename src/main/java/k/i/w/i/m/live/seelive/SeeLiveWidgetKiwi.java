/*
 * Runs the viewer's side of one live room. It reads the room list left under "live_rooms" and
 * clamps the chosen index. It then asks the server to enter that room and, depending on the
 * answer, shows the exit view, the closed view, or binds the room everywhere and joins the media
 * channel. Media engine status callbacks place the anchor's video in the video container and the
 * PK opponent's video in the PK view. The presenter's LiveRoomView callbacks push chats, gifts,
 * fight state, banners, wishes and air drops into the views. The room field and the stopped flag
 * are shared by all these paths, and stopLive runs its work once.
 */
package k.i.w.i.m.live.seelive;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.activity.BaseWidget;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.LevelUpgradeInfo;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.LiveUser;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.Wish;
import com.app.model.protocol.bean.WishBanner;
import com.braletia.chatinput.ChatInput2;
import com.bravatro.barrage.ui.BarrageView;
import com.bravatro.giftview.GiftView;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.kaisengao.likeview.like.KsgLikeView;
import com.torviren.livemessage.views.RoomChatView;
import com.torviren.livemessage.views.VipChatView;
import com.torviren.livemessage.views.VipOnlineNoticeView;

import java.util.List;

import agora.AgoraChannelConfig;
import agora.AgoraListener;
import agora.AgoraManager;
import api.AppFacade;
import app.adapter.WishBannerAdapter;
import app.live.fight.FightState;
import app.live.room.LiveRoomPresenter;
import app.live.room.LiveRoomView;
import base.BasePresenter;
import k.i.w.i.m.airdropview.AirDropView;
import k.i.w.i.m.live.R;
import k.i.w.i.m.live.liveonlineuser.LiveOnlineUserDialogKiwi;
import k.i.w.i.m.live.ranking.LiveRankingDialogKiwi;
import k.i.w.i.m.live.views.ExitRoomLiveView;
import k.i.w.i.m.live.views.LiveCloseViewKiwi;
import k.i.w.i.m.live.views.LiveTopViewKiwi;
import k.i.w.i.m.live.views.SeeLivePKViewKiwi;
import k.i.w.i.m.live.views.StationGiftViewKiwi;
import k.i.w.i.m.upgrade_remind.LiveUpgradeRemindDialog;
import kotlin.Unit;
import listadapter.ListAdapter;
import live.LiveManager;
import usercard.UserCardDialog;
import util.ClipboardUtil;
import wish.WishDialog;

/**
 * The viewer's live room: enters the room picked from the list the router handed over
 * ("live_rooms"), shows the anchor's video, top bar, chat, barrage, gifts and PK, sends chat,
 * likes and gifts; opens the viewer's ended page when the live ends, shows the closed page for a
 * live already ended and the kicked page when the viewer may not stay.
 */
public class SeeLiveWidgetKiwi extends BaseWidget implements LiveRoomView, AgoraListener {
    /**
     * Created on the first getPresenter call and reused afterwards; many handlers below call it
     * without a null check.
     */
    public LiveRoomPresenter presenter;
    /**
     * Holds the room picked from the list until the enter request succeeds, then the room the
     * server returned; it is null before enterRoom runs, and most handlers check for that.
     */
    public Room room;
    public FrameLayout videoContainer;
    public LiveTopViewKiwi topView;
    public SeeLivePKViewKiwi pkView;
    public RoomChatView roomChatView;
    public ChatInput2 chatInput;
    public View bottomBar;
    public GiftView giftView;
    public KsgLikeView likeView;
    public BarrageView barrageView;
    public ListAdapter<RoomChat> barrageAdapter;
    public StationGiftViewKiwi stationGiftView;
    public LiveCloseViewKiwi closeView;
    public ExitRoomLiveView exitView;
    /**
     * The anchor's remote video view: created on the first status for the anchor's uid and kept
     * for reuse when he rejoins; a starting fight also hands it to the PK view.
     */
    public SurfaceView anchorSurface;
    public com.youth.banner.Banner heartBanner;
    public WishBannerAdapter wishBannerAdapter;
    public WishDialog wishDialog;
    public AirDropView airDropView;
    public SliderLayout sliderLayout;
    public LiveOnlineUserDialogKiwi onlineUserDialog;
    public LiveRankingDialogKiwi rankingDialog;
    /**
     * Set by the first stopLive call, so the later calls from back, close, room closed and
     * onDestroy return at once instead of exiting the room and leaving the channel again.
     */
    public boolean stopped;
    public Integer[] heartIcons = {R.mipmap.heart0, R.mipmap.heart2, R.mipmap.heart3, R.mipmap.heart4, R.mipmap.heart5};

    public SeeLiveWidgetKiwi(Context context) {
        super(context);
    }

    public SeeLiveWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new LiveRoomPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_see_live_kiwi);
        videoContainer = findViewById(R.id.fl_video);
        topView = findViewById(R.id.live_top_view);
        pkView = findViewById(R.id.see_live_pk_view);
        roomChatView = findViewById(R.id.roomChatView);
        chatInput = findViewById(R.id.chat_input);
        bottomBar = findViewById(R.id.more_view_container);
        giftView = findViewById(R.id.giftview);
        likeView = findViewById(R.id.live_view);
        likeView.f(heartIcons);
        barrageView = findViewById(R.id.barrage_view);
        // Up to five barrage lines run at once and may overlap.
        barrageView.setOptions(new BarrageView.BarrageOptions().setLineCount(5).setDuration(200L).setAllowOverlap(true));
        barrageAdapter = new ListAdapter<RoomChat>(null, getContext()) {
            @Override
            public int getLayoutId(RoomChat chat) {
                return R.layout.item_barrage_see_live;
            }

            @Override
            public BaseViewHolder<RoomChat> createViewHolder(View view, int viewType) {
                return new BaseViewHolder<RoomChat>(view) {
                    @Override
                    public void bind(RoomChat chat) {
                        // A chat without a sender shows only its content; one with a sender is
                        // prefixed with the nickname and ": ".
                        String name = chat.getSender() == null ? "" : chat.getSender().getNickname() + ": ";
                        ((TextView) view.findViewById(R.id.tv_content)).setText(name + chat.getContent());
                    }
                };
            }
        };
        barrageView.setAdapter(barrageAdapter);
        stationGiftView = findViewById(R.id.station_giftView);
        closeView = findViewById(R.id.live_close_view);
        exitView = findViewById(R.id.exit_room_view);
        heartBanner = findViewById(R.id.heart_banner);
        sliderLayout = findViewById(R.id.slider_banner);
        sliderLayout.setCustomIndicator((PagerIndicator) findViewById(R.id.pagerIndicator));
        airDropView = findViewById(R.id.air_drop_view);
        airDropView.setScene("room");
        airDropView.setListener(new AirDropView.Listener() {
            @Override
            public void onReceived(@NonNull String roomId, @NonNull String coinType, @NonNull String count) {
                // After an air drop is received, the list is reloaded so the view moves on to the
                // next drop's state; a finished countdown does the same below.
                presenter.loadAirDrops();
            }

            @Override
            public void onReadyToReceive(AirDropActivities activities) {
                // The presenter opens the drop and its result comes back through onAirDropOpened.
                presenter.openAirDrop(activities);
            }

            @Override
            public void onCountdownFinished() {
                presenter.loadAirDrops();
            }

            @Override
            public void onDialogConfirmed() {
                openGiftView();
            }
        });
        chatInput.setHint(getString(R.string.live_say_something));

        // Without a list, or with an empty one, the screen closes before any room is entered, so
        // enterRoom never sees a null room.
        LiveRoomP rooms = (LiveRoomP) AppFacade.getAppController().getTempData("live_rooms", true);
        if (rooms == null || rooms.getRooms() == null || rooms.getRooms().isEmpty()) {
            finish();
            return;
        }
        // The selected index is clamped into the list: with 3 rooms, an index of 7 gives min(7, 2)
        // = 2, and an index of -1 gives max(0, -1) = 0.
        int index = Math.max(0, Math.min(rooms.getSelectIndex(), rooms.getRooms().size() - 1));
        enterRoom(rooms.getRooms().get(index));
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.item_inputbox_fake, v -> openChatInput());
        setViewOnClick(R.id.iv_send_gift, v -> openGiftView());
        // The air drop tap needs the room id set first, so it does nothing until a room is known.
        setViewOnClick(R.id.air_drop_view, v -> {
            if (room != null) {
                airDropView.setSceneId(room.getId());
                airDropView.onClick();
            }
        });
        // Each tap on the video plays one heart and reports a single like to the presenter.
        setViewOnClick(R.id.fl_video, v -> {
            likeView.d();
            presenter.addLikes(1);
        });
        topView.setCallBack(topListener);
        pkView.setCallBack(pkListener);
        roomChatView.setRoomChatViewCallback(chat -> showUserCard(chat.getSender()));
        chatInput.setCallback(new ChatInput2.ChatInputCallback() {
            @Override
            public void onSend(int type, String content, String extra) {
                // Empty content is dropped and the input keeps its state; otherwise type 0 is sent
                // as true, and the field is cleared only after the send.
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                presenter.sendBarrage(type == 0, content);
                chatInput.setContent("");
            }

            @Override
            public void onHide() {
                closeChatInput();
            }
        });
        giftView.setCallback(new GiftView.GiftCallback() {
            @Override
            public void onGiftSent(Gift gift) {
                SeeLiveWidgetKiwi.this.onGiftSent(gift);
            }
        });
        closeView.setCallBack(new LiveCloseViewKiwi.CloseCallback() {
            @Override
            public void onFollow(int uid) {
                follow(uid, true);
            }

            @Override
            public void onUnfollow(int uid) {
                follow(uid, false);
            }

            @Override
            public void finish() {
                SeeLiveWidgetKiwi.this.finish();
            }

            @Override
            public void onAvatarClick(int uid) {
                presenter.getRouter().openUserDetailById(uid);
            }
        });
        exitView.setCallBack(this::finish);
    }

    /** Enters the room on the server; a refusal shows why (kicked, blocked) instead of the live. */
    public void enterRoom(final Room picked) {
        // The picked room is stored and drawn in the top bar straight away, so the bar has content
        // while the request runs; onRoomEntered later replaces both with the server's room.
        room = picked;
        topView.bindRoom(picked, false);
        AppFacade.getMediaService().fetchRoomWithId(picked.getId(), "", new RequestDataCallback<Room>(presenter) {
            @Override
            public void dataCallback(Room entered) {
                // Four outcomes: no answer gives a toast and closes; watch status 1 or 2 shows the
                // exit view with the server's reason; an answer without success shows the closed
                // view; any other answer enters the room.
                if (entered == null) {
                    showToast(getString(R.string.live_enter_failed));
                    finish();
                } else if (entered.getWatch_status() == 1 || entered.getWatch_status() == 2) {
                    // The status is copied onto the picked room because the exit view is bound to
                    // the picked room, not to the server's answer.
                    picked.setWatch_status(entered.getWatch_status());
                    exitView.bindRoom(picked);
                    exitView.show();
                    showToast(entered.getError_reason());
                } else if (!entered.isSuccess()) {
                    // the live has ended already: its closed page, the anchor to follow
                    closeView.bindRoom(picked);
                    closeView.show();
                    showToast(entered.getError_reason());
                } else {
                    onRoomEntered(entered);
                }
            }
        });
    }

    public void onRoomEntered(Room entered) {
        // The entered room replaces the picked one here, so every later handler and stopLive use
        // the server's copy.
        room = entered;
        LiveManager.getInstance().setRoom(entered);
        // The presenter is bound to the room before the banner and air drop loads below, which it
        // runs.
        presenter.bindRoom(entered);
        topView.bindRoom(entered, false);
        topView.updateProfit(entered);
        roomChatView.setRoom(entered);
        chatInput.setHaveUsefulExpressions(entered.getFast_messages());
        // The gift panel is aimed at the anchor's user id, with the room id as its option.
        giftView.init(getActivity(), entered.getUser_id(), "live", true);
        giftView.setOptionId(entered.getId());
        joinChannel(entered);
        presenter.loadBanners();
        presenter.loadAirDrops();
        // Wishes that come with the room are shown at once; later changes arrive through
        // onWishListUpdated.
        if (entered.getWishes() != null) {
            onWishListUpdated(entered.getWishes());
        }
    }

    /** Joins the room's channel as audience; the anchor's video shows once he is in the channel. */
    public void joinChannel(Room entered) {
        AgoraManager engine = AgoraManager.getInstance();
        // This widget is registered as the engine's listener, so the channel's events arrive in
        // agoraStatus until stopLive clears it.
        engine.init(RuntimeData.getInstance().getAppConfig().agoraId, AgoraManager.SCENE_LIVE_ROOM, this);
        engine.setClientRole(2);
        AgoraChannelConfig config = new AgoraChannelConfig();
        config.channelNo = entered.getChannel_no();
        config.token = entered.getToken();
        // The channel user id is the signed-in user's id, not the anchor's.
        config.userId = BaseRuntimeData.getInstance().getUser().getId();
        engine.joinChannel(config);
    }

    @Override
    public void agoraStatus(int status, int uid, String reason) {
        // Status 3 for the anchor's uid attaches his video; status 4 for the anchor removes it;
        // status 3 for the PK opponent's uid goes to the PK view instead.
        if (status == 3 && room != null && uid == room.getUser_id()) {
            if (anchorSurface == null) {
                // The surface is made once and reused, so a rejoining anchor gets the same view.
                anchorSurface = AgoraManager.getInstance().createSurfaceView();
            }
            AgoraManager.getInstance().setupRemoteVideo(anchorSurface, uid);
            // Added at index 0 so it sits under the container's other children, and only when it
            // has no parent, so a repeated status does not add it twice.
            if (anchorSurface.getParent() == null) {
                videoContainer.addView(anchorSurface, 0, new FrameLayout.LayoutParams(-1, -1));
            }
        } else if (status == 4 && room != null && uid == room.getUser_id() && anchorSurface != null) {
            // Only detached; the surface stays in the field for the next time the anchor joins.
            videoContainer.removeView(anchorSurface);
        } else if (status == 3 && presenter.isInFight() && presenter.getFight() != null
                && uid == presenter.getFight().getOther_user_id()) {
            // The opponent's uid fills both arguments of the PK view call.
            pkView.onVideoAttached(uid, uid);
        }
    }

    /** Leaves the room and its channel (once). */
    public void stopLive() {
        if (stopped) {
            return;
        }
        stopped = true;
        // The exit request needs a room id; leaving the channel and clearing the listener happen
        // regardless, so no status arrives after stopping.
        if (room != null) {
            presenter.exitRoom(room.getId());
        }
        AgoraManager.getInstance().leaveChannel();
        AgoraManager.getInstance().setListener(null);
        presenter.stopTimer();
    }

    public void openChatInput() {
        // The bottom bar and the chat input swap places; closeChatInput swaps them back when the
        // input hides.
        bottomBar.setVisibility(GONE);
        chatInput.setVisibility(VISIBLE);
        chatInput.showSoftInput();
    }

    public void closeChatInput() {
        chatInput.setVisibility(GONE);
        bottomBar.setVisibility(VISIBLE);
    }

    public void openGiftView() {
        if (room == null) {
            return;
        }
        // The option id is set again on each open, so the panel always targets the current room.
        giftView.setOptionId(room.getId());
        giftView.showWithAnimation();
    }

    public void showUserCard(User user) {
        if (user == null || room == null) {
            return;
        }
        UserCardDialog dialog = new UserCardDialog(getContext(), user);
        LiveFight fight = presenter.getFight();
        // The card is marked as the PK opponent's only while a fight runs and the user is its
        // other side.
        dialog.setPkOpponent(presenter.isInFight() && fight != null && fight.getOther_user_id() == user.getId());
        dialog.bind(user.getId(), room.getId(), true);
        dialog.show();
    }

    public void follow(final int userId, final boolean follow) {
        // A null result is ignored silently and a failed one shows its reason; only success
        // updates the room's flag and the closed view, and only a follow hides the top bar's
        // follow button.
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>(presenter) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (result == null) {
                    return;
                }
                if (!result.isSuccess()) {
                    showToast(result.getError_reason());
                    return;
                }
                if (room != null) {
                    room.setFollowing(follow);
                }
                closeView.setFollowing(follow);
                if (follow) {
                    topView.hideFollow();
                }
            }
        };
        if (follow) {
            AppFacade.getRoomService().followUser(String.valueOf(userId), callback);
        } else {
            AppFacade.getRoomService().unfollowUser(String.valueOf(userId), callback);
        }
    }

    public LiveTopViewKiwi.OnTopActionListener topListener = new LiveTopViewKiwi.OnTopActionListener() {
        @Override
        public void onUserAction(User user, String type, boolean toDetail) {
            showUserCard(user);
        }

        @Override
        public void onClose() {
            // Closing stops the live first, so the room exit and channel leave happen before the
            // screen goes away.
            stopLive();
            finish();
        }

        @Override
        public void onAnchorInfoClick(Room anchor) {
            // A minimal user is built from the anchor's room fields, which are enough for the user
            // card.
            User user = new User();
            user.setId(anchor.getUser_id());
            user.setNickname(anchor.getNickname());
            user.setAvatar_url(anchor.getAvatar_url());
            showUserCard(user);
        }

        @Override
        public void onTopInfoClick(Room anchor) {
            if (room == null) {
                return;
            }
            // The ranking and online dialogs are each made on first use and reused, with the
            // current room id set before every show.
            if (rankingDialog == null) {
                rankingDialog = new LiveRankingDialogKiwi(getContext());
            }
            rankingDialog.setRoomId(room.getId(), false);
            rankingDialog.show();
        }

        @Override
        public void onOnlineNumClick() {
            if (room == null) {
                return;
            }
            if (onlineUserDialog == null) {
                onlineUserDialog = new LiveOnlineUserDialogKiwi(getActivity());
            }
            onlineUserDialog.setRoomId(room.getId(), false);
            onlineUserDialog.show();
        }

        @Override
        public void onFollowClick(int userId) {
            follow(userId, true);
        }
    };

    public SeeLivePKViewKiwi.OnPkActionListener pkListener = new SeeLivePKViewKiwi.OnPkActionListener() {
        @Override
        public void onMicChanged(boolean isMute) {
            pkView.setMute(isMute);
        }

        @Override
        public void onMuteChanged(boolean isMine) {
            // Here this callback opens the gift panel; its flag is not read.
            openGiftView();
        }

        @Override
        public void onVideoRemoved(SurfaceView surfaceView) {
        }

        @Override
        public void onFightSynced(LiveFight fight) {
        }

        @Override
        public void onOtherCoverClick() {
            LiveFight fight = presenter.getFight();
            if (fight != null) {
                // Only the opponent's id is set on the user handed to the card.
                User user = new User();
                user.setId(fight.getOther_user_id());
                showUserCard(user);
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The chat input sees every touch first; normal dispatch then continues unchanged.
        if (chatInput != null) {
            chatInput.handleTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the gift panel is open only hides the panel and consumes the key; any other
        // back stops the live and then passes the key on.
        if (keyCode == KeyEvent.KEYCODE_BACK && giftView != null && giftView.getVisibility() == VISIBLE) {
            giftView.setVisibility(GONE);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopLive();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // stopLive runs before the views are released; its flag keeps the work single if close or
        // back already ran it.
        stopLive();
        if (roomChatView != null) {
            roomChatView.release();
        }
        if (giftView != null) {
            giftView.release();
        }
        if (pkView != null) {
            pkView.release();
        }
        if (airDropView != null) {
            airDropView.release();
        }
        if (sliderLayout != null) {
            sliderLayout.e();
        }
        super.onDestroy();
    }

    // ---- what the room's presenter reports

    @Override
    public void onChatsBatch(List<RoomChat> chats) {
        // post queues the batch on the view's main-thread queue, so chats land safely whatever
        // thread the presenter reports from.
        post(() -> {
            if (roomChatView != null) {
                roomChatView.addChats(chats);
            }
        });
    }

    @Override
    public void onChatForbiddenChanged(RoomChat chat) {
        showToast(chat.getSender().getNickname() + chat.getContent());
    }

    @Override
    public void onGiftReceived(Gift gift) {
        stationGiftView.addGift(gift);
        stationGiftView.play();
    }

    @Override
    public void onScoreUpdated() {
        // Score updates outside a fight are ignored.
        if (presenter.isInFight()) {
            pkView.updateScoreBar(presenter.getFight());
        }
    }

    @Override
    public void onRoomDetailUpdated(Room detail) {
        topView.updateProfit(detail);
    }

    /** The room's banners in the slider; a tap opens a banner's link. */
    @Override
    public void onBannersLoaded(List<Banner> banners) {
        // No banners hide the banner container; otherwise it is shown and filled from scratch.
        if (banners == null || banners.isEmpty()) {
            setVisibility(R.id.fl_bannner, GONE);
            return;
        }
        setVisibility(R.id.fl_bannner, VISIBLE);
        sliderLayout.i();
        for (int i = 0; i < banners.size(); i++) {
            DiscoverySliderView slider = new DiscoverySliderView(getContext());
            slider.setImageUrl(banners.get(i).getImage_url()).setScaleType(ImageView.ScaleType.FIT_XY);
            // The listener reads the redirect URL from the clicked slider, set below, and ignores
            // an empty one.
            slider.setOnSliderClickListener(clicked -> {
                if (!TextUtils.isEmpty(clicked.getRedirectUrl())) {
                    presenter.getRouter().openUrl(clicked.getRedirectUrl());
                }
            });
            slider.setPosition(i);
            slider.setRedirectUrl(banners.get(i).getRedirect_url());
            sliderLayout.d(slider);
        }
        // A single banner gets the indicator hidden.
        if (banners.size() == 1) {
            sliderLayout.p();
            sliderLayout.setIndicatorVisibility(PagerIndicator.b.Invisible);
        }
    }

    @Override
    public void onRankUpdated(LiveFight fight) {
        if (presenter.isInFight() && room != null) {
            // The second argument tells whether the fight's room id, as text, equals this room's
            // id, e.g. room_id 123 and id "123" give true.
            pkView.updateRanks(fight, TextUtils.equals(String.valueOf(fight.getRoom_id()), room.getId()));
        }
    }

    @Override
    public void onOtherStatusUpdated(LiveFight fight) {
        if (presenter.isInFight()) {
            pkView.updateOtherLiveStatus(fight);
        }
    }

    @Override
    public void onPkOnceMore(LiveFight fight) {
    }

    /** The room as fetched: status 4 shows the rectify notice with its description, 2 ends the live. */
    @Override
    public void onRoomInfoFetched(Room info) {
        // Status 4 shows the rectify notice with the description and any other status hides it;
        // status 2 also closes the room, e.g. status 2 hides the notice and then opens the ended
        // page.
        sendSystemChat(info.getStatus() == 4, info.getDescribe());
        if (info.getStatus() == 2) {
            onRoomClosed();
        }
    }

    @Override
    public void onOnlineNotice(Room notice) {
        ((VipOnlineNoticeView) findViewById(R.id.vip_online_notice)).show(notice);
    }

    /** The anchor's wishes in the banner; a tap lists them, to give the gift of one. */
    @Override
    public void onWishListUpdated(List<WishBanner> wishes) {
        if (wishes == null || wishes.isEmpty()) {
            setVisibility(R.id.rl_wish_banner_cantainer, GONE);
            return;
        }
        // The update is posted on the banner; the adapter is made once, and later lists only
        // replace its data.
        heartBanner.post(() -> {
            setVisibility(R.id.rl_wish_banner_cantainer, VISIBLE);
            if (wishBannerAdapter != null) {
                wishBannerAdapter.setDatas(wishes);
                return;
            }
            wishBannerAdapter = new WishBannerAdapter(wishes);
            heartBanner.setAdapter(wishBannerAdapter);
            heartBanner.addBannerLifecycleObserver(mActivity);
            wishBannerAdapter.setOnBannerListener((data, position) -> showWishDialog());
        });
    }

    public void showWishDialog() {
        // A wish needs a room with a positive anchor id.
        if (room == null || room.getUser_id() <= 0) {
            return;
        }
        if (wishDialog == null) {
            // The dialog is made once, with sendWish as its callback; later taps only reload the
            // anchor's wishes.
            wishDialog = new WishDialog(getContext(), true, this::sendWish);
        }
        wishDialog.loadWishDetail(String.valueOf(room.getUser_id()));
    }

    public Unit sendWish(Integer count, Wish wish) {
        // Sends count gifts of the wish's gift to the anchor in this room; null is the Kotlin Unit
        // the callback type asks for.
        presenter.sendGift("live", "", String.valueOf(room.getUser_id()), String.valueOf(wish.getGift_id()), count, room.getId());
        return null;
    }

    @Override
    public void onAirDropActivities(AirDropActivities activity) {
        airDropView.update(activity);
        airDropView.refresh(activity);
    }

    @Override
    public void onAirDropOpened(AirDrop airdrop) {
        airDropView.showGiftResult(airdrop);
    }

    @Override
    public void onRoomRankUpdated(RoomRank rank) {
        topView.bindRank(rank, false);
    }

    @Override
    public void onHostLeft() {
        showToast(getString(R.string.live_anchor_left));
    }

    @Override
    public void onHostReturned() {
    }

    /** His own gift: the panel closes and the gift shows in the room's gift bar. */
    @Override
    public void onGiftSent(Gift gift) {
        // After the user's own gift the panel hides, the gift plays in the station bar and the
        // send is reported with the room and anchor ids.
        giftView.setVisibility(GONE);
        stationGiftView.addGift(gift);
        stationGiftView.play();
        ClipboardUtil.reportGiftSent(gift, room.getId(), "live", room.getUser_id());
    }

    @Override
    public void onMakingWish() {
    }

    @Override
    public void onBarrageSent(BarrageMessage message) {
    }

    @Override
    public void onLevelUpgraded(LevelUpgradeInfo levelInfo) {
        LiveUpgradeRemindDialog dialog = new LiveUpgradeRemindDialog(getContext());
        dialog.update(levelInfo);
        dialog.show();
    }

    /** The fight of the watched room: its video, score and time, or nothing once it ends. */
    @Override
    public void onFightStateChanged(int fightState) {
        // IDLE resets the PK view and clears the presenter's fight; IN_FIGHT also gives the
        // anchor's surface to the PK view when both exist; RECTIFYING and PUNISHING pass the
        // current fight; other states are ignored.
        if (fightState == FightState.IDLE) {
            pkView.handleEvent(fightState, null);
            presenter.setFight(null);
        } else if (fightState == FightState.IN_FIGHT) {
            pkView.handleEvent(fightState, null);
            if (presenter.getFight() != null && anchorSurface != null) {
                pkView.onVideoAttached(room.getUser_id(), anchorSurface);
            }
        } else if (fightState == FightState.RECTIFYING || fightState == FightState.PUNISHING) {
            pkView.handleEvent(fightState, presenter.getFight());
        }
    }

    @Override
    public void onRectifyStarted(RoomChat chat) {
        sendSystemChat(true, chat.getContent());
    }

    /** The rectify notice shown or hidden: during a PK on the anchor's side of it, else over the room. */
    public void sendSystemChat(boolean show, String content) {
        // During a fight the notice goes to the PK view as a LiveFight with live status 2 to show
        // or 0 to hide; otherwise the room's own notice is shown or hidden.
        if (presenter.isInFight()) {
            LiveFight fight = new LiveFight();
            fight.setLive_status(show ? 2 : 0);
            fight.setLive_describe(content);
            pkView.updateLiveStatus(fight);
            return;
        }
        setVisibility(R.id.rl_rectify, show);
        setText(R.id.tv_rectify, content);
    }

    @Override
    public void onUserEntered(RoomChat chat) {
        roomChatView.addChat(chat);
    }

    @Override
    public void onRectifyEnded(RoomChat chat) {
        sendSystemChat(false, chat.getContent());
    }

    @Override
    public void onNobleEntered(Room noble) {
        VipChatView vipChatView = findViewById(R.id.ll_vip_message);
        vipChatView.post(() -> vipChatView.show(noble));
    }

    @Override
    public void onFlyingChatsAdded(List<RoomChat> chats) {
        // Flying chats replace the barrage adapter's data rather than adding to it.
        barrageAdapter.setData(chats);
    }

    /** The anchor ended the live: the viewer's ended page takes the place of the room. */
    @Override
    public void onRoomClosed() {
        // The live is stopped first; the ended page opens only when a room is known, and the
        // screen closes either way.
        stopLive();
        if (room != null) {
            presenter.getRouter().openFinishLive(room.getId(), true);
        }
        finish();
    }

    @Override
    public void onRoomInfoRefreshed() {
    }

    @Override
    public void onUserInfoLoaded(LiveUser liveUser) {
    }
}
