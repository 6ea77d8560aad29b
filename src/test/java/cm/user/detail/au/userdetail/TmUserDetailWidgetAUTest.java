/*
 * Drives the audit variant of the user profile screen under Robolectric against one Backend that
 * StandIn starts for the whole class. Each test signs up fresh accounts, opens the screen with a
 * UserForm packed by CoreActivity.putParam as the router does, and waits for the widget's
 * hasLoaded flag. It then checks both the rendered views and the records in backend.store. The
 * assertions depend on sign-up order: the account signed up last is the one acting, so each
 * profile owner is signed up before the viewer.
 */
package cm.user.detail.au.userdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.activity.CoreActivity;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import api.AppFacade;
import backend.Backend;
import backend.StandIn;
import tmyh.m.assemble.activity.TmyhUserDetailActivityAu;

/**
 * The audit profile, opened as the router opens it (its UserForm), against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TmUserDetailWidgetAUTest {

    /**
     * Shared by every test in the class, so users, follows and albums from earlier tests stay in
     * its store; each test therefore signs up its own accounts.
     */
    private static Backend backend;
    /**
     * Counts sign-ups so that each call gets a phone number not used before in this run.
     */
    private static int phones;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandIn.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    private static User signUp(String nickname) throws Exception {
        // The counter is zero-padded to four digits, so the first call uses 13800010001 and the
        // second 13800010002; past 9999 the number would grow by a digit.
        return StandIn.signUp(backend, "1380001" + String.format("%04d", ++phones), nickname);
    }

    private static TmUserDetailWidgetAU open(User user) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TmyhUserDetailActivityAu.class);
        CoreActivity.putParam(intent, new UserForm(user.getId(), user.getNickname(), ""));
        // setup() takes the activity through create, start and resume, so the widget has already
        // been built and has begun loading when it is returned.
        return Robolectric.buildActivity(TmyhUserDetailActivityAu.class, intent).setup().get().widget;
    }

    private static void addPhoto(User user) {
        // Takes the store's monitor, the same one the other profile test holds while scanning
        // messages, so this append does not interleave with other holders of that lock.
        synchronized (backend.store) {
            JSONObject photo = new JSONObject();
            photo.put("id", backend.store.nextId());
            // The first photo for a user creates the albums array through computeIfAbsent; each
            // photo gets a fresh store id and a file URL on the backend's own base address.
            photo.put("file_url", backend.baseUrl() + "/files/0");
            ((JSONArray) backend.store.users.get(user.getId()).computeIfAbsent("albums", key -> new JSONArray())).add(photo);
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void tap(View view) {
        // Advances the paused main looper by 600 ms first, so work posted with a delay of up to
        // that long runs before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // performClick returns false when the view has no click listener, so a tap on an inert
        // view fails here instead of passing silently.
        assertTrue(view.performClick());
    }

    @Test
    public void showsTheStandInsProfileAndFollowsAndNamesTheUser() throws Exception {
        User bob = signUp("Bob");
        AtomicReference<User> updated = new AtomicReference<>();
        // Runs as Bob, the latest sign-up, which is how his profile later shows this occupation.
        AppFacade.getRoomService().updateUser(Collections.singletonMap("occupation", "摄影师"), StandIn.into(updated));
        StandIn.await(updated);
        // Signed up after Bob's update, so Alice is the viewer for the follow and remark steps
        // below.
        User alice = signUp("Alice");

        TmUserDetailWidgetAU widget = open(bob);
        // waitUntil returns false if the condition never became true, which fails the test instead
        // of letting it hang.
        assertTrue(StandIn.waitUntil(() -> widget.hasLoaded));
        assertEquals("Bob", text(widget, R.id.tv_title_nickname_one));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.ll_bottom).getVisibility());
        // the info grid of the profile tab: sex, age, then the occupation sent before
        assertEquals(3, widget.profileFragment.tagAdapter.getItemCount());
        // Index 2 is the third tile, after sex and age.
        assertEquals("摄影师", widget.profileFragment.tagInfos.get(2).getTagvalue());

        tap(widget.findViewById(R.id.iv_more));
        tap(widget.menuView.findViewById(R.id.tv_follow));
        assertTrue(StandIn.waitUntil(() -> widget.presenter.getUser().isFollowing()));
        // The widget's flag alone could be set locally; this checks that the follow reached the
        // store under Alice's following list.
        assertTrue(backend.store.related("following", alice.getId()).contains(bob.getId()));

        tap(widget.findViewById(R.id.iv_more));
        // Reopening the menu after the follow shows the label switched to the cancel text.
        assertEquals(widget.getContext().getString(R.string.cancel_follow), text(widget.menuView, R.id.tv_follow));
        tap(widget.menuView.findViewById(R.id.tv_remark));
        // The input is padded with spaces on both sides; the asserts below expect it trimmed in
        // both the title and the stored remark.
        widget.remarkDialog.remarkInput.setText("  老同学 ");
        tap(widget.remarkDialog.confirmView);
        // The widget clears remarkDialog once the remark request has finished, so waiting for null
        // means the save came back.
        assertTrue(StandIn.waitUntil(() -> widget.remarkDialog == null));
        assertEquals("老同学", text(widget, R.id.tv_title_nickname_one));
        assertEquals("老同学", backend.store.userView(bob.getId(), alice.getId()).getString("remark"));
    }

    @Test
    public void ownProfileShowsTheEditBarAndNoMoreMenu() throws Exception {
        User carol = signUp("Carol");
        TmUserDetailWidgetAU widget = open(carol);
        assertTrue(StandIn.waitUntil(() -> widget.hasLoaded));
        // Carol is both the latest sign-up and the profile owner, which is what makes the screen
        // treat her as herself.
        assertTrue(widget.isSelf);
        assertEquals(View.GONE, widget.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.ll_bottom_self).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.iv_title_more).getVisibility());
    }

    @Test
    public void anAlbumChangedElsewhereShowsOnReturn() throws Exception {
        User dave = signUp("Dave");
        addPhoto(dave);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TmyhUserDetailActivityAu.class);
        CoreActivity.putParam(intent, new UserForm(dave.getId(), dave.getNickname(), ""));
        // The controller is kept, unlike in open, so the test can pause and resume the same
        // activity later.
        ActivityController<TmyhUserDetailActivityAu> screen = Robolectric.buildActivity(TmyhUserDetailActivityAu.class, intent).setup();
        TmUserDetailWidgetAU widget = screen.get().widget;
        assertTrue(StandIn.waitUntil(() -> widget.hasLoaded));
        // The photo added before opening gives exactly one album entry.
        assertEquals(1, widget.albumAdapter.getCount());

        addPhoto(dave);
        // The second photo is written straight into the store; the count below only reaches 2 if
        // resuming the screen fetches the profile again.
        screen.pause().resume();
        assertTrue(StandIn.waitUntil(() -> widget.albumAdapter.getCount() == 2));
        // The page indicator stays on the first photo and shows the new total.
        assertEquals("1/2", text(widget, R.id.tv_page));
    }
}
