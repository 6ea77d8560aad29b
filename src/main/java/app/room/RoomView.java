/*
 * Contract for the room screen, extending BaseView: a caller drives room info, chat messages,
 * gifts, barrage, live fights, banners and air drops through it, along with loading, error,
 * reconnect and exit states. It declares several of the same display calls as ChatView, such as
 * showAirDrop, showAirDropActivities, showAgoraDialog and hideAgoraDialog, with the same parameter
 * types.
 */
package app.room;

import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.RecommendHot;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.WishBanner;

import java.util.List;

import mvp.BaseView;

public interface RoomView extends BaseView {

    void close();


    void showRoomFollow();


    void setMicEnabled(boolean micEnabled);


    void showWishBanners(List<WishBanner> wishBanners);


    void setOnlineCount(int onlineCount);


    void showAirDrop(AirDrop airDrop);


    void hideLoading();


    void showRoomMessage(RoomChat roomChat);


    void onRoomClosed();


    void showRoomEmpty();


    void showRoomNotice(int type);


    void showRoomDetail(Room room);


    void showRoomRank(RoomRank roomRank);


    void showRoomInfo(Room room);


    void showBarrage(BarrageMessage barrageMessage);


    void showRecommendHot(RecommendHot recommendHot);


    void refresh();


    void showRoomBanners(List<Banner> banners);


    void showAgoraDialog(AgoraDialog agoraDialog);


    void showRoomChat(RoomChat roomChat);


    void removeRecommendHot(RecommendHot recommendHot);


    void showGiftSent(Gift gift);


    void showLiveFightResult(LiveFight liveFight);


    void showRoomChatTop(RoomChat roomChat);


    void onRoomExit();


    /**
     * The room chat list can be replaced whole here or through showRoomChatList, grown with
     * appendRoomChat, and shrunk with removeRoomChat or clearRoomChat.
     */
    void setRoomChatList(List<RoomChat> roomChats);


    void showGiftEffect(Gift gift);


    /**
     * Takes two plain strings besides the room, and the interface fixes no format for either, so
     * how they are shown is up to the implementation.
     */
    void showRoomInvite(String message, String identity, Room room);


    void showLiveFightStart(LiveFight liveFight);


    void appendRoomChat(RoomChat roomChat);


    void hideLiveFight(LiveFight liveFight);


    void showLiveFightInvite(LiveFight liveFight);


    /**
     * Passes a numeric code with the message, so an implementation can branch on the code as well
     * as show the text.
     */
    void showRoomError(int code, String message);


    void showRoomChatList(List<RoomChat> roomChats);


    void hideRoomMenu();


    void showRoomHeader(Room room);


    void clearRoomChat();


    void showRoomLoading();


    void showRoomLeave(Room room);


    void removeRoomChat(RoomChat roomChat);


    void hideAgoraDialog(AgoraDialog agoraDialog);


    void showAirDropActivities(AirDropActivities activities);


    void showRoomEnter(Room room);


    void showRoomReconnect();


    void showRoomShare(Room room);


    /**
     * One of five calls that take a LiveFight (invite, start, update, result and hide), and the
     * interface itself enforces no order among them.
     */
    void updateLiveFight(LiveFight liveFight);


    void setSendEnabled(boolean sendEnabled);


    void updateRoom(Room room);


    void showRoomClose(Room room);
}
