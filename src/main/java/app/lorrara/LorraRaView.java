/*
 * Callbacks LorraRaPresenter uses for the remove dialog, opening chats and list updates.
 */
package app.lorrara;

import com.app.model.protocol.bean.User;

import mvp.BaseView;

public interface LorraRaView extends BaseView {

    void showRemoveDialog(int position);

    void openChat(User user, int position);

    void onDataLoaded(boolean isDataEmpty);
}
