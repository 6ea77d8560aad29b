package cm.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tmyh.m.assemble.activity.MeUi.open;
import static tmyh.m.assemble.activity.MeUi.tap;
import static tmyh.m.assemble.activity.MeUi.type;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.User;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import backend.Backend;
import backend.StandIn;
import routing.RecordingRouter;
import tmyh.m.assemble.R;
import tmyh.m.assemble.activity.TmyhFeedBackActivity;
import tmyh.m.assemble.activity.TmyhReportActivity;

/**
 * Reporting a user with a reason and evidence photos, and sending feedback, against the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportAndFeedbackTest {

    private static Backend backend;
    /**
     * Keeps phone numbers distinct across tests, since the users stay in the shared backend; each
     * test takes two, 13400000001 and 13400000002 for the first test.
     */
    private static int phones;
    private User other;
    private User me;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandIn.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    @Before
    public void signIn() throws Exception {
        RecordingRouter.install();
        other = StandIn.signUp(backend, "1340000" + String.format("%04d", ++phones), "Bob");
        me = StandIn.signUp(backend, "1340000" + String.format("%04d", ++phones), "Amy");
    }

    /** A switch or radio button as the user flips it (it has no click listener, so tap does not apply). */
    private static void flip(View button) {
        // performClick runs the button's own click handling as a user's tap would, and idling runs
        // what that posts on the main thread.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity openReport() {
        // The form names the reported user and the kind of report the screen opens for.
        UserForm form = new UserForm();
        form.setUserid(other.getId());
        form.setFrom("report_user");
        return open(TmyhReportActivity.class, form);
    }

    /** The picker ignores an opening within 800 ms of the last one (a static of the library, kept across tests). */
    private static void allowPicker() throws Exception {
        // Zeroing the picker library's private last-click time through reflection lets two
        // openings in quick succession, or across tests, both go through.
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /** Taps the add tile and answers the picker with one picture. */
    private static void addPhoto(Activity screen) throws Exception {
        allowPicker();
        RecyclerView photos = screen.findViewById(R.id.rv_report_image);
        // The add tile is the adapter's last item, so with no photo it is position 0 and with one
        // photo position 1.
        tap(photos.findViewHolderForAdapterPosition(photos.getAdapter().getItemCount() - 1).itemView);
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        File file = File.createTempFile("evidence", ".jpg");
        Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 7});
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setMimeType("image/jpeg");
        // putIntentResult builds the picker's own result intent from a one-item list.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportWithReasonAndPhotoIsTakenAndBlocksTheUser() throws Exception {
        Activity screen = openReport();
        // Submit starts disabled and is turned on by the first photo, before any reason or text is
        // given.
        assertFalse(screen.findViewById(R.id.tv_report_submit).isEnabled());
        addPhoto(screen);
        assertTrue(screen.findViewById(R.id.tv_report_submit).isEnabled());

        tap(screen, R.id.tv_report_submit);
        // With a photo but no reason, submission stops at the reason check.
        assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());

        RadioGroup reasons = screen.findViewById(R.id.rg_report_reason);
        // Child 1 of the reason group is what the stored row later shows as complain_type "1".
        flip(reasons.getChildAt(1));
        type(screen.getWindow().getDecorView(), R.id.et_report_content, "发广告");
        // With the block switch on, the submission also puts the reported user into the reporter's
        // blocked relation.
        flip(screen.findViewById(R.id.sb_report_black));
        tap(screen, R.id.tv_report_submit);

        assertTrue(StandIn.waitUntil(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Only this test submits a report, so the first row read is this one.
        JSONObject report = backend.store.table("reports").values().iterator().next();
        assertEquals(String.valueOf(other.getId()), report.getString("user_id"));
        assertEquals("1", report.getString("complain_type"));
        assertEquals("发广告", report.getString("content"));
        assertTrue(report.getString("file_oss_url").startsWith(backend.baseUrl() + "/files/"));
        assertTrue(backend.store.related("blocked", me.getId()).contains(other.getId()));
    }

    @Test
    public void deletingTheOnlyPhotoTurnsSubmitOff() throws Exception {
        Activity screen = openReport();
        addPhoto(screen);
        RecyclerView photos = screen.findViewById(R.id.rv_report_image);
        // Two items: the picked photo and the add tile behind it.
        assertEquals(2, photos.getAdapter().getItemCount());

        // Each photo cell has its own delete button; removing the only photo leaves just the add
        // tile and turns submit off again.
        tap(photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete));

        assertEquals(1, photos.getAdapter().getItemCount());
        assertFalse(screen.findViewById(R.id.tv_report_submit).isEnabled());
    }

    @Test
    public void feedbackNeedsAKindAndAText() throws Exception {
        Activity screen = open(TmyhFeedBackActivity.class, null);
        RadioGroup kinds = screen.findViewById(R.id.rg_feedback_type);
        assertTrue(StandIn.waitUntil(() -> kinds.getChildCount() == 4));

        // The checks run in order: kind first, then text.
        tap(screen, R.id.tv_submit);
        assertEquals("请选择反馈类型", ShadowToast.getTextOfLatestToast());
        flip(kinds.getChildAt(1));
        tap(screen, R.id.tv_submit);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        type(screen.getWindow().getDecorView(), R.id.et_feedback_content, "希望增加夜间模式");
        tap(screen, R.id.tv_submit);

        assertTrue(StandIn.waitUntil(screen::isFinishing));
        JSONObject feedback = backend.store.table("feedbacks").values().iterator().next();
        // The stored type is the chosen button's label, not its index.
        assertEquals("产品建议", feedback.getString("type"));
        assertEquals("希望增加夜间模式", feedback.getString("content"));
        // from_user_id ties the row to the second user signed up in this test.
        assertEquals(me.getId(), feedback.getIntValue("from_user_id"));
    }
}
