/*
 * Exercises the common-phrases screen against a backend started once for the class. A user is
 * signed up and the screen starts with three phrases. Adding a blank phrase is refused with a
 * toast, a new one is appended as the fourth row, and adding it again is refused as a duplicate.
 * Only that added row has a delete; removing it empties the fast_words table. Tapping a phrase
 * returns it to the caller as the "str" extra with RESULT_OK and finishes the screen.
 */
package tmyh.m.commonwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.StandIn;
import profile.ProfileTesting;
import tmyh.m.assemble.activity.TmyhCommondWordsActivity;

/**
 * The common phrases (AppRouter.openCommonWords): the built-in ones and the user's own, adding
 * one, swiping one of his away, and picking one for the screen that asked.
 */
@RunWith(RobolectricTestRunner.class)
public class TmyhCommonWordsWidgetTest {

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
     * Position is the index among the list's laid-out children, not an adapter position; with only
     * a few rows on screen the two match.
     */
    static String text(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.tv_content)).getText().toString();
    }

    /**
     * Depth-first search that checks the view itself before its children. It returns the first
     * TextView whose text equals the given string, or null if none does.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens the add dialog from the top-right view, fills it and clicks confirm without idling the
     * looper. Callers therefore wait for the list or the toast themselves.
     */
    static void add(TmyhCommondWordsActivity activity, String text) {
        ProfileTesting.tap(activity.findViewById(R.id.view_top_right));
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.et_input);
        input.setText(text);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void addsSwipesAwayAndPicksAPhrase() throws Exception {
        ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Alice");
        TmyhCommondWordsActivity activity = ProfileTesting.start(TmyhCommondWordsActivity.class, null).get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertTrue(StandIn.waitUntil(() -> list.getChildCount() == 3));

        // Two spaces count as empty, so the screen asks for input instead of saving.
        add(activity, "  ");
        assertEquals("请输入常用语", ShadowToast.getTextOfLatestToast());
        add(activity, "今天天气真好");
        assertTrue(StandIn.waitUntil(() -> list.getChildCount() == 4 && "今天天气真好".equals(text(list, 3))));
        add(activity, "今天天气真好");
        assertTrue(StandIn.waitUntil(() -> "该常用语已存在".equals(ShadowToast.getTextOfLatestToast())));

        // Only the user's own phrase has a delete behind it.
        assertEquals(null, withText(list.getChildAt(0), activity.getString(R.string.delete)));
        ((View) withText(list.getChildAt(3), activity.getString(R.string.delete)).getParent()).performClick();
        assertTrue(StandIn.waitUntil(() -> list.getChildCount() == 3));
        // Built-in phrases are not in fast_words: deleting the one added phrase leaves the table
        // empty.
        assertTrue(backend.store.table("fast_words").isEmpty());

        // Picking the second row hands its text back through the result intent, and the screen
        // closes.
        ProfileTesting.tap(list.getChildAt(1));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(text(list, 1), shadowOf(activity).getResultIntent().getStringExtra("str"));
        assertTrue(activity.isFinishing());
    }
}
