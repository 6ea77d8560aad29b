package tmyh.m.subinfo.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tmyh.m.assemble.activity.MeUi.open;
import static tmyh.m.assemble.activity.MeUi.tap;

import android.app.Activity;
import android.view.View;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.StandIn;
import tmyh.m.assemble.activity.TmyhMyAlbumActivity;

/**
 * The album screen: picked pictures are uploaded into the album the backend stand-in keeps, a
 * tapped one can be deleted, and leaving tells the editor to count again.
 */
@RunWith(RobolectricTestRunner.class)
public class TmyhMyAlbumWidgetTest {

    /**
     * One backend for the class.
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

    @Test
    public void addsPicturesDeletesOneAndClosesWithAResult() throws Exception {
        User me = StandIn.signUp(backend, "13100000001", "Alba");
        Activity screen = open(TmyhMyAlbumActivity.class, null);
        RecyclerView grid = screen.findViewById(R.id.recyclerview);
        // A new account has no pictures, so the empty view shows once loading is done.
        assertTrue(StandIn.waitUntil(() -> screen.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE));

        List<LocalMedia> picked = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File file = File.createTempFile("photo", ".jpg");
            // Each file's first byte differs, so the two uploads are not identical content.
            Files.write(file.toPath(), new byte[]{(byte) i, 9, 9});
            LocalMedia media = new LocalMedia();
            media.setPath(file.getPath());
            picked.add(media);
        }
        TmyhMyAlbumWidget widget = (TmyhMyAlbumWidget) screen.findViewById(R.id.widget);
        // The picker is skipped: its result intent is built from the list and given straight to
        // the widget.
        widget.onActivityResult(PictureSelectUtil.REQUEST_PICK, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        // Three items for two stored pictures, the grid's one extra cell included.
        assertTrue(StandIn.waitUntil(() -> grid.getAdapter().getItemCount() == 3));
        assertEquals(2, backend.store.users.get(me.getId()).getJSONArray("albums").size());

        // Idling lays out the grid so the view holder at position 0 exists.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(grid.findViewHolderForAdapterPosition(0).itemView);
        // Deleting takes a confirm in the dialog the tap opens.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        assertTrue(StandIn.waitUntil(() -> grid.getAdapter().getItemCount() == 2));
        // The backend album also drops to one picture.
        assertEquals(1, backend.store.users.get(me.getId()).getJSONArray("albums").size());

        screen.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
