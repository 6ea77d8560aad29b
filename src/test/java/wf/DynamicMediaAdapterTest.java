/*
 * Tests the rules of the new-post media grid, where DynamicMediaAdapter reads the presenter's
 * media list and the server config. The view is a dynamic proxy that appends each call's name and
 * arguments to events, so the order of view callbacks can be checked as a string. Each test signs
 * up a fresh writer and waits for the presenter's config to load before using the grid. The tests
 * show that the grid keeps one add cell while pictures fit, that a video fills the grid alone, and
 * that deleting the video brings pictures back.
 */
package wf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.luck.picture.lib.entity.LocalMedia;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import backend.Backend;
import backend.StandIn;

/** The rules of the media grid of a post being written, with what the server allows. */
@RunWith(RobolectricTestRunner.class)
public class DynamicMediaAdapterTest {

    /**
     * One backend for the class; presenterWithConfig signs up a new account on it for each test.
     */
    private static Backend backend;
    private final StringBuilder events = new StringBuilder();
    /**
     * Every view call is logged as its name, then its arguments in brackets if any, then ';', and
     * returns null.
     */
    private final DynamicCreateView view = (DynamicCreateView) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{DynamicCreateView.class}, (proxy, method, args) -> {
                events.append(method.getName()).append(args == null ? "" : Arrays.toString(args)).append(';');
                return null;
            });

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandIn.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    private static LocalMedia media(String path) {
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        return media;
    }

    private DynamicCreatePresenter presenterWithConfig() throws Exception {
        // The backend's next id, padded to five digits, makes each writer's phone number unique.
        StandIn.signUp(backend, "139001" + String.format("%05d", backend.store.nextId()), "Writer");
        DynamicCreatePresenter presenter = new DynamicCreatePresenter(view);
        // The config loads asynchronously, so the presenter is returned only once it has one.
        presenter.loadConfig();
        assertTrue(StandIn.waitUntil(() -> presenter.getConfig() != null));
        return presenter;
    }

    @Test
    public void theAddCellShowsWhileThereIsRoomForPictures() throws Exception {
        DynamicCreatePresenter presenter = presenterWithConfig();
        DynamicMediaAdapter adapter = new DynamicMediaAdapter(presenter);
        // An empty list still shows one cell, the add cell.
        assertEquals(1, adapter.getItemCount());
        // Under this config a post needs media to be published.
        assertFalse(presenter.canPublishWithoutMedia());
        // Fills one short of the maximum, so the add cell is still shown.
        for (int i = 1; i < presenter.getMaxImageCount(); i++) {
            presenter.getMediaList().add(media("/" + i + ".jpg"));
        }
        // One short of the maximum plus the add cell: with a maximum of 9, 8 pictures give 9
        // items.
        assertEquals(presenter.getMaxImageCount(), adapter.getItemCount());
        presenter.getMediaList().add(media("/last.jpg"));
        // At the maximum the add cell is gone, so the count stays the same: 9 pictures give 9
        // items.
        assertEquals(presenter.getMaxImageCount(), adapter.getItemCount());
    }

    @Test
    public void aVideoTakesTheWholeGridAndDeletingItBringsBackPictures() throws Exception {
        DynamicCreatePresenter presenter = presenterWithConfig();
        DynamicMediaAdapter adapter = new DynamicMediaAdapter(presenter);
        presenter.getMediaList().add(media("/v.mp4"));
        presenter.setMediaType(DynamicCreatePresenter.MEDIA_VIDEO);
        // A video alone fills the grid, with no add cell.
        assertEquals(1, adapter.getItemCount());
        assertFalse(presenter.hasImage());

        // Clears the log, so only the calls made by the delete are checked.
        events.setLength(0);
        presenter.deleteMedia(0);
        // Deleting calls the view's delete with the index, then onMediaChanged with true.
        assertEquals("delete[0];onMediaChanged[true];", events.toString());
        presenter.getMediaList().add(media("/a.jpg"));
        assertTrue(presenter.hasImage());
        // After the video is gone, one picture plus the add cell gives two items.
        assertEquals(2, adapter.getItemCount());
    }
}
