/*
 * Drives the cover video screen under Robolectric against a local backend started once for the
 * whole class. The test signs a user up and opens the screen. It waits for the tip title and three
 * examples loaded from the backend, then hands the widget two picker results through
 * onActivityResult. The image is refused with a toast. The video is uploaded, the screen finishes,
 * and the user's stored record gets a cover video url under the backend's /files/ path.
 */
package yu.covervideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tmyh.m.assemble.activity.MeUi.open;
import static tmyh.m.assemble.activity.MeUi.text;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.User;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import backend.Backend;
import backend.StandIn;
import tmyh.m.assemble.activity.TmyhCoverVideoActivity;

/**
 * The cover video screen: tip and examples from the backend stand-in, then a picked video
 * uploaded and set on the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class TmyhCoverVideoWidgetTest {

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
     * Writes four bytes to a temp file so the upload has a real file to read; both picks use the
     * same .mp4 suffix, so they differ only in mime type.
     */
    private static LocalMedia media(String mimeType) throws Exception {
        File file = File.createTempFile("cover", ".mp4");
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4});
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setMimeType(mimeType);
        return media;
    }

    @Test
    public void showsTheTipAndExamplesAndUploadsThePickedVideo() throws Exception {
        User me = StandIn.signUp(backend, "13200000001", "Cora");
        Activity screen = open(TmyhCoverVideoActivity.class, null);
        TmyhCoverVideoWidget widget = (TmyhCoverVideoWidget) screen.findViewById(R.id.widget);
        // The tip and examples arrive asynchronously, so the test polls with waitUntil rather than
        // asserting at once.
        assertTrue(StandIn.waitUntil(() -> !text(screen, R.id.tv_tip_title).isEmpty()));
        assertTrue(StandIn.waitUntil(() -> ((RecyclerView) screen.findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 3));
        assertEquals(screen.getString(R.string.me_cover_none), text(screen, R.id.tv_status));

        // The results go straight to the widget without opening the picker; the image pick is
        // expected to be answered only by a toast.
        widget.onActivityResult(PictureSelectUtil.REQUEST_PICK, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media("image/jpeg")))));
        assertEquals("请选择视频", ShadowToast.getTextOfLatestToast());
        widget.onActivityResult(PictureSelectUtil.REQUEST_PICK, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media("video/mp4")))));

        // Finishing the screen marks the upload as done; the latest toast is then the success
        // message.
        assertTrue(StandIn.waitUntil(screen::isFinishing));
        assertEquals("封面视频已提交审核", ShadowToast.getTextOfLatestToast());
        // Checks the backend's store, not the screen: the user's record must hold a url served
        // from this backend's /files/ path.
        assertTrue(backend.store.users.get(me.getId()).getString("cover_video_oss_url").startsWith(backend.baseUrl() + "/files/"));
    }
}
