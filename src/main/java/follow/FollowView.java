package follow;

import mvp.BaseView;

/**
 * A relationship tab's list as its presenter drives it.
 */
public interface FollowView extends BaseView {

    /** The list changed; isEmpty when it holds nobody. */
    void onUsersChanged(boolean isEmpty);
}
