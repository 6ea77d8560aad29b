package cm.camera.living.livingcertif;

import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.User;

import mvp.BaseView;

public interface LivingCertifView extends BaseView {

    void showUser(User user);

    /** The check took the photo: its result (passed or under review). */
    void onCertifSubmitted(RealPersonAuth auth);
}
