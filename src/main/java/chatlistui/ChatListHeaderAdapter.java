package chatlistui;

import app.chatlist.ChatListPresenter;
import app.chatlist.MenuHeaderAdapter;

/**
 * The menu entries above the messages list, as the audit list shows them.
 */
public class ChatListHeaderAdapter extends MenuHeaderAdapter {

    public ChatListHeaderAdapter(ChatListPresenter presenter) {
        super(presenter);
    }
}
