package recommend;

import mvp.BaseView;

/**
 * A video chat user list as its presenter fills it.
 */
public interface VideoUserView extends BaseView {

    /** The list changed (a page came); empty: nobody to show. */
    void onUsersLoaded(boolean empty, boolean lastPage);
}
