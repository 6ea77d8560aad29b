/*
 * Callbacks PersonPresenter uses to send user, banner and sign-in results back to the profile
 * screen.
 */
package app.personal;

import com.app.model.protocol.SignInListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.SignIn;
import com.app.model.protocol.bean.User;

import java.util.List;

import mvp.BaseView;

public interface ProfileView extends BaseView {
    
    /**
     * Receives each successfully fetched user.
     */
    public void showUser(User user);

    public void showBanners(List<Banner> banners);

    public void showSignInList(SignInListP p);

    public void onSignInSuccess(SignIn p);

    /** A friends list (friends_fragment, follow_fragment, fans_fragment). */
    void showFriendsFragment(String tab);
}
