package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseActivity;
import com.app.activity.CoreActivity;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.User;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.dialog.ConfirmRelieveDialog;
import com.torvedor.meet.views.TopTipView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Peer;
import backend.StandIn;
import routing.BaseRouter;

/** The router's pop-ups over the screen in front: the user prompt, the wish manager, the chat top tip. */
@RunWith(RobolectricTestRunner.class)
public class RouterPopupsTest {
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
     * True when the store's following set for who contains whom, read under the store's monitor.
     */
    private static boolean follows(int who, int whom) {
        synchronized (backend.store) {
            return backend.store.related("following", who).contains(whom);
        }
    }

    @Test
    public void theRelationEndsAtTheStandInOnlyOnceTheUserConfirms() throws Exception {
        User bob = StandIn.signUp(backend, "13500000002", "Bob");
        User ann = StandIn.signUp(backend, "13500000001", "Ann");
        Peer bobPeer = new Peer(backend, bob.getId());
        bobPeer.post("/api/followUser", "user_id", String.valueOf(ann.getId()));
        bobPeer.close();
        Robolectric.buildActivity(BaseActivity.class).setup();

        BaseRouter.getInstance().showUserPrompt(bob);
        // Running the main looper's pending work lets the prompt that showUserPrompt set up be
        // shown before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        PresenterContract prompt = (PresenterContract) ShadowDialog.getLatestDialog();
        assertEquals("Bob", ((TextView) prompt.findViewById(R.id.tv_nickname)).getText().toString());
        // Cancel closes the prompt and opens the confirm dialog; at this point the follow must
        // still be stored.
        prompt.findViewById(R.id.tv_cancel).performClick();
        assertFalse(prompt.isShowing());
        ConfirmRelieveDialog confirm = (ConfirmRelieveDialog) ShadowDialog.getLatestDialog();
        assertTrue(follows(bob.getId(), ann.getId()));

        confirm.findViewById(R.id.tv_confirm).performClick();
        // Only the confirm tap ends the relation, and its answer arrives later, so the follow is
        // polled until it disappears.
        assertTrue(StandIn.waitUntil(() -> !follows(bob.getId(), ann.getId())));
    }

    @Test
    public void theAnchorsNewWishComesBackInTheWishList() throws Exception {
        User cat = StandIn.signUp(backend, "13500000003", "Cat");
        Peer catPeer = new Peer(backend, cat.getId());
        // Fetching the room first gives the app's user an anchor room before the wish manager
        // loads.
        catPeer.post("/api/fetchRoomByName");
        catPeer.close();
        Robolectric.buildActivity(BaseActivity.class).setup();
        BaseRouter.getInstance().showWishManage();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertTrue(StandIn.waitUntil(() -> RechargeDialogsTest.withText(root, "玫瑰") != null));
        // the wishes as the dialog loads them (a later answer would undo the wish added)
        assertTrue(StandIn.settle());
        // Add with no gift chosen is refused with the choose-a-gift toast.
        dialog.findViewById(R.id.tv_add).performClick();
        assertEquals(dialog.getContext().getString(R.string.dialogs_wish_choose), ShadowToast.getTextOfLatestToast());

        View gift = RechargeDialogsTest.withText(root, "玫瑰");
        // Climbs from the gift's name to its item view, which takes the tap that chooses it.
        while (gift.getId() != R.id.view_holder_item_view_id) {
            gift = (View) gift.getParent();
        }
        gift.performClick();
        ((EditText) dialog.findViewById(R.id.et_num)).setText("3");
        dialog.findViewById(R.id.tv_add).performClick();
        RecyclerView wishes = dialog.findViewById(R.id.rv_wishes);
        // The wish list reloads after the server answers, so its item count is polled until it
        // reaches one.
        assertTrue(StandIn.waitUntil(() -> wishes.getAdapter().getItemCount() == 1));
    }

    @Test
    public void aMessageFromSomeoneShowsTheChatTopTipWhichOpensHisChat() throws Exception {
        User dee = StandIn.signUp(backend, "13500000005", "Dee");
        User eli = StandIn.signUp(backend, "13500000004", "Eli");
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Peer deePeer = new Peer(backend, dee.getId());
        deePeer.post("/api/forwardChat", "user_id", String.valueOf(eli.getId()), "content", "在吗");
        deePeer.close();
        View root = screen.getWindow().getDecorView();
        // The tip appears in the screen's own decor view, not in a dialog, once the message
        // reaches the app.
        assertTrue(StandIn.waitUntil(() -> RechargeDialogsTest.withText(root, "在吗") != null));
        View tip = RechargeDialogsTest.withText(root, "Dee");
        // Climbs from the sender's name to the enclosing TopTipView, which handles the tap.
        while (!(tip instanceof TopTipView)) {
            tip = (View) tip.getParent();
        }
        tip.performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        // The started chat carries a UserForm whose userid is the sender's id.
        assertEquals(dee.getId(), ((UserForm) CoreActivity.readParam(chat)).userid);
    }
}
