/*
 * Keeps the state of one voice room session and drives it: loadFamilyData fills family, and
 * joinRoom enters the room, subscribes to the pushed models and joins the audio channel. Each room
 * answer and each pushed room change ends in onRoomInfo, which rebuilds selfUser and the own seat
 * status from the room's seats. Screens attach and detach as the room is shown or minimized, so
 * the callbacks check the view they talk to for null before using it. Seat and management calls go
 * through refreshing or refreshingInto, which reload the room after a success so the seats shown
 * follow the server. release undoes the subscriptions, the audio engine and the manager's hold on
 * this presenter.
 */
package presenter;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FastWordListP;
import com.app.model.protocol.InviteShareP;
import com.app.model.protocol.RoomChatListP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.FastWord;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.SeatUserStatus;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoom;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.util.SPManager;
import com.app.voicehall.views.VoiceHallBaseView;
import com.module.voiceroom.newviews.VoiceRoomSettingView;

import java.util.ArrayList;
import java.util.List;

import agora.AgoraChannelConfig;
import agora.AgoraManager;
import api.AppFacade;
import api.VoiceRoomApi;
import app.websocket.EventBus2;
import app.websocket.EventListener;
import base.BasePresenter;
import mvp.BaseView;
import roomwidget.RoomWidgetView;
import voiceroom.VoiceRoomManager;

/**
 * The family voice room: the family and its room as entered, the own seat (SeatUserStatus: 0
 * normal, 1 applying, 2 on a seat), chat, seats, mics and management, and what is pushed to the
 * people inside. Seats are numbered as the panels show them: -1 the host seat (the room's seat 0),
 * 1.. the mic seats, 0 any free mic seat. A minimized room keeps this presenter (FloatRoomManager).
 */
public class VoiceRoomPresenter extends BasePresenter implements EventListener {
    /**
     * The pushed models joinRoom subscribes to; onEvent sorts what arrives by its type rather than
     * by model name.
     */
    private static final String[] MODELS = {"room", "room_chats", "room_rank", "family", "red", "gift"};
    private final VoiceRoomApi api = AppFacade.getStatusService();
    private VoiceRoomView view;
    private RoomWidgetView widgetView;
    private VoiceHallBaseView roomView;
    private VoiceRoomSettingView settingView;
    private Family family;
    private FamilyVoiceRoomP roomInfo;
    /**
     * Changed in place by setSeatStatus and handed out by getSeatUserStatus, so holders of the
     * object see later changes.
     */
    private final SeatUserStatus seatUserStatus = new SeatUserStatus();
    /**
     * Refilled in place by loadHotWords; getHotWords returns this same list.
     */
    private final List<FastWord> hotWords = new ArrayList<>();
    private List<Banner> banners;
    /**
     * An invitation to a seat that came while no room screen was attached, kept for the screen to
     * pick up through getPendingInvite.
     */
    private VoiceRoom pendingInvite;
    /**
     * Set by prepareAirDrop; receiveAirDrop does nothing until it is.
     */
    private AirDropActivities airDrop;
    private User selfUser;
    /**
     * The last value passed to setSpeakerMuted.
     */
    public boolean speakerMuted;
    /**
     * Reset to false when joinRoom succeeds.
     */
    public boolean switchingRoom;
    /**
     * The user's own mic switch; while it is true, setMicMuted keeps local audio muted whatever
     * its argument.
     */
    private boolean micClosed;
    /**
     * Whether an application for a seat is pending; onRoomInfo uses it to choose status 1 when the
     * user holds no seat, and clears it once he holds one.
     */
    private boolean applying;
    /**
     * While true, pushed room changes without a handled action do not reload the room; resumeRoom
     * reloads once instead.
     */
    private boolean paused;
    private int joinType;

    public VoiceRoomPresenter(VoiceRoomView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /** The room's screen again (null while the room runs in the floating window). */
    public void attachView(VoiceRoomView view) {
        this.view = view;
    }

    public void setWidgetView(RoomWidgetView widgetView) {
        this.widgetView = widgetView;
    }

    public RoomWidgetView getWidgetView() {
        return widgetView;
    }

    public void setRoomView(VoiceHallBaseView roomView) {
        this.roomView = roomView;
    }

    public void setSettingView(VoiceRoomSettingView settingView) {
        this.settingView = settingView;
    }

    public Family getFamily() {
        return family;
    }

    public void setFamily(Family family) {
        this.family = family;
    }

    public int getFamilyId() {
        // Returns 0 when no family is set.
        return family == null ? 0 : family.getId();
    }

    public FamilyVoiceRoomP getRoomInfo() {
        return roomInfo;
    }

    /**
     * The same object as getRoomInfo, typed as its base class.
     */
    public VoiceRoomBaseP getRoomP() {
        return roomInfo;
    }

    public int getRoomId() {
        // Prefers the entered room, falls back to the family's voice room before joinRoom answers,
        // and gives 0 when neither is known; a family whose voice room has id 12 gives 12 before
        // entering, and joinRoom treats 0 as no open room.
        return roomInfo != null ? roomInfo.getId() : family != null && family.getVoice_room() != null ? family.getVoice_room().getId() : 0;
    }

    public SeatUserStatus getSeatUserStatus() {
        return seatUserStatus;
    }

    public User getSelfUser() {
        return selfUser;
    }

    public List<FastWord> getHotWords() {
        return hotWords;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public VoiceRoom getPendingInvite() {
        return pendingInvite;
    }

    public void setPendingInvite(VoiceRoom pendingInvite) {
        this.pendingInvite = pendingInvite;
    }

    public void setJoinType(int joinType) {
        this.joinType = joinType;
    }

    public boolean isSelf(int userId) {
        // False when no user is signed in.
        return getCurrentUser() != null && getCurrentUser().getId() == userId;
    }

    public boolean isOnMic() {
        return seatUserStatus.getStatus() == 2;
    }

    public boolean isApplyingMic() {
        return seatUserStatus.getStatus() == 1;
    }

    /** Whether others' entering effects are kept off this screen (a setting of this device). */
    public boolean isEnterEffectHidden() {
        return SPManager.getInstance().getBoolean("voice_room_hide_enter_effect", false);
    }

    public boolean needGuide(String key) {
        // The stored flag records that the guide was shown, so needGuide is its negation; a key
        // never stored needs the guide.
        return !SPManager.getInstance().getBoolean("voice_room_guided_" + key, false);
    }

    public void setNeedGuide(String key, boolean need) {
        // Stores the inverse to match needGuide: setNeedGuide(key, false) marks the guide as
        // shown.
        SPManager.getInstance().putBoolean("voice_room_guided_" + key, !need);
    }

    // ---- entering and leaving

    /** Loads the family (the viewer's role, its open voice room); the screen then enters. */
    public void loadFamilyData(final Family target) {
        // Without a family nothing is loaded and the screen is not told.
        if (target == null) {
            return;
        }
        AppFacade.getFamilyService().getFamilyInfo(String.valueOf(target.getId()), new RequestDataCallback<Family>(this) {
            @Override
            public void dataCallback(Family loaded) {
                if (!checkCallbackData(loaded, true)) {
                    return;
                }
                // A refusal closes the room screen as well as showing the reason.
                if (!loaded.isErrorNone()) {
                    showToast(loaded.getError_reason());
                    if (view != null) {
                        view.closeRoom();
                    }
                    return;
                }
                // Copies the red packet id from the family passed in onto the loaded one, which
                // replaces the field.
                loaded.setRedPacketId(target.getRedPacketId());
                family = loaded;
                if (view != null) {
                    view.onFamilyLoaded(loaded);
                }
            }
        });
    }

    public void joinRoom() {
        int roomId = getRoomId();
        // With no room id known, a failed answer is built here and handed to the view the same way
        // a server refusal would be.
        if (roomId == 0) {
            FamilyVoiceRoomP none = new FamilyVoiceRoomP();
            none.setError_reason("家族还没有开启语音房");
            showToast(none.getError_reason());
            if (view != null) {
                view.onEnterRoomFailed(none);
            }
            return;
        }
        api.enterRoom(roomId, FamilyVoiceRoomP.class, new RequestDataCallback<FamilyVoiceRoomP>(this) {
            @Override
            public void dataCallback(FamilyVoiceRoomP p) {
                if (!checkCallbackData(p, true)) {
                    return;
                }
                if (!p.isErrorNone()) {
                    showToast(p.getError_reason());
                    if (view != null) {
                        view.onEnterRoomFailed(p);
                    }
                    return;
                }
                // Only after a successful enter are the flags of an earlier attempt reset, before
                // onRoomInfo reads applying.
                switchingRoom = false;
                applying = false;
                // onRoomInfo runs before the subscriptions and the channel join, so the seats and
                // selfUser exist by the time pushed events or onEnterRoomSuccess read them.
                onRoomInfo(p);
                for (String model : MODELS) {
                    // Registered under this class as key, which release uses to unregister all six
                    // models at once.
                    EventBus2.getInstance().register(VoiceRoomPresenter.class, model, false, VoiceRoomPresenter.this);
                }
                AgoraManager agora = AgoraManager.getInstance();
                agora.init(null, AgoraManager.SCENE_VOICE_ROOM, null);
                AgoraChannelConfig config = new AgoraChannelConfig();
                // The audio channel name comes from the room id: room 12 joins channel "voice12".
                config.channelNo = "voice" + p.getId();
                config.userId = getCurrentUser().getId();
                agora.joinChannel(config);
                // Registers this presenter with VoiceRoomManager; release clears it again.
                VoiceRoomManager.getInstance().setPresenter(VoiceRoomPresenter.this);
                if (view != null) {
                    view.onEnterRoomSuccess(p);
                }
                // Earlier chat is fetched only after entering; if that request fails the room
                // stays entered without it.
                api.fetchRoomChats(String.valueOf(p.getId()), new RequestDataCallback<RoomChatListP>(VoiceRoomPresenter.this) {
                    @Override
                    public void dataCallback(RoomChatListP chats) {
                        if (checkCallbackData(chats, false) && chats.isErrorNone() && chats.getRoom_chats() != null && view != null) {
                            view.addRoomChats(chats.getRoom_chats());
                        }
                    }
                });
            }
        });
    }

    /** The room as the stand-in answered it: seats, the own seat state, the panels. */
    public void onRoomInfo(FamilyVoiceRoomP p) {
        roomInfo = p;
        if (family != null) {
            // The viewer's role comes from the loaded family and is written onto each room answer,
            // so panels reading the room see it.
            p.setRole(family.getRole());
        }
        User me = getCurrentUser();
        // selfUser is rebuilt from the session user on each room answer; it starts as a listener
        // and becomes a seat holder below when a seat is found.
        selfUser = new User();
        selfUser.setId(me.getId());
        selfUser.setNickname(me.getNickname());
        selfUser.setAvatar_url(me.getAvatar_url());
        selfUser.setVoiceRoomListener(true);
        selfUser.setRole(family == null ? 0 : family.getRole());
        // The seat lookup reads the room just stored in roomInfo.
        SeatUser mine = seatOf(me.getId());
        if (mine != null) {
            applying = false;
            selfUser.setVoiceRoomListener(false);
            selfUser.setMic_status(mine.getMic_status());
        }
        // Holding a seat wins over a pending application: seated gives 2, applying with no seat 1,
        // else 0. An applicant a manager lets up shows in the seats on the next load and moves
        // from 1 to 2, clearing applying.
        setSeatStatus(mine != null ? 2 : applying ? 1 : 0);
        if (roomView != null) {
            roomView.onRoomUpdated(p);
        }
        if (settingView != null) {
            settingView.updateRole();
        }
        if (view != null) {
            view.onMicFreeChanged(p.isMicFree());
        }
    }

    /** Loads the room again (its seats, notice, rank). */
    public void loadRoomDetail(int roomId) {
        api.fetchRoomInfo(roomId, FamilyVoiceRoomP.class, new RequestDataCallback<FamilyVoiceRoomP>(this) {
            @Override
            public void dataCallback(FamilyVoiceRoomP p) {
                // Failures are dropped; the room keeps its previous state.
                if (checkCallbackData(p, false) && p.isErrorNone()) {
                    onRoomInfo(p);
                }
            }
        });
    }

    /** While the screen is behind another one, the room's changes wait; resumeRoom loads them once. */
    public void pauseRoom() {
        paused = true;
    }

    public void resumeRoom() {
        paused = false;
        // Nothing is loaded when no room was entered.
        if (roomInfo != null) {
            loadRoomDetail(roomInfo.getId());
        }
    }

    public void exitRoom(int roomId) {
        // The leave request's answer is not waited for; the audio channel is left at once.
        api.leaveRoom(roomId, new RequestDataCallback<BaseProtocol>());
        AgoraManager.getInstance().leaveChannel();
    }

    /** Closes the room for everyone (its owner). */
    public void dismissRoom(int roomId) {
        api.closeRoom(roomId, new RequestDataCallback<BaseProtocol>());
    }

    public void release() {
        // Undoes joinRoom's subscriptions, audio setup and manager registration, then ends the
        // presenter's own requests through onDestroy.
        EventBus2.getInstance().unregister(VoiceRoomPresenter.class);
        AgoraManager.getInstance().destroy();
        VoiceRoomManager.getInstance().clear(this);
        onDestroy();
    }

    // ---- chat, hot words, banners, notice, invitations

    public void sendMessage(String content) {
        // Blank input is refused before any request: null, empty and spaces-only text all show the
        // prompt.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            showToast("请输入内容");
            return;
        }
        // Sends to getRoomId, which before entering may be the family's room id or 0.
        api.sendRoomBarrage(getRoomId(), content, new RequestDataCallback<BarrageMessage>(this) {
            @Override
            public void dataCallback(BarrageMessage message) {
                if (!checkCallbackData(message, true)) {
                    return;
                }
                if (message.isErrorNone()) {
                    if (view != null) {
                        view.onBarrageSent(message);
                    }
                } else {
                    showToast(message.getError_reason());
                }
            }
        });
    }

    public void loadHotWords() {
        AppFacade.getRoomService().fetchFastWords(new FastWordListP(), new RequestDataCallback<FastWordListP>(this) {
            @Override
            public void dataCallback(FastWordListP words) {
                if (checkCallbackData(words, false) && words.isErrorNone() && words.getFast_words() != null) {
                    // Replaced only when the answer has a word list, so a failed load keeps the
                    // old words.
                    hotWords.clear();
                    hotWords.addAll(words.getFast_words());
                    if (view != null) {
                        view.onHotWordsLoaded();
                    }
                }
            }
        });
    }

    public void loadBannerList(String position) {
        AppFacade.getRelationService().fetchBannersByPosition(position, new RequestDataCallback<BannerListP>(this) {
            @Override
            public void dataCallback(BannerListP list) {
                if (checkCallbackData(list, false) && list.isErrorNone()) {
                    // Holds the last list loaded for any position; getBanners returns it.
                    banners = list.getBanners();
                    if (view != null) {
                        view.showBanners(banners);
                    }
                }
            }
        });
    }

    /** The room's notice; asked for by a tap, an empty notice says so. */
    public void showNotice(boolean asked) {
        // Read from the room's description; before entering there is none.
        String notice = roomInfo == null ? null : roomInfo.getDescription();
        if (!TextUtils.isEmpty(notice) && view != null) {
            view.showMessageDialog(notice);
        } else if (asked) {
            showToast("暂无公告");
        }
    }

    /** The room's settings for the own user. */
    public void showDetailSetting() {
        if (view != null) {
            view.showDetailSetting(selfUser);
        }
    }

    /** Offers to invite the family to the room (its managers). */
    public void showInvite() {
        // Only managers are offered the invitation dialog; others get nothing.
        if (family != null && family.isManager() && view != null) {
            view.showInviteDialog(family.getName());
        }
    }

    /** Invites the family: the words go to the family's chat. */
    public void sendInvite(String words) {
        Chat chat = new Chat();
        chat.setFamily_id(getFamilyId());
        // Empty words are replaced by a default invitation text.
        chat.setContent(TextUtils.isEmpty(words) ? "快来语音房一起聊天吧" : words);
        AppFacade.getFamilyService().sendChat(chat, new RequestDataCallback<Chat>(this) {
            @Override
            public void dataCallback(Chat sent) {
                if (checkCallbackData(sent, true)) {
                    showToast(sent.isErrorNone() ? "邀请已发送" : sent.getError_reason());
                }
            }
        });
    }

    public void loadInviteShare(String familyId, String roomId) {
        AppFacade.getRelationService().fetchInviteShare("voice_room", familyId, roomId, new RequestDataCallback<InviteShareP>(this) {
            @Override
            public void dataCallback(InviteShareP share) {
                if (checkCallbackData(share, true) && share.isErrorNone() && view != null) {
                    view.onInviteShare(share.getInvite_share());
                }
            }
        });
    }

    /** A manager's invitation to a seat: accepting takes a free seat, refusing leaves it. */
    public void replyRoomInvite(int roomId, int inviterId, String action) {
        // Only an accept for the room currently entered acts, taking any free mic seat (number 0).
        if ("accept".equals(action) && roomId == getRoomId()) {
            takeSeat(0);
        }
    }

    public void replyInvite(int roomId, int inviterId, String action) {
        replyRoomInvite(roomId, inviterId, action);
    }

    // ---- seats and mics

    /** The seat user of this user, or null when he holds no seat. */
    public SeatUser seatOf(int userId) {
        if (roomInfo == null) {
            return null;
        }
        // The host seat is checked before the mic seats.
        if (roomInfo.getHost_mic() != null && roomInfo.getHost_mic().getUser_id() == userId) {
            return roomInfo.getHost_mic();
        }
        if (roomInfo.getMics() != null) {
            for (SeatUser mic : roomInfo.getMics()) {
                // An empty seat has user id 0, as seatIndex's search for free seats shows, so
                // userId 0 is never matched to one.
                if (mic.getUser_id() == userId && userId != 0) {
                    return mic;
                }
            }
        }
        return null;
    }

    /** The stand-in's seat index of a panel's seat number (-1 host is 0, 0 the first free seat, -1 when none is free). */
    public int seatIndex(int number) {
        // Examples: -1 gives 0 and 3 gives 3; 0 with seats 1 and 2 taken and seat 3 empty gives 3,
        // the first seat with user id 0 in list order, or -1 when all are taken.
        if (number == -1) {
            return 0;
        }
        if (number == 0 && roomInfo != null && roomInfo.getMics() != null) {
            for (SeatUser mic : roomInfo.getMics()) {
                if (mic.getUser_id() == 0) {
                    return mic.getNumber();
                }
            }
            return -1;
        }
        // Any other number passes through unchanged.
        return number;
    }

    private int seatIndexOf(int userId) {
        SeatUser seat = seatOf(userId);
        return seat == null ? -1 : seatIndex(seat.getNumber());
    }

    /** Takes a seat; where seats are given by the managers (upper mic pattern 1) one applies. */
    public void upMic(int number) {
        // Managers skip the application and take the seat directly, even in pattern 1.
        if (roomInfo != null && roomInfo.getUpper_mic_pattern() == 1 && !roomInfo.isManager()) {
            api.applyForSeat(getRoomId(), new RequestDataCallback<BaseProtocol>(this) {
                @Override
                public void dataCallback(BaseProtocol result) {
                    if (checkCallbackData(result, true)) {
                        showToast(result.isErrorNone() ? "已申请上麦，等待管理员同意" : result.getError_reason());
                        if (result.isErrorNone()) {
                            // Only a successful application sets status 1; a seat in a later room
                            // load moves it to 2.
                            applying = true;
                            setSeatStatus(1);
                        }
                    }
                }
            });
            return;
        }
        takeSeat(number);
    }

    /** Takes the seat of a panel's seat number in this room, or says that every seat is taken. */
    private void takeSeat(int number) {
        int index = seatIndex(number);
        // -1 from seatIndex means number 0 found no free seat; other negative numbers stop here
        // too.
        if (index < 0) {
            showToast("麦位已满");
            return;
        }
        // Without a tip, a success only reloads the room; a refusal shows its reason.
        api.takeSeat(getRoomId(), index, refreshing(null));
    }

    public void applyMic(int number) {
        upMic(number);
    }

    public void downMic() {
        // A held seat is left first; only without a seat is a pending application cancelled.
        int index = seatIndexOf(getCurrentUser().getId());
        if (index >= 0) {
            api.leaveSeat(getRoomId(), index, refreshing(null));
        } else if (isApplyingMic()) {
            api.cancelSeatApplication(getRoomId(), refreshing("已取消申请"));
            // applying is cleared as the request is sent, without waiting for its answer.
            applying = false;
        }
    }

    /** On a seat leaves it, else takes one. */
    public void requestSeatAction(int userId, int number) {
        // Decided by the own seat status only.
        if (isOnMic()) {
            downMic();
        } else {
            upMic(number);
        }
    }

    public void openMic(RequestDataCallback<BaseProtocol> callback) {
        // Both own-mic calls address the own seat; the caller's callback gets the answer first,
        // then a success reloads the room.
        api.openSeatMic(getRoomId(), seatIndexOf(getCurrentUser().getId()), refreshingInto(callback));
    }

    public void closeMic(RequestDataCallback<BaseProtocol> callback) {
        api.closeSeatMic(getRoomId(), seatIndexOf(getCurrentUser().getId()), refreshingInto(callback));
    }

    public void openSpeaker(RequestDataCallback<BaseProtocol> callback) {
        openMic(callback);
    }

    public void closeSpeaker(RequestDataCallback<BaseProtocol> callback) {
        closeMic(callback);
    }

    public void setMicClosed(boolean closed) {
        // Remembered so setMicMuted cannot unmute a mic the user closed.
        micClosed = closed;
        AgoraManager.getInstance().muteLocalAudio(closed);
    }

    public void setMicMuted(boolean muted) {
        // Example: muted false with micClosed true still mutes local audio.
        AgoraManager.getInstance().muteLocalAudio(muted || micClosed);
    }

    public void resetMicState() {
        // Clears both the switch and the engine's mute.
        micClosed = false;
        AgoraManager.getInstance().muteLocalAudio(false);
    }

    public void setSpeakerMuted(boolean muted) {
        speakerMuted = muted;
        // Mutes or unmutes all remote audio at once, then tells the room view.
        AgoraManager.getInstance().muteAllRemoteAudio(muted);
        if (roomView != null) {
            roomView.onSpeakerMuted(muted);
        }
    }

    public void setSeatStatus(int status) {
        // Updates the shared status object in place, then both panels refresh from it.
        seatUserStatus.updateStatus(status);
        if (roomView != null) {
            roomView.onSeatUserStatusChanged(seatUserStatus);
        }
        if (settingView != null) {
            settingView.refreshMicStatus();
        }
    }

    public void showTip(String tip) {
        showToast(tip);
    }

    // ---- managing users

    public void showUserCard(int userId) {
        api.fetchSeatUser(getRoomId(), userId, new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User user) {
                if (!checkCallbackData(user, true)) {
                    return;
                }
                if (!user.isErrorNone()) {
                    showToast(user.getError_reason());
                } else if (view != null) {
                    view.showUserMenu(user);
                }
            }
        });
    }

    public void openUserMic(int userId) {
        api.openSeatMic(getRoomId(), seatIndexOf(userId), refreshing("已开麦"));
    }

    public void closeUserMic(int userId) {
        api.closeSeatMic(getRoomId(), seatIndexOf(userId), refreshing("已关麦"));
    }

    public void inviteUpMic(int userId) {
        api.inviteToSeat(getRoomId(), userId, refreshing("已邀请上麦"));
    }

    public void kickDownMic(int userId) {
        // Kicking down reuses the leave-seat request with the other user's seat.
        api.leaveSeat(getRoomId(), seatIndexOf(userId), refreshing("已抱下麦"));
    }

    public void kickOut(int userId) {
        api.kickOutUser(getRoomId(), userId, refreshing("已踢出"));
    }

    public void forbid(int userId) {
        api.muteUser(getRoomId(), userId, refreshing("已禁言"));
    }

    public void cancelForbid(int userId) {
        api.unmuteUser(getRoomId(), userId, refreshing("已解除禁言"));
    }

    public void pullBlack(int userId) {
        api.blockUser(getRoomId(), userId, refreshing("已拉黑"));
    }

    public void removeBlack(int userId) {
        api.unblockUser(getRoomId(), userId, refreshing("已解除拉黑"));
    }

    /** The patriarch makes a member an elder (1) or a member again (0). */
    public void setManager(int userId, int manager) {
        // Maps the panel's flag to the role id sent: 1 sends 2, any other value sends 3.
        AppFacade.getFamilyService().setFamilyRole(userId, getFamilyId(), manager == 1 ? 2 : 3, refreshing("设置成功"));
    }

    /** Who may take a seat: 0 anyone, 1 those the managers let up. */
    public void changeUpperMicPattern(int pattern) {
        api.updateRoomSetting(getRoomId(), "upper_mic_pattern", String.valueOf(pattern), refreshing("设置成功"));
    }

    public void changeVisitorPattern(String pattern) {
        // The pattern string is sent as given.
        api.updateRoomSetting(getRoomId(), "visitor_pattern_status", pattern, refreshing("设置成功"));
    }

    /** A callback that shows the tip (or the refusal) and loads the room again. */
    private RequestDataCallback<BaseProtocol> refreshing(final String tip) {
        return new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                // Past checkCallbackData, the answer is shown and, on success with a room entered,
                // the room reloads.
                if (!checkCallbackData(result, true)) {
                    return;
                }
                // A refusal shows the server's reason instead of the tip.
                showToast(result.isErrorNone() ? tip : result.getError_reason());
                if (result.isErrorNone() && roomInfo != null) {
                    loadRoomDetail(roomInfo.getId());
                }
            }
        };
    }

    private RequestDataCallback<BaseProtocol> refreshingInto(final RequestDataCallback<BaseProtocol> callback) {
        return new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                // The caller's callback runs first and gets every answer, null included, so it
                // must not be null and must cope with a null answer; the reload needs a non-null
                // success.
                callback.dataCallback(result);
                if (result != null && result.isErrorNone() && roomInfo != null) {
                    loadRoomDetail(roomInfo.getId());
                }
            }
        };
    }

    // ---- calls and air drops

    public void onCallDialog(AgoraDialog dialog) {
        if (view != null) {
            view.onIncomingCall(dialog);
        }
    }

    public void replyCall(String dialogId, final String action) {
        AppFacade.getAccountService().startAgoraCall(dialogId, action, new RequestDataCallback<AgoraDialog>(this) {
            @Override
            public void dataCallback(AgoraDialog answer) {
                // Without a view the answer is dropped entirely.
                if (view == null || !checkCallbackData(answer, true)) {
                    return;
                }
                if (!answer.isErrorNone()) {
                    showToast(answer.getError_reason());
                } else if ("accept".equals(action)) {
                    view.onCallAccepted(answer);
                }
                view.hideCallTip();
            }
        });
    }

    public void loadAirDropActivities() {
        AppFacade.getRoomService().fetchAirDropActivities(String.valueOf(getRoomId()), "voice_room", new RequestDataCallback<AirDropActivities>(this) {
            @Override
            public void dataCallback(AirDropActivities activities) {
                if (checkCallbackData(activities, false) && activities.isErrorNone() && view != null) {
                    view.updateAirDropActivities(activities);
                }
            }
        });
    }

    public void prepareAirDrop(AirDropActivities info) {
        // Stored for receiveAirDrop, whose request uses only its id.
        airDrop = info;
    }

    public void receiveAirDrop(String scene, String sceneId, String levelId) {
        // Without prepareAirDrop first nothing happens; the request sends only the prepared
        // activity's id.
        if (airDrop == null) {
            return;
        }
        AppFacade.getRoomService().fetchAirDrop(airDrop.getId(), new RequestDataCallback<AirDrop>(this) {
            @Override
            public void dataCallback(AirDrop drop) {
                if (checkCallbackData(drop, true) && view != null) {
                    view.showAirDrop(drop);
                }
            }
        });
    }

    // ---- what is pushed to the people inside

    @Override
    public void onEvent(String model, List models) {
        // Loops over a copy, so handlers that change the incoming list do not disturb the loop.
        for (Object item : new ArrayList<Object>(models)) {
            if (item instanceof Room) {
                onRoomEvent((Room) item);
            } else if (item instanceof RoomChat && String.valueOf(getRoomId()).equals(((RoomChat) item).getRoom_id())) {
                if (view != null) {
                    view.addRoomChat((RoomChat) item);
                }
            } else if (item instanceof RoomRank && String.valueOf(getRoomId()).equals(((RoomRank) item).getRoom_id())) {
                if (view != null) {
                    view.updateRoomRank((RoomRank) item);
                }
            } else if (item instanceof MemberGroup && ((MemberGroup) item).getFamily_id() == getFamilyId()) {
                if (view != null) {
                    view.onMemberGroupMessage((MemberGroup) item);
                }
            } else if (item instanceof RedPacket && view != null) {
                RedPacket packet = (RedPacket) item;
                // A red packet shows when it is flagged as sent or belongs to this room.
                if (packet.isSendRedPacket() || String.valueOf(getRoomId()).equals(packet.getRoom_id())) {
                    view.showRedPacket(packet);
                }
            } else if (item instanceof Gift && String.valueOf(getRoomId()).equals(((Gift) item).getRoom_id()) && view != null) {
                view.showGiftHit((Gift) item);
                // The gift also goes to the user session after the hit effect is shown.
                AppFacade.getUserSession().handleRoomGift((Gift) item);
            }
        }
    }

    private void onRoomEvent(Room room) {
        // Events for other rooms, or those that come before entering, are ignored.
        if (roomInfo == null || !String.valueOf(roomInfo.getId()).equals(room.getId())) {
            return;
        }
        boolean toMe = isSelf(room.getReceiver_id());
        // && binds tighter than ||, so a close ends the room for everyone, while a kick ends it
        // only for the user it names.
        if ("close".equals(room.getAction()) || "kick".equals(room.getAction()) && toMe) {
            showToast("close".equals(room.getAction()) ? "语音房已关闭" : "你已被移出语音房");
            if ("close".equals(room.getAction())) {
                // Only a close opens the finish screen; a kick just leaves.
                getRouter().openVoiceRoomFinish(room.getId());
            }
            // With the floating widget attached, it closes itself; otherwise the manager exits the
            // room.
            if (widgetView != null) {
                widgetView.closeRoom();
            } else {
                VoiceRoomManager.getInstance().exitRoom();
            }
        } else if ("invite".equals(room.getAction())) {
            if (toMe) {
                VoiceRoom invite = new VoiceRoom();
                invite.setId(roomInfo.getId());
                invite.setContent(room.getContent());
                // the room's screen asks; a minimized room asks once its screen is back
                if (roomView != null) {
                    roomView.onReceiveInvite(invite);
                } else {
                    pendingInvite = invite;
                }
            }
        } else if ("bg_url".equals(room.getAction())) {
            VoiceRoom changed = new VoiceRoom();
            changed.setBg_url(room.getContent());
            // The new background is written to roomInfo and passed to the view in a VoiceRoom that
            // carries only bg_url.
            roomInfo.setBg_url(room.getContent());
            if (view != null) {
                view.onRoomBackgroundChanged(changed);
            }
        } else if (!paused) {
            // Any other action reloads the room unless paused; while paused it is dropped and
            // resumeRoom reloads once instead.
            loadRoomDetail(roomInfo.getId());
        }
    }

    /**
     * State changes are not acted on.
     */
    @Override
    public void onStateChanged(int state) {
    }
}
