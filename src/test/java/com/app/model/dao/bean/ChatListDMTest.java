/*
 * Checks the stored chat list through ChatListDM's static queries after rows are saved. User 10 is
 * signed in through RuntimeData before each test, matching the receiver id of the messages built
 * by received. The first test takes ChatListPresenter.keep through a synced message and then
 * pushes of it. The second saves three rows and reads back their order, the static unread total,
 * the unread jump, the family row's clearing and deletion.
 */
package com.app.model.dao.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.chatlist.ChatListPresenter;

/** The stored chat list: its order, unread counts, family entries and the unread jump. */
@RunWith(RobolectricTestRunner.class)
public class ChatListDMTest {

    @Before
    public void signIn() {
        User user = new User();
        user.setId(10);
        RuntimeData.getInstance().setContext(RuntimeEnvironment.getApplication());
        RuntimeData.getInstance().setUser(user);
    }

    /**
     * Builds an unsaved row. The ordering check below puts the status-1 row first despite its
     * older updatedAt, so status 1 is the pinned state.
     */
    private static ChatListDM chat(int userId, String chatType, int unread, int status, long updatedAt) {
        ChatListDM dm = new ChatListDM();
        dm.setUserId(userId);
        dm.setChatType(chatType);
        dm.setUnReadCount(unread);
        dm.setStatus(status);
        dm.setUpdatedAt(updatedAt);
        return dm;
    }

    private static ChatMsgDM received(int senderId, long createdAt) {
        ChatMsgDM msg = new ChatMsgDM();
        msg.setSender_id(senderId);
        msg.setReceiver_id(10);
        msg.setContent("hi");
        msg.setCreated_at(createdAt);
        return msg;
    }

    @Test
    public void aPushOfTheMessageASyncAlreadyKeptCountsOnce() {
        // keep is called with false for the synced copy and with true for the pushes that follow.
        // The result is saved with one unread so that the later calls find an existing row.
        ChatListDM synced = ChatListPresenter.keep(received(31, 1000), null, false);
        synced.setUnReadCount(1);
        synced.save();
        // its push, handed on after the sync's answer, adds nothing; a newer message adds one
        assertEquals(1, ChatListPresenter.keep(received(31, 1000), null, true).getUnReadCount());
        // created_at 2000 is newer than the stored 1000, so this push raises the count from 1 to
        // 2.
        assertEquals(2, ChatListPresenter.keep(received(31, 2000), null, true).getUnReadCount());
    }

    @Test
    public void keepsOrderCountsAndFamilyEntry() {
        chat(21, ChatListDM.CHAT_PRIVATE, 2, 0, 100).save();
        chat(22, ChatListDM.CHAT_PRIVATE, 0, 1, 50).save();
        ChatListDM family = chat(3, ChatListDM.CHAT_FAMILY, 1, 0, 200);
        family.getExtInfo().setFamily_id(7);
        // Gives the family row an @ count of 1 before saving, so the later read has a count to
        // clear.
        family.resetAtCount(1);
        family.save();

        // pinned first, then newest first
        assertEquals(22, ChatListDM.get(0).getUserId());
        assertEquals(3, ChatListDM.get(1).getUserId());
        assertEquals(21, ChatListDM.get(2).getUserId());
        assertNull(ChatListDM.get(3));
        // 2 + 0 + 1 = 3: the static total sums the unread counts of the saved rows.
        assertEquals(3, ChatListDM.totalUnReadCount);
        // This returns user 21 (updatedAt 100) rather than the family row with the later updatedAt
        // 200, so the family entry is not counted here.
        assertEquals(21, ChatListDM.findNewestListDm().getUserId());
        // next unread below the top row; at the end of the list it wraps to the first one
        assertEquals(1, ChatListDM.unreadAtScroll(0, 0, 1));
        assertEquals(2, ChatListDM.unreadAtScroll(1, 0, 1));
        assertEquals(1, ChatListDM.unreadAtScroll(1, 0, 2));

        // reading the family chat clears its unread and @ counts in the store
        ChatListDM stored = ChatListDM.getFamilyChatList();
        assertEquals(7, stored.getExtInfo().getFamily_id());
        stored.resetAtCount(0);
        // The cleared @ count is serialised into the row's JSON before resetUnReadCount. The
        // reread shows both values cleared in storage.
        stored.extInfoToJsonString();
        stored.resetUnReadCount();
        ChatListDM reread = ChatListDM.findByUserId(3);
        assertEquals(0, reread.getUnReadCount());
        assertEquals(0, reread.getExtInfo().getAtCount());
        // 3 − 1 = 2: the cleared family row no longer adds to the total.
        assertEquals(2, ChatListDM.totalUnReadCount);

        ChatListDM.deleteByUserId(21);
        assertNull(ChatListDM.findByUserId(21));
        // Deleting row 21 takes away its 2 unread, and the two remaining rows now hold none.
        assertEquals(0, ChatListDM.totalUnReadCount);
        // With no unread rows left, the jump answers -1.
        assertEquals(-1, ChatListDM.unreadAtScroll(0, 1, 2));
    }
}
