package app.live.fight;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.LiveUser;
import com.app.model.protocol.bean.Room;

import api.AppFacade;
import app.live.room.LiveRoomView;
import base.BasePresenter;
import chat2.PKPresenter;

/**
 * What a live room's presenter does besides the room's own events: the PK fight it takes part in
 * (its state, invitations, replies, the PK entrance) and leaving the room.
 */
public abstract class BaseFightPresenter extends BasePresenter implements PKPresenter {
    public FightState fightState = new FightState();
    public LiveFight currentFight;

    public abstract String getRoomId();

    public abstract void setFightState(int state);

    @Override
    public LiveFight getFight() {
        return currentFight;
    }

    public void setFight(LiveFight fight) {
        currentFight = fight;
    }

    public FightState getFightState() {
        if (fightState == null) {
            fightState = new FightState();
        }
        return fightState;
    }

    @Override
    public boolean isInFight() {
        return fightState != null && fightState.isInFight();
    }

    /** Answers an invitation: 1 accepts (the fight is made and pushed to both rooms), 0 refuses. */
    public void replyFight(int fightId, final int accept) {
        AppFacade.getMediaService().fetchLiveFight(fightId, accept, new RequestDataCallback<LiveFight>(this) {
            @Override
            public void dataCallback(LiveFight fight) {
                if (!checkCallbackData(fight, true)) {
                    return;
                }
                if (!fight.isSuccess()) {
                    showToast(fight.getError_reason());
                    setFightState(FightState.IDLE);
                } else if (accept == 0) {
                    setFightState(FightState.IDLE);
                }
            }
        });
    }

    /** Invites the other room again after a fight (the room's owner answers as to any invitation). */
    public void inviteAgain(int otherRoomId, String type) {
        LiveFight fight = currentFight;
        int otherUserId = fight == null ? 0 : fight.getOther_user_id();
        AppFacade.getMediaService().fetchLiveFightByCode(getRoomId(), otherUserId, String.valueOf(otherRoomId),
                new RequestDataCallback<LiveFight>(this) {
                    @Override
                    public void dataCallback(LiveFight invite) {
                        if (!checkCallbackData(invite, true)) {
                            return;
                        }
                        showToast(invite.getError_reason());
                        if (invite.isSuccess()) {
                            setFight(invite);
                            setFightState(FightState.INVITING);
                        }
                    }
                });
    }

    /** Opens (1) or closes (0) the room's PK entrance; the room comes back with its fight_status. */
    public void setPkEnabled(final int status) {
        AppFacade.getMediaService().fetchRoomByCode(status, getRoomId(), new RequestDataCallback<Room>(this) {
            @Override
            public void dataCallback(Room room) {
                if (!checkCallbackData(room, true)) {
                    return;
                }
                if (room.isSuccess()) {
                    LiveUser user = new LiveUser();
                    user.setFight_status(room.getFight_status());
                    if (getView() instanceof LiveRoomView) {
                        ((LiveRoomView) getView()).onUserInfoLoaded(user);
                    }
                } else {
                    showToast(room.getError_reason());
                }
            }
        });
    }

    /** Leaves the room for good (its owner leaving closes it). */
    public void exitRoom(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        AppFacade.getMediaService().sendBase(Integer.parseInt(roomId), new RequestDataCallback<BaseProtocol>() {
        });
    }

    public void quitRoom() {
        exitRoom(getRoomId());
    }
}
