/*
 * Callbacks a presenter uses to push the user, banners, the sign-in list and a single sign-in
 * result to the screen, on top of BaseView.
 */
package app.personal2;

import com.app.model.protocol.SignInListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.SignIn;
import com.app.model.protocol.bean.User;

import java.util.List;

import mvp.BaseView;

public interface SignInView extends BaseView {
    public void showUser(User user);
    public void showBanners(List<Banner> banners);
    public void showSignInList(SignInListP signInListP);
    void showSignInResult(SignIn signInP);
}
