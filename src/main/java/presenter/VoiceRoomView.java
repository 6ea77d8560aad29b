/*
 * Declares the callbacks through which the family voice room's presenter updates its screen:
 * entering and leaving the room, chat and barrage messages, banners and ranks, mic, mode and
 * background changes, user menus and dialogs, red packets, gifts and air drops. Because it extends
 * both the base view and a call state listener, one screen object also receives call state events
 * alongside these room updates.
 */
package presenter;

import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InviteShare;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoom;

import java.util.List;

import call.CallStateListener;
import mvp.BaseView;

/**
 * The family voice room's screen, as VoiceRoomPresenter drives it.
 */
public interface VoiceRoomView extends BaseView, CallStateListener {
    void onFamilyLoaded(Family family);

    /**
     * Success and failure both receive the same room response type, so the screen gets the
     * response object in either case.
     */
    void onEnterRoomSuccess(FamilyVoiceRoomP p);

    void onEnterRoomFailed(FamilyVoiceRoomP p);

    void closeRoom();

    void addRoomChat(RoomChat roomChat);

    /**
     * Batch form of addRoomChat, for several chats handed over in one call.
     */
    void addRoomChats(List<RoomChat> chats);

    void onBarrageSent(BarrageMessage message);

    void onHotWordsLoaded();

    void showBanners(List<Banner> banners);

    void updateRoomRank(RoomRank rank);

    /**
     * The flag tells the screen whether to show the free-mic state or hide it.
     */
    void onMicFreeChanged(boolean isShow);

    void onMemberGroupMessage(MemberGroup memberGroup);

    void onRoomModeChanged(VoiceRoom voiceRoom);

    void onRoomBackgroundChanged(VoiceRoom voiceRoom);

    /**
     * Hands the screen a new chat room id as a plain string.
     */
    void updateChatRoomId(String chatRoomId);

    void showUserMenu(User user);

    void showDetailSetting(User user);

    void showInviteDialog(String displayName);

    void showMessageDialog(String message);

    void showRedPacket(RedPacket redPacket);

    void showGiftHit(Gift gift);

    void showVipChat(VoiceRoom voiceRoom);

    void hideCallTip();

    void updateAirDropActivities(AirDropActivities info);

    void showAirDrop(AirDrop airDrop);

    void onInviteShare(InviteShare inviteShare);
}
