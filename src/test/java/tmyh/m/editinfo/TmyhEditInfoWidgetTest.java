/*
 * Opens the profile editor through MeUi.open, either for the signed-in user (null) or for another
 * User. Rows are found by field key through the widget's presenter and scrolled into view before
 * they are read or tapped. Values come either from picker dialogs or from results passed straight
 * to the widget's onActivityResult, because RecordingRouter, installed before each test, records
 * router calls without opening screens. Back through onKeyDown asks to save only when something
 * changed; the saved value is then checked in the backend's user record.
 */
package tmyh.m.editinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tmyh.m.assemble.activity.MeUi.open;
import static tmyh.m.assemble.activity.MeUi.tap;
import static tmyh.m.assemble.activity.MeUi.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.protocol.bean.EditInfoB;
import com.app.model.protocol.bean.User;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backend.Backend;
import backend.StandIn;
import routing.RecordingRouter;
import tmyh.m.assemble.activity.TmyhEditInfoActivity;

/**
 * The profile editor as AppRouter opens it: rows from the signed-in user, edits kept until back
 * asks to save, then sent to the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TmyhEditInfoWidgetTest {

    private static Backend backend;
    /**
     * Never reset, so each sign-up in the class gets a distinct phone number.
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

    @Before
    public void installRouter() throws Exception {
        RecordingRouter.install();
    }

    private static User signUp(String nickname) throws Exception {
        // For example, the first call pads 1 to 0001 and signs up 13600000001.
        return StandIn.signUp(backend, "1360000" + String.format("%04d", ++phones), nickname);
    }

    private static TmyhEditInfoWidget widget(Activity screen) {
        return (TmyhEditInfoWidget) screen.findViewById(R.id.widget);
    }

    /** The row of the field, scrolled into view. */
    private static View row(Activity screen, String key) {
        TmyhEditInfoWidget widget = widget(screen);
        int position = -1;
        for (int i = 0; i < widget.adapter.getItemCount(); i++) {
            if (key.equals(widget.presenter.getItem(i).getKey())) {
                position = i;
            }
        }
        widget.recyclerView.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = widget.recyclerView.findViewHolderForAdapterPosition(position);
        return holder.itemView;
    }

    private static void back(Activity screen) {
        // Back goes through onKeyDown, the activity's own key handling that shows the save prompt.
        // Idling lets the prompt show or the finish happen.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent str(String value) {
        // A picked value comes back in the "str" extra of the result intent.
        return new Intent().putExtra("str", value);
    }

    @Test
    public void aPickedFieldIsSavedWhenBackAsksAndTheEditorCloses() throws Exception {
        User me = signUp("Ann");
        Activity screen = open(TmyhEditInfoActivity.class, null);
        assertEquals("Ann", text(row(screen, "nickname"), R.id.tv_content));
        // The user's options are loaded asynchronously and are waited for before the height picker
        // opens.
        assertTrue(StandIn.waitUntil(() -> widget(screen).presenter.getUserOption() != null));

        tap(row(screen, "height_text"));
        Dialog picker = ShadowDialog.getLatestDialog();
        // Index 4 on the height wheel is expected to show as 170cm, as the next lines assert.
        findWheel(picker.getWindow().getDecorView()).setValue(4);
        // The picker's confirm button is found by its "submit" tag rather than by an id.
        tap(picker.getWindow().getDecorView().findViewWithTag("submit"));
        assertEquals("170cm", text(row(screen, "height_text"), R.id.tv_content));
        back(screen);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.confirm_saveinfo), text(ask.getWindow().getDecorView(), R.id.tv_content));
        tap(ask.findViewById(R.id.tv_confirm));

        assertTrue(StandIn.waitUntil(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("170cm", backend.store.users.get(me.getId()).getString("height_text"));
    }

    @Test
    public void chosenTagsGoToTheBackendAsTheirList() throws Exception {
        User me = signUp("Tia");
        Activity screen = open(TmyhEditInfoActivity.class, null);
        tap(row(screen, "personal_tags"));
        assertNotNull(RecordingRouter.last("openTag"));
        // Request code 18 is delivered directly, standing for the tag screen's answer. The
        // comma-joined string is shown as-is but stored as an object whose list holds the two
        // tags.
        widget(screen).onActivityResult(18, Activity.RESULT_OK, str("旅行,音乐"));
        assertEquals("旅行,音乐", text(row(screen, "personal_tags"), R.id.tv_content));
        back(screen);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));

        assertTrue(StandIn.waitUntil(screen::isFinishing));
        JSONObject tags = backend.store.users.get(me.getId()).getJSONObject("personal_tags");
        assertEquals(Arrays.asList("旅行", "音乐"), tags.getJSONArray("list").toJavaList(String.class));
    }

    @Test
    public void theSameNicknameBackIsNoChangeAndBackLeavesAtOnce() throws Exception {
        signUp("Ned");
        Activity screen = open(TmyhEditInfoActivity.class, null);
        tap(row(screen, "nickname"));
        // Element 1 of the recorded openNickName call carries the current nickname.
        assertEquals("Ned", RecordingRouter.last("openNickName")[1]);
        widget(screen).onActivityResult(17, Activity.RESULT_OK, str("Ned"));
        // Returning the same nickname records no changed parameter, so the back on the next line
        // finishes without a save prompt.
        assertTrue(widget(screen).presenter.getChangedParams().isEmpty());

        back(screen);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anotherUsersProfileIsOnlyShown() throws Exception {
        User other = signUp("Ola");
        signUp("Me");
        // The other user is passed even though "Me" signed up last; the editor then shows Ola's
        // data with the other-user title.
        Activity screen = open(TmyhEditInfoActivity.class, other);
        assertEquals(screen.getString(R.string.me_user_info), screen.getTitle().toString());
        assertEquals("Ola", text(row(screen, "nickname"), R.id.tv_content));

        tap(row(screen, "nickname"));
        // Rows of another user's profile do not route to an editor.
        assertNull(RecordingRouter.last("openNickName"));
        back(screen);
        assertTrue(screen.isFinishing());
    }

    /** Content before default value; a value not among the choices is -1, nothing at all 0. */
    @Test
    public void thePickerOpensOnTheRowsValue() throws Exception {
        // A worked case: with no content and no default the index is 0; default C gives 2; content
        // B wins over default C and gives 1; content D is not in the list and gives -1 even though
        // default C is set.
        signUp("Pia");
        TmyhEditInfoWidget widget = widget(open(TmyhEditInfoActivity.class, null));
        EditInfoB item = new EditInfoB();
        assertEquals(0, widget.findSelectedIndex(Arrays.asList("A", "B", "C"), item));
        item.setDefaultValue("C");
        assertEquals(2, widget.findSelectedIndex(Arrays.asList("A", "B", "C"), item));
        item.setContent("B");
        assertEquals(1, widget.findSelectedIndex(Arrays.asList("A", "B", "C"), item));
        item.setContent("D");
        assertEquals(-1, widget.findSelectedIndex(Arrays.asList("A", "B", "C"), item));
    }

    /**
     * Depth-first search that returns the first NumberPicker in the tree, or null if there is
     * none.
     */
    private static NumberPicker findWheel(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = findWheel(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
