package chat2;

import com.app.model.protocol.bean.LiveFight;

/** The presenter a PK view belongs to: the fight going on and whether it is on. */
public interface PKPresenter {
    LiveFight getFight();

    boolean isInFight();
}
