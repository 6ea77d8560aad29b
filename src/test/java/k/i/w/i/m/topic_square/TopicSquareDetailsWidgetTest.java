/*
 * Exercises the topic screens against the StandIn backend: one topic's page, its join button into
 * the post writer, the topic list screen and the topic picker dialog. Posts are seeded through
 * AppFacade's room service, each by a newly signed-up user. Screens start from an intent filled by
 * CoreActivity.putParam, as the router would do. Outcomes are checked on screen or directly in the
 * backend's store tables.
 */
package k.i.w.i.m.topic_square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.CoreActivity;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.TopicSquare;
import com.app.model.protocol.bean.TopicSquareP;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.norvinix.hycreatedynamic.TyCreateDynamicWidget;
import com.norvinix.dynamic.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import api.AppFacade;
import app.dialogs.TopicSelectDialog;
import backend.Backend;
import backend.StandIn;
import tmyh.m.assemble.activity.TmyhCreateDynamicActivity;
import tmyh.m.assemble.activity.TmyhTopicSquareDetailsActivity;
import tmyh.m.assemble.activity.TmyhTopicSquareListActivity;

/** A topic's page, the list of topics and the topic picker, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TopicSquareDetailsWidgetTest {

    /**
     * Started once for the class and shared by both tests.
     */
    private static Backend backend;
    /**
     * Incremented before use, so the first seeded user gets phone 13900070001 and nickname User1.
     */
    private static int phones;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandIn.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    /** Signs a new user up and posts in the topic. */
    private static void postIn(String topic, String content) throws Exception {
        StandIn.signUp(backend, "1390007" + String.format("%04d", ++phones), "User" + phones);
        AtomicReference<Dynamic> post = new AtomicReference<>();
        // The topic name goes in as the fifth argument; the post is made as the user just signed
        // up, since signing up switches the app's session. StandIn.into fills the reference from
        // the callback, and await waits until it is set.
        AppFacade.getRoomService().publishDynamic(content, "", null, "", topic, 0, StandIn.into(post));
        assertTrue(StandIn.await(post).isSuccess());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aTopicsPageShowsTheTopicAndItsPosts() throws Exception {
        postIn("旅行", "海边日落");
        postIn("美食", "火锅");
        AtomicReference<TopicSquareP> topics = new AtomicReference<>();
        AppFacade.getRoomService().fetchTopicSquare("all", StandIn.into(topics));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TmyhTopicSquareDetailsActivity.class);
        // Index 1 is taken without knowing which of the two topics it is, so the checks below
        // branch on the title shown.
        TopicSquare topic = StandIn.await(topics).getTalks().get(1);
        CoreActivity.putParam(intent, topic);

        TmyhTopicSquareDetailsActivity page = Robolectric.buildActivity(TmyhTopicSquareDetailsActivity.class, intent).setup().get();
        TopicSquareDetailsWidget widget = page.findViewById(R.id.widget);
        // Polls until the post list has bound exactly one row, the single post seeded in this
        // topic.
        assertTrue(StandIn.waitUntil(() -> widget.recyclerView.getChildCount() == 1));
        String name = text(widget, R.id.tv_title_name);
        // The expected content follows from the title: 旅行 was seeded with 海边日落, the other topic
        // with 火锅.
        assertEquals("旅行".equals(name) ? "海边日落" : "火锅", text(widget.recyclerView.getChildAt(0), R.id.tv_content));
        // One participant, since each topic got posts from a single user.
        assertEquals("1人参与", text(widget, R.id.title_person_num));

        // its join button opens the writer in the topic, and the post goes up in it
        assertEquals(View.VISIBLE, widget.findViewById(R.id.push_the_topic).getVisibility());
        // Resets the click guard so this tap is not dropped as too close to an earlier one.
        StandIn.clearTapGuard();
        widget.findViewById(R.id.push_the_topic).performClick();
        TmyhCreateDynamicActivity writer = Robolectric.buildActivity(TmyhCreateDynamicActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        TyCreateDynamicWidget writing = writer.findViewById(R.id.widget);
        assertEquals(name, text(writing, R.id.tv_topic));
        // The presenter loads its config asynchronously; the test waits for it before filling in
        // and sending the post.
        assertTrue(StandIn.waitUntil(() -> writing.presenter.getConfig() != null));
        ((EditText) writing.findViewById(R.id.et_content)).setText("又来了");
        File picture = new File(writer.getCacheDir(), "topic.jpg");
        // A small file is written to the cache dir so the picked path exists on disk.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setMimeType("image/jpeg");
        // Hands the pick back through onActivityResult with REQUEST_PICK and RESULT_OK, the route
        // the picture picker's result takes.
        writing.onActivityResult(PictureSelectUtil.REQUEST_PICK, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(Collections.singletonList(media))));
        StandIn.clearTapGuard();
        writing.sendDynamic();
        // A successful send is seen as the writer finishing itself.
        assertTrue(StandIn.waitUntil(writer::isFinishing));
        // Iterates under the store's lock so the backend's own writes do not interleave with the
        // read.
        synchronized (backend.store) {
            JSONObject post = null;
            // The loop leaves post at the table's last entry, which the test takes as the post
            // just sent.
            for (JSONObject each : backend.store.table("posts").values()) {
                post = each;
            }
            assertEquals(topic.getId(), post.getString("topic_id"));
        }
    }

    @Test
    public void theTopicListAndThePickerShowTheTopics() throws Exception {
        postIn("旅行", "海边日落");
        View list = Robolectric.buildActivity(TmyhTopicSquareListActivity.class).setup().get().findViewById(R.id.widget);
        RecyclerView topics = list.findViewById(R.id.recyclerview);
        assertTrue(StandIn.waitUntil(() -> topics.getChildCount() == 1));
        // The list shows the topic name with a leading #.
        assertEquals("#旅行", text(topics.getChildAt(0), R.id.tv_title));

        TmyhCreateDynamicActivity host = Robolectric.buildActivity(TmyhCreateDynamicActivity.class).setup().get();
        AtomicReference<String> picked = new AtomicReference<>();
        // No show() is called; the test waits for the dialog to become visible by itself, hosted
        // by a writer activity.
        TopicSelectDialog picker = new TopicSelectDialog(host, "");
        picker.setListener(new TopicSelectDialog.TopicSelectListener() {
            @Override
            public void onTopicSelected(String topic) {
                picked.set(topic);
            }

            @Override
            public void onDismiss() {
            }
        });
        assertTrue(StandIn.waitUntil(picker::isShowing));
        RecyclerView choices = picker.findViewById(R.id.recyclerview);
        assertTrue(StandIn.waitUntil(() -> choices.getChildCount() == 1));
        // Tapping the row hands the bare name, without #, to the listener and closes the picker.
        choices.getChildAt(0).performClick();
        assertEquals("旅行", picked.get());
        assertTrue(!picker.isShowing());
    }
}
