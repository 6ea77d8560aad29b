package app.chatlist;

import friends.FriendsListFragment;

/**
 * The mailbox's "蜜友" tab: the signed-in user's friends (mutual follows), as the relationship
 * screen lists them.
 */
public class FriendFragment extends FriendsListFragment {
}
