package friends;

import follow.FollowFragment;

/**
 * The "好友" tab of the relationship screen: the users who follow the signed-in user back.
 */
public class FriendsListFragment extends FollowFragment {

    @Override
    protected boolean isFriendsList() {
        return true;
    }
}
