/*
 * Checks ImageLoader on a bare ImageView. An empty path shows the placeholder resource given to
 * the constructor, and a null path with -1 leaves the view without a drawable. When two files are
 * loaded into the same view in quick succession, the later request is the one that stays, and
 * settle polls the main looper until a bitmap of the expected width arrives.
 */
package image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.app.base.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Pictures reach their view from a file; a row's newer picture is never overwritten by an older load. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a blank PNG of w by h pixels into the rule's temporary folder. Each picture is then
     * told apart only by its width.
     */
    private File png(String name, int w, int h) throws Exception {
        File f = folder.newFile(name);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static void settle(ImageView view, int width) throws InterruptedException {
        // Polls up to 200 times, running main-looper tasks and then sleeping 10 ms, so roughly two
        // seconds plus the looper work. It stops early once the view shows a bitmap of the given
        // width; on timeout it returns quietly and leaves the failure to the caller's assertion.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (view.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width) return;
            Thread.sleep(10);
        }
    }

    @Test
    public void showsTheFileAndKeepsTheLatestRequest() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader loader = new ImageLoader(R.mipmap.icon_default_avatar);

        // With an empty path the placeholder is expected at once, with no looper run needed.
        loader.load("", view);
        assertNotNull(view.getDrawable());

        // A loader with -1 as its placeholder and a null path is expected to clear the view's
        // drawable.
        new ImageLoader(-1).load(null, view);
        assertNull(view.getDrawable());

        // a.png, 30 wide, is requested before b.png, 50 wide, on the same view.
        loader.load(png("a.png", 30, 20).getPath(), view);
        loader.load(png("b.png", 50, 40).getPath(), view);
        settle(view, 50);
        // After b.png shows, the test waits another 100 ms and runs the looper again, giving a
        // late a.png result time to land. The width must still be 50.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }
}
