package app.live.fight;

/**
 * Where a live room stands in a PK fight. The broadcaster's screen names the states IDLE ...
 * PUNISHING, the presenter STATE_*; both are the same numbers, which are also the actions of the
 * PK view (chat2.PKAction): a fight that was made (IN_FIGHT) shows the video, a begun one
 * (RECTIFYING, the fight round) its score and time, PUNISHING the result.
 */
public class FightState {
    public static final int IDLE = 0;
    public static final int INVITING = 1;
    public static final int INVITED = 2;
    public static final int IN_FIGHT = 3;
    public static final int RECTIFYING = 4;
    public static final int PUNISHING = 5;

    public static final int STATE_NONE = IDLE;
    public static final int STATE_INVITED = INVITED;
    public static final int STATE_CREATED = IN_FIGHT;
    public static final int STATE_FIGHTING = RECTIFYING;
    public static final int STATE_PUNISHING = PUNISHING;

    private int state = IDLE;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** True from the made fight until its punishment ends. */
    public boolean isInFight() {
        return state == IN_FIGHT || state == RECTIFYING || state == PUNISHING;
    }
}
