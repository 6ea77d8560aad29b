/*
 * Callbacks LiveRoomPresenter uses to push room events, request results and PK fight state to the
 * live room screen; most carry the pushed or returned object unchanged.
 */
package app.live.room;

import com.app.model.protocol.BarrageMessage;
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
import com.app.model.protocol.bean.WishBanner;

import java.util.List;

import mvp.BaseView;

// 定义一个实时房间视图接口，继承自 BaseView
public interface LiveRoomView extends BaseView {
    /**
     * Receives a fresh copy of buffered chats, called from the presenter's timer thread at most
     * about every 200 ms.
     */
    void onChatsBatch(List<RoomChat> chats);

    void onChatForbiddenChanged(RoomChat chat);

    void onGiftReceived(Gift gift);

    void onScoreUpdated();

    void onRoomDetailUpdated(Room room);

    void onBannersLoaded(List<Banner> banners);

    void onRankUpdated(LiveFight fight);

    void onOtherStatusUpdated(LiveFight fight);

    void onPkOnceMore(LiveFight fight);

    void onRoomInfoFetched(Room room);

    void onOnlineNotice(Room room);

    void onWishListUpdated(List<WishBanner> wishes);

    void onAirDropActivities(AirDropActivities activity);

    void onAirDropOpened(AirDrop airdrop);

    void onRoomRankUpdated(RoomRank rank);

    void onHostLeft();

    void onHostReturned();

    void onGiftSent(Gift gift);

    void onMakingWish();

    void onBarrageSent(BarrageMessage message);

    void onLevelUpgraded(LevelUpgradeInfo levelInfo);

    /**
     * Takes one of the FightState state constants set by setFightState.
     */
    void onFightStateChanged(int fightState);

    void onRectifyStarted(RoomChat chat);

    void onUserEntered(RoomChat chat);

    void onRectifyEnded(RoomChat chat);

    void onNobleEntered(Room room);

    /**
     * The list is the presenter's reused flyingChats, cleared at the next push, so keep a copy if
     * it must outlive this call.
     */
    void onFlyingChatsAdded(List<RoomChat> chats);

    /**
     * Called after the presenter has already stopped its timer.
     */
    void onRoomClosed();

    void onRoomInfoRefreshed();

    void onUserInfoLoaded(LiveUser liveUser);

}
