package api;

/**
 * 功能入口类
 */
public class AppFacade extends FacadeBase {

    public static DialogApi getAccountService() {
        return controller.DialogApiImpl.getInstance();
    }

    public static GroupChatService getGroupChatService() {
        return controller.GroupChatServiceImpl.getInstance();
    }

    public static controller.AppHostImpl getUserSession() {
        return (controller.AppHostImpl) FacadeBase.getAppController().getMailboxFragment();
    }

    public static LiveRoomApi getMediaService() {
        return controller.MediaServiceImpl.getInstance();
    }

    public static AppConfigApi getRelationService() {
        return controller.RelationServiceImpl.getInstance();
    }

    public static GiftService getGiftService() {
        return controller.GiftServiceImpl.getInstance();
    }

    public static VoiceRoomApi getStatusService() {
        return controller.StatusServiceImpl.getInstance();
    }

    public static ChatService getChatService() {
        return controller.ChatServiceImpl.getInstance();
    }

    public static FamilyService getFamilyService() {
        return controller.FamilyServiceImpl.getInstance();
    }

    public static MainApi getRoomService() {
        return controller.RoomServiceImpl.getInstance();
    }

    public static LiveRoomApi2 getProfileService() {
        return controller.ProfileServiceImpl.getInstance();
    }

    public static RedPacketApi getEventService() {
        return controller.EventServiceImpl.getInstance();
    }

}
