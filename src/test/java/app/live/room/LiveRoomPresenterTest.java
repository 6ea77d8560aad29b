/*
 * Drives LiveRoomPresenter with hand-built LiveFight pushes and checks the fight state, the fight
 * it keeps and the state changes it reports to its view. The view is a dynamic proxy that records
 * only onFightStateChanged, so the states list holds every reported change in order. Each test
 * gets a fresh presenter and list, and release() runs after each.
 */
package app.live.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.app.model.protocol.bean.FightChannelInfo;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.Room;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.live.fight.FightState;

/** How the live room's presenter follows a PK from the pushes it hears. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomPresenterTest {
    /**
     * Filled by the proxy view, one entry per onFightStateChanged call, in call order.
     */
    private final List<Integer> states = new ArrayList<>();
    /**
     * Every view method returns null from the proxy; only onFightStateChanged has an effect,
     * adding its first argument to states.
     */
    private final LiveRoomPresenter presenter = new LiveRoomPresenter((LiveRoomView) Proxy.newProxyInstance(
            LiveRoomView.class.getClassLoader(), new Class<?>[]{LiveRoomView.class}, (proxy, method, args) -> {
                if (method.getName().equals("onFightStateChanged")) {
                    states.add((Integer) args[0]);
                }
                return null;
            }));

    @After
    public void release() {
        presenter.release();
    }

    /**
     * A push carries only an action and a fight id; other fields are set by the test where needed.
     */
    private static LiveFight push(String action, int fightId) {
        LiveFight fight = new LiveFight();
        fight.setAction(action);
        fight.setFight_id(fightId);
        return fight;
    }

    @Test
    public void aPkGoesFromInvitationToFightToItsEnd() {
        Room room = new Room();
        room.setId("7");
        // Room id 7 is bound before any push in this test; the second test sends pushes with no
        // room bound.
        presenter.bindRoom(room);
        presenter.handleFight(push("invite", 5));
        assertEquals(FightState.INVITED, presenter.getFightState().getState());

        LiveFight made = push("create", 5);
        FightChannelInfo channel = new FightChannelInfo();
        made.setFight_channel_info(channel);
        // The create push carries the channel info that later pushes rely on.
        presenter.handleFight(made);
        assertTrue(presenter.isInFight());
        assertEquals(channel, presenter.getFight().getFight_channel_info());

        LiveFight begun = push("pk_begin", 5);
        begun.setOther_nickname("Carol");
        begun.setSeconds(300);
        presenter.handleFight(begun);
        assertEquals("Carol", presenter.getFight().getOther_nickname());
        // The pk_begin push had no channel info of its own, so the one from create must have been
        // kept.
        assertNotNull(presenter.getFight().getFight_channel_info());

        presenter.handleFight(push("pk_close", 5));
        assertEquals(FightState.IDLE, presenter.getFightState().getState());
        // Exactly four changes over the four pushes, in this order; the list comparison also fails
        // if any extra change is reported.
        assertEquals(List.of(FightState.INVITED, FightState.IN_FIGHT, FightState.RECTIFYING, FightState.IDLE), states);
    }

    @Test
    public void aNewFightReplacesTheOneBeforeButANegativeIdIsIgnored() {
        presenter.handleFight(push("pk_begin", 5));
        // A push with id -1 leaves the current fight with id 5 in place.
        presenter.handleFight(push("pk_begin", -1));
        assertEquals(5, presenter.getFight().getFight_id());
        // A later positive id replaces fight 5 outright.
        presenter.handleFight(push("pk_begin", 9));
        assertEquals(9, presenter.getFight().getFight_id());
    }
}
