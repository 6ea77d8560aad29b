/*
 * Checks the backpack, gift store and my-gifts screens against a backend started by StandIn. Each
 * screen is opened directly, and firstItem waits for its RecyclerView to fill and lay out before
 * returning row 0. The backpack test seeds a bag item, checks its row and checks that the
 * top-right button starts the gift store. The my-gifts test seeds two gift records sent to Bob and
 * checks that the first row is the newer one.
 */
package com.module.mybackpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tmyh.m.assemble.activity.MeUi.open;
import static tmyh.m.assemble.activity.MeUi.tap;
import static tmyh.m.assemble.activity.MeUi.text;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.model.protocol.bean.User;
import com.torvedor.meet.xunhuan.GiftStoreActivity;
import com.torvedor.meet.xunhuan.MyBackpackActivity;
import com.torvedor.meet.xunhuan.MyGiftActivity;
import com.torvedor.meetassemble.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.StandIn;

/**
 * The other version's backpack, gift store and "my gifts", started by their intents.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBackpackWidgetTest {

    /**
     * Shared across both tests, which is why each one signs up with its own phone number.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandIn.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    /**
     * Waits until the adapter has items, then idles the main looper so that the RecyclerView lays
     * out rows; without the idle, findViewHolderForAdapterPosition could return null.
     */
    private static View firstItem(Activity screen) throws Exception {
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        assertTrue(StandIn.waitUntil(() -> list.getAdapter().getItemCount() > 0));
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void showsTheItemsHeldAndOpensTheStore() throws Exception {
        User me = StandIn.signUp(backend, "13400000001", "Holder");
        // The id is stored as the string "901"; num 3 is what the row renders as "x3".
        JSONObject rose = new JSONObject();
        rose.put("id", "901");
        rose.put("name", "Rose");
        rose.put("num", 3);
        synchronized (backend.store) {
            JSONArray bag = new JSONArray();
            bag.add(rose);
            backend.store.users.get(me.getId()).put("bag", bag);
        }
        Activity backpack = open(MyBackpackActivity.class, null);
        View item = firstItem(backpack);
        assertEquals("Rose", text(item, R.id.tv_name));
        assertEquals("x3", text(item, R.id.tv_price));

        // Robolectric does not launch the started activity, so the test only checks the intent's
        // target class and then opens the store itself.
        tap(backpack, R.id.view_top_right);
        assertEquals(GiftStoreActivity.class.getName(),
                shadowOf(backpack).getNextStartedActivity().getComponent().getClassName());
        Activity store = open(GiftStoreActivity.class, null);
        firstItem(store);
        // The store's diamond label must start with 钻石：, whatever balance follows.
        assertTrue(text(store, R.id.tv_diamonds).startsWith("钻石："));
    }

    @Test
    public void myGiftsListsTheGiftsSentNewestFirst() throws Exception {
        User bob = StandIn.signUp(backend, "13400000002", "Bob");
        User me = StandIn.signUp(backend, "13400000003", "Giver");
        synchronized (backend.store) {
            // Two records, gift 1 with num 5 and gift 2 with num 10; the second gets the larger id
            // from nextId, so it is the newer one.
            for (int giftId = 1; giftId <= 2; giftId++) {
                JSONObject record = new JSONObject();
                int id = backend.store.nextId();
                record.put("id", id);
                record.put("gift_id", giftId);
                record.put("num", giftId * 5);
                record.put("sender_id", me.getId());
                record.put("receiver_id", bob.getId());
                backend.store.table("gift_records").put(id, record);
            }
        }
        View item = firstItem(open(MyGiftActivity.class, null));
        // The first row is the newer record: gift 2 with num 10.
        assertEquals("棒棒糖 x10", text(item, R.id.tv_name));
        // The tv_price view holds the receiver's name here, not a price.
        assertEquals("Bob", text(item, R.id.tv_price));
    }
}
