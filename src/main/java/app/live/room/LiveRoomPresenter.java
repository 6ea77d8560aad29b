/*
 * Drives a live room screen: it takes chat, rank, room, gift, red packet, PK fight and airdrop
 * pushes from the app event bus, drops many meant for other rooms and hands the rest to the
 * LiveRoomView, whose callbacks also receive the replies to its room, gift and relation service
 * requests. One Timer, ticking every 100 ms, shares state with the push handlers: it flushes
 * buffered chats in batches, sends heartbeats and uploads accumulated likes. bindRoom must run
 * first for heartbeats, like uploads, room filtering and the gift callback to work; release, also
 * run by onDestroy, stops the timer and unsubscribes.
 */
package app.live.room;

import android.text.TextUtils;

import api.AppFacade;
import api.LiveRoomApi;

import app.base.AudioEngine;
import mvp.BaseView;

import app.live.fight.BaseFightPresenter;
import app.live.fight.FightState;

import executor.AppExecutors;

import app.websocket.EventBus2;
import app.websocket.EventListener;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.LiveUser;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.User;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.SPManager;

import drawables.FileCopier;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LiveRoomPresenter extends BaseFightPresenter implements EventListener {
    /**
     * Media service client used for heartbeats, like uploads, barrages, room fetches, PK fight
     * calls and log reports.
     */
    public LiveRoomApi roomApi;
    public LiveRoomView view;
    /**
     * Reused for every push: onEvent clears it on each call, recursive ones included, so the list
     * passed to onFlyingChatsAdded is refilled by the next push.
     */
    public List<RoomChat> flyingChats = new ArrayList<>();
    /**
     * Chat buffer filled by onEvent on the push thread and drained by flushChats on the timer
     * thread; both touch it only while holding this presenter's monitor.
     */
    public List<RoomChat> temp = new ArrayList<>();
    /**
     * Last non-empty banner list returned by loadBanners.
     */
    public List<Banner> banners;
    /**
     * Starts at 0, so the first timer tick already flushes.
     */
    public long lastFlushTime = 0;
    public Timer timer;          //心跳定时器
    /**
     * Epoch milliseconds of the last sendHeartbeat call; starting at 0 makes the first tick after
     * reportTime turns positive send at once.
     */
    public double lastReportTime = 0; //最后一次上包时间
    /**
     * Heartbeat interval in seconds, taken from the bound room; while it is 0 or less no heartbeat
     * is sent.
     */
    public int reportTime = 0; //上报间隔
    public String roomId;
    public Room room;
    /**
     * Likes not yet uploaded; changed only under this presenter's lock in addLikes and
     * uploadLikes.
     */
    public int likeCount = 0;
    /**
     * Set at construction, so the time-based like upload measures its first interval from then.
     */
    public long lastLikeTime = System.currentTimeMillis();

    public LiveRoomPresenter(LiveRoomView view) {
        this.view = view;
        roomApi = AppFacade.getMediaService();
        banners = new ArrayList<>();
        // All seven subscriptions are keyed by LiveRoomPresenter.class, the same key release
        // passes to unsubscribe.
        EventBus2.getInstance().subscribe(LiveRoomPresenter.class, "room_chats", false, this);
        EventBus2.getInstance().subscribe(LiveRoomPresenter.class, "room_rank", false, this);
        EventBus2.getInstance().subscribe(LiveRoomPresenter.class, "room", false, this);
        EventBus2.getInstance().subscribe(LiveRoomPresenter.class, "gift", false, this);
        EventBus2.getInstance().subscribeWithFlags(LiveRoomPresenter.class, "red", false, false, this);
        EventBus2.getInstance().subscribe(LiveRoomPresenter.class, "live_fight", false, this);
        EventBus2.getInstance().subscribeWithFlags(LiveRoomPresenter.class, "airdrop", false, false, this);
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        timer = new Timer();
        // heartbeatTask is a field initializer, so it already exists when the constructor body
        // runs; it first fires after 100 ms, then every 100 ms. A TimerTask can be scheduled only
        // once, so scheduling it again after stopTimer would throw IllegalStateException.
        timer.schedule(heartbeatTask, 100, 100);
    }

    public TimerTask heartbeatTask = new TimerTask() {
        @Override
        public void run() {
            double current = System.currentTimeMillis();
            // Example: with reportTime 30 a heartbeat goes out once 30000 ms have passed since
            // lastReportTime, and sendHeartbeat resets that timestamp.
            if (reportTime > 0 && (current - lastReportTime) >= (reportTime * 1000)) {
                sendHeartbeat();
            }

            //每200ms 刷一下数据到界面
            double period = current - lastFlushTime;
            // Chats are buffered and handed to the view at most about every 200 ms, instead of one
            // view call per push.
            if (period > 200) {
                lastFlushTime = System.currentTimeMillis();
                flushChats();
            }

            //上传喜欢列表
            if (room != null && likeCount > 0 && (current - lastLikeTime) > (room.getPraise_interval_time() * 1000L)) {
                // Likes also go out on time: with praise_interval_time 5, pending likes are
                // uploaded once 5000 ms have passed since the last upload, even below the count
                // threshold used by addLikes.
                uploadLikes();
            }
        }
    };

    /**
     * A null room is ignored and leaves any earlier binding in place; the id and report_time
     * copied here drive room filtering and heartbeats.
     */
    public void bindRoom(Room room) {
        if (room == null) return;
        this.room = room;
        this.roomId = room.getId();
        reportTime = room.getReport_time();
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * Per-user flag defaulting to true, so a tip shows until markTipShown stores false for the
     * same tag.
     */
    public boolean shouldShowTip(String tag) {
        return SPManager.getInstance().getUserIdBoolean(tag, true);
    }

    public void markTipShown(String tag) {
        SPManager.getInstance().putUserIdBoolean(tag, false);
    }

    /**
     * Cancelling the timer ends heartbeats, chat flushes and time-based like uploads; called on a
     * room close push and from release.
     */
    public final void stopTimer() {
        if (timer != null) {
            timer.purge();
            timer.cancel();
        }
    }

    /**
     * Copies temp before clearing it, since the view keeps the copy while temp is reused; an empty
     * buffer produces no view call.
     */
    public final synchronized void flushChats() {
        if (temp.size() > 0) {
            List<RoomChat> chats = new ArrayList<>(temp);
            view.onChatsBatch(chats);
        }
        temp.clear();
    }


    /**
     * Replaces banners only on a successful reply with at least one banner; any other reply, an
     * empty list included, shows the error reason as a toast.
     */
    public void loadBanners() {
        AppFacade.getRelationService().fetchBannersByPosition("live_room", new RequestDataCallback<BannerListP>() {
            @Override
            public void dataCallback(BannerListP data) {
                if (!checkCallbackData(data, false)) return;
                if (data.isSuccess() && data.getBanners() != null && data.getBanners().size() > 0) {
                    // 刷新轮播条
                    if (banners != null) {
                        banners.clear();
                    }
                    banners = data.getBanners();
                    view.onBannersLoaded(data.getBanners());
                } else {
                    view.showToast(data.getError_reason());
                }
            }
        });
    }

    @Override
    public void onStateChanged(int state) {

    }



    /**
     * Dispatches one bus push by its module tag; null or empty payloads are dropped, and each tag
     * expects its own element type.
     */
    @Override
    public void onEvent(String tag, List object) {
        if (object == null || object.size() == 0) return;

        // Cleared before dispatch, so flyingChats only ever holds the flying chats of the current
        // call.
        flyingChats.clear();

        if (TextUtils.equals(tag, "room_chats")) {
            List<RoomChat> chatsList = new ArrayList<>();
            MLog.d("ansen", "当前module:" + tag + " roomID:" + roomId);
            for (Object obj : object) {
                RoomChat chat = (RoomChat) obj;

                // Chats for other rooms are skipped; before bindRoom roomId is null, so only chats
                // with a null room id pass.
                if(!TextUtils.equals(chat.getRoom_id(),roomId)){
                    continue;
                }

                // A close push stops the timer and ends the loop: later chats in this push are
                // dropped, while chats gathered before it are still added to temp below.
                if (chat.isClose()) {
                    stopTimer();
                    MLog.r("ws 推送关闭直接间");
                    view.onRoomClosed();
                    MLog.r("ws 推送关闭直播间 " + chat.getContent_type());
                    break;
                } else if (chat.isEnter()) {
                    view.onUserEntered(chat);
                    continue;
                } else if (chat.isRectify()) {
                    view.onRectifyStarted(chat);
                    continue;
                } else if (chat.isEndRectify()) {
                    view.onRectifyEnded(chat);
                    continue;
                }else if (chat.isLeave()) {
                    MLog.r("ws 主播离开了");
                    view.onHostLeft();
                    break;
                }else if(chat.isBack()){
                    MLog.r("ws 主播回来了");
                    view.onHostReturned();
                    break;
                }
                // Mute and unmute notices reach the view twice: here and as ordinary chats in the
                // batch.
                if (chat.isForbidden()||chat.isRecovery()) {
                    view.onChatForbiddenChanged(chat);
                }

                // Flying chats go to the flying lane and are also kept in the batch.
                if(chat.isFlying()){
                    flyingChats.add(chat);
                }

                chatsList.add(chat);
            }
            // Same monitor as the synchronized flushChats, so the timer never copies temp while
            // this adds to it.
            synchronized (this) {
                temp.addAll(chatsList);
            }
            if(flyingChats.size()>0){
                view.onFlyingChatsAdded(flyingChats);
            }
        } else if (TextUtils.equals(tag, "room_rank")) {
            // Only the first rank of the push is used.
            RoomRank rank = (RoomRank) object.get(0);
            if(!TextUtils.equals(rank.getRoom_id(),roomId)){
                return;
            }
            view.onRoomRankUpdated(rank);
        } else if (TextUtils.equals(tag, "room")) {
            // room pushes that came close together are handed on as one list: each is taken
            for (int i = 1; i < object.size(); i++) {
                // Example: with three rooms in the push, items 0 and 1 are each re-dispatched as a
                // one-element list, and item 2 is handled by the code below.
                onEvent(tag, object.subList(i - 1, i));
            }
            // The last pushed room; the checks before the room id match below apply to it whatever
            // room it names.
            Room room = (Room) object.get(object.size() - 1);

            // Hot recommendations and flying red packets are turned into a Gift whose sender
            // carries the room's user display fields, so they show through the view's gift path,
            // and handling stops here.
            if (room.isRecommendHot() || room.isRedPacketFlying()) {
                User owner = new User();
                owner.setNickname(room.getNickname());
                owner.setFortune_level_info(room.getFortune_level_info());
                owner.setNoble_level(room.getNoble_level());
                owner.setNoble_frame_url(room.getNoble_frame_url());
                owner.setAvatar_url(room.getAvatar_url());
                owner.setNameplate_url(room.getNameplate_url());
                owner.setNoble_icon_url(room.getNoble_icon_url());
                Gift gift = new Gift();
                gift.setSender(owner);
                gift.setContent(room.getContent());
                gift.setFrom(room.getAction());
                gift.setRoom_id(room.getRoom_id());
                User user = new User();
                user.setId(room.getReceiver_id());
                gift.setReceiver(user);

                view.onGiftReceived(gift);
                return;
            } else if (room.isOnlineNotice()) {
                view.onOnlineNotice(room);
                return;
            }

            // 等级升级
            if (room.isLiveLevelUpgrade()) {
                view.onLevelUpgraded(room.getUpgrade_info());
            }

            // 心愿单
            if (room.isWishList()) {
                view.onWishListUpdated(room.getWishes());
            }
            if (room.isMakingWish()) {
                view.onMakingWish();
            }

            // Level upgrades, wish lists, making wish and the notices above apply to any room;
            // from here on only pushes for the bound room go further.
            if(!TextUtils.equals(room.getRoom_id(),roomId)){
                return;
            }

            // 贵族进场或开通贵族
            if (TextUtils.equals(room.getAction(), "noble_enter") ||
                    TextUtils.equals(room.getAction(), "open_noble")
            ) {
                // Returns so a noble entry push is never also treated as a detail update.
                view.onNobleEntered(room);
                return;
            }

            if (room.isDetail()) {
                view.onRoomDetailUpdated(room);
            }

        } else if (TextUtils.equals(tag, "gift")) {
            // The gift payload must hold Gift objects; one gift can take both paths below, since
            // gifts pushed to everyone are shown whatever their room id.
            List<Gift> gifts = (List<Gift>) object;
            for (Gift gift : gifts) {
                if (TextUtils.equals(gift.getPush_type(), "all")) {
                    view.onGiftReceived(gift);
                }
                if (gift.isRoomGift() && TextUtils.equals(gift.getRoom_id(), roomId)) {
                    // Room gifts of the bound room go to the user session for handling.
                    AppFacade.getUserSession().handleRoomGift(gift);
                }
            }
        } else if (TextUtils.equals(tag, "live_fight")) {
            List<LiveFight> fights = (List<LiveFight>) object;
            // Fights are handled in push order; null entries are skipped.
            for (LiveFight fight : fights) {
                if (fight == null) {
                    continue;
                }

                handleFight(fight);
            }
        } else if (TextUtils.equals(tag, "red")) {
            RedPacket redPackets = (RedPacket) object.get(0);
            // Only non-system red packets coming from live rooms reach the user session; no room
            // id check applies.
            if (!redPackets.isSystemRedPacket() && redPackets.isFromLive()) {
                AppFacade.getUserSession().handleRedPacket(redPackets);
            }
        } else if (TextUtils.equals(tag, "airdrop")) {
            handleAirDrops(object);
        }

    }

    /**
     * Hands the reply to the view unchecked, unlike openAirDrop, which shows its reply only when
     * checkCallbackData passes.
     */
    public void loadAirDrops() {
        AppFacade.getRoomService().fetchAirDropActivities(getRoomId(), "room",
                new RequestDataCallback<AirDropActivities>(LiveRoomPresenter.this) {
                    @Override
                    public void dataCallback(AirDropActivities data) {
                        view.onAirDropActivities(data);
                    }
                });
    }

    public void openAirDrop(AirDropActivities activity) {
        AppFacade.getRoomService().fetchAirDrop(activity.getId(),
                new RequestDataCallback<AirDrop>(LiveRoomPresenter.this) {
                    @Override
                    public void dataCallback(AirDrop data) {
                        if (checkCallbackData(data, true)) {
                            view.onAirDropOpened(data);
                        }
                    }
                });
    }

    /**
     * Shows pushed airdrops of the bound room that are live; others are only logged with both ids,
     * and null entries are skipped.
     */
    public void handleAirDrops(List airdrops) {
        MLog.d("zalbert", "AIRDROP");
        for (Object obj : airdrops) {
            AirDropActivities airDropActivities = (AirDropActivities) obj;
            if(airDropActivities==null){
                continue;
            }

            if (!airDropActivities.isNotSameId(getRoomId())&&airDropActivities.isLive()) {
                // Ready to claim only at a full bar: progress 100 sets receive status true, 99
                // sets it false; setWs marks the item as coming from a push.
                airDropActivities.setReceive_status(airDropActivities.getProgress_bar() == 100);
                airDropActivities.setWs(true);
                view.onAirDropActivities(airDropActivities);
            } else {
                MLog.d("zalbert", "getRoomID " + getRoomId() + " ?= " + airDropActivities.getScene_id());
            }
        }
    }


    /**
     * 心跳接口的回调逻辑
     */
    public RequestDataCallback<GeneralResultP> heartbeatCallback = new RequestDataCallback<GeneralResultP>() {
        @Override
        public void dataCallback(GeneralResultP result) {
            super.dataCallback(result);
            GeneralResultP holder = result;
            if (!checkCallbackData(holder, false)) return;

        }
    };

    /**
     * 心跳逻辑
     */
    public void sendHeartbeat() {
        // Without a room id no request is made, but lastReportTime still advances, so the timer
        // waits a full interval instead of trying again every tick.
        if (!TextUtils.isEmpty(roomId)) {
            roomApi.requestGeneralResult(roomId, heartbeatCallback);
        }
        lastReportTime = System.currentTimeMillis();
    }

    /**
     * Example: with praise_interval_number 10, nine single likes only accumulate and the tenth
     * triggers an upload; before bindRoom likes just accumulate, since the timer also needs a
     * room.
     */
    public void addLikes(int number) {
        synchronized (this) {
            likeCount += number;
        }
        if (room != null && likeCount >= room.getPraise_interval_number()) {
            uploadLikes();
        }
    }

    /**
     * 上传喜欢
     */
    public void uploadLikes() {
        // Takes the pending count and zeroes it under the lock, so likes added during the request
        // count toward the next upload.
        int temp;
        synchronized (this) {
            temp = likeCount;
            likeCount = 0;
        }
        lastLikeTime = System.currentTimeMillis();
        MLog.i("ansen", "上报 likeNumber:" + likeCount + " temp:" + temp);
        // Sends the snapshot taken above; the reply is ignored.
        roomApi.sendBaseByIndex(roomId, temp, new RequestDataCallback<BaseProtocol>(false, false, this) {
            @Override
            public void dataCallback(BaseProtocol protocol) {
            }
        });
    }


    public void sendRoomMessage(String receiverGiftId, String type, String message) {
        AppFacade.getRoomService().sendRoomMessage(receiverGiftId, type, message, null);
    }

    /**
     * Shared by every sendGift call; needs a bound room, since a successful reply gets the room's
     * user id as its receiver id.
     */
    public RequestDataCallback<Gift> giftCallback = new RequestDataCallback<Gift>(this) {
        @Override
        public void dataCallback(Gift data) {
            Gift holder = data;
            if (!checkCallbackData(holder, true)) return;
            if (holder.isSuccess()) {
                holder.setReceiver_id(room.getUser_id());
                // The diamond amount in the reply replaces the current user's balance, so the new
                // value shows without a refetch.
                User user = getCurrentUser();
                if (user != null) {
                    // 送礼成功时直接更新用户钻石数量
                    user.getDiamond_info().setAmount(holder.getDiamond_amount());
                }
                view.onGiftSent(holder);
            } else {
                view.showToast(holder.getError_reason());
            }
        }
    };

    public void sendGift(String giftId, String receiverId, String type, String text, Integer banQuantity, String businessId) {
        AppFacade.getGiftService().sendGift(giftId, receiverId, type, text, banQuantity, businessId, giftCallback);
    }

    public void sendBarrage(boolean isNormal, String message) {
        // isNormal chooses between the normal and flying barrage types; both use the text content
        // type and the bound room id.
        roomApi.fetchBarrage(roomId, isNormal ? "normal" : "flying", "text/normal", message, new RequestDataCallback<BarrageMessage>(LiveRoomPresenter.this) {
            @Override
            public void dataCallback(BarrageMessage data) {
                if (!checkCallbackData(data, false)) return;
                if (data.isSuccess()) {
                    view.onBarrageSent(data);
                } else {
                    view.showToast(data.getError_reason());
                }
            }
        });
    }

    public AudioEngine getAudioEngine() {
        return AppFacade.getUserSession().getAudioEngine();
    }

    public void requestRoomUpdate() {
        // On success the view is only told to refresh; the returned room is not passed on or
        // bound.
        roomApi.fetchRoom(roomId, new RequestDataCallback<Room>(false, true, this) {
            @Override
            public void dataCallback(Room data) {
                super.dataCallback(data);
                if (checkCallbackData(data, false)) {
                    if (data.isSuccess()) {
                        view.onRoomInfoRefreshed();
                    } else {
                        view.showToast(data.getError_reason());
                    }
                }
            }
        });
    }

    public void refreshRoomInfo() {
        // Passes the fetched room to the view when it reports no error; it does not rebind this
        // presenter.
        roomApi.fetchRoomById(roomId, new RequestDataCallback<Room>() {
            @Override
            public void dataCallback(Room data) {
                if (checkCallbackData(data, false)) {
                    if (data.isErrorNone()) {
                        view.onRoomInfoFetched(data);
                    } else {
                        view.showToast(data.getError_reason());


                    }
                }
            }
        });
    }

    /* pk对战相关方法 */
    public void setFightState(int what) {
        // Creates the inherited fightState on first use, then stores the state and tells the view.
        if (fightState == null) fightState = new FightState();
        fightState.setState(what);
        view.onFightStateChanged(what);
    }

    public void stopFight() {
        if (currentFight == null) {
            return;
        }
        // A successful stop returns the fight state to none; the reply's error reason is shown
        // either way.
        roomApi.sendBaseById(currentFight.getFight_id(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                if (!checkCallbackData(data, false)) return;
                if (data.isErrorNone()) {
                    setFightState(FightState.STATE_NONE);
                }
                view.showToast(data.getError_reason());
            }
        });
    }

    public void setFightEnabled(boolean enabled) {
        if (currentFight == null) {
            return;
        }
        // Enabled is sent as 0 and disabled as 1; the reply is only checked.
        roomApi.sendBaseByPair(currentFight.getFight_id(), enabled ? 0 : 1, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                if (!checkCallbackData(data, false)) return;

            }
        });
    }

    public void setMicStatus(int fightId, int status) {
        if (currentFight == null) {
            return;
        }
        // status is captured by the callback: a reply to a request with status 0 resets the fight
        // state to none. The fightId argument, not currentFight, is sent, though a current fight
        // must exist.
        roomApi.fetchBaseByIds(fightId, status, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                if (!checkCallbackData(protocol, false)) return;
                if (status == 0) {
                    setFightState(FightState.STATE_NONE);
                }
                view.showToast(protocol.getError_reason());
            }
        });
    }

    public void reportFightMessage(String message) {
        if (currentFight == null) {
            return;
        }
        // Needs a bound room whose id is decimal text, as Integer.parseInt throws
        // NumberFormatException otherwise.
        roomApi.sendBaseWithText(Integer.parseInt(room.getId()), currentFight.getFight_id(), message, null);
    }

    public void loadUserInfo(int uid) {
        roomApi.fetchLiveUser(uid, new RequestDataCallback<LiveUser>() {
            @Override
            public void dataCallback(LiveUser data) {
                if (!checkCallbackData(data, false)) return;
                if (data.isSuccess()) {
                    view.onUserInfoLoaded(data);
                }
                view.showToast(data.getError_reason());
            }
        });
    }

    public void sendFightRequest(int userId, String roomId) {
        // The parameter roomId shadows the field: getRoomId() supplies this presenter's own room
        // and the parameter the target room.
        roomApi.fetchLiveFightByCode(getRoomId(), userId, roomId, new RequestDataCallback<LiveFight>() {
            @Override
            public void dataCallback(LiveFight data) {
                if (!checkCallbackData(data, false)) return;
                view.showToast(data.getError_reason());
            }
        });
    }

    public void reportLog(final String callId) {
        // Sends the app log text with no file url; reportLogWithType calls this again on a null
        // reply.
        reportLogWithType(callId, "log", "");
    }

    public void renameAgoraLog(String callId) {
        // Example: callId "abc" copies the cache's agorasdk.log to abc_agorasdk.log in the same
        // folder; a missing or empty log is skipped.
        String filePath = FileUtil.getCachePath() + "/agorasdk.log";
        String newPath = FileUtil.getCachePath() + "/" + callId + "_agorasdk.log";
        File newFile = new File(filePath);
        if (newFile.exists()) {
            long size = newFile.length();
            if (size <= 0) {
                return;
            }
            try {
                FileCopier.copy(filePath, newPath);
                // The upload runs on a background executor, so the truncation below does not wait
                // for it; the copy, not the original, is uploaded.
                uploadAgoraLog(callId, newPath);
                //清空文件，等待下一次记录
                FileWriter fw = new FileWriter(newFile);
                fw.write("");//清空原文件内容
                fw.flush();
                fw.close();
            } catch (Exception e) {
                e.printStackTrace();
                MLog.e("shizhe", "callId " + callId + ".log 重命名失败");
            }
        }
    }

    public final void uploadAgoraLog(String callId, String filePath) {
        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread; an empty result from uploadFile is treated as a
                // failed upload.
                String fileOssUrl = AppFacade.getRelationService().uploadFile(filePath, "agora");
                File newFile = new File(filePath);
                // The copy is deleted once the upload attempt returns, whether or not it succeeded.
                newFile.delete();
                if (TextUtils.isEmpty(fileOssUrl)) {
                    MLog.i("shizhe", "LivePresenter 阿里云上传失败");
                    return;
                }
                // The url is reported with the agora_log type, which sends no log text.
                reportLogWithType(callId, "agora_log", fileOssUrl);
                MLog.i("shizhe", "LivePresenter fileOssUrl " + fileOssUrl);

            }
        });
    }

    public final void reportLogWithType(final String callId, final String type, String fileOssUrl) {
        String filePath;
        if (TextUtils.equals("log", type)) {
            // filePath holds log text, not a path: the report log plus the event bus debug info.
            filePath = MLog.getReportLog();
            try {
                // An exception from the debug info is ignored, so the report still goes out with
                // the log text alone.
                filePath = filePath + "\r\n WS===>" + EventBus2.getInstance().getDebugInfo();
            } catch (Exception e) {
            }
        } else {
            filePath = "";
        }
        roomApi.sendBaseWithThree(callId, filePath, fileOssUrl, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                // A null reply counts as failure: log reports wait one second and call reportLog
                // again, repeating on each null reply, while agora_log reports are not resent.
                if (data == null) {
                    MLog.r("上报" + "reportLog失败:" + callId);
                    if (TextUtils.equals("log", type)) {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        reportLog(callId);
                    }
                } else {
                    MLog.r("上报" + "reportLog成功:" + callId);
                }
            }
        });
    }

    /**
     * Synchronized so fight pushes update currentFight one at a time; the first pushed fight
     * becomes currentFight when none exists, and the first matching type decides the branch.
     */
    public synchronized void handleFight(LiveFight fight) {
        int what;
        if (currentFight == null) {
            currentFight = fight;
        }
        if (fight.isInvite()) {
            what = FightState.STATE_INVITED;
            setFightState(what);
        } else if (fight.isCancelInvite() || fight.isRejectInvite()) {
            what = FightState.STATE_NONE;
            setFightState(what);
            view.showToast(fight.getTips());
        } else if (fight.isCreate()) {
            // Copies the channel info into currentFight, which may be this same push object if it
            // was just adopted above.
            currentFight.setFight_channel_info(fight.getFight_channel_info());
            what = FightState.STATE_CREATED;
            setFightState(what);
        } else if (fight.isPkBegin()) {
            // A negative fight id is ignored; a begin for the current id fills in the opponent and
            // timing fields, while any other id replaces currentFight.
            if (fight.getFight_id() < 0) return;
            if (currentFight.getFight_id() == fight.getFight_id()) {
                currentFight.setOther_user_id(fight.getOther_user_id());
                currentFight.setOther_room_id(fight.getOther_room_id());
                currentFight.setOther_noble_level(fight.getOther_noble_level());
                currentFight.setOther_nickname(fight.getOther_nickname());
                currentFight.setOther_avatar_url(fight.getOther_avatar_url());
                currentFight.setMic_status(fight.getMic_status());
                currentFight.setSeconds(fight.getSeconds());
                currentFight.setBegin_at(fight.getBegin_at());
                currentFight.setEnd_at(fight.getEnd_at());
            } else {
                currentFight = fight;
            }
            what = FightState.STATE_FIGHTING;
            setFightState(what);
        } else if (fight.isPunishBegin()) {
            // Results and punishment length are copied into currentFight before the view learns of
            // the punishing state.
            currentFight.setResult(fight.getResult());
            currentFight.setOther_result(fight.getOther_result());
            currentFight.setContent(fight.getContent());
            currentFight.setPunish_seconds(fight.getPunish_seconds());
            what = FightState.STATE_PUNISHING;
            setFightState(what);
            view.showToast(fight.getTips());
        } else if (fight.isPkClose()) {
            what = FightState.STATE_NONE;
            setFightState(what);
            view.showToast(fight.getTips());
        } else if (fight.isTips()) {
            view.showToast(fight.getTips());
        } else if (fight.isUpdateOtherStatus()) {
            view.onOtherStatusUpdated(fight);
        } else if (fight.isUpdateRank()) {
            view.onRankUpdated(fight);
        } else if (fight.isUpdateScore()) {
            // onScoreUpdated carries no data; the new scores are kept on currentFight.
            currentFight.setTotal_score(fight.getTotal_score());
            currentFight.setScore(fight.getScore());
            currentFight.setOther_score(fight.getOther_score());
            view.onScoreUpdated();
        } else if (fight.isOnceMore() || fight.isOnceMoreInvite()) {
            view.onPkOnceMore(fight);
        }

    }

    /**
     * Stops the timer, drops the bus subscriptions keyed by this class and releases the live room
     * in the user session.
     */
    public void release() {
        stopTimer();
        EventBus2.getInstance().unsubscribe(LiveRoomPresenter.class);
        AppFacade.getUserSession().releaseLiveRoom();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

}
