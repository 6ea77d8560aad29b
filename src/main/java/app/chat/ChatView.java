/*
 * Contract for the chat screen, extending BaseView: a caller pushes chat lists, single chats,
 * family and user data, red packets, air drops, banners and voice-room details into it, and
 * switches loading, empty and dialog states.
 */
package app.chat;

import android.view.View;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.User;

import java.util.List;

import mvp.BaseView;

public interface ChatView extends BaseView {

    void refresh();


    void selectMessageTab(int index);


    void showChatList(List<Chat> chats);


    void hideChatEntry();


    void showFamily(Family family);


    void showUserInfo(User user);


    void showUserBan(User UserBan);


    void updateFamily(Family family);


    void showRedPacket(RedPacket redPacket);


    /**
     * Takes an index along with the count, so one call sets the count of a single indexed slot
     * rather than one shared value.
     */
    void updateCount(int count, int index);


    void showMemberGroup(MemberGroup memberGroup);


    void dismissDialog();


    void saveChatMessage(ChatMsgDM chatMsgDM);


    void onRedPacketOpened(RedPacket redPacket, int index);


    void showTelevision(Televisions televisions);


    void showAirDrop(AirDrop airDrop);


    void showAirDropActivities(AirDropActivities activities);


    /**
     * Paired with hideEmpty, as showProgress is with hideProgress; the interface holds no state,
     * so tracking which one is showing is left to the implementation.
     */
    void showEmpty();


    void hideEmpty();


    void showProgress();


    void clearUnread();


    void showBanners(List<Banner> banners);


    void updateChat(Chat chat);


    void showMessage(int code, String title, String message);


    void onRefreshComplete();


    void hideProgress();


    void appendChat(Chat chat);


    /**
     * Carries two independent flags, so control visibility and layout visibility can be set to
     * different values in one call.
     */
    void setControlsVisible(boolean visible, boolean layoutVis);


    void showVoiceRoom(FamilyVoiceRoomP familyVoiceRoom);


    void showChatMessage(Chat chat);


    void showUser(User user);


    void onItemClicked(int fromPosition, View view);


    void showAgoraDialog(AgoraDialog agoraDialog);


    void hideAgoraDialog(AgoraDialog agoraDialog);


    /**
     * Unlike showVoiceRoom, this passes an AgoraDialog together with the voice room in a single
     * call.
     */
    void showFamilyVoiceRoom(FamilyVoiceRoomP familyVoiceRoom, AgoraDialog agoraDialog);
}
