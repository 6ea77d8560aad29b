/*
 * Checks that AlbumAdapter keeps an image load from an earlier bind out of a reused cell. The stub
 * ImageLoader only queues the callbacks it is given, so the test decides when, and for which bind,
 * a bitmap arrives.
 */
package app.dynamic;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Album;
import com.module.userdetail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.list.BaseViewHolder;
import image.ImageLoader;

/** A post's pictures: a cell scrolled on to another picture shows that one alone. */
@RunWith(RobolectricTestRunner.class)
public class AlbumAdapterTest {

    private static Album album(String url) {
        Album album = new Album();
        album.setImage_url(url);
        return album;
    }

    @Test
    public void aReusedCellShowsOnlyItsOwnPicture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumAdapter adapter = new AlbumAdapter(Arrays.asList(album("http://pic/a.jpg"), album("http://pic/b.jpg")));
        final List<RequestDataCallback<Bitmap>> loads = new ArrayList<>();
        // Loads nothing and keeps each callback; index 0 belongs to the bind of position 0.
        adapter.imageLoader = new ImageLoader(-1) {
            @Override
            public void loadBitmap(String url, RequestDataCallback<Bitmap> callback) {
                loads.add(callback);
            }
        };
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        BaseViewHolder holder = adapter.onCreateViewHolder(list, 0);
        ImageView image = holder.findView(R.id.iv_image);

        // Binding position 0 and then delivering its bitmap sets a drawable.
        adapter.onBindViewHolder(holder, 0);
        loads.get(0).dataCallback(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertNotNull(image.getDrawable());
        // Rebinding the same holder to position 1 clears the picture at once.
        adapter.onBindViewHolder(holder, 1);
        assertNull(image.getDrawable());
        // The callback from the position 0 bind answers late and must leave the cell empty.
        loads.get(0).dataCallback(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertNull(image.getDrawable());
    }
}
