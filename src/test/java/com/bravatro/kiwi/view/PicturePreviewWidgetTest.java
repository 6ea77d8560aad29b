/*
 * Starts TmyhPicturePreviewActivity through ProfileTesting with an AlbumClickEvent and checks its
 * PicturePreviewWidget against a test backend started once by StandIn. A post's pictures open at
 * the given index with a like control. The backend stores a tap on that control and the activity
 * returns it as its result. An album list opens without the like control. The post is published
 * after the first sign-up, and the like is recorded for the account signed up after it.
 */
package com.bravatro.kiwi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.User;
import com.bravatro.kiwi.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import backend.Backend;
import backend.StandIn;
import event.AlbumClickEvent;
import profile.ProfileTesting;
import tmyh.m.assemble.activity.TmyhPicturePreviewActivity;

/**
 * The picture preview as the router opens it (openPicturePreview with an AlbumClickEvent).
 */
@RunWith(RobolectricTestRunner.class)
public class PicturePreviewWidgetTest {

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
    public void aPostsPicturesFromTheTappedOneAndItsLikeGoesBackToTheList() throws Exception {
        User bob = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Bob");
        Dynamic post = ProfileTesting.publish("海边", "http://pic/1.jpg,http://pic/2.jpg");
        User alice = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Alice");
        // The 3 comes back as ADAPTER_POSITION in the result, and the 1 opens the second picture,
        // shown as 2/2.
        AlbumClickEvent event = new AlbumClickEvent(bob.getId(), post.getId(), "from_dynamic", false, 3, "0", 1,
                new String[]{"http://pic/1.jpg", "http://pic/2.jpg"});

        TmyhPicturePreviewActivity activity = ProfileTesting.start(TmyhPicturePreviewActivity.class, event).get();
        PicturePreviewWidget widget = activity.pictureWidget;
        // The indicator shows index + 1 over the count: 1 + 1 = 2 of 2.
        assertEquals("2/2", ((TextView) widget.findViewById(R.id.tv_indicator)).getText().toString());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.ll_like).getVisibility());

        ProfileTesting.tap(widget.findViewById(R.id.ll_like));
        // Waits for the icon's selected state before reading the count, which goes from none to 1.
        assertTrue(StandIn.waitUntil(() -> widget.findViewById(R.id.iv_like).isSelected()));
        assertEquals("1", ((TextView) widget.findViewById(R.id.tv_like_num)).getText().toString());
        // The backend keys the likes by the post's numeric id, hence the parse of the string id.
        assertTrue(backend.store.related("post_likes", Integer.parseInt(post.getId())).contains(alice.getId()));
        ShadowActivity shadow = shadowOf(activity);
        // The activity result carries the change back: RESULT_LIKE_CHANGED, the list position from
        // the event and the new like state.
        assertEquals(PicturePreviewWidget.RESULT_LIKE_CHANGED, shadow.getResultCode());
        assertEquals(3, shadow.getResultIntent().getIntExtra("ADAPTER_POSITION", -1));
        assertTrue(shadow.getResultIntent().getBooleanExtra("IS_LIKE", false));
    }

    @Test
    public void anAlbumShowsItsPicturesWithoutALike() throws Exception {
        User bob = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Bob");
        Album first = new Album();
        first.setFile_url("http://pic/a.jpg");
        Album second = new Album();
        second.setFile_url("http://pic/b.jpg");
        // Index 0 over two album pictures gives 1/2.
        AlbumClickEvent event = new AlbumClickEvent(bob.getId(), "from_album", 0, Arrays.asList(first, second));

        PicturePreviewWidget widget = ProfileTesting.start(TmyhPicturePreviewActivity.class, event).get().pictureWidget;
        assertEquals("1/2", ((TextView) widget.findViewById(R.id.tv_indicator)).getText().toString());
        // The album form of the event leaves the like control hidden.
        assertEquals(View.GONE, widget.findViewById(R.id.ll_like).getVisibility());
    }
}
