package chat2;

import app.live.fight.FightState;

/** What the PK view is told to show: the fight states of app.live.fight.FightState. */
public final class PKAction {
    public static final int ACTION_END = FightState.IDLE;
    public static final int ACTION_VIDEO = FightState.IN_FIGHT;
    public static final int ACTION_START = FightState.RECTIFYING;
    public static final int ACTION_PUNISH = FightState.PUNISHING;

    private PKAction() {
    }
}
