package event;

import app.live.fight.FightState;

/** What the viewer's PK view is told to show, by the room's fight state. */
public final class LiveEventCode {
    public static final int EVENT_END = FightState.IDLE;
    public static final int EVENT_IDLE = FightState.IN_FIGHT;
    public static final int EVENT_FIGHT_START = FightState.RECTIFYING;
    public static final int EVENT_PUNISHMENT = FightState.PUNISHING;

    private LiveEventCode() {
    }
}
