package cm.tm.yh.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseActivity;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.Love;
import com.app.model.protocol.bean.User;
import com.bravatro.giftview.GiftView;
import com.draviria.groupchat.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import api.AppFacade;
import api.FacadeBase;
import app.chat.ChatConfig;
import backend.Backend;
import backend.Peer;
import backend.StandIn;
import cm.tm.yh.group.members.TmhGroupMembersWidget;
import cm.tm.yh.group.ranking.LoveRankingHeaderView;
import profile.ProfileTesting;
import routing.RecordingRouter;
import tmyh.m.assemble.activity.TmyhFamilyChatActivity;
import tmyh.m.assemble.activity.TmyhGroupChatActivity;
import tmyh.m.assemble.activity.TmyhGroupChatListActivity;
import tmyh.m.assemble.activity.TmyhGroupMembersActivity;

/**
 * Group chats: the list, a room (its lines, sending one, lines pushed from others, the love
 * ranking), a family's chat, and gifting members picked on the members screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatScreensTest {

    /**
     * Started once for the class and shared, so groups, users and rows from earlier tests remain;
     * tests find their own rows by name, id or sender.
     */
    private static Backend backend;

    /** The tap guard keeps the last tap of an earlier test. */
    @Before
    public void clearTapGuard() {
        // Clearing it before each test keeps a test's first tap from being swallowed as a repeat
        // of the previous test's last one.
        StandIn.clearTapGuard();
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandIn.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    private static Peer someone(String nickname) throws Exception {
        // Signs up a new user with the next free phone number and wraps its id, so the Peer's
        // posts go out as that user.
        return new Peer(backend, ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), nickname).getId());
    }

    /** The app's user (a new one) enters the group chat; as the router hands it to the room. */
    private static GroupChat enter(String group) throws Exception {
        AtomicReference<GroupChat> entered = new AtomicReference<>();
        // StandIn.into collects the callback's answer, and the group is stored only after the
        // awaited load succeeds.
        AppFacade.getGroupChatService().loadGroupChat(group, "", StandIn.into(entered));
        assertTrue(StandIn.await(entered).isSuccess());
        // Must happen before the room activity is built, since this key is how the room receives
        // its group.
        FacadeBase.getAppController().putTempData("groupChat", entered.get());
        return entered.get();
    }

    /**
     * Reads a TextView by id inside any view, such as a list row or the ranking header.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        // The decor view spans the whole window, so this finds any view of the activity's content.
        return text(screen.getWindow().getDecorView(), id);
    }

    @Test
    public void theListShowsTheGroupChatsAndATapEntersOne() throws Exception {
        // A Peer posting loadGroupChat with a new name creates that group before the app's user
        // exists.
        someone("Bob").post("/api/loadGroupChat", "name", "Lobby");
        User ann = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Ann");
        RecordingRouter.install();
        Activity screen = Robolectric.buildActivity(TmyhGroupChatListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // A one-slot array lets the polling lambda hand the found row out, since a lambda can only
        // read effectively final locals.
        View[] lobby = new View[1];
        assertTrue(StandIn.waitUntil(() -> {
            // Rows are bound asynchronously, and groups from earlier tests may be listed too, so
            // each pass scans the visible rows for the title.
            for (int i = 0; i < list.getChildCount(); i++) {
                if ("Lobby".equals(text(list.getChildAt(i), R.id.tv_title))) {
                    lobby[0] = list.getChildAt(i);
                }
            }
            return lobby[0] != null;
        }));

        ProfileTesting.tap(lobby[0]);
        assertTrue(StandIn.waitUntil(() -> RecordingRouter.last("openGroupChat") != null));
        GroupChat group = (GroupChat) RecordingRouter.last("openGroupChat")[0];
        // The tap put the app's user into the group's members by the time the room was routed to.
        assertTrue(backend.store.related("group_members", group.getId()).contains(ann.getId()));
    }

    @Test
    public void theRoomShowsItsLinesAndLoveRankingSendsAndGetsPushedLines() throws Exception {
        Peer bob = someone("Bob");
        // The new group's id is read from the answer to the creating call.
        int groupId = bob.post("/api/loadGroupChat", "name", "Talk").getIntValue("id");
        // The message is a JSON string holding the group id and the content, sent under the
        // "worldchat" parameter.
        bob.post("/api/sendGroupChat", "worldchat", "{\"group_id\":" + groupId + ",\"content\":\"hi all\"}");
        User ann = ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Ann");
        RecordingRouter.install();
        enter("Talk");
        // One gift of id 2 from the peer to the app's user in this group gives the pair a love
        // value of 10, the only couple of the ranking.
        bob.post("/api/sendGiftBatch", "scene", "groupmember", "scene_id", String.valueOf(groupId), "user_ids", String.valueOf(ann.getId()), "gift_id", "2", "num", "1");
        Activity room = Robolectric.buildActivity(TmyhGroupChatActivity.class).setup().get();
        RecyclerView lines = room.findViewById(R.id.recyclerview);

        assertEquals("Talk", text(room, R.id.tv_title));
        // Only the peer's earlier message is there when the room opens.
        assertTrue(StandIn.waitUntil(() -> lines.getChildCount() == 1));
        assertEquals("hi all", text(lines.getChildAt(0), R.id.tv_content));
        assertEquals("Bob", text(lines.getChildAt(0), R.id.tv_nickname));
        assertTrue(StandIn.waitUntil(() -> room.findViewById(R.id.cl_first_container).getVisibility() == View.VISIBLE));
        assertEquals("亲密度10", text(room, R.id.tv_first_love_value));
        // One couple fills only the first slot, so the second stays hidden.
        assertEquals(View.GONE, room.findViewById(R.id.cl_second_container).getVisibility());
        // the chat as the screen loads it (a later answer would replace the messages that come)
        assertTrue(StandIn.settle());

        ProfileTesting.tap(room.findViewById(R.id.tv_send));
        // Sending with an empty input stops at a toast.
        assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast());
        EditText input = room.findViewById(R.id.et_content);
        input.setText("hello");
        ProfileTesting.tap(room.findViewById(R.id.tv_send));
        // The sent line joins the list and the input is cleared; the stored row is found by sender
        // because the peer's message is in the same table.
        assertTrue(StandIn.waitUntil(() -> lines.getAdapter().getItemCount() == 2));
        assertEquals("", input.getText().toString());
        assertEquals("hello", backend.store.table("group_messages").values().stream()
                .filter(m -> m.getIntValue("sender_id") == ann.getId()).findFirst().get().getString("content"));

        assertTrue(StandIn.waitUntil(() -> backend.isOnline(ann.getId())));
        bob.post("/api/sendGroupChat", "worldchat", "{\"group_id\":" + groupId + ",\"content\":\"welcome\"}");
        // The third line arrives without any action by the app's user.
        assertTrue(StandIn.waitUntil(() -> lines.getAdapter().getItemCount() == 3));

        ProfileTesting.tap(room.findViewById(R.id.tv_members));
        // The members button routes with the room's group as the first argument.
        assertEquals(groupId, ((GroupChat) RecordingRouter.last("openGroupMembers")[0]).getId());
    }

    @Test
    public void aFamilysChatSendsToTheFamilyAndLeadsToItsPage() throws Exception {
        Peer bob = someone("Bob");
        // createFamily answers with the new family's id.
        int familyId = bob.post("/api/createFamily", "name", "Stars").getIntValue("id");
        ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Ann");
        RecordingRouter.install();
        AtomicReference<Family> joined = new AtomicReference<>();
        // The family's info is fetched before joining, and the chat screen is later started with
        // that answer.
        AppFacade.getFamilyService().getFamilyInfo(String.valueOf(familyId), StandIn.into(joined));
        AtomicReference<BaseProtocol> join = new AtomicReference<>();
        // The join is awaited before the chat screen starts, so the app's user is already a member
        // when it loads.
        AppFacade.getFamilyService().joinFamily(String.valueOf(familyId), "", StandIn.into(join));
        assertTrue(StandIn.await(join).isSuccess());
        Activity chat = ProfileTesting.start(TmyhFamilyChatActivity.class, StandIn.await(joined)).get();
        // the chat as the screen loads it (a later answer would replace the messages that come)
        assertTrue(StandIn.settle());

        assertEquals("Stars", text(chat, R.id.tv_title));
        // Opening the chat records the family's id in the global ChatConfig.
        assertEquals(familyId, ChatConfig.familyChatId);
        ((EditText) chat.findViewById(R.id.et_content)).setText("yo");
        ProfileTesting.tap(chat.findViewById(R.id.tv_send));
        RecyclerView lines = chat.findViewById(R.id.recyclerview);
        assertTrue(StandIn.waitUntil(() -> lines.getAdapter().getItemCount() == 1));
        assertEquals("yo", backend.store.table("family_messages").values().iterator().next().getString("content"));

        ProfileTesting.tap(chat.findViewById(R.id.tv_members));
        // The members button leads to the family's detail page, keyed by the family id as a
        // string.
        assertEquals(String.valueOf(familyId), RecordingRouter.last("openFamilyDetail")[0]);
    }

    @Test
    public void membersPickedOnTheMembersScreenGetTheGift() throws Exception {
        Peer cat = someone("Cat");
        // With sex 0 this peer lands on the women's tab, while the other peer and the app's user
        // land on the men's tab.
        cat.post("/api/updateUser", "sex", "0");
        Peer dan = someone("Dan");
        int groupId = cat.post("/api/loadGroupChat", "name", "Gifts").getIntValue("id");
        // Posting the same name joins the existing group, which the two men on the men's tab below
        // bear out: three members in all.
        dan.post("/api/loadGroupChat", "name", "Gifts");
        ProfileTesting.signUp(backend, ProfileTesting.nextPhone(), "Ann");
        RecordingRouter.install();
        GroupChat group = enter("Gifts");
        Activity screen = ProfileTesting.start(TmyhGroupMembersActivity.class, group).get();
        TmhGroupMembersWidget widget = screen.findViewById(R.id.widget);

        // a man opens on the men's tab
        assertEquals(1, widget.viewPager.getCurrentItem());
        // Page 1 is the men's tab and page 0 the women's, as the opening position and the counts
        // below show.
        RecyclerView men = widget.pages.get(1).recyclerView;
        RecyclerView women = widget.pages.get(0).recyclerView;
        // Two men, the second peer and the app's user; the women's tab holds the first peer alone.
        assertTrue(StandIn.waitUntil(() -> men.getChildCount() == 2));
        // a tab loads when it is first seen
        widget.viewPager.setCurrentItem(0, false);
        assertTrue(StandIn.waitUntil(() -> women.getChildCount() == 1));
        assertEquals("Cat", text(women.getChildAt(0), R.id.tv_nickname));
        // Back on the men's tab, whose rows are tapped to choose gift receivers.
        widget.viewPager.setCurrentItem(1, false);

        // The top-right button shows the gift bar; sending with nobody chosen stops at a toast.
        ProfileTesting.tap(screen.findViewById(R.id.view_top_right));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.ll_gift).getVisibility());
        ProfileTesting.tap(widget.findViewById(R.id.rl_send_gift));
        assertEquals("请选择送礼物对象", ShadowToast.getTextOfLatestToast());
        // The order of rows is not fixed, so the row is picked by its nickname.
        View danRow = "Dan".equals(text(men.getChildAt(0), R.id.tv_nickname)) ? men.getChildAt(0) : men.getChildAt(1);
        ProfileTesting.tap(danRow);
        // The label counts the chosen members, here one.
        assertEquals("送礼物(1)", text(widget, R.id.tv_gift));
        ProfileTesting.tap(widget.findViewById(R.id.rl_send_gift));

        GiftView panel = widget.giftView;
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The panel's adapter exists only after the gift list loads, and page 0 needs at least two
        // cells for the tap on the second one.
        assertTrue(StandIn.waitUntil(() -> panel.pagerAdapter != null && panel.pagerAdapter.getPageView(0).getChildCount() > 1));
        GridView gifts = panel.pagerAdapter.getPageView(0);
        ProfileTesting.tap(gifts.getChildAt(1));
        ProfileTesting.tap(panel.findViewById(com.y.c.m.giftview.R.id.tv_give));
        assertTrue(StandIn.waitUntil(screen::isFinishing));
        assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());
        // Only the chosen member received the 10; the unchosen woman has no gold record at all.
        assertEquals(10, backend.store.users.get(dan.id).getJSONObject("gold_info").getIntValue("amount"));
        assertNull(backend.store.users.get(cat.id).getJSONObject("gold_info"));
    }

    /** The header shows the first three couples, names cut after five characters. */
    @Test
    public void theLoveRankingHeaderShowsAtMostThreeCouples() {
        // A bare BaseActivity hosts the header so it can be built without any chat screen.
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        LoveRankingHeaderView header = new LoveRankingHeaderView(host);
        // Two couples show the second slot and hide the third. A nine-letter name becomes its
        // first five letters plus "...", while a two-letter name is kept whole.
        header.setData(Arrays.asList(love("Alexandra", "Bo"), love("C", "D")));
        assertEquals(View.VISIBLE, header.findViewById(R.id.cl_second_container).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.cl_third_container).getVisibility());
        assertEquals("Alexa...", text(header, R.id.tv_first_left_name));
        assertEquals("Bo", text(header, R.id.tv_first_right_name));
        // No level is set on the couples, so the "2" shown is the second slot's rank.
        assertEquals("2", text(header, R.id.tv_second_love_level));

        // Four couples still fill just three slots.
        header.setData(Collections.nCopies(4, love("E", "F")));
        assertEquals(View.VISIBLE, header.findViewById(R.id.cl_third_container).getVisibility());
        // A null list hides even the first slot rather than failing.
        header.setData(null);
        assertEquals(View.GONE, header.findViewById(R.id.cl_first_container).getVisibility());
    }

    private static Love love(String left, String right) {
        // Only the two nicknames are set; every other field keeps its default.
        Love love = new Love();
        love.setLeft_nickname(left);
        love.setRight_nickname(right);
        return love;
    }
}
