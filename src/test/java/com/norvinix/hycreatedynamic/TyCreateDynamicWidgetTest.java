/*
 * Opens TmyhCreateDynamicActivity against the StandIn backend and drives the TyCreateDynamicWidget
 * found by R.id.widget. A post with text but no picture is refused with a toast and stores
 * nothing. A picked image, delivered through onActivityResult, is added to the media adapter, and
 * a second send stores the post and finishes the activity. The second test checks that the word
 * counter reads zero again after the text is cleared.
 */
package com.norvinix.hycreatedynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.norvinix.dynamic.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.Backend;
import backend.StandIn;
import tmyh.m.assemble.activity.TmyhCreateDynamicActivity;

/** Writing a post (TmyhCreateDynamicActivity as the router opens it) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TyCreateDynamicWidgetTest {

    /**
     * Shared by both tests and started once, so the posts table is only empty for as long as no
     * test has posted.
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
    public void aPostNeedsAPictureThenGoesUpWithIt() throws Exception {
        // The account is created before the activity is built.
        StandIn.signUp(backend, "13900030001", "Alice");
        ActivityController<TmyhCreateDynamicActivity> controller = Robolectric.buildActivity(TmyhCreateDynamicActivity.class).setup();
        TmyhCreateDynamicActivity activity = controller.get();
        TyCreateDynamicWidget widget = activity.findViewById(R.id.widget);
        // Sending is attempted only after the presenter has fetched its config.
        assertTrue(StandIn.waitUntil(() -> widget.presenter.getConfig() != null));
        ((EditText) widget.findViewById(R.id.et_content)).setText("今天去爬山");

        // Each direct sendDynamic call is preceded by clearing the tap guard so it is not dropped
        // as a repeat.
        StandIn.clearTapGuard();
        widget.sendDynamic();
        assertEquals("发动态需图片哦～", ShadowToast.getTextOfLatestToast());
        // The refused send must leave the posts table empty.
        assertTrue(backend.store.table("posts").isEmpty());

        // A small real file in the cache directory, so the picked path points to an existing file.
        File picture = new File(activity.getCacheDir(), "mountain.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setMimeType("image/jpeg");
        List<LocalMedia> picked = new ArrayList<>(Collections.singletonList(media));
        // The picture selector's result is built by hand under EXTRA_RESULT_SELECTION, as a fresh
        // ArrayList copy of the picked media.
        Intent data = new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(picked));
        // The result is fed in directly with REQUEST_PICK and RESULT_OK instead of opening the
        // picker.
        widget.onActivityResult(PictureSelectUtil.REQUEST_PICK, Activity.RESULT_OK, data);
        // One picked file gives a count of 2, so the adapter holds one entry beyond the pictures.
        assertEquals(2, widget.mediaAdapter.getItemCount());

        StandIn.clearTapGuard();
        widget.sendDynamic();
        // The activity finishing is the sign that the post went through.
        assertTrue(StandIn.waitUntil(activity::isFinishing));
        // Reads the first stored post; this test is the only one in the class that publishes.
        JSONObject post = backend.store.table("posts").values().iterator().next();
        assertEquals("今天去爬山", post.getString("content"));
        // One picked picture must yield exactly one uploaded file URL.
        assertEquals(1, post.getJSONArray("file_urls").size());
    }

    @Test
    public void theWordCountGoesBackToNoughtWhenTheTextIsCleared() throws Exception {
        StandIn.signUp(backend, "13900030002", "Bob");
        TyCreateDynamicWidget widget = Robolectric.buildActivity(TmyhCreateDynamicActivity.class).setup().get().findViewById(R.id.widget);
        EditText content = widget.findViewById(R.id.et_content);
        content.setText("爬山");
        // Text is set and then cleared, so the counter has to go back down rather than keep its
        // old count.
        content.setText("");
        assertEquals("0/100字", ((TextView) widget.findViewById(R.id.tv_word_length)).getText().toString());
    }
}
