/*
 * Tests the single-field editors, each opened through MeUi.open with an optional extra. Each is
 * expected to finish with RESULT_OK and the new value as the "str" extra, read by result. Nickname
 * and monologue take their current value as the extra. The occupation editor instead reads its
 * choices from temp data that the test fills from the backend first. Tags are loaded from the
 * backend, limited to five, and handed back comma-separated when back is pressed.
 */
package tmyh.m.subinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tmyh.m.assemble.activity.MeUi.open;
import static tmyh.m.assemble.activity.MeUi.tap;
import static tmyh.m.assemble.activity.MeUi.text;
import static tmyh.m.assemble.activity.MeUi.type;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import api.AppFacade;
import api.FacadeBase;
import backend.Backend;
import backend.StandIn;
import tmyh.m.assemble.R;
import tmyh.m.assemble.activity.TmyhMonologueActivity;
import tmyh.m.assemble.activity.TmyhNickNameActivity;
import tmyh.m.assemble.activity.TmyhOccupationActivity;
import tmyh.m.assemble.activity.TmyhTagActivity;

/**
 * The editors the profile editor opens for one field; each hands the new value back as "str".
 */
@RunWith(RobolectricTestRunner.class)
public class SubEditorsTest {

    private static Backend backend;
    /**
     * Counter for unique phone numbers within this class's shared backend.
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

    private static User signUp() throws Exception {
        // The counter is zero-padded to four digits, so the first account gets "13300000001".
        return StandIn.signUp(backend, "1330000" + String.format("%04d", ++phones), "Sue");
    }

    /**
     * Fails unless the screen set RESULT_OK, then returns the value handed back under "str".
     */
    private static String result(Activity screen) {
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent().getStringExtra("str");
    }

    @Test
    public void theNicknameIsHandedBackAndMayNotBeEmpty() throws Exception {
        // The current nickname is passed in, and the field starts with it.
        UserOptionP current = new UserOptionP();
        current.setNickname("Sue");
        Activity screen = open(TmyhNickNameActivity.class, current);
        assertEquals("Sue", text(screen, R.id.et_nickname));
        // Two spaces count as empty and are refused with a toast.
        type(screen.getWindow().getDecorView(), R.id.et_nickname, "  ");
        tap(screen, R.id.tv_save);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        // Surrounding spaces are trimmed before the nickname is handed back.
        type(screen.getWindow().getDecorView(), R.id.et_nickname, " Suzy ");
        tap(screen, R.id.tv_save);
        assertTrue(screen.isFinishing());
        assertEquals("Suzy", result(screen));
    }

    @Test
    public void anOccupationIsPickedFromTheBackendsChoices() throws Exception {
        signUp();
        AtomicReference<UserOptionP> options = new AtomicReference<>();
        AppFacade.getRoomService().fetchUserOptions("", StandIn.into(options));
        // The occupation editor takes its choices from temp data under this key, not from the
        // backend, so the test puts the fetched options there before opening it.
        FacadeBase.getAppController().putTempData("edituser_occupation_tmp", StandIn.await(options));
        Activity screen = open(TmyhOccupationActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // One row per occupation the backend offers.
        assertEquals(options.get().getOptions().get("occupation").size(), list.getAdapter().getItemCount());

        tap(list.findViewHolderForAdapterPosition(1).itemView);
        // Tapping a row hands back that occupation and closes the screen.
        assertEquals(options.get().getOptions().get("occupation").get(1), result(screen));
        // Once read, the temp data is gone, so a later editor will not pick up stale choices.
        assertNull(FacadeBase.getAppController().getTempData("edituser_occupation_tmp", false));
    }

    @Test
    public void tagsAreChosenUpToFiveAndHandedBackOnBack() throws Exception {
        signUp();
        TmyhTagActivity screen = open(TmyhTagActivity.class, null);
        assertEquals("个人标签", screen.getTitle().toString());
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // Tags load asynchronously; more than five are needed to test the limit.
        assertTrue(StandIn.waitUntil(() -> list.getAdapter().getItemCount() > 5));
        // Idling lays out the rows, so the view holders looked up below exist.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Six taps: the first five select and the sixth is refused with a toast.
        for (int i = 0; i < 6; i++) {
            tap(list.findViewHolderForAdapterPosition(i).itemView);
        }
        assertEquals("最多选择5个标签", ShadowToast.getTextOfLatestToast());
        // A second tap on the first tag deselects it, leaving the tags at positions 1 to 4.
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        View first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_tag);
        String second = text(list.findViewHolderForAdapterPosition(1).itemView, R.id.tv_tag);

        // The back listener is called directly; that is where the chosen tags are handed back.
        screen.backClickListener.onClick(null);
        // The first tag is deselected, and the result starts with the second tag followed by a
        // comma, so the list keeps its order.
        assertTrue(!first.isSelected() && result(screen).startsWith(second + ","));
        // Five selected minus one deselected leaves four tags.
        assertEquals(4, result(screen).split(",").length);
    }

    @Test
    public void theMonologueIsHandedBackWithItsLength() throws Exception {
        // The current monologue is passed as the extra and shown in the field.
        Activity screen = open(TmyhMonologueActivity.class, "hello");
        assertEquals("hello", text(screen, R.id.et_monologue));
        type(screen.getWindow().getDecorView(), R.id.et_monologue, "I like hiking");
        assertEquals("13/100", text(screen, R.id.tv_count));
        tap(screen, R.id.tv_save);
        assertEquals("I like hiking", result(screen));
    }
}
