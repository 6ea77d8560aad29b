/*
 * Robolectric tests for RoomChatView and the RoomChatAdapter it exposes. Chats are added through
 * the view, rows are bound by calling the adapter's onCreateViewHolder and onBindViewHolder
 * directly, and the content TextView is then checked. setUp swaps the adapter's imageLoader for
 * one that only stores each loadBitmap callback in frames. A test can then answer an image load
 * later, after the same holder has been rebound to another position. The last test registers an
 * AdapterDataObserver to see which position delete reports.
 */
package com.torviren.livemessage.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spanned;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.User;
import com.torviren.livemessage.R;
import com.torviren.livemessage.adapter.RoomChatAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.list.BaseViewHolder;
import image.ImageLoader;
import span.TextLabelImageSpan;

/**
 * The live room's chat lines: what each line shows for its sender, and the list kept in step
 * with its adapter's notices.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomChatViewTest {

    private RoomChatView chatView;
    private RoomChatAdapter adapter;
    /**
     * Holds the callback of every loadBitmap call in order. No bitmap is delivered until a test
     * calls dataCallback on one of them.
     */
    private final List<RequestDataCallback<Bitmap>> frames = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        chatView = new RoomChatView(activity);
        adapter = chatView.getChatAdapter();
        adapter.imageLoader = new ImageLoader(-1) {
            @Override
            public void loadBitmap(String url, RequestDataCallback<Bitmap> callback) {
                frames.add(callback);
            }
        };
    }

    /**
     * Builds a chat line whose sender has only a nickname set, which is enough for the row to
     * render the nickname followed by the content.
     */
    private static RoomChat line(String nickname, String content) {
        User sender = new User();
        sender.setNickname(nickname);
        RoomChat chat = new RoomChat();
        chat.setSender(sender);
        chat.setContent(content);
        return chat;
    }

    /**
     * Binds the given position into the given holder and returns it, so one holder can be rebound
     * to several positions in turn.
     */
    private BaseViewHolder bound(BaseViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void anOrdinaryUsersLineCarriesNoManagerBadgeAndItsOwnColour() {
        // The first chat is turned into a system tip by editing the stored item after it was
        // added, which leaves the ordinary sender's line at position 1.
        chatView.addChat(new RoomChat());
        adapter.getItems().get(0).setContent_type("system_tip");
        adapter.getItems().get(0).setContent("欢迎来到直播间");
        chatView.addChat(line("Bob", "你好"));
        // The holder is bound to the system tip at position 0 and then rebound to position 1, so
        // the assertions would catch tip styling left on a reused holder.
        BaseViewHolder holder = bound(adapter.onCreateViewHolder(chatView, 0), 0);

        TextView text = bound(holder, 1).getTextView(R.id.tv_content);
        assertTrue(text.getText().toString().startsWith("Bob 你好"));
        // Zero TextLabelImageSpan spans over the whole text means no label image was put in front
        // of this sender's line.
        assertEquals(0, ((Spanned) text.getText()).getSpans(0, text.length(), TextLabelImageSpan.class).length);
        assertEquals(Color.WHITE, text.getCurrentTextColor());
    }

    @Test
    public void aFrameLoadedAfterTheRowMovedOnLeavesTheNewLine() {
        chatView.addChats(Arrays.asList(line("Bob", "第一条"), line("Carol", "第二条")));
        BaseViewHolder holder = bound(adapter.onCreateViewHolder(chatView, 0), 0);
        bound(holder, 1);

        // frames.get(0) is the earliest image request, made while the holder showed position 0.
        // Delivering it only after the rebind must leave Carol's line in place.
        frames.get(0).dataCallback(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertTrue(holder.getTextView(R.id.tv_content).getText().toString().startsWith("Carol 第二条"));
    }

    @Test
    public void removedLinesAreReportedWhereTheyStood() {
        RoomChat second = line("Carol", "第二条");
        chatView.addChats(Arrays.asList(line("Bob", "第一条"), second, line("Dave", "第三条")));
        // A one-element array lets the anonymous observer write the value; -1 remains if no
        // removal is reported.
        final int[] removedAt = {-1};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removedAt[0] = positionStart;
            }
        });

        adapter.delete(Arrays.asList(second));
        // second was the middle of the three lines added, so index 1 is where it stood.
        assertEquals(1, removedAt[0]);
    }
}
