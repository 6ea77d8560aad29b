/*
 * Drives ConfirmDialog inside a Robolectric activity and records each callback as a string in
 * events, so each test can compare the exact calls in their order. After a button click the main
 * looper is idled before the asserts, because the closing callback only shows up after that. JUnit
 * makes a new instance for each test method, so events starts empty in every test.
 */
package com.app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.app.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** ConfirmDialog reports each button and the closing to its callback, with its tag. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    private Activity activity;
    private final List<String> events = new ArrayList<>();

    /** Overrides only the one-argument confirm, as most listeners do. */
    private final ConfirmDialog.DialogCallback callback = new ConfirmDialog.DialogCallback() {
        @Override
        public void onConfirm(String tag) {
            events.add("confirm:" + tag);
        }

        @Override
        public void onCancel(String tag) {
            events.add("cancel:" + tag);
        }

        @Override
        public void onDismiss(String tag, String data) {
            // The data reported on closing is the dialog's message text, as the confirm test's
            // expected "dismiss:delete_dynamic:Delete this post?" shows.
            events.add("dismiss:" + tag + ":" + data);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void confirmReachesTheOneArgumentFormThenTheClosing() {
        ConfirmDialog dialog = new ConfirmDialog(activity, "Delete this post?", "delete_dynamic", callback);
        dialog.show();
        dialog.findViewById(R.id.tv_confirm).performClick();
        // Runs the work posted to the main looper; an Android Dialog delivers its dismiss listener
        // through a posted message, so without this the dismiss entry would be missing.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("confirm:delete_dynamic", "dismiss:delete_dynamic:Delete this post?"), events);
    }

    @Test
    public void cancelAndLaterTagChange() {
        ConfirmDialog dialog = new ConfirmDialog(activity, "Leave the family?", "", callback);
        // The tag set after construction replaces the empty one passed in, and both the cancel and
        // the dismiss entries report "exit".
        dialog.setActionType("exit");
        dialog.show();
        dialog.findViewById(R.id.tv_cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("cancel:exit", "dismiss:exit:Leave the family?"), events);
    }

    @Test
    public void emptyCancelTextLeavesOneButtonAndEmptyTitleHidesTheTitle() {
        // The tests read the first string as the title and the fifth as the cancel text; both are
        // empty here, which the two GONE checks below confirm.
        ConfirmDialog dialog = new ConfirmDialog(activity, "", "How it works", "Got it", "", callback);
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_cancel).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_title).getVisibility());
        // This dialog is never shown, yet its cancel button is already VISIBLE, so the visibility
        // is settled when the dialog is built.
        ConfirmDialog full = new ConfirmDialog(activity, "Delete?", "tag", callback);
        assertEquals(View.VISIBLE, full.findViewById(R.id.tv_cancel).getVisibility());
    }

    @Test
    public void closeDefaultsToCancel() {
        // The callback does not override onClose, so this calls the interface's default. The
        // assertion shows that default forwards to onCancel with the same tag.
        callback.onClose("close_tag");
        assertEquals(List.of("cancel:close_tag"), events);
    }
}
