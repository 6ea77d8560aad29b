/*
 * Callbacks that WhoLookPresenter uses to hand a loaded user list, a greet prompt and a row tap
 * back to the screen.
 */
package app.zenvano;

import com.app.model.protocol.UserListP;

import mvp.BaseView;

public interface WhoLookView extends BaseView {
    void showUserList(UserListP userListP);

    void showGreetDialog(int position, String text);

    void onItemClick(int position);
}
