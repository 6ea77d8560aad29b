/*
 * Hosts a GiftView in a bare BaseActivity and drives it against a test backend that StandIn starts
 * once for the class. Before each test two accounts are signed up with fresh phones. The tests
 * read the bag, pushes and balance of the one made last, so that is the account the panel sends
 * as. openFor calls init, setCallback, setFr, refreshTargetLayout and showWithAnimation in that
 * order, then waits for three type tabs and for the remaining loads to settle. Each test then taps
 * cells and the give button and checks the shown balance, the receiver's earned gold in the
 * backend store and the list filled by the callback.
 */
package com.bravatro.giftview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.User;
import com.y.c.m.giftview.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import api.AppFacade;
import app.dialogs.FirstRechargeDialog;
import backend.Backend;
import backend.StandIn;

/**
 * The gift panel hosted in a screen of the app, as the user profile, the group members screen
 * and the live room host it, against the backend stand-in: the catalogue and balance come from
 * it, a gift sent there is charged there.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftViewTest {

    private static Backend backend;
    /**
     * Counts up across tests, so every sign-up gets a distinct phone: two per test, plus one more
     * in the group test.
     */
    private static int phones;

    private BaseActivity activity;
    private GiftView panel;
    private User receiver;
    private User sender;
    /**
     * Filled by the callback set in openFor, so its size is the number of sends the panel
     * reported.
     */
    private final List<Gift> sent = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandIn.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    @Before
    public void signUpAndHost() throws Exception {
        // %04d pads the counter to four digits, so every phone has the same length.
        receiver = StandIn.signUp(backend, "1390000" + String.format("%04d", ++phones), "Bob");
        sender = StandIn.signUp(backend, "1390000" + String.format("%04d", ++phones), "Alice");
        // A fresh activity and panel for each test, so selections and loaded data do not carry
        // over between tests.
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        panel = new GiftView(activity);
        activity.setContentView(panel);
    }

    /** Opens the panel for one user, as the profile does. */
    private void openFor(int userId) throws Exception {
        panel.init(activity, userId, null, false);
        panel.setCallback(sent::add);
        panel.setFr("");
        panel.refreshTargetLayout();
        panel.showWithAnimation();
        // The three tabs are gifts, designations and bag at indexes 0, 1 and 2, as the later tests
        // tap them.
        assertTrue(StandIn.waitUntil(() -> panel.typesLayout.getChildCount() == 3));
        // the panel's other loads (the counts to pick, the balance) have come back too
        assertTrue(StandIn.settle());
    }

    /** Taps a view the way a user does (the panel drops taps closer than half a second). */
    private static void tap(View view) {
        // Advances the main looper by 600 ms, past the half-second guard, and runs the work that
        // is due before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(view.performClick());
    }

    private View giftCell(int page, int position) throws Exception {
        // The grid pages follow the tab order. A grid fills in only after its data arrives, hence
        // the wait for the wanted position.
        GridView grid = panel.pagerAdapter.getPageView(page);
        assertTrue(StandIn.waitUntil(() -> grid.getChildCount() > position));
        return grid.getChildAt(position);
    }

    private String diamonds() {
        return ((TextView) panel.findViewById(R.id.tv_my_diamond_number)).getText().toString();
    }

    private int earned(User user) {
        // Reads the amount from the user's gold_info in the backend store; a user without
        // gold_info has earned 0.
        JSONObject gold = backend.store.users.get(user.getId()).getJSONObject("gold_info");
        return gold == null ? 0 : gold.getIntValue("amount");
    }

    @Test
    public void showsTheStandInsGiftsAndSendsTheChosenOne() throws Exception {
        openFor(receiver.getId());
        // The new account's starting balance, as the backend reports it.
        assertEquals("100", diamonds());
        TextView firstTab = panel.typesLayout.getChildAt(0).findViewById(R.id.tv_two_type);
        assertEquals("礼物", firstTab.getText().toString());
        // Cell 1 of page 0 is the gift the send tests use; the drop from 100 to 90 below shows it
        // costs 10.
        assertEquals("棒棒糖", ((TextView) giftCell(0, 1).findViewById(R.id.tv_gift_name)).getText().toString());

        tap(giftCell(0, 1));
        tap(panel.findViewById(R.id.tv_give));

        assertTrue(StandIn.waitUntil(() -> sent.size() == 1));
        // 100 − 10 = 90 for one of the 10-diamond gift, and the receiver earns the same 10.
        assertEquals("90", diamonds());
        assertEquals(10, earned(receiver));
        assertEquals(receiver.getId(), sent.get(0).getReceiver_id());
    }

    @Test
    public void theCountPickedMultipliesWhatTheGiftCosts() throws Exception {
        openFor(receiver.getId());
        tap(giftCell(0, 1));
        tap(panel.findViewById(R.id.tv_number));
        // The quantity list is the RecyclerView inside numberDialog; its rows are only there after
        // the wait.
        RecyclerView numbers = (RecyclerView) panel.numberDialog.getContentView();
        assertTrue(StandIn.waitUntil(() -> numbers.getChildCount() > 1));
        // the first quantity has no divider above it, the others have
        assertEquals(View.GONE, numbers.getChildAt(0).findViewById(R.id.view_line_split).getVisibility());
        assertEquals(View.VISIBLE, numbers.getChildAt(1).findViewById(R.id.view_line_split).getVisibility());
        // This row is clicked without tap's delay and still takes effect, as the label check
        // shows; row 1 is the quantity 10.
        numbers.getChildAt(1).performClick();
        assertEquals("10", ((TextView) panel.findViewById(R.id.tv_number)).getText().toString());

        tap(panel.findViewById(R.id.tv_give));

        assertTrue(StandIn.waitUntil(() -> sent.size() == 1));
        // 10 × 10 = 100 diamonds is the whole balance, so the balance reads 0 and the receiver
        // earns 100.
        assertEquals("0", diamonds());
        assertEquals(100, earned(receiver));
    }

    @Test
    public void notEnoughDiamondsSendsNothingAndSaysSo() throws Exception {
        openFor(receiver.getId());
        // Cell 4 of page 0 costs more than the 100-diamond balance, as the refusal below shows.
        tap(giftCell(0, 4));
        tap(panel.findViewById(R.id.tv_give));

        // the app's router answers the refusal's tip popup with the first-recharge offer
        assertTrue(StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof FirstRechargeDialog));
        FirstRechargeDialog offer = (FirstRechargeDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // The offer carries the refusal's title. Nothing was sent, and neither side's balance
        // changed.
        assertEquals("钻石不足", offer.popup.getTitle());
        assertTrue(sent.isEmpty());
        assertEquals("100", diamonds());
        assertEquals(0, earned(receiver));
    }

    @Test
    public void givingWithNothingPickedGetsThePanelsMessage() throws Exception {
        openFor(receiver.getId());
        // With nothing picked on the gift tab the panel shows its gift message; on the designation
        // tab it shows a separate message.
        tap(panel.findViewById(R.id.tv_give));
        assertEquals(activity.getString(R.string.please_select_gift), ShadowToast.getTextOfLatestToast());

        tap(panel.typesLayout.getChildAt(1));
        tap(panel.findViewById(R.id.tv_give));
        assertEquals(activity.getString(R.string.please_select_designations), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDesignationIsBoughtForTheUserOnceConfirmed() throws Exception {
        openFor(receiver.getId());
        tap(panel.typesLayout.getChildAt(1));
        // Cell 0 of the designation page; giving opens a confirmation dialog and only the confirm
        // click sends.
        tap(giftCell(1, 0));
        tap(panel.findViewById(R.id.tv_give));

        assertTrue(StandIn.waitUntil(() -> panel.designationDialog != null));
        DesignationDialog dialog = panel.designationDialog;
        // The dialog's views come from the core module's R, hence the fully qualified name.
        assertEquals("守护之星", ((TextView) dialog.findViewById(com.app.core.R.id.tv_title)).getText().toString());
        assertTrue(dialog.isShowing());
        tap(dialog.findViewById(com.app.core.R.id.tv_confirm));

        assertTrue(StandIn.waitUntil(() -> sent.size() == 1));
        // The designation took 99 of the 100 diamonds.
        assertEquals("1", diamonds());
        // his profile, loaded as the app loads it, carries the title
        AtomicReference<User> profile = new AtomicReference<>();
        // Loads the profile through the app's own service call, so the title check also covers the
        // client's parsing.
        AppFacade.getRoomService().fetchUserById(String.valueOf(receiver.getId()), StandIn.into(profile));
        assertEquals("守护之星", StandIn.await(profile).getDesignation().getTitle());
    }

    /** A gift from the bag is taken from what the user holds there and costs no diamonds. */
    @Test
    public void aBagGiftLeavesOneFewerAndTheDiamondsAsTheyWere() throws Exception {
        JSONObject lollipop = new JSONObject();
        lollipop.put("id", "2");
        lollipop.put("name", "棒棒糖");
        lollipop.put("price", 10);
        lollipop.put("num", 3);
        // Puts three of gift id 2 into the sender's bag before the panel opens, so the bag tab
        // loads them.
        synchronized (backend.store) {
            backend.store.users.get(sender.getId()).put("bag", new JSONArray().fluentAdd(lollipop));
        }
        openFor(receiver.getId());
        tap(panel.typesLayout.getChildAt(2));
        tap(giftCell(2, 0));
        tap(panel.findViewById(R.id.tv_give));

        assertTrue(StandIn.waitUntil(() -> sent.size() == 1));
        // 3 − 1 = 2 both in the panel's loaded props and in the store, while the balance stays at
        // 100.
        assertEquals(2, panel.selectedTab.getProps().get(0).getNum());
        synchronized (backend.store) {
            assertEquals(2, backend.store.users.get(sender.getId()).getJSONArray("bag").getJSONObject(0).getIntValue("num"));
        }
        assertEquals("100", diamonds());
        assertEquals(10, earned(receiver));
    }

    /** The group members screen: the ids it picked (setSelectIds) all get the gift. */
    @Test
    public void groupMembersPickedOnTheScreenAllGetTheGift() throws Exception {
        User giver = StandIn.signUp(backend, "1390000" + String.format("%04d", ++phones), "Carol");
        // The user id -1 with option type groupmember gives no single target, so the receivers
        // must come from setSelectIds.
        panel.init(activity, -1, "groupmember", false);
        panel.setOptionId("1");
        panel.setOptionType("groupmember_batch");
        panel.refreshTargetLayout();
        panel.showWithAnimation();
        assertTrue(StandIn.waitUntil(() -> panel.typesLayout.getChildCount() == 3));
        // the balance as the panel loads it (a later answer would show it as before the gift)
        assertTrue(StandIn.settle());
        tap(giftCell(0, 1));

        tap(panel.findViewById(R.id.tv_give));
        // No ids are picked yet, so giving is refused with this toast; the balance later drops by
        // only two gifts, so this try charged nothing.
        assertEquals("请选择送礼物对象", ShadowToast.getTextOfLatestToast());

        // Comma-separated ids, one gift each: 100 − 2 × 10 = 80 is left, each picked account earns
        // 10, and the sending account earns nothing.
        panel.setSelectIds(receiver.getId() + "," + sender.getId());
        tap(panel.findViewById(R.id.tv_give));

        assertTrue(StandIn.waitUntil(() -> "80".equals(diamonds())));
        assertEquals(10, earned(receiver));
        assertEquals(10, earned(sender));
        assertEquals(0, earned(giver));
    }

    /**
     * Builds an order push body with paid status and a balance for one account type; the test
     * below shows that only type 1 changes the diamonds shown.
     */
    private static JSONObject order(int accountType, int amount) {
        JSONObject balance = new JSONObject();
        balance.put("account_type", accountType);
        balance.put("amount", amount);
        JSONObject order = new JSONObject();
        order.put("status", "paid");
        order.put("balance", balance);
        return order;
    }

    /** A paid order pushed over the socket shows the new diamond balance; other accounts don't. */
    @Test
    public void aPushedOrderUpdatesTheDiamondBalance() throws Exception {
        openFor(receiver.getId());
        // Waits until the backend has the sender online before pushing; the push's true result is
        // asserted too.
        assertTrue(StandIn.waitUntil(() -> backend.isOnline(sender.getId())));
        assertTrue(backend.push(sender.getId(), "order", order(1, 300)));
        assertTrue(StandIn.waitUntil(() -> "300".equals(diamonds())));

        assertTrue(backend.push(sender.getId(), "order", order(2, 7)));
        // About one second of looper idling plus real sleep gives the type-2 push time to arrive;
        // the balance must still read 300 afterwards.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals("300", diamonds());
    }
}
